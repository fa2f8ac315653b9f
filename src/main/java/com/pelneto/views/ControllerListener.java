package com.pelneto.views;

/**
 * Listens to a media controller view (see MediaControllerView).
 */
interface ControllerListener {
}
