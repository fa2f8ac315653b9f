package com.pelneto.listeners;

/**
 * Marks a screen that owns the story cards of a feed and handles their taps.
 */
public interface CardListener {
}
