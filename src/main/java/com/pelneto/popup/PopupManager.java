/*
 * Holds one shared set of three popups in a fixed priority order: the autostart prompt, then the
 * rating popup, then the share-app popup. Callers ask getNextPopup which one may appear and report
 * a showing through recordPopupShown.
 */
package com.pelneto.popup;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PopupManager {

    private static PopupManager instance ;
    private Activity activity;
    private boolean enabled ;
    ShareAppPopup personalizationPopup  ;
    RateAppPopup ratingPopup ;
    AutostartPrompt categoryPopup ;
    List<PopupThrottle> popups = new ArrayList<>();

    int shownCount = 0 ;
    private  PopupManager (Activity activity ) {
        this.activity = activity ;

        this.categoryPopup = new AutostartPrompt(activity);
        this.personalizationPopup = new ShareAppPopup(activity );
        this.ratingPopup = new RateAppPopup(activity , -1.0F);

        popups.add(categoryPopup);
        popups.add(this.ratingPopup);
        popups.add(this.personalizationPopup);

    }

    /**
     * The whole method is synchronized, and only the first call's activity is used; later calls
     * return the same instance whatever activity they pass.
     */
    public synchronized static PopupManager getInstance ( Activity act ) {
        if(instance == null) {
            synchronized(PopupManager.class) {
                instance = new PopupManager(act);
            }
        }

        return instance ;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void recordPopupShown() {
        this.shownCount =shownCount +1 ;
    }


    /**
     * Returns null once recordPopupShown has raised shownCount to 1 or more. Otherwise it returns
     * the first popup in list order whose shouldShow is true, or null if none is.
     */
    public PopupThrottle getNextPopup() {


        if(this.shownCount >=1 ) {
            return null;
        }

        for (PopupThrottle pt : this.popups) {
            if(pt.shouldShow()) {
                return pt ;
            }
        }

        return null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled =enabled ;
    }
}
