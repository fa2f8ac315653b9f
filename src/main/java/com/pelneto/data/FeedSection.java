/*
 * Holds the display data for one feed section, such as title, link, selection state and count,
 * along with its list of items, all filled through setters; type, showMore and position have
 * setters but no getters here.
 */
package com.pelneto.data;

import java.util.ArrayList;
import java.util.List;

public class FeedSection {
    private String title;
    private String subtitle;
    private String link;
    private boolean selected=false;
    private int count=0;
    private String id;
    private String type;
    private boolean showMore;
    private int position;


    public FeedSection(){

    }
    /**
     * Starts as an empty ArrayList, so getItems is non-null until setItems is given null. setItems
     * keeps the caller's list itself, so later changes to that list show here.
     */
    List items= new ArrayList();

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }




    public void setLink(String link) {
        this.link = link;
    }

    public int getCount() {
        return count;
    }


    public String getLink() {
        return link;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List getItems() {
        return items;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public void setCount(int count) {
        this.count = count;
    }


    public void setItems(List items) {
        this.items = items;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
