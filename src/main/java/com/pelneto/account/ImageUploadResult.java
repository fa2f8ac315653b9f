/*
 * Outcome of parseUploadResponse: user message, image URL and size, failure flag.
 */
package com.pelneto.account;

public class ImageUploadResult {
    public String message;
    public String url;
    public int width;
    public int height;
    public boolean failed;
}
