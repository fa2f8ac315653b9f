/*
 * Callback that tells its implementer whether loading is in progress.
 */
package com.pelneto.feed;

public interface LoadingStateListener {
   void setLoadingState(boolean loading);
}
