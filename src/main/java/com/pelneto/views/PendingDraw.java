package com.pelneto.views;

/**
 * What is to happen when a watched view's animation ends (see PreDrawWatcher).
 */
interface PendingDraw {
}
