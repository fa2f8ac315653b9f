package com.pelneto.account;

/**
 * The language the server detected for a published article, parsed from the publish response:
 * its code and name, whether the detection is reliable and whether the language is supported.
 */
public class ArticleLinkInfo {
    public String languageCode;
    public String languageName;
    public boolean reliable;
    public boolean supported;
}
