/*
 * Names three outcomes of a load: content shown, a message card or an error card.
 */
package com.pelneto.data;

public enum LoadState {
    LOADED, MESSAGE_CARD, ERROR_CARD
}
