/*
 * Wraps a single label string behind a getter and a setter.
 */
package com.pelneto.data;

public class Label {
    String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
