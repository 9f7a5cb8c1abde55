/*
 * Binds the item_sent_task_option_replier layout: an AvatarView, a likes TextView and a title
 * TextView under a ConstraintLayout root. Callers either inflate a fresh tree, optionally adding
 * it to a parent, or wrap an existing tree with bind. Both paths end in one bind call that checks
 * each required child before any binding object exists, so a returned binding has every field set.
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
import com.dalmetix.motimate.view.buildingblock.AvatarView;

/**
 * View Binding for Item Sent Task Option Replier View
 */

public final class ItemSentTaskOptionReplierBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AvatarView avatarView;

    @NonNull
    public final TextView likesView;

    @NonNull
    public final TextView titleView;

    private ItemSentTaskOptionReplierBinding(@NonNull ConstraintLayout rootView,
                                             @NonNull AvatarView avatarView,
                                             @NonNull TextView likesView,
                                             @NonNull TextView titleView) {
        this.rootView = rootView;
        this.avatarView = avatarView;
        this.likesView = likesView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSentTaskOptionReplierBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent, so the root is created without parent-derived layout
        // params and is not added anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSentTaskOptionReplierBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_sent_task_option_replier, parent, false);
        // Adding after inflation keeps the returned binding rooted at the inflated view; a null
        // parent with attachToParent true throws NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSentTaskOptionReplierBinding bind(@NonNull View rootView) {
        // id always holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Each failed lookup jumps past the constructor to the throw below, so no partly filled
        // binding is built. With only likes_view missing, avatar_view is found first, then id is
        // set to likes_view and that name is reported.
        missingId: {
            id = R.id.avatar_view;
            AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
            if (avatarView == null) {
                break missingId;
            }

            id = R.id.likes_view;
            TextView likesView = ViewBindings.findChildViewById(rootView, id);
            if (likesView == null) {
                break missingId;
            }

            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // rootView must be the ConstraintLayout at the layout's top; the cast fails for any
            // other view.
            return new ItemSentTaskOptionReplierBinding((ConstraintLayout) rootView, avatarView,
                    likesView, titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
