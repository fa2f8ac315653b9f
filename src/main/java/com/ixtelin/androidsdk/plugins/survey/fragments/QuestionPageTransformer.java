/*
 * Gives ViewPager pages a deck look by scaling, raising and shifting each page according to how
 * far it is from the center. The offset is capped at 1, so pages two or more slots away look the
 * same as the direct neighbors.
 */
package com.ixtelin.androidsdk.plugins.survey.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shows the pages as a deck: the page in front is full size and raised most, the ones beside it
 * shrink down to minScale, sink down to the lowest elevation, and are pulled in by ratio of their
 * width so their edges peek in.
 */
class QuestionPageTransformer implements ViewPager.PageTransformer {
    private final int minElevation;
    private final int maxElevation;
    private final float minScale;
    private final float ratio;

    QuestionPageTransformer(int minElevation, int maxElevation, float minScale, float ratio) {
        this.minElevation = minElevation;
        this.maxElevation = maxElevation;
        this.minScale = minScale;
        this.ratio = ratio;
    }

    @Override
    public void transformPage(View page, float position) {
        // The distance from the center, capped at 1; for example, positions -3 and 1 both give an
        // offset of 1.
        float offset = Math.min(1f, Math.abs(position));
        // With minScale 0.8 and position -0.5, the offset is 0.5 and the scale is 1 - 0.2 * 0.5 =
        // 0.9.
        float scale = 1f - (1f - minScale) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setElevation(maxElevation - (maxElevation - minElevation) * offset);
        // The page moves against its position, which pulls side pages toward the center; with a
        // ratio of 0.25, a width of 400 and position 1, it moves -100 px.
        page.setTranslationX(-position * page.getWidth() * ratio);
    }
}
