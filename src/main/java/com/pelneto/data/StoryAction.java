/*
 * Three plain fields with getters and setters. The kind is a bare int and is not checked against
 * any set of values.
 */
package com.pelneto.data;

/**
 * What a user did, for an action story: its kind, the acting user and the magazine it concerns.
 * Kind 4 concerns the story's own magazine.
 */
public class StoryAction {
    private int    kind;
    private String userId;
    private String magazineId;

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMagazineId() {
        return magazineId;
    }

    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }
}
