/*
 * An empty class; FacebookSigninWebChromeClient's constructor accepts one and ignores it.
 */
package com.pelneto.activities;

class FacebookSigninWebHolder {
}
