/*
 * Host callbacks for loading a static page, reloading and pull-to-refresh.
 */
package com.pelneto.web.bridge;

public interface WebPageListener {

    void loadStaticPage(String fileName, String url);

    void onReload();

    void onPullToRefresh();

}
