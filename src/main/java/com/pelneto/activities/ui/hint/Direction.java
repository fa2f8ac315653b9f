/*
 * Two constants read by Hint: START gives a negative X offset and END a positive one.
 */
package com.pelneto.activities.ui.hint;

/**
 * The way a swipe hint nudges a list: towards its start (left) or its end (right).
 */
public enum Direction {
    START,
    END
}
