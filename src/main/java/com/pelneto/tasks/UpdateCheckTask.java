/*
 * Fetches update information on a background thread and acts on it on the UI thread. In dialog
 * mode it asks the user through a confirm dialog, whose UpdateDialogListener calls back into
 * applyUpdate. Otherwise it starts the update directly. A null result does nothing.
 */
package com.pelneto.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.celebplus.R;
import com.pelneto.activities.ui.ConfirmDialog;
import com.pelneto.activities.ui.DialogStyle;
import com.pelneto.comments.UpdateChecker;
import com.pelneto.data.UpdateInfo;

public class UpdateCheckTask extends AsyncTask {
    private Context context;
    /**
     * false skips the dialog and starts the update as soon as the information arrives.
     */
    private boolean showDialog = true;
    public UpdateCheckTask(Context context, boolean showDialog) {
        super();
        this.context = context;
        this.showDialog = showDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return UpdateChecker.getInstance().fetchUpdateInfo();

    }

    @Override
    protected void onPostExecute(Object o) {
        UpdateInfo info = (UpdateInfo) o;
        if (info != null) {
            if(showDialog) {
                // The dialog is shown only when both title and description are non-empty;
                // otherwise dialog mode does nothing.
                if (info.getDescription() != null && !info.getDescription().isEmpty() && info.getTitle() != null && !info.getTitle().isEmpty()) {
                    ConfirmDialog dialog = new ConfirmDialog(context, null);
                    dialog.setStyle(DialogStyle.DEFAULT);
                    dialog.setTitle(info.getTitle());
                    dialog.setMessage(info.getDescription());
                    dialog.setPositiveText(context.getString(R.string.text_update));
                    dialog.setNegativeText(context.getString(R.string.rta_dialog_cancel));
                    dialog.setCancelable(true);
                    // The callback keeps this task and the info, so accepting the dialog can start
                    // the update through applyUpdate.
                    dialog.setCallback(new UpdateDialogListener(this, info));
                    try {
                        // An exception while showing the dialog is caught, and no update is
                        // started.
                        dialog.show();
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            } else {
                applyUpdate(info);
            }
        }
    }

    /**
     * Starts the update through UpdateChecker with this task's context.
     */
    final void applyUpdate(UpdateInfo info) {

        UpdateChecker.getInstance().startUpdate(context);
    }
}
