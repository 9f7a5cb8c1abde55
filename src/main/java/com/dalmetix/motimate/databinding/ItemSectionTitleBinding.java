/*
 * Binds the item_section_title layout, whose ConstraintLayout root holds a single TextView used as
 * the title. The inflate overloads call bind, which resolves title_view and either returns a
 * binding holding the root and title or throws with the missing id's resource name.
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

/**
 * View Binding for Item Section Title View
 */


public final class ItemSectionTitleBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView titleView;

    private ItemSectionTitleBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull TextView titleView) {
        this.rootView = rootView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSectionTitleBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing null and false leaves the inflated view unattached, and no layout params from a
        // parent are applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSectionTitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not forwarded; the view is added by hand below, and parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_section_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSectionTitleBinding bind(@NonNull View rootView) {
        // id always holds the view being looked up, so a missing one can be reported by name.
        int id;
        missingId: {
            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // Reached only when title_view was found; a root that is not a ConstraintLayout fails
            // the cast.
            return new ItemSectionTitleBinding((ConstraintLayout) rootView, titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
