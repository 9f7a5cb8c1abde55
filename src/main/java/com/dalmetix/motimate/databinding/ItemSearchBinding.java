/*
 * Holds typed references to the views of the item_search layout: a ConstraintLayout root with a
 * close ImageButton and a SearchView. Both inflate overloads end in bind, which looks up each
 * child by id and either builds the binding or throws an exception naming the first missing view.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

/**
 * View Binding for Item Search View
 */

public final class ItemSearchBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final SearchView searchView;

    private ItemSearchBinding(@NonNull ConstraintLayout rootView,
                              @NonNull ImageButton closeButton, @NonNull SearchView searchView) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.searchView = searchView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the caller must add getRoot() to a
        // hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets the parent but is told not to attach, so layout params can come from
        // the parent while adding stays under this method's control; with attachToParent true,
        // parent must be non-null or addView fails.
        View root = inflater.inflate(R.layout.item_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSearchBinding bind(@NonNull View rootView) {
        // id always holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Lookups run in field order, so if both views are absent the close_button id is the one
        // named in the exception.
        missingId: {
            id = R.id.close_button;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.search_view;
            SearchView searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout; a different root type
            // fails here with ClassCastException.
            return new ItemSearchBinding((ConstraintLayout) rootView, closeButton, searchView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
