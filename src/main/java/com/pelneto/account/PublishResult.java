/*
 * Outcome of parsePublishResponse: message, server error code, failure flag and detected-language
 * info.
 */
package com.pelneto.account;

public class PublishResult {
    public String message;
    public int errorCode;
    public boolean failed;
    public ArticleLinkInfo linkInfo;
}
