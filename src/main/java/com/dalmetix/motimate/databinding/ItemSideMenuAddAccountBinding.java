/*
 * Binds the item_side_menu_add_account layout: a CornerRadiusImageView icon and a title TextView
 * inside a ConstraintLayout root. inflate creates the tree, and bind resolves both children by id,
 * returning a binding only when both are present and otherwise throwing with the missing id's
 * name.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.CornerRadiusImageView;

/**
 * View Binding for Item Side Menu Add Account View
 */

public final class ItemSideMenuAddAccountBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CornerRadiusImageView iconView;

    @NonNull
    public final TextView titleView;

    private ItemSideMenuAddAccountBinding(@NonNull ConstraintLayout rootView,
                                          @NonNull CornerRadiusImageView iconView,
                                          @NonNull TextView titleView) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSideMenuAddAccountBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation; getRoot() must be added to a parent by the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSideMenuAddAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding below means the value passed to bind stays the
        // item root; passing attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.item_side_menu_add_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSideMenuAddAccountBinding bind(@NonNull View rootView) {
        // id always holds the view being looked up, so a missing one can be reported by name.
        int id;
        // icon_view is checked first, so a layout missing both children reports icon_view.
        missingId: {
            id = R.id.icon_view;
            // A view with id icon_view that is not a CornerRadiusImageView fails with
            // ClassCastException rather than the missing-view exception.
            CornerRadiusImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast to succeed.
            return new ItemSideMenuAddAccountBinding((ConstraintLayout) rootView, iconView,
                    titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
