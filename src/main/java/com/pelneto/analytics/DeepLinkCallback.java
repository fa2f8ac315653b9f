/*
 * Receives true once a dynamic link was found and handled, and false when none was found or the
 * lookup failed.
 */
package com.pelneto.analytics;

public interface DeepLinkCallback {

    void onResult(boolean status);

}
