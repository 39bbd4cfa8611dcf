/*
 * Binding for the main screen's LinearLayout root, exposing the bottom navigation and the
 * list-edit bar with its delete and select-all areas and their labels. inflate builds the root
 * without a parent, and the constructor looks up every view once.
 */
package com.galdarix.ctsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.galdarix.ctsq.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/** The view binding of activity_main, written as the view-binding generator would. */
public final class ActivityMainBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final BottomNavigationView navView;
    public final View flDelete;
    public final View flSelectAll;
    public final View llListEdit;
    public final TextView tvDeleteItem;
    public final TextView tvSelectAllItem;

    /**
     * flDelete, flSelectAll and llListEdit are typed as plain View, so only View methods are
     * available on them without a cast.
     */
    private ActivityMainBinding(LinearLayout rootView) {
        this.rootView = rootView;
        navView = rootView.findViewById(R.id.nav_view);
        flDelete = rootView.findViewById(R.id.fl_delete);
        flSelectAll = rootView.findViewById(R.id.fl_select_all);
        llListEdit = rootView.findViewById(R.id.ll_list_edit);
        tvDeleteItem = rootView.findViewById(R.id.tv_delete_item);
        tvSelectAllItem = rootView.findViewById(R.id.tv_select_all_item);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // The cast throws ClassCastException unless activity_main's top element is a LinearLayout.
        return new ActivityMainBinding((LinearLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
