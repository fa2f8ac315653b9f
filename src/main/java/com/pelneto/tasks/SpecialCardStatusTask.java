/*
 * Reports a special card's status to the v3 specialcards updateStatus endpoint with a background
 * GET, sending the card date, the rating, the user's country and a language edition. It returns
 * false when the response is null or its count is not 200. It returns true otherwise, including
 * after a caught exception.
 */
package com.pelneto.tasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.comments.SettingsModel;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.AppContext;

import com.pelneto.helpers.Strings;

public class SpecialCardStatusTask extends AsyncTask {
    /**
     * The constructor sets only cardDate and rating, so language keeps Strings.getDefaultValue()
     * unless it is set from outside, and that value is what langEdition carries.
     */
    String cardDate, rating, language = Strings.getDefaultValue();

    public SpecialCardStatusTask(String cardDate, String rating) {
        this.rating = rating;
        this.cardDate = cardDate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            Uri.Builder builder = AppContext.getUriBuilder();
            // Values are passed as given: crdt takes cardDate and strrat takes rating.
            builder.appendPath("api").appendPath("v3").appendPath("specialcards").appendPath("updateStatus")
                    .appendQueryParameter("crdt", cardDate)
                    .appendQueryParameter("strrat", rating)
                    .appendQueryParameter("geo", SettingsModel.getInstance().getSettings().getCountryCode())
                    .appendQueryParameter("langEdition", language);
            String uri = builder.build().toString();
            RequestConfig requestConfig = new RequestConfig();
            requestConfig.setUrl(uri);
            requestConfig.setMethod("GET");
            HttpClient client = HttpClient.getInstance();
            NameCount response = client.execute(requestConfig);
            // The failure path logs a debug line before returning false.
            if (response == null || response.getCount() != 200) {
                Log.d("TestPelnetoTopics ", "responce code ");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
