package com.ixtelin.androidsdk.core;

/**
 * Class for holding resources
 */
@SuppressWarnings("WeakerAccess")
public final class R {

    /**
     * Constructor
     */
    private R() {
        /*static class*/
    }

}
