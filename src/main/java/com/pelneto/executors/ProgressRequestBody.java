/*
 * Sends an in-memory byte array as an OkHttp request body and reports the bytes written to a
 * listener after each chunk. The length and media type are fixed at construction. The array
 * reference is stored as given, so its contents are what get written at send time.
 */
package com.pelneto.executors;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ProgressRequestBody extends RequestBody {

    private MediaType mediaType;
    private byte[] content;
    private long length;
    private ProgressDetailListener listener;

    public ProgressRequestBody(MediaType mediaType, byte[] bytes, ProgressDetailListener listener) {
        this.mediaType = mediaType;
        this.content = bytes;
        this.length = bytes.length;
        this.listener = listener;
    }


    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    // Writes the body in chunks of at most 8192 bytes, reporting progress after each one
    @Override
    public void writeTo(okio.BufferedSink sink) throws IOException {
        // Example: 20000 bytes go out as 8192, 8192 and 3616, with progress reports of 8192, 16384
        // and 20000 of 20000. An empty array still runs the loop once, writing nothing and
        // reporting 0 of 0.
        int totalByteCount = 0;
        boolean appendNext = true;
        while (appendNext) {
            long leftLength = length - totalByteCount;
            long writeLength = Math.min(8192L,
                    Math.abs( leftLength));
            sink.write(content, totalByteCount, (int) writeLength);
            totalByteCount += writeLength;
            appendNext = totalByteCount < length;
            listener.onProgress(totalByteCount, length);
        }
    }
}
