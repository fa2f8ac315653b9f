/*
 * Dialog button action that tells the pending SSL error handler to proceed, so loading continues
 * despite the certificate error.
 */
package com.pelneto.web;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener implements DialogInterface.OnClickListener {
    final SslErrorHandler handler;

    SslProceedListener(PelnetoWebClient owner, SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.proceed();
    }
}
