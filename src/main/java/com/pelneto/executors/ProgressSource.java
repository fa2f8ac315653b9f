/*
 * Forwards reads from the wrapped response source. After each read it reports the running byte
 * count, the body's length, the full size from Content-Range and whether the end was reached.
 */
package com.pelneto.executors;

import java.io.IOException;

import okio.Source;
import okio.ForwardingSource;

class ProgressSource extends ForwardingSource {
    final ProgressResponseBody responseBody;
    long bytesRead = 0;

    ProgressSource(ProgressResponseBody responseBody, Source delegate) {
        super(delegate);
        this.responseBody = responseBody;
    }

    @Override
    public long read(okio.Buffer sink, long byteCount) throws IOException {
        long read = super.read(sink, byteCount);
        // End of stream returns -1, which must not be added to the count. The final call reports
        // done as true with the total unchanged.
        bytesRead += read != -1 ? read : 0;
        responseBody.listener.onProgress(bytesRead, responseBody.contentLength(),
                responseBody.getTotalBytes(), read == -1);
        return read;
    }
}
