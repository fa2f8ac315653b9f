/*
 * Maps post states to integer codes; fromCode returns the constant whose code matches, or NONE for
 * an unknown code such as 7.
 */
package com.pelneto.data;

public enum PostStatus {

    NONE(0), DRAFT(1), PUBLISHED(2), NEEDS_REVIEW(3);

    private int code;

    PostStatus(int code) {
        this.code = code;
    }

    public static PostStatus fromCode(int code) {
        PostStatus result = NONE;
        for (PostStatus ps: values().clone()) {
            if (ps.code == code) {
                result = ps;
                break;
            }
        }
        return result;
    }

    public int getCode() {
        return code;
    }
}
