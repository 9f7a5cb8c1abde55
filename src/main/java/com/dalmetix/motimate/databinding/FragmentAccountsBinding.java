/*
 * Binds the accounts screen layout: a title, a recycler list, a text about the account limit, and
 * an add-account entry that is itself an included layout with its own binding. bind finds each
 * child by ID in order. For the included entry, it finds the view and wraps it with
 * ItemSideMenuAddAccountBinding.bind before continuing. The constructor then receives that nested
 * binding in place of a raw view.
 */
package com.dalmetix.motimate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalmetix.motimate.R;

public final class FragmentAccountsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding rather than a View; the included layout's views are reached through
   * this object.
   */
  @NonNull
  public final ItemSideMenuAddAccountBinding addAccountButton;

  @NonNull
  public final TextView maxAccountsText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  private FragmentAccountsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemSideMenuAddAccountBinding addAccountButton,
      @NonNull TextView maxAccountsText, @NonNull RecyclerView recyclerView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.addAccountButton = addAccountButton;
    this.maxAccountsText = maxAccountsText;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_accounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountsBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its ID left in id for the error below.
    int id;
    missingId: {
      id = R.id.add_account_button;
      // Typed as a plain View because the type of the included layout's root is left to the nested
      // bind.
      View addAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (addAccountButton == null) {
        break missingId;
      }
      // Runs before the remaining lookups; if a later ID turns out to be missing, this nested
      // binding is built and then discarded when the exception is thrown.
      ItemSideMenuAddAccountBinding binding_addAccountButton = ItemSideMenuAddAccountBinding.bind(addAccountButton);

      id = R.id.max_accounts_text;
      TextView maxAccountsText = ViewBindings.findChildViewById(rootView, id);
      if (maxAccountsText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; the nested binding is passed where the other
      // bindings pass a view.
      return new FragmentAccountsBinding((ConstraintLayout) rootView, binding_addAccountButton,
          maxAccountsText, recyclerView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
