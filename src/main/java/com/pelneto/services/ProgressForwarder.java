/*
 * Turns body progress from ProgressResponseBody into a whole-file percentage and hands it to the
 * interceptor's DownloadTask.
 */
package com.pelneto.services;

import com.pelneto.executors.BodyProgressListener;

class ProgressForwarder implements BodyProgressListener {

    final DownloadInterceptor interceptor;

    ProgressForwarder(DownloadInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public void onProgress(long progress, long second, long total, boolean done) {
        // Long arithmetic: resumeOffset 4,000,000 plus progress 1,000,000 over total 10,000,000
        // gives 50. A total of zero throws ArithmeticException.
        interceptor.task.postProgress((interceptor.task.resumeOffset + progress) * 100 / total);
    }

}
