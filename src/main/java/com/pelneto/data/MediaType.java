/*
 * Pairs each media kind with the lowercase type string a MediaItem's type field can hold; there is
 * currently only "photo".
 */
package com.pelneto.data;

/**
 * Kinds of media item, by the type string a media item carries.
 */
public enum MediaType {
    PHOTO("photo");

    private final String value;

    MediaType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
