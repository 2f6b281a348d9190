package com.lt.plugin;

import android.view.ViewGroup;

/**
 * What a page host gives its WebPageController: the activity, the container that receives the
 * page at index 0, the optional progress bar, and swipeEnabled (null: App.isFeatureEnabled(3)).
 */
public class PageParams {
    public final Object activity;
    public final Object container;
    public Object progressBar;
    public Object swipeEnabled;

    public PageParams(ActivityBase activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }
}
