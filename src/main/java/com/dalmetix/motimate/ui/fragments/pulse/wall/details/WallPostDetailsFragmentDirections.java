/*
 * Provides the navigation actions that leave the wall post details screen, each as a NavDirections
 * object pairing an action id from R.id with a Bundle of arguments. Three actions are built by
 * nested classes declared here, and the other six factory methods only forward to
 * PulseNavigationGraphDirections and return its result. Each nested class keeps only the arguments
 * its setters received in a private map. getArguments turns that map into a fresh Bundle, filling
 * the class's own defaults for unset keys. Setters return the same instance, so calls chain before
 * the object is handed to navigation, and equals and hashCode cover both the arguments and the
 * action id.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.PulseNavigationGraphDirections;
import com.dalmetix.motimate.R;

import java.util.HashMap;

@SuppressWarnings("unused")
public class WallPostDetailsFragmentDirections {
    /**
     * Private and empty, so the class is reached only through its static factories.
     */
    private WallPostDetailsFragmentDirections() {
    }

    @NonNull
    public static ActionUserProfileFragment actionUserProfileFragment() {
        // Each call returns a new object with an empty map, so arguments set for one navigation do
        // not carry into the next.
        return new ActionUserProfileFragment();
    }

    @NonNull
    public static ActionPostLikesFragment actionPostLikesFragment() {
        return new ActionPostLikesFragment();
    }

    @NonNull
    public static ActionGroupWallFragment actionGroupWallFragment() {
        return new ActionGroupWallFragment();
    }

    @NonNull
    public static NavDirections actionPulseSettingsFragment() {
        return PulseNavigationGraphDirections.actionPulseSettingsFragment();
    }

    @NonNull
    public static PulseNavigationGraphDirections.ActionPulseGroupSettingsFragment actionPulseGroupSettingsFragment() {
        return PulseNavigationGraphDirections.actionPulseGroupSettingsFragment();
    }

    @NonNull
    public static PulseNavigationGraphDirections.ActionWallPostNew actionWallPostNew(
            @NonNull String[] groupJson) {
        // groupJson is an array here, unlike the single String taken by
        // ActionGroupWallFragment.setGroupJson, and it is passed through unchanged.
        return PulseNavigationGraphDirections.actionWallPostNew(groupJson);
    }

    @NonNull
    public static NavDirections actionGifSearchFragment() {
        return PulseNavigationGraphDirections.actionGifSearchFragment();
    }

    @NonNull
    public static PulseNavigationGraphDirections.ActionContentEditFragment actionContentEditFragment() {
        return PulseNavigationGraphDirections.actionContentEditFragment();
    }

    @NonNull
    public static PulseNavigationGraphDirections.ActionPostDetailsFragment actionPostDetailsFragment(
    ) {
        return PulseNavigationGraphDirections.actionPostDetailsFragment();
    }

    public static class ActionUserProfileFragment implements NavDirections {
        /**
         * Holds only the arguments set so far; missing keys are defaulted by getArguments, not by
         * the getters.
         */
        private final HashMap arguments = new HashMap();

        private ActionUserProfileFragment() {
        }

        @NonNull
        public ActionUserProfileFragment setUserId(long userId) {
            this.arguments.put("userId", userId);
            return this;
        }

        @NonNull
        public ActionUserProfileFragment setGroupId(long groupId) {
            this.arguments.put("groupId", groupId);
            return this;
        }

        @NonNull
        public ActionUserProfileFragment setUserName(String userName) {
            // A null userName is stored as a present key, so getArguments writes null rather than
            // the "/" default.
            this.arguments.put("userName", userName);
            return this;
        }

        @NonNull
        public ActionUserProfileFragment setIsModal(boolean isModal) {
            this.arguments.put("isModal", isModal);
            return this;
        }

        @NonNull
        public ActionUserProfileFragment setIsShowingBackInsteadOfClose(
                boolean isShowingBackInsteadOfClose) {
            this.arguments.put("isShowingBackInsteadOfClose", isShowingBackInsteadOfClose);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            // Built anew on each call, so later setter calls change what the next call returns but
            // not a Bundle already returned.
            Bundle __result = new Bundle();
            if (arguments.containsKey("userId")) {
                long userId = (long) arguments.get("userId");
                __result.putLong("userId", userId);
            } else {
                // Unset ids become -1L and an unset isModal becomes true. A plain
                // actionUserProfileFragment() with no setters therefore yields userId=-1,
                // groupId=-1, userName="/", isModal=true and isShowingBackInsteadOfClose=false.
                __result.putLong("userId", -1L);
            }
            if (arguments.containsKey("groupId")) {
                long groupId = (long) arguments.get("groupId");
                __result.putLong("groupId", groupId);
            } else {
                __result.putLong("groupId", -1L);
            }
            if (arguments.containsKey("userName")) {
                String userName = (String) arguments.get("userName");
                __result.putString("userName", userName);
            } else {
                __result.putString("userName", "/");
            }
            if (arguments.containsKey("isModal")) {
                boolean isModal = (boolean) arguments.get("isModal");
                __result.putBoolean("isModal", isModal);
            } else {
                __result.putBoolean("isModal", true);
            }
            if (arguments.containsKey("isShowingBackInsteadOfClose")) {
                boolean isShowingBackInsteadOfClose = (boolean) arguments.get("isShowingBackInsteadOfClose");
                __result.putBoolean("isShowingBackInsteadOfClose", isShowingBackInsteadOfClose);
            } else {
                __result.putBoolean("isShowingBackInsteadOfClose", false);
            }
            return __result;
        }

        /**
         * The Navigation library resolves this resource id to a destination when the object is
         * passed to navigate.
         */
        @Override
        public int getActionId() {
            return R.id.action_user_profile_fragment;
        }

        @SuppressWarnings("WeakerAccess")
        public long getUserId() {
            // Unboxes the stored value, so calling this before setUserId throws
            // NullPointerException. getArguments is the way to read a value together with its
            // default.
            return (long) arguments.get("userId");
        }

        @SuppressWarnings("WeakerAccess")
        public long getGroupId() {
            return (long) arguments.get("groupId");
        }

        @SuppressWarnings("WeakerAccess")
        public String getUserName() {
            return (String) arguments.get("userName");
        }

        public boolean getIsModal() {
            return (boolean) arguments.get("isModal");
        }

        @SuppressWarnings("WeakerAccess")
        public boolean getIsShowingBackInsteadOfClose() {
            return (boolean) arguments.get("isShowingBackInsteadOfClose");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionUserProfileFragment that = (ActionUserProfileFragment) object;
            // When both sides lack a primitive key they pass this presence check but then throw in
            // the getter below, so compare only instances whose long and boolean arguments were
            // all set.
            if (arguments.containsKey("userId") != that.arguments.containsKey("userId")) {
                return false;
            }
            if (getUserId() != that.getUserId()) {
                return false;
            }
            if (arguments.containsKey("groupId") != that.arguments.containsKey("groupId")) {
                return false;
            }
            if (getGroupId() != that.getGroupId()) {
                return false;
            }
            if (arguments.containsKey("userName") != that.arguments.containsKey("userName")) {
                return false;
            }
            if (getUserName() != null ? !getUserName().equals(that.getUserName()) : that.getUserName() != null) {
                return false;
            }
            if (arguments.containsKey("isModal") != that.arguments.containsKey("isModal")) {
                return false;
            }
            if (getIsModal() != that.getIsModal()) {
                return false;
            }
            if (arguments.containsKey("isShowingBackInsteadOfClose") != that.arguments.containsKey("isShowingBackInsteadOfClose")) {
                return false;
            }
            if (getIsShowingBackInsteadOfClose() != that.getIsShowingBackInsteadOfClose()) {
                return false;
            }
            // Always equal for two instances of this class, since getActionId returns a fixed id;
            // the check keeps equals in step with hashCode, which also mixes the id in.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // With userId 5, the fold gives 5 ^ 0 = 5, so result becomes 31 * 1 + 5 = 36 before
            // groupId is mixed in.
            result = 31 * result + (int) (getUserId() ^ (getUserId() >>> 32));
            result = 31 * result + (int) (getGroupId() ^ (getGroupId() >>> 32));
            result = 31 * result + (getUserName() != null ? getUserName().hashCode() : 0);
            result = 31 * result + (getIsModal() ? 1 : 0);
            result = 31 * result + (getIsShowingBackInsteadOfClose() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionUserProfileFragment(actionId=" + getActionId() + "){"
                    + "userId=" + getUserId()
                    + ", groupId=" + getGroupId()
                    + ", userName=" + getUserName()
                    + ", isModal=" + getIsModal()
                    + ", isShowingBackInsteadOfClose=" + getIsShowingBackInsteadOfClose()
                    + "}";
        }
    }

    public static class ActionPostLikesFragment implements NavDirections {
        /**
         * Uses the same optional-argument scheme as ActionUserProfileFragment, but with three long
         * keys.
         */
        private final HashMap arguments = new HashMap();

        private ActionPostLikesFragment() {
        }

        @NonNull
        public ActionPostLikesFragment setGroupId(long groupId) {
            this.arguments.put("groupId", groupId);
            return this;
        }

        @NonNull
        public ActionPostLikesFragment setPostId(long postId) {
            this.arguments.put("postId", postId);
            return this;
        }

        @NonNull
        public ActionPostLikesFragment setCommentId(long commentId) {
            this.arguments.put("commentId", commentId);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("groupId")) {
                long groupId = (long) arguments.get("groupId");
                __result.putLong("groupId", groupId);
            } else {
                // Unset keys here default to 0L, not the -1L used by ActionUserProfileFragment, so
                // an id left unset reaches the destination as 0.
                __result.putLong("groupId", 0L);
            }
            if (arguments.containsKey("postId")) {
                long postId = (long) arguments.get("postId");
                __result.putLong("postId", postId);
            } else {
                __result.putLong("postId", 0L);
            }
            if (arguments.containsKey("commentId")) {
                long commentId = (long) arguments.get("commentId");
                __result.putLong("commentId", commentId);
            } else {
                __result.putLong("commentId", 0L);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_post_likes_fragment;
        }

        @SuppressWarnings("WeakerAccess")
        public long getGroupId() {
            return (long) arguments.get("groupId");
        }

        @SuppressWarnings("WeakerAccess")
        public long getPostId() {
            return (long) arguments.get("postId");
        }

        @SuppressWarnings("WeakerAccess")
        public long getCommentId() {
            return (long) arguments.get("commentId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionPostLikesFragment that = (ActionPostLikesFragment) object;
            if (arguments.containsKey("groupId") != that.arguments.containsKey("groupId")) {
                return false;
            }
            if (getGroupId() != that.getGroupId()) {
                return false;
            }
            if (arguments.containsKey("postId") != that.arguments.containsKey("postId")) {
                return false;
            }
            if (getPostId() != that.getPostId()) {
                return false;
            }
            if (arguments.containsKey("commentId") != that.arguments.containsKey("commentId")) {
                return false;
            }
            if (getCommentId() != that.getCommentId()) {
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
            // With nothing set the getters throw, so hashCode, like equals and toString, needs all
            // three ids set first.
            result = 31 * result + (int) (getGroupId() ^ (getGroupId() >>> 32));
            result = 31 * result + (int) (getPostId() ^ (getPostId() >>> 32));
            result = 31 * result + (int) (getCommentId() ^ (getCommentId() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionPostLikesFragment(actionId=" + getActionId() + "){"
                    + "groupId=" + getGroupId()
                    + ", postId=" + getPostId()
                    + ", commentId=" + getCommentId()
                    + "}";
        }
    }

    public static class ActionGroupWallFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionGroupWallFragment() {
        }

        /**
         * Stores the group as a String; a null is kept as a present key and written to the Bundle
         * as null.
         */
        @NonNull
        public ActionGroupWallFragment setGroupJson(String groupJson) {
            this.arguments.put("groupJson", groupJson);
            return this;
        }

        @NonNull
        public ActionGroupWallFragment setMode(int mode) {
            // Stored boxed as an Integer with no range check; getMode and getArguments cast it
            // back to int.
            this.arguments.put("mode", mode);
            return this;
        }

        @NonNull
        public ActionGroupWallFragment setIsShowingWallGroups(boolean isShowingWallGroups) {
            this.arguments.put("isShowingWallGroups", isShowingWallGroups);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("groupJson")) {
                String groupJson = (String) arguments.get("groupJson");
                __result.putString("groupJson", groupJson);
            } else {
                // Defaults are groupJson "/", mode 0 and isShowingWallGroups true, so
                // actionGroupWallFragment().setMode(2).getArguments() holds "/", 2 and true.
                __result.putString("groupJson", "/");
            }
            if (arguments.containsKey("mode")) {
                int mode = (int) arguments.get("mode");
                __result.putInt("mode", mode);
            } else {
                __result.putInt("mode", 0);
            }
            if (arguments.containsKey("isShowingWallGroups")) {
                boolean isShowingWallGroups = (boolean) arguments.get("isShowingWallGroups");
                __result.putBoolean("isShowingWallGroups", isShowingWallGroups);
            } else {
                __result.putBoolean("isShowingWallGroups", true);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_group_wall_fragment;
        }

        @SuppressWarnings("WeakerAccess")
        public String getGroupJson() {
            // Unlike the int and boolean getters, this returns null instead of throwing when
            // groupJson was never set, because a String cast needs no unboxing.
            return (String) arguments.get("groupJson");
        }

        @SuppressWarnings("WeakerAccess")
        public int getMode() {
            return (int) arguments.get("mode");
        }

        @SuppressWarnings("WeakerAccess")
        public boolean getIsShowingWallGroups() {
            return (boolean) arguments.get("isShowingWallGroups");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionGroupWallFragment that = (ActionGroupWallFragment) object;
            if (arguments.containsKey("groupJson") != that.arguments.containsKey("groupJson")) {
                return false;
            }
            // A null groupJson on both sides counts as equal, while one null and one non-null do
            // not.
            if (getGroupJson() != null ? !getGroupJson().equals(that.getGroupJson()) : that.getGroupJson() != null) {
                return false;
            }
            if (arguments.containsKey("mode") != that.arguments.containsKey("mode")) {
                return false;
            }
            if (getMode() != that.getMode()) {
                return false;
            }
            if (arguments.containsKey("isShowingWallGroups") != that.arguments.containsKey("isShowingWallGroups")) {
                return false;
            }
            if (getIsShowingWallGroups() != that.getIsShowingWallGroups()) {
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
            result = 31 * result + (getGroupJson() != null ? getGroupJson().hashCode() : 0);
            // mode is added directly, since it is already an int.
            result = 31 * result + getMode();
            result = 31 * result + (getIsShowingWallGroups() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Calls every getter, so it throws if mode or isShowingWallGroups was never set.
            return "ActionGroupWallFragment(actionId=" + getActionId() + "){"
                    + "groupJson=" + getGroupJson()
                    + ", mode=" + getMode()
                    + ", isShowingWallGroups=" + getIsShowingWallGroups()
                    + "}";
        }
    }
}
