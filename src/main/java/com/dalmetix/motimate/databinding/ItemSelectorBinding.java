/*
 * Binds the item_selector layout: a ConstraintLayout root holding a description TextView, a
 * RoundedCornersButton and a title TextView. inflate produces the view tree and hands it to bind,
 * which finds the three children by id in a fixed order and returns a binding with all of them
 * set, or throws naming the first one absent. The root and child references are final and set only
 * by the private constructor.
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
import com.dalmetix.motimate.view.control.RoundedCornersButton;

/**
 * View Binding for Item Selector View
 */

public final class ItemSelectorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView descriptionView;

    @NonNull
    public final RoundedCornersButton selectorView;

    @NonNull
    public final TextView titleView;

    private ItemSelectorBinding(@NonNull ConstraintLayout rootView,
                                @NonNull TextView descriptionView,
                                @NonNull RoundedCornersButton selectorView,
                                @NonNull TextView titleView) {
        this.rootView = rootView;
        this.descriptionView = descriptionView;
        this.selectorView = selectorView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSelectorBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent: the result is detached, and the caller must add
        // getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSelectorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and then calling addView yields the same tree as letting the
        // inflater attach, while the binding still receives the inflated root rather than the
        // parent.
        View root = inflater.inflate(R.layout.item_selector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSelectorBinding bind(@NonNull View rootView) {
        // id always holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Order matters only for reporting: with description_view and title_view both missing,
        // description_view is the id named.
        missingId: {
            id = R.id.description_view;
            TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionView == null) {
                break missingId;
            }

            id = R.id.selector_view;
            // The found view must really be a RoundedCornersButton; otherwise the assignment fails
            // with ClassCastException instead of the missing-view exception.
            RoundedCornersButton selectorView = ViewBindings.findChildViewById(rootView, id);
            if (selectorView == null) {
                break missingId;
            }

            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            return new ItemSelectorBinding((ConstraintLayout) rootView, descriptionView,
                    selectorView, titleView);
        }
        // getResourceName turns the int id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
