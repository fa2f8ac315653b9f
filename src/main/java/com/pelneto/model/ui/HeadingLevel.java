/*
 * Each constant holds a multiplier of the current text size, read through getProportion; H4 at 1.0
 * keeps the body size and H5 shrinks it.
 */
package com.pelneto.model.ui;

/**
 * The heading levels of story text, each with its size relative to body text (as in HTML).
 */
public enum HeadingLevel {
    H1(2.0f),
    H2(1.5f),
    H3(1.17f),
    H4(1.0f),
    H5(0.83f);

    private final float proportion;

    HeadingLevel(float proportion) {
        this.proportion = proportion;
    }

    public float getProportion() {
        return proportion;
    }
}
