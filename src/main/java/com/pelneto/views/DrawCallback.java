package com.pelneto.views;

/**
 * What is to happen while a watched view animates (see PreDrawWatcher).
 */
interface DrawCallback {
}
