/*
 * OkHttp calls writeTo while it sends the request. The delegate writes into a buffered sink that
 * wraps a forwarding sink, and that sink counts each chunk and reports it after passing it on. The
 * content type and length come from the delegate unchanged.
 */
package com.pelneto.executors;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body so that writing it reports upload progress to a listener: bytes written,
 * the body's length (also given as the total), and done once all of it is written.
 */
public class ArticleRequestBody extends RequestBody {

    private final RequestBody delegate;
    private final BodyProgressListener listener;

    public ArticleRequestBody(RequestBody delegate, BodyProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing so every callback carries the same length; if the delegate
        // reports -1, done never becomes true because written never equals it.
        final long length = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            // A running total for this one writeTo call; a new sink is made on each call, so
            // writing the body again counts from zero.
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // Example: a 1000-byte body that arrives in chunks of 600 and 400 reports (600,
                // 1000, 1000, false), then (1000, 1000, 1000, true).
                listener.onProgress(written, length, length, written == length);
            }
        });
        delegate.writeTo(counting);
        // Without this flush, bytes still held in the counting buffer would neither reach the real
        // sink nor be reported.
        counting.flush();
    }
}
