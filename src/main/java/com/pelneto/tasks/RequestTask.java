/*
 * Makes one HTTP request on a background thread and hands the raw response to a ResponseCallback
 * on the UI thread.
 */
package com.pelneto.tasks;

import android.os.AsyncTask;

import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;

public class RequestTask extends AsyncTask {

    public RequestTask(ApiClient.ResponseCallback listener){
        this.listener = listener;
    }

    ApiClient.ResponseCallback listener;


    @Override
    protected Object doInBackground(Object[] args) {

        // The first argument is the URL and the second the method, as in execute(url, "GET").
        String[] params = (String[]) args;
        NameCount resp = null;
        try {
            RequestConfig config = new RequestConfig();
            config.setUrl(params[0]);
            config.setMethod(params[1]);
            resp = HttpClient.getInstance().execute(config);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        // resp stays null when the request threw.
        return resp;
    }

    @Override
    protected void onPostExecute(Object o) {
        NameCount resp = (NameCount) o;
        if (listener != null){
            // The listener is called even with a null response.
            listener.onResponse(resp);
        }
    }
}
