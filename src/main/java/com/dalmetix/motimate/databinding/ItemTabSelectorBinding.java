/*
 * Binds the item_tab_selector layout, a LinearLayout root holding one RecyclerView. inflate builds
 * the tree and calls bind, which returns a binding for the root and list or throws naming
 * recycler_view when it is absent.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

/**
 * View Binding for Item Tab Selector View
 */

public final class ItemTabSelectorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Only the view reference is held; no adapter or layout manager is set here, so callers must
     * configure the RecyclerView before items appear.
     */
    @NonNull
    public final RecyclerView recyclerView;

    private ItemTabSelectorBinding(@NonNull LinearLayout rootView,
                                   @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTabSelectorBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach; the returned root is not in any hierarchy yet.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTabSelectorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach, so bind receives the LinearLayout itself;
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.item_tab_selector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTabSelectorBinding bind(@NonNull View rootView) {
        // id always holds the view being looked up, so a missing one can be reported by name.
        int id;
        missingId: {
            id = R.id.recycler_view;
            // A recycler_view that is not a RecyclerView fails with ClassCastException instead of
            // the missing-view exception.
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast.
            return new ItemTabSelectorBinding((LinearLayout) rootView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
