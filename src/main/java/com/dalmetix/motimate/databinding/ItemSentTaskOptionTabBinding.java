/*
 * Binds the item_sent_task_option_tab layout, whose root is a CardView rather than a
 * ConstraintLayout, holding an ImageView, a BadgeView and a title TextView. The inflate overloads
 * create the tree and call bind; bind locates the three children by id and wraps them, or raises
 * an exception naming the first absent id. getRoot returns the CardView typed as such, so callers
 * need no cast.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.status.BadgeView;

/**
 * View Binding for Item Sent Task Option Tab View
 */

public final class ItemSentTaskOptionTabBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView avatarView;

    @NonNull
    public final BadgeView badgeView;

    @NonNull
    public final TextView titleView;

    private ItemSentTaskOptionTabBinding(@NonNull CardView rootView,
                                         @NonNull ImageView avatarView,
                                         @NonNull BadgeView badgeView,
                                         @NonNull TextView titleView) {
        this.rootView = rootView;
        this.avatarView = avatarView;
        this.badgeView = badgeView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSentTaskOptionTabBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment; the returned root is detached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSentTaskOptionTabBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment happens through addView below so the binding is built on the CardView and not
        // on the parent that an attaching inflate would return; parent must be non-null if
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_sent_task_option_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSentTaskOptionTabBinding bind(@NonNull View rootView) {
        // id always holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Lookup order avatar_view, badge_view, title_view decides which id appears in the
        // exception when more than one is missing.
        missingId: {
            id = R.id.avatar_view;
            // avatar_view is typed as a plain ImageView here, so the layout must supply an
            // ImageView or a subclass of it.
            ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
            if (avatarView == null) {
                break missingId;
            }

            id = R.id.badge_view;
            BadgeView badgeView = ViewBindings.findChildViewById(rootView, id);
            if (badgeView == null) {
                break missingId;
            }

            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // The root cast to CardView succeeds only if the layout's top element is a CardView.
            return new ItemSentTaskOptionTabBinding((CardView) rootView, avatarView, badgeView,
                    titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
