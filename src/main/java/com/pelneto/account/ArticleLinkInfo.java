package com.pelneto.account;

/**
 * Link details parsed from the publish response.
 */
public class ArticleLinkInfo {
    public String linkUrl;
    public String linkText;
    public boolean linkDisplayed;
    public boolean linkSelectable;
}
