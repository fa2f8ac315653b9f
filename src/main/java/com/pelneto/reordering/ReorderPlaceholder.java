/*
 * Declares an empty type that the tab load task constructors take.
 */
package com.pelneto.reordering;

class ReorderPlaceholder {}
