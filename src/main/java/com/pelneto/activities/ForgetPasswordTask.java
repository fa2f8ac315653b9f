/*
 * Runs a forgot-password request for the activity's email off the main thread and reports the
 * outcome on the main thread. onPreExecute shows a progress dialog. doInBackground returns a
 * NameCount whose count is compared as an HTTP-style status and whose name is parsed as a JSON
 * body. onPostExecute sorts the reply into success, failure, null, 500 or other status. For each
 * it shows a message, dismisses the dialog where needed and tracks an analytics event carrying a
 * status number.
 */
package com.pelneto.activities;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.celebplus.R;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.data.api.account.AccountApi;
import com.pelneto.executors.NameCount;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

class ForgetPasswordTask extends AsyncTask<String, Void, NameCount> {
  final ForgetPwdActivity activity;

  ForgetPasswordTask(ForgetPwdActivity activity) {
    this.activity = activity;
  }

  @Override
  protected NameCount doInBackground(String[] params) {
    // Reads the email field straight from the activity when the task runs, so the activity must
    // have set it before execute.
    return AccountApi.getInstance().forgotPassword(activity.email);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    activity.showProgressDialog();
  }

  @Override
  protected void onPostExecute(NameCount nameCount) {
    super.onPostExecute(nameCount);
    try {
      if (nameCount != null && nameCount.getCount() == 200) {
        if (nameCount.getCount() == 200) {
          JSONObject response = new JSONObject(nameCount.getName());
          JSONObject data = response.getJSONObject("data");
          int count = nameCount.getCount();
          // A non-null "status" in the body replaces the transport code for analytics; e.g. count
          // 200 with "status":201 logs 201.
          if (!response.isNull("status")) {
            count = response.getInt("status");
          }
          // The body's "success" flag, not the 200 code, decides between the success dialog and an
          // error toast.
          if (response.getBoolean("success")) {
            String message = data.getString("message");
            activity.showResetSuccess(message);
            Analytics analytics = Analytics.getInstance();
            String viewName = activity.viewName;
            Map<String, String> event = AnalyticsEvents.defaultParams();
            event.put("en", "forgotPasswordSuccess");
            event.put("vrc", String.valueOf(count));
            event.put("et", "m");
            // The view name is attached only when it is non-empty; the other keys are always sent.
            if (!TextUtils.isEmpty(viewName)) {
              event.put("vn", viewName);
            }
            analytics.track(event);
          }
          else {
            String message = data.getString("message");
            StringUtils.showToast(activity.getApplicationContext(), message);
            activity.dismissProgressDialog();
            Map<String, String> event = AnalyticsEvents.forgotPasswordErrorParams(count, activity.viewName);
            Analytics.getInstance().track(event);
          }
        }
      }
      else if (nameCount == null) {
        StringUtils.showToast(activity.getApplicationContext(), "Response null");
        activity.dismissProgressDialog();
        Map<String, String> event = AnalyticsEvents.forgotPasswordErrorParams(99, activity.viewName);
        Analytics.getInstance().track(event);
      }
      else if (nameCount.getCount() == 500) {
        StringUtils.showToast(activity.getApplicationContext(),
            ResourceUtils.getString(activity.getApplicationContext(), R.string.auth_email_status_90));
        activity.dismissProgressDialog();
        Map<String, String> event = AnalyticsEvents.forgotPasswordErrorParams(nameCount.getCount(), activity.viewName);
        Analytics.getInstance().track(event);
      }
      else {
        // Other codes must still return a JSON body with data.message; if they don't, the
        // exception is caught and a generic error toast is shown instead.
        JSONObject response = new JSONObject(nameCount.getName());
        String message = response.getJSONObject("data").getString("message");
        StringUtils.showToast(activity.getApplicationContext(), message);
        activity.dismissProgressDialog();
        int count = nameCount.getCount();
        if (!response.isNull("status")) {
          count = response.getInt("status");
        }
        Map<String, String> event = AnalyticsEvents.forgotPasswordErrorParams(count, activity.viewName);
        Analytics.getInstance().track(event);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      activity.dismissProgressDialog();
      StringUtils.showToast(activity.getApplicationContext(),
          ResourceUtils.getString(activity.getApplicationContext(), R.string.auth_email_status_90));
      int errorCount = nameCount != null ? nameCount.getCount() : 99;
      Map<String, String> event = AnalyticsEvents.forgotPasswordErrorParams(errorCount, activity.viewName);
      Analytics.getInstance().track(event);
    }
  }
}
