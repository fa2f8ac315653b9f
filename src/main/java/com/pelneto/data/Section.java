/*
 * A named section treated as a Topic: its name doubles as the topic id and as the "_main" marker,
 * the title is the topic name, and its one url field serves as the small image URL.
 */
package com.pelneto.data;

import java.util.List;

public class Section extends Topic
{
    String id;
    String title;
    String name;
    boolean visible2 = true;
    List items2;
    String url;

    public String getTitleText() {
        return title;
    }

    public boolean isMain() {
        // name must be set, or this throws.
        return name.equalsIgnoreCase("_main");
    }

    public void setMain(boolean main) {
        // false leaves name as it was, so this cannot unmark a main section.
        if (main) {
            name = "_main";
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public void setTitle(String title2) {
        title = title2;
    }

    public void setName(String name2) {
        name = name2;
    }

    @Override
    public String getSmallImageUrl() {
        return url;
    }

    @Override
    public void setSmallImageUrl(String url2) {
        url = url2;
    }

    public List getItems2() {
        return items2;
    }

    public void setItems2(List items3) {
        items2 = items3;
    }

    @Override
    public String getTopicId() {
        return name;
    }

    @Override
    public String getTopicName() {
        return title;
    }

    @Override
    public boolean isGroup() {
        // Reports visible2, which starts true.
        return visible2;
    }
}
