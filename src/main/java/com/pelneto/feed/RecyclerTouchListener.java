package com.pelneto.feed;

import android.view.MotionEvent;

import androidx.recyclerview.widget.K0;
import androidx.recyclerview.widget.RecyclerView;

import com.pelneto.activities.HomeActivity;

class RecyclerTouchListener implements K0 {
    final MagazineFragment fragment;

    RecyclerTouchListener(MagazineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(boolean b) {

    }

    @Override
    public void a(RecyclerView recyclerView, MotionEvent motionEvent) {
        fragment.hideKeyboard();
    }

    @Override
    public boolean b(RecyclerView recyclerView, MotionEvent motionEvent) {
        fragment.hideKeyboard();
        if (fragment.getActivity() instanceof HomeActivity) {
            ((HomeActivity) fragment.getActivity()).hideKeyboard();
        }
        return false;
    }
}
