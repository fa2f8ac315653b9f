/*
 * Base callback whose completion, boolean-result and error hooks do nothing unless a subclass
 * overrides them.
 */
package com.ixtelin.androidsdk.core;

public abstract class BaseCallback {
    public void onComplete() {}
    public void onResult(boolean value) {}
    public void onError() {}
}
