/*
 * Fetches the page at the WebPageFragment's url in the background and hands the HTML to the
 * fragment's web view. doInBackground builds a GET request carrying every header from
 * RequestConfig and runs it on the shared OkHttp client. It returns the body only for status 200;
 * other codes and any exception yield null. onPostExecute posts a LoadPageRunnable to the UI
 * thread while the fragment is attached. On a null result it shows the offline page instead.
 */
package com.pelneto.feed;

import android.os.AsyncTask;
import android.util.Log;

import java.util.Map;

import com.pelneto.executors.HttpClient;
import com.pelneto.executors.RequestConfig;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class  PageFetchTask extends AsyncTask {

    final WebPageFragment outer;

    public PageFetchTask(WebPageFragment webPageFragment) {
        super();

        outer = webPageFragment;


    }

    @Override
    protected String doInBackground(Object[] objects) {
        String responce = null;
        try {
            Request.Builder builder = new Request.Builder().url(outer.url);

            RequestConfig requestConfig = new RequestConfig();
            Map<String, String> headers = requestConfig.buildHeaders();

            if (headers.size() > 0) {
                for (Map.Entry entry : headers.entrySet()) {
                    builder.addHeader((String) entry.getKey(), (String) entry.getValue());
                }
            }

            Call call = HttpClient.getClient()
                    .newCall(builder.build());

            Response response = call.execute();

            // A non-200 reply only logs its code and leaves the result null, which leads to the
            // offline page.
            if (response != null && response.code() == 200) {
                responce = response.body().string();
            }else {
                Log.d("responce code ", response.code() + "");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return responce;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object o) {
        String responce = (String) o;
        if(responce != null){
           // The HTML is loaded only while the fragment is still attached, because getActivity() would be
           // null otherwise.
           if(outer.isAdded()) {
               // the fragment is considered active and attached to an activity
               outer.getActivity().runOnUiThread(new LoadPageRunnable(outer,responce));
            }
        }else{
            outer.loadOfflinePage();
        }
    }

}
