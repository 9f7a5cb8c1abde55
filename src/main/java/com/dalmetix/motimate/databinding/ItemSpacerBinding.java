/*
 * Binds the item_spacer layout, a FrameLayout root holding a single View with id spacer_view.
 * inflate builds the tree and calls bind, which returns a binding with both views or throws naming
 * spacer_view when it is absent.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

/**
 * View Binding for Item Spacer View
 */

public final class ItemSpacerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final View spacerView;

    private ItemSpacerBinding(@NonNull FrameLayout rootView, @NonNull View spacerView) {
        this.rootView = rootView;
        this.spacerView = spacerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSpacerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the caller adds getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSpacerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is done by addView below so the binding keeps the FrameLayout root; parent
        // must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.item_spacer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSpacerBinding bind(@NonNull View rootView) {
        // id always holds the view being looked up, so a missing one can be reported by name.
        int id;
        missingId: {
            id = R.id.spacer_view;
            // Any View subclass carrying spacer_view is accepted, since the field is typed as
            // View.
            View spacerView = ViewBindings.findChildViewById(rootView, id);
            if (spacerView == null) {
                break missingId;
            }

            // A root that is not a FrameLayout fails this cast.
            return new ItemSpacerBinding((FrameLayout) rootView, spacerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
