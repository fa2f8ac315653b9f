/*
 * Starts magazine creation from a tap. If the device is offline, a toast is shown; a signed-in
 * user gets EditMagazineActivity; anyone else is sent to sign-in.
 */
package com.pelneto.feed;

import android.view.View;

import com.celebplus.R;
import com.pelneto.activities.EditMagazineActivity;
import com.pelneto.activities.SigninActivity;
import com.pelneto.comments.SessionManager;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

class MagazineClickListener implements View.OnClickListener {
    final MagazineListFragment fragment;

    MagazineClickListener(MagazineListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Connectivity is checked first, so neither screen opens without a connection. The toast
        // reuses the offline dialog title string.
        if (!NetworkManager.getInstance(fragment.getContext()).isConnected()) {
            StringUtils.showToast(fragment.getContext(), ResourceUtils.getString(
                    fragment.getContext(),
                    R.string.dialog_title_offline));
            return;
        }

        // The login state is read at tap time, so signing in elsewhere takes effect on the next
        // tap.
        if (SessionManager.getInstance().isLoggedIn()) {
            EditMagazineActivity.start(fragment.getActivity(), null, 0);
        } else {
            SigninActivity.start(fragment.getActivity());
        }
    }

}
