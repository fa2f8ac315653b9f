/*
 * Two display modes for ConfirmDialog, DEFAULT and LIST, with no data or behaviour of their own.
 */
package com.pelneto.activities.ui;

/**
 * How a {@link ConfirmDialog} shows its content: a message with buttons, or a list of rows to
 * pick from.
 */
public enum DialogStyle {
    DEFAULT,
    LIST
}
