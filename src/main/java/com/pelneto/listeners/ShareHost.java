package com.pelneto.listeners;

/**
 * The screen that shows a list of share targets (the share dialog); its adapter hands taps back
 * to it.
 */
public interface ShareHost {
}
