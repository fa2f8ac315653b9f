/*
 * The setters only store values. show() reads them all once and builds a new AlertDialog each
 * time, so changes made after show() affect only the next call. The callback is wired to the
 * buttons, to the radio rows through RadioListAdapter, and to the dialog's show, cancel and
 * dismiss events.
 */
package com.pelneto.activities.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.pelneto.adapters.RadioListAdapter;
import com.pelneto.listeners.DialogCallback;

import java.util.List;

/**
 * The app's confirmation and choice dialog. In the DEFAULT style it shows a title, an optional
 * image and a message with positive and negative buttons; in the LIST style it shows its items
 * as radio rows (RadioListAdapter) and reports the picked row, together with the view it was
 * opened for, to its callback, closing at once unless it has a positive button to confirm with.
 * Every outcome goes
 * to the callback, and a picked row or a pressed button of a dialog without rows also as its
 * onDialogResult.
 */
public class ConfirmDialog {
    private final Context context;
    private final View view;
    private DialogStyle style = DialogStyle.DEFAULT;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private String imageUrl;
    private List items;
    private DialogCallback callback;
    private boolean cancelable = true;
    private boolean cancelOnTouchOutside = true;

    public ConfirmDialog(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public void setStyle(DialogStyle style) {
        this.style = style;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The rows of the LIST style: options (CountryCode), each shown by its name, the selected one
     * checked.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A one-element holder lets the button lambdas, made before create(), reach the dialog
        // they belong to.
        final AlertDialog[] shown = new AlertDialog[1];
        if (title != null) {
            builder.setTitle(title);
        }
        ListView rows = null;
        // In the LIST style with items the rows take the place of the message, which is then not
        // shown. A LIST style without items falls back to the message.
        if (style == DialogStyle.LIST && items != null) {
            rows = new ListView(context);
            builder.setView(rows);
        } else if (message != null) {
            builder.setMessage(message);
        }
        // The builder keeps only the last view set, so when an image is given it is shown instead
        // of the rows.
        if (imageUrl != null) {
            ImageView imageView = new ImageView(context);
            Glide.with(context).load(imageUrl).into(imageView);
            builder.setView(imageView);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, (dialog, which) -> {
                if (callback != null) {
                    callback.onPositiveClick(shown[0]);
                    // In the LIST style a button reports only its click, because a row pick has
                    // already sent onDialogResult.
                    if (style != DialogStyle.LIST) {
                        callback.onDialogResult(title, message, false, null, view);
                    }
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (dialog, which) -> {
                if (callback != null) {
                    callback.onNegativeClick(shown[0]);
                    if (style != DialogStyle.LIST) {
                        // The third argument tells the result apart: true for the negative button,
                        // false for the positive one.
                        callback.onDialogResult(title, message, true, null, view);
                    }
                }
            });
        }
        builder.setCancelable(cancelable);
        // The dialog is created before the adapter, which needs it to close the dialog after a
        // pick.
        shown[0] = builder.create();
        if (rows != null) {
            // A row pick is reported at once; without a positive button it also closes the dialog.
            RadioListAdapter adapter = new RadioListAdapter(new DialogCallback() {
                @Override
                public void onItemSelected(View anchor, int position) {
                    if (callback != null) {
                        callback.onItemSelected(anchor, position);
                        // The picked row is passed as text, so the third row gives "2".
                        callback.onDialogResult(title, message, false, String.valueOf(position), anchor);
                    }
                }
            }, items, view, shown[0]);
            adapter.setListView(rows);
            // Without a positive button a tap is final; with one, the dialog stays open until it
            // is confirmed.
            adapter.setDismissOnSelect(positiveText == null);
            rows.setAdapter(adapter);
        }
        shown[0].setCanceledOnTouchOutside(cancelOnTouchOutside);
        // The lifecycle listeners are attached only when a callback exists, so with no callback
        // these events go unreported.
        if (callback != null) {
            shown[0].setOnShowListener(dialog -> callback.onShow(shown[0]));
            shown[0].setOnCancelListener(dialog -> callback.onCancel(shown[0]));
            shown[0].setOnDismissListener(dialog -> callback.onDismiss(shown[0]));
        }
        shown[0].show();
    }
}
