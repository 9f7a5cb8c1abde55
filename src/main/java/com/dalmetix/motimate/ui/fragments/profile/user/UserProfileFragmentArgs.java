/*
 * Keeps the user profile arguments in a private Bundle and reads each one on demand with its own
 * default, so an absent key never throws. fromBundle copies every entry of the incoming bundle,
 * including keys not read here. Builder writes into its own bundle, which build copies. toBundle
 * returns yet another copy.
 */
package com.dalmetix.motimate.ui.fragments.profile.user;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

/**
 * Holds the user profile screen's arguments: userId and groupId (-1 when absent), an optional
 * userName, and the isModal / isShowingBackInsteadOfClose flags (false when absent).
 */
public class UserProfileFragmentArgs implements NavArgs {
    /**
     * Never handed out directly; each getter supplies its default at read time, not at
     * construction.
     */
    private final Bundle arguments = new Bundle();

    private UserProfileFragmentArgs(Bundle bundle) {
        this.arguments.putAll(bundle);
    }

    @NonNull
    public static UserProfileFragmentArgs fromBundle(@NonNull Bundle bundle) {
        bundle.setClassLoader(UserProfileFragmentArgs.class.getClassLoader());
        return new UserProfileFragmentArgs(bundle);
    }

    public long getUserId() {
        // -1 marks a missing id. For example, a Builder given only setUserName yields userId -1
        // and groupId -1.
        return arguments.getLong("userId", -1L);
    }

    public long getGroupId() {
        return arguments.getLong("groupId", -1L);
    }

    @Nullable
    public String getUserName() {
        // No default: null when userName was never set or was set to null.
        return arguments.getString("userName");
    }

    public boolean getIsModal() {
        return arguments.getBoolean("isModal", false);
    }

    public boolean getIsShowingBackInsteadOfClose() {
        return arguments.getBoolean("isShowingBackInsteadOfClose", false);
    }

    @NonNull
    public Bundle toBundle() {
        // Adding or removing entries in the returned copy leaves the held arguments unchanged.
        return new Bundle(arguments);
    }

    public static final class Builder {
        private final Bundle arguments = new Bundle();

        public Builder() {
        }

        @NonNull
        public UserProfileFragmentArgs build() {
            // The constructor copies the builder's bundle, so later setter calls on the same
            // Builder do not reach an instance already built.
            return new UserProfileFragmentArgs(arguments);
        }

        @NonNull
        public Builder setUserId(long userId) {
            arguments.putLong("userId", userId);
            return this;
        }

        @NonNull
        public Builder setGroupId(long groupId) {
            arguments.putLong("groupId", groupId);
            return this;
        }

        @NonNull
        public Builder setUserName(@Nullable String userName) {
            arguments.putString("userName", userName);
            return this;
        }

        @NonNull
        public Builder setIsModal(boolean isModal) {
            arguments.putBoolean("isModal", isModal);
            return this;
        }

        @NonNull
        public Builder setIsShowingBackInsteadOfClose(boolean isShowingBackInsteadOfClose) {
            arguments.putBoolean("isShowingBackInsteadOfClose", isShowingBackInsteadOfClose);
            return this;
        }
    }
}
