/*
 * Holds one selectable setting as plain fields. getDisplayText, setDisplayText and setLabel all
 * read or write the name field, so getName, getDisplayText and the label are one value. Setting
 * any of them replaces the others.
 */
package com.pelneto.data;

/**
 * One choice in a list of settings (country, city, language, feed style): its code, name,
 * key, value, title and whether it is selected.
 */
public class CountryCode {

    /**
     * code and name are package-private, so other classes in this package may read and write them
     * directly.
     */
    String code;
    String name;
    private String key;
    private String value;
    private String title;
    /**
     * Has a getter but no setter in this class.
     */
    private String fontName;
    private boolean selected;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The name: the text a list row shows (RadioListAdapter), under the name its callers give it. */
    public String getDisplayText() {
        return name;
    }

    public void setDisplayText(String displayText) {
        this.name = displayText;
    }

    public String getFontName() {
        return fontName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The text a list shows for this choice, its name. */
    public void setLabel(String label) {
        setDisplayText(label);
    }
}
