/*
 * Binds the item_side_menu_account layout: a ConstraintLayout root with delete and selected
 * ImageViews, an end Barrier, a plain View for expired_view, a CornerRadiusImageView logo, and
 * signed-out and title TextViews. inflate builds the view tree and passes it to bind, which must
 * find all seven children before it constructs the binding. The first one missing stops the search
 * and is reported by resource name in a NullPointerException. All references are final and set
 * only in the private constructor.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.CornerRadiusImageView;

/**
 * View Binding for Item Side Menu Account View
 */

public final class ItemSideMenuAccountBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView deleteButton;

    /**
     * A Barrier is a ConstraintLayout helper, yet it is looked up and stored like any child view,
     * so the layout must give it the end_barrier id or bind throws.
     */
    @NonNull
    public final Barrier endBarrier;

    /**
     * Typed as plain View, so any view class with id expired_view satisfies the lookup.
     */
    @NonNull
    public final View expiredView;

    @NonNull
    public final CornerRadiusImageView logoView;

    @NonNull
    public final ImageView selectedView;

    @NonNull
    public final TextView signedOutView;

    @NonNull
    public final TextView titleView;

    private ItemSideMenuAccountBinding(@NonNull ConstraintLayout rootView,
                                       @NonNull ImageView deleteButton,
                                       @NonNull Barrier endBarrier, @NonNull View expiredView,
                                       @NonNull CornerRadiusImageView logoView,
                                       @NonNull ImageView selectedView,
                                       @NonNull TextView signedOutView,
                                       @NonNull TextView titleView) {
        this.rootView = rootView;
        this.deleteButton = deleteButton;
        this.endBarrier = endBarrier;
        this.expiredView = expiredView;
        this.logoView = logoView;
        this.selectedView = selectedView;
        this.signedOutView = signedOutView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSideMenuAccountBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and no attach: the caller is responsible for adding the returned root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSideMenuAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater's own attach flag is always false; attaching is done by addView below so
        // the binding wraps the inflated root, and parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.item_side_menu_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSideMenuAccountBinding bind(@NonNull View rootView) {
        // id always holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Seven lookups run in declaration order; for example, if expired_view and title_view are
        // both absent, expired_view is reported, because the jump happens at the first failure and
        // id still holds that value.
        missingId: {
            id = R.id.delete_button;
            ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.end_barrier;
            Barrier endBarrier = ViewBindings.findChildViewById(rootView, id);
            if (endBarrier == null) {
                break missingId;
            }

            id = R.id.expired_view;
            View expiredView = ViewBindings.findChildViewById(rootView, id);
            if (expiredView == null) {
                break missingId;
            }

            id = R.id.logo_view;
            CornerRadiusImageView logoView = ViewBindings.findChildViewById(rootView, id);
            if (logoView == null) {
                break missingId;
            }

            id = R.id.selected_view;
            ImageView selectedView = ViewBindings.findChildViewById(rootView, id);
            if (selectedView == null) {
                break missingId;
            }

            id = R.id.signed_out_view;
            TextView signedOutView = ViewBindings.findChildViewById(rootView, id);
            if (signedOutView == null) {
                break missingId;
            }

            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // Arguments follow the constructor's order; swapping deleteButton with selectedView,
            // or signedOutView with titleView, would still compile because they share types, so
            // the order must be kept by hand.
            return new ItemSideMenuAccountBinding((ConstraintLayout) rootView, deleteButton,
                    endBarrier, expiredView, logoView, selectedView, signedOutView, titleView);
        }
        // Reached only through a break, with id set to the first child that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
