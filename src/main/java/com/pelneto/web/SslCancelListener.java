/*
 * Dialog button action that cancels the pending SSL error request, so that resource does not load.
 */
package com.pelneto.web;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelListener implements DialogInterface.OnClickListener {
    final SslErrorHandler handler;

    SslCancelListener(PelnetoWebClient owner, SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
    }
}
