package com.pelneto.tasks.callbacks;

/**
 * Marks a screen that shows a magazine feed and takes the magazine tasks' results.
 */
public interface MagazineFeedCallback {
}
