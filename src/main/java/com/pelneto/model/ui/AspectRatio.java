/*
 * A single constant that carries its ratio as a float, 16/9 or about 1.778, read through getValue.
 */
package com.pelneto.model.ui;

/**
 * Width-to-height ratios images are shown at when their own size is unknown.
 */
public enum AspectRatio {
    AR_16_TO_9(16f / 9f);

    private final float value;

    AspectRatio(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
