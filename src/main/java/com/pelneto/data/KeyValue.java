/*
 * Holds a string key and value in public fields, exposed through getters and with no setters.
 */
package com.pelneto.data;

public class KeyValue {

    public String key;
    public String value;

    public String getKey() {
        return key;
    }


    public String getValue() {
        return value;
    }


}
