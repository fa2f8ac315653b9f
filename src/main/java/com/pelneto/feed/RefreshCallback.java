package com.pelneto.feed;


/**
 * Turns off the magazine list's loading state once the action completes.
 */
class RefreshCallback implements com.pelneto.tasks.ApiClient.ActionCallback {
    final MagazineListFragment fragment;

    RefreshCallback(MagazineListFragment magazineListFragment) {
        this.fragment = magazineListFragment;
    }

    @Override
    public void onComplete() {
        // The fragment may be detached by now; with no activity the loader is left as it is.
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new DisableLoaderRunnable(this));
        }
    }
}
