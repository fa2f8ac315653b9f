package com.pelneto.views;

/**
 * A card that an overflow menu acts on (see ArticleOverflowMenuListener).
 */
public interface CardHolder {
}
