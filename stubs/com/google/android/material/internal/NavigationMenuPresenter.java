// Stand-in for material NavigationMenuPresenter: holds a NavigationView's inflater, header column and item column.
package com.google.android.material.internal;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class NavigationMenuPresenter {
    public final LayoutInflater layoutInflater;
    public final LinearLayout headerLayout;
    public final ViewGroup menuView;

    public NavigationMenuPresenter(LayoutInflater layoutInflater, LinearLayout headerLayout, ViewGroup menuView) {
        this.layoutInflater = layoutInflater;
        this.headerLayout = headerLayout;
        this.menuView = menuView;
    }
}
