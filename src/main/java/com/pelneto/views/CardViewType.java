/*
 * Chooses which message card variant a card such as SocialSigninCard is set to.
 */
package com.pelneto.views;

/**
 * The kinds of message card shown in place of an empty list: a plain message, or one offering
 * to try again.
 */
public enum CardViewType {
    MESSAGE_CARD,
    RETRY_CARD
}
