/*
 * Holds a tile's name, id and image, fixed at construction. font and style have getters but no
 * setter or constructor argument, so nothing shown here assigns them.
 */
package com.pelneto.data;

/**
 * A tile of a grid or card list: a name, the id of what it stands for, and an image.
 */
public class CardItem {

    private final String name;
    private final String id;
    private final String imageUrl;
    private String font;
    private String style;

    public CardItem(String name, String id, String imageUrl) {
        this.name = name;
        this.id = id;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFont() {
        return font;
    }

    public String getStyle() {
        return style;
    }
}
