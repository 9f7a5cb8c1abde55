/*
 * Provides navigation directions for three main-graph actions. The organization and accounts
 * actions carry no arguments and use ActionOnlyNavDirections. The new-password action returns a
 * builder: setToken stores its optional token in a private map, and getArguments writes it into
 * the Bundle. equals and hashCode compare the token and the action id, and equals also requires
 * the token to be set in both or in neither.
 */
package com.dalmetix.motimate;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class NavigationGraphDirections {

  private NavigationGraphDirections() {
  }

  @NonNull
  public static ActionNewPasswordFragment actionNewPasswordFragment() {
    return new ActionNewPasswordFragment();
  }

  @NonNull
  public static NavDirections actionOrganizationFragment() {
    return new ActionOnlyNavDirections(R.id.action_organization_fragment);
  }

  @NonNull
  public static NavDirections actionAccountsFragment() {
    return new ActionOnlyNavDirections(R.id.action_accounts_fragment);
  }

  public static class ActionNewPasswordFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionNewPasswordFragment() {
    }

    @NonNull
    public ActionNewPasswordFragment setToken(@NonNull String token) {
      // @NonNull is only an annotation, so the check runs at runtime and a null token is rejected
      // instead of stored.
      if (token == null) {
        throw new IllegalArgumentException("Argument \"token\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("token", token);
      return this;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // An unset token is sent as '/', so the destination always finds a token key in the Bundle.
      if (arguments.containsKey("token")) {
        String token = (String) arguments.get("token");
        __result.putString("token", token);
      }
      else {
        __result.putString("token", "/");
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_new_password_fragment;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getToken() {
      return (String) arguments.get("token");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNewPasswordFragment that = (ActionNewPasswordFragment) object;
      // An explicit setToken('/') and an unset token give the same Bundle, but they are not equal
      // here because presence of the key is compared first.
      if (arguments.containsKey("token") != that.arguments.containsKey("token")) {
        return false;
      }
      if (getToken() != null ? !getToken().equals(that.getToken()) : that.getToken() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getToken() != null ? getToken().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNewPasswordFragment(actionId=" + getActionId() + "){"
          + "token=" + getToken()
          + "}";
    }
  }
}
