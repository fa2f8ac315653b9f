/*
 * Enumerates attached content kinds with integer codes 0 to 4; copyValues returns a cloned array
 * of them.
 */
package com.pelneto.data;

public enum ContentType {
    NONE(0),
    LINK(1),
    PHOTO(2),
    VIDEO(3),
    TWITTER_URLS(4);



    private int code;
    ContentType(int code) {
        this.code=code;
    }

    public static ContentType[] copyValues() {
        return (ContentType[]) (values().clone());
    }
    public int getCode(){
        return code;
    }


}
