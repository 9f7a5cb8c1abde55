/*
 * Binds the item_switch layout: a ConstraintLayout root with top and bottom Barriers, an icon
 * ImageView, title and description TextViews and a framework Switch. inflate builds the tree and
 * calls bind, which finds the six children by id in the alphabetical order of their ids. It
 * returns a binding holding them all, or throws naming the first one it could not find.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

/**
 * View Binding for Item Switch View
 */

public final class ItemSwitchBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Barriers are ConstraintLayout helpers that draw nothing, yet both are required here, so
     * removing one from the layout makes bind throw.
     */
    @NonNull
    public final Barrier bottomBarrier;

    @NonNull
    public final TextView descriptionView;

    @NonNull
    public final ImageView iconView;

    /**
     * This is android.widget.Switch from the framework, so the layout's view must be that class or
     * a subclass of it.
     */
    @NonNull
    public final Switch switchView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final Barrier topBarrier;

    private ItemSwitchBinding(@NonNull ConstraintLayout rootView,
                              @NonNull Barrier bottomBarrier,
                              @NonNull TextView descriptionView, @NonNull ImageView iconView,
                              @NonNull Switch switchView, @NonNull TextView titleView,
                              @NonNull Barrier topBarrier) {
        this.rootView = rootView;
        this.bottomBarrier = bottomBarrier;
        this.descriptionView = descriptionView;
        this.iconView = iconView;
        this.switchView = switchView;
        this.titleView = titleView;
        this.topBarrier = topBarrier;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSwitchBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation with no parent; the caller must add getRoot() to a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSwitchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false here and handled by addView below, so bind always gets the inflated
        // root; a null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.item_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSwitchBinding bind(@NonNull View rootView) {
        // id always holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Lookup stops at the first missing id: with switch_view and top_barrier both absent,
        // bottom_barrier, description_view and icon_view are found, then switch_view fails and is
        // the name reported.
        missingId: {
            id = R.id.bottom_barrier;
            Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
            if (bottomBarrier == null) {
                break missingId;
            }

            id = R.id.description_view;
            TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionView == null) {
                break missingId;
            }

            id = R.id.icon_view;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.switch_view;
            Switch switchView = ViewBindings.findChildViewById(rootView, id);
            if (switchView == null) {
                break missingId;
            }

            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.top_barrier;
            Barrier topBarrier = ViewBindings.findChildViewById(rootView, id);
            if (topBarrier == null) {
                break missingId;
            }

            // Both Barrier arguments share a type, as do the two TextViews, so the compiler would
            // not catch swapped arguments; keep them in constructor order.
            return new ItemSwitchBinding((ConstraintLayout) rootView, bottomBarrier,
                    descriptionView, iconView, switchView, titleView, topBarrier);
        }
        // The message carries the full resource name of id, not the bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
