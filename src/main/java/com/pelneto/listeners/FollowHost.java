package com.pelneto.listeners;

/**
 * Marks a screen that shows follow buttons for people or sources (feeds, friends, followers).
 */
public interface FollowHost {
}
