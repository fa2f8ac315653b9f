/*
 * A Glide target whose four callbacks each put the drawable they receive as the icon of the
 * settings' profilePref, so the row shows placeholder, error image or picture in turn.
 */
package com.pelneto.feed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Puts the signed-in user's picture (or its placeholder) on the profile row of the settings.
 */
class ProfileImageListener extends CustomTarget<Drawable> {
    final SettingsFragment fragment;

    ProfileImageListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        fragment.profilePref.setIcon(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        fragment.profilePref.setIcon(errorDrawable);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        fragment.profilePref.setIcon(resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // Glide calls this when the picture is released, so the row must drop it and show the
        // placeholder, which may be null.
        fragment.profilePref.setIcon(placeholder);
    }
}
