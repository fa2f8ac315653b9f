/*
 * Empty interface with no methods, usable only as a type tag.
 */
package com.pelneto.account;

public interface ArticleTaskMarker {

}
