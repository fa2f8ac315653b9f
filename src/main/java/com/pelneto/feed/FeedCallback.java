/*
 * Single-method callback interface that implementers use to be told of an update.
 */
package com.pelneto.feed;

public interface FeedCallback {

    public void onUpdate();
}
