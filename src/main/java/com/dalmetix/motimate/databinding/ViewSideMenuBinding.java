/*
 * Binds the side menu layout under a ConstraintLayout root, including an included add-account item
 * that gets its own nested binding. inflate and bind follow the same path as the other bindings,
 * except that the add-account view is wrapped with ItemSideMenuAddAccountBinding.bind as soon as
 * it is found. The result stores that nested binding rather than the raw view, so callers reach
 * the item's children through addAccountButton.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.view.control.RoundedCornersButton;

public final class ViewSideMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field holds a binding, not a view. Its root is the child found under
   * R.id.add_account_button.
   */
  @NonNull
  public final ItemSideMenuAddAccountBinding addAccountButton;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RoundedCornersButton sideMenuLogoutButton;

  @NonNull
  public final TextView sideMenuMaxAccountsText;

  @NonNull
  public final TextView sideMenuTitle;

  private ViewSideMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemSideMenuAddAccountBinding addAccountButton, @NonNull Guideline guideline,
      @NonNull RecyclerView recyclerView, @NonNull RoundedCornersButton sideMenuLogoutButton,
      @NonNull TextView sideMenuMaxAccountsText, @NonNull TextView sideMenuTitle) {
    this.rootView = rootView;
    this.addAccountButton = addAccountButton;
    this.guideline = guideline;
    this.recyclerView = recyclerView;
    this.sideMenuLogoutButton = sideMenuLogoutButton;
    this.sideMenuMaxAccountsText = sideMenuMaxAccountsText;
    this.sideMenuTitle = sideMenuTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSideMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with no attaching, so the caller must add the returned root to a parent
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSideMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching happens below when requested.
    View root = inflater.inflate(R.layout.view_side_menu, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent makes this call throw.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSideMenuBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Any missing id breaks out here, so the constructor is reached only when all six lookups
    // succeed.
    missingId: {
      id = R.id.add_account_button;
      View addAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (addAccountButton == null) {
        break missingId;
      }
      // The nested bind runs right after its lookup and before guideline is checked. If it throws,
      // the later ids are never examined.
      ItemSideMenuAddAccountBinding binding_addAccountButton = ItemSideMenuAddAccountBinding.bind(addAccountButton);

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.side_menu_logout_button;
      RoundedCornersButton sideMenuLogoutButton = ViewBindings.findChildViewById(rootView, id);
      if (sideMenuLogoutButton == null) {
        break missingId;
      }

      id = R.id.side_menu_max_accounts_text;
      TextView sideMenuMaxAccountsText = ViewBindings.findChildViewById(rootView, id);
      if (sideMenuMaxAccountsText == null) {
        break missingId;
      }

      id = R.id.side_menu_title;
      TextView sideMenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (sideMenuTitle == null) {
        break missingId;
      }

      // The cast runs last, so a root that is not a ConstraintLayout fails only after every child
      // is found.
      return new ViewSideMenuBinding((ConstraintLayout) rootView, binding_addAccountButton,
          guideline, recyclerView, sideMenuLogoutButton, sideMenuMaxAccountsText, sideMenuTitle);
    }
    // For example, if recycler_view is missing but add_account_button is present, the nested
    // binding already built is dropped and the message names recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
