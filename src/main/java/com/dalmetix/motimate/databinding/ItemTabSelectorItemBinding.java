/*
 * Binds the item_tab_selector_item layout, whose root is itself a RoundedCornersButton with no
 * child views to look up. inflate creates the button and bind wraps it directly.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.RoundedCornersButton;

/**
 * View Binding for Item Tab Selector Item View
 */

public final class ItemTabSelectorItemBinding implements ViewBinding {
    @NonNull
    private final RoundedCornersButton rootView;

    private ItemTabSelectorItemBinding(@NonNull RoundedCornersButton rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RoundedCornersButton getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTabSelectorItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the button is detached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTabSelectorItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets parent for layout params, but attachment is done by addView, so the
        // binding receives the button and not the parent.
        View root = inflater.inflate(R.layout.item_tab_selector_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTabSelectorItemBinding bind(@NonNull View rootView) {
        // With no children to search, this null check is the only validation; it throws
        // NullPointerException with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root view of any other class fails this cast with ClassCastException.
        return new ItemTabSelectorItemBinding((RoundedCornersButton) rootView);
    }
}
