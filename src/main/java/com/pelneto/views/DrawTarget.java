package com.pelneto.views;

/**
 * Something a pre-draw watch hands its view to once the view is laid out (see OnPreDrawRemover).
 */
interface DrawTarget {
}
