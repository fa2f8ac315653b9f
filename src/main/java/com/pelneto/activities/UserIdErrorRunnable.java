/*
 * Turns a user-id error code into an alert message and a follow-up action, hides the progress
 * indicator and shows the alert. Codes 20 to 24 each get their own text and runnable. Any other
 * code gets the generic message with no follow-up. Each follow-up runnable is given this instance,
 * so it can read the activity and the stored ids.
 */
package com.pelneto.activities;

import com.pelneto.util.StringUtils;

class UserIdErrorRunnable implements Runnable {
  final UpdatePelnetoUserIdActivity activity;
  final int errorCode;
  final String suggestedUserId;
  final String typedUserId;

  UserIdErrorRunnable(UpdatePelnetoUserIdActivity activity, int errCode, String suggestUserId, String enterdUserId) {
    this.activity = activity;
    errorCode = errCode;
    suggestedUserId = suggestUserId;
    typedUserId = enterdUserId;
  }

  @Override
  public void run() {
    String str = "An unknown error occurred, please try again later";
    // Stays null for unrecognised codes, so the alert then has no follow-up action.
    Runnable r = null;
    if (20 == errorCode) {
      str = "The UserId you entered is empty";
      r = new ClearAllUserIdFieldsRunnable(this);
    }
    else if (21 == errorCode) {
      str = "The Confirm UserId value is empty";
      r = new ClearConfirmUserIdRunnable(this);
    }
    else if (22 == errorCode) {
      str = "The UserId field values don't match";
      r = new ClearFieldsTask(this);
    }
    else if (23 == errorCode) {
      str = "The UserId you entered is invalid. User Id supports only alphabets, numbers and _";
      r = new InvalidUserIdRunnable(this);
    }
    else if (24 == errorCode) {
      // With a suggestion, e.g. typed "sam" and suggested "sam_1", the text offers sam_1 as
      // available; without one it only asks for a different id.
      str = StringUtils.isNotEmpty(suggestedUserId) ? typedUserId + " is already in use. " + suggestedUserId
          + " is avilable or Try a different userId" :
          typedUserId + " is already in use. Try a different userId";
      r = new UserIdTakenRunnable(this);
    }
    // The progress indicator is hidden before the alert appears, for every code.
    activity.setProgressVisible(false);
    activity.showAlert(str, false, r);
  }
}
