/*
 * Builds its "url" argument in the constructor from the flavour's base URL followed by "polls",
 * which WebPageFragment then loads.
 */
package com.pelneto.feed;

import android.os.Bundle;

import com.pelneto.comments.AppFlavor;

/**
 * The polls tab of the regional flavours: the flavour site's polls page, shown like any other
 * fetched page.
 */
public class PollsFragment extends WebPageFragment {

    public PollsFragment() {
        Bundle args = new Bundle();
        args.putString("url", AppFlavor.getInstance().getBaseUrl() + "polls");
        setArguments(args);
    }
}
