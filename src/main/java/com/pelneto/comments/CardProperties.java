/*
 * A mutable holder of card sizes and layout flags, filled by code that measures the screen and by
 * the card view during layout; init resets only the layout flags and leaves every size and setting
 * as it was.
 */
package com.pelneto.comments;

/**
 * The sizes and layout state of a feed card: the sizes ResourceUtils works out for a screen
 * (card, image, video, default), and what a card view has settled while laying itself out.
 */
public class CardProperties {

    public int screenWidth;
    public int width;
    public int height;
    public int cardWidth;
    public int cardHeight;
    public int contentWidth;
    public int imageWidth;
    public int imageHeight;
    public int videoWidth;
    public int videoHeight;
    public int defaultWidth;
    public int defaultHeight;
    public int marginTop;
    public int sourceType;
    public int summaryMaxLines;
    public boolean enabled;
    public boolean fixedSize;
    public boolean useCardSize;
    public boolean hasCardTypes;
    public boolean ready;
    public boolean portrait;
    public boolean layoutDone;
    public boolean portraitLayout;
    public boolean textOnly;
    public boolean titleShrunk;
    public boolean summaryShrunk;

    /**
     * Clears the layout state a card view settles, before the config is used for a new card.
     */
    public void init() {
        // Sizes, enabled, fixedSize, useCardSize, hasCardTypes, ready and portrait survive init,
        // so a reused config keeps the screen's measurements.
        layoutDone = false;
        portraitLayout = false;
        textOnly = false;
        titleShrunk = false;
        summaryShrunk = false;
    }

    public int getCardWidth() {
        return cardWidth;
    }

    public void setCardWidth(int cardWidth) {
        this.cardWidth = cardWidth;
    }

    public int getCardHeight() {
        return cardHeight;
    }

    public void setCardHeight(int cardHeight) {
        this.cardHeight = cardHeight;
    }

    /**
     * Reads the portrait field; portraitLayout is a separate flag, and it is the one init clears.
     */
    public boolean isPortrait() {
        return portrait;
    }
}
