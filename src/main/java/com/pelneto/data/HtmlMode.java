/*
 * Lists the two HTML modes, basic and full.
 */
package com.pelneto.data;

public enum HtmlMode {
    BASIC_HTML(1),
    FULL_HTML(2);


    HtmlMode(int i) {
    }
}
