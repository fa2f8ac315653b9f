/*
 * Wraps an OkHttp response body so that reads pass through ProgressSource, which reports to the
 * listener after each read. The source is built lazily once and reused, so all reads share one
 * byte count. parseContentRange sets the full resource size that ProgressSource reports beside
 * this body's own length, and it needs to run before reading starts.
 */
package com.pelneto.executors;

import android.text.TextUtils;

import okio.Okio;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody original;
    final BodyProgressListener listener;
    private okio.BufferedSource bufferedSource;
    private long totalBytes;

    public ProgressResponseBody(ResponseBody original, BodyProgressListener listener) {
        this.original = original;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return original.contentLength();
    }

    @Override
    public MediaType contentType() {
        return original.contentType();
    }

    @Override
    public okio.BufferedSource source() {
        // Caching keeps one ProgressSource per body. A new one on each call would restart the byte
        // count.
        if (null == bufferedSource) {
            bufferedSource = Okio.buffer(new ProgressSource(this, original.source()));
        }
        return bufferedSource;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Falls back to this body's length when the headers are null, the header is empty, or its
     * total part doesn't parse. Example: "bytes 500-999/2000" splits on "/" into two parts and
     * gives 2000, while a total of "*" fails to parse and leaves the body length.
     */
    public void parseContentRange(Headers headers) {
        totalBytes = contentLength();
        if (headers == null) return;
        String value = headers.get("Content-Range");
        if(TextUtils.isEmpty(value)) return;
        String[] a = value.split("/");
        if(a != null && a.length >= 2){
            try{
                totalBytes = Long.parseLong(a[1]);
            }catch(Exception e){}
        }
    }
}
