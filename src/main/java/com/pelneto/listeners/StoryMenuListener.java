package com.pelneto.listeners;

/**
 * A feed screen that receives the slot (ad) configuration loaded for its feed.
 */
public interface StoryMenuListener {
}
