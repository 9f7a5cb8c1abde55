/*
 * Builds the navigation actions that leave the learning path screen. Two actions are defined here
 * as classes that collect their arguments through chained setters into a private map. getArguments
 * turns that map into a Bundle, filling any argument never set with a default. The other actions
 * forward to TodayNavigationGraphDirections. Each factory returns a fresh action with no arguments
 * set; the caller sets what it needs before passing it on, and NavDirections consumers read
 * getActionId and getArguments.
 */
package com.dalmetix.motimate.ui.fragments.training.learningPath;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalmetix.motimate.R;
import com.dalmetix.motimate.TodayNavigationGraphDirections;

import java.util.HashMap;

public class LearningPathFragmentDirections {
    private LearningPathFragmentDirections() {
    }

    /**
     * Returns a new ActionCourseInformation with no arguments set; each call gives a separate
     * instance.
     */
    @NonNull
    public static ActionCourseInformation actionCourseInformation() {
        return new ActionCourseInformation();
    }

    @NonNull
    public static ActionPackageFragment actionPackageFragment() {
        return new ActionPackageFragment();
    }

    /**
     * These three forward to TodayNavigationGraphDirections and return its types, whose arguments
     * and ids are defined there.
     */
    public static TodayNavigationGraphDirections.ActionTaggedCoursesFragment actionTaggedCoursesFragment() {
        return TodayNavigationGraphDirections.actionTaggedCoursesFragment();
    }

    public static TodayNavigationGraphDirections.ActionCourseFragment actionCourseFragment() {
        return TodayNavigationGraphDirections.actionCourseFragment();
    }

    public static TodayNavigationGraphDirections.ActionSpacemanFragment actionSpacemanFragment() {
        return TodayNavigationGraphDirections.actionSpacemanFragment();
    }

    public static NavDirections actionQrCodeScannerFragment() {
        return TodayNavigationGraphDirections.actionQrCodeScannerFragment();
    }

    /**
     * Carries isEditorPreview, json and isLocked for the course information action. A setter only
     * records its value; defaults apply when getArguments builds the Bundle.
     */
    public static class ActionCourseInformation implements NavDirections {
        /**
         * Holds only the arguments whose setters have been called. Absence matters, since
         * getArguments and equals both check containsKey.
         */
        @NonNull
        private final HashMap arguments = new HashMap();

        /**
         * Private so instances come only from the factory in the enclosing class.
         */
        private ActionCourseInformation() {
        }

        @SuppressWarnings("unchecked")
        @NonNull

        public ActionCourseInformation setIsEditorPreview(boolean isEditorPreview) {
            this.arguments.put("isEditorPreview", isEditorPreview);

            return this;
        }

        @SuppressWarnings("unchecked")

        @NonNull

        public ActionCourseInformation setJson(@NonNull String json) {
            // The @NonNull annotation is not enforced at run time, so this check turns a null json
            // into an IllegalArgumentException at the call site instead of a null in the Bundle.
            if (json == null) {
                throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("json", json);
            return this;
        }

        @SuppressWarnings("unchecked")

        @NonNull

        public ActionCourseInformation setIsLocked(boolean isLocked) {
            this.arguments.put("isLocked", isLocked);

            return this;
        }

        /**
         * Produces a new Bundle on each call with all three keys: set values as stored, otherwise
         * false, "/" and false.
         */
        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("isEditorPreview")) {
                boolean isEditorPreview = (boolean) arguments.get("isEditorPreview");
                __result.putBoolean("isEditorPreview", isEditorPreview);
            } else {
                __result.putBoolean("isEditorPreview", false);
            }
            if (arguments.containsKey("json")) {
                String json = (String) arguments.get("json");
                __result.putString("json", json);
            } else {
                __result.putString("json", "/");
            }
            if (arguments.containsKey("isLocked")) {
                boolean isLocked = (boolean) arguments.get("isLocked");
                __result.putBoolean("isLocked", isLocked);
            } else {
                __result.putBoolean("isLocked", false);
            }
            return __result;
        }

        /**
         * Fixed for this class; it identifies the action through the generated R id.
         */
        @Override
        public int getActionId() {
            return R.id.action_course_information;
        }

        /**
         * Unlike getArguments, applies no default: unboxing a never-set flag throws
         * NullPointerException, and the same holds for getIsLocked.
         */
        @SuppressWarnings("unchecked")
        public boolean getIsEditorPreview() {
            return (boolean) arguments.get("isEditorPreview");
        }

        /**
         * Returns null if setJson was never called, despite the annotation; the "/" default exists
         * only in the Bundle.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        public String getJson() {
            return (String) arguments.get("json");
        }

        @SuppressWarnings("unchecked")
        public boolean getIsLocked() {
            return (boolean) arguments.get("isLocked");
        }

        /**
         * Compares the presence and value of each argument plus the action id. An action with a
         * flag explicitly set to false is therefore not equal to one where that flag was never
         * set, though both produce the same Bundle.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionCourseInformation that = (ActionCourseInformation) object;
            if (arguments.containsKey("isEditorPreview") != that.arguments.containsKey("isEditorPreview")) {
                return false;
            }
            if (getIsEditorPreview() != that.getIsEditorPreview()) {
                return false;
            }
            if (arguments.containsKey("json") != that.arguments.containsKey("json")) {
                return false;
            }
            if (getJson() != null ? !getJson().equals(that.getJson()) : that.getJson() != null) {
                return false;
            }
            if (arguments.containsKey("isLocked") != that.arguments.containsKey("isLocked")) {
                return false;
            }
            if (getIsLocked() != that.getIsLocked()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        /**
         * Mixes the arguments in order with multiplier 31, then the action id. With
         * isEditorPreview true, json "/" (hash 47) and isLocked false, the running value goes 32,
         * 1039, 32209, then 31 × 32209 plus the action id.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getIsEditorPreview() ? 1 : 0);
            result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
            result = 31 * result + (getIsLocked() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionCourseInformation(actionId=" + getActionId() + "){"
                    + "isEditorPreview=" + getIsEditorPreview()
                    + ", json=" + getJson()
                    + ", isLocked=" + getIsLocked()
                    + "}";
        }
    }

    /**
     * Carries urn, json and forceLockCourses for the package action, with the same set-then-build
     * pattern and defaults as ActionCourseInformation.
     */
    public static class ActionPackageFragment implements NavDirections {
        @NonNull
        private final HashMap arguments = new HashMap();

        private ActionPackageFragment() {
        }

        @SuppressWarnings("unchecked")
        @NonNull

        public ActionPackageFragment setUrn(@NonNull String urn) {
            // urn, like json, refuses null at set time; an unset urn still reaches the Bundle as
            // "/".
            if (urn == null) {
                throw new IllegalArgumentException("Argument \"urn\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("urn", urn);
            return this;
        }

        @SuppressWarnings("unchecked")

        @NonNull

        public ActionPackageFragment setJson(@NonNull String json) {
            if (json == null) {
                throw new IllegalArgumentException("Argument \"json\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("json", json);
            return this;
        }

        @SuppressWarnings("unchecked")

        @NonNull

        public ActionPackageFragment setForceLockCourses(boolean forceLockCourses) {
            // Boxed into the map; left unset it becomes false in getArguments.
            this.arguments.put("forceLockCourses", forceLockCourses);

            return this;
        }

        /**
         * New Bundle per call; unset urn and json become "/", and an unset forceLockCourses
         * becomes false.
         */
        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("urn")) {
                String urn = (String) arguments.get("urn");
                __result.putString("urn", urn);
            } else {
                __result.putString("urn", "/");
            }
            if (arguments.containsKey("json")) {
                String json = (String) arguments.get("json");
                __result.putString("json", json);
            } else {
                __result.putString("json", "/");
            }
            if (arguments.containsKey("forceLockCourses")) {
                boolean forceLockCourses = (boolean) arguments.get("forceLockCourses");
                __result.putBoolean("forceLockCourses", forceLockCourses);
            } else {
                __result.putBoolean("forceLockCourses", false);
            }
            return __result;
        }

        /**
         * Constant R id of this action, also part of equals and hashCode.
         */
        @Override
        public int getActionId() {
            return R.id.action_package_fragment;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getUrn() {
            return (String) arguments.get("urn");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getJson() {
            return (String) arguments.get("json");
        }

        /**
         * Throws NullPointerException on unboxing if setForceLockCourses was never called.
         */
        @SuppressWarnings("unchecked")
        public boolean getForceLockCourses() {
            return (boolean) arguments.get("forceLockCourses");
        }

        /**
         * Same rules as ActionCourseInformation.equals: each argument must be present in both or
         * in neither and equal in value, and the action ids must match.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionPackageFragment that = (ActionPackageFragment) object;
            if (arguments.containsKey("urn") != that.arguments.containsKey("urn")) {
                return false;
            }
            if (getUrn() != null ? !getUrn().equals(that.getUrn()) : that.getUrn() != null) {
                return false;
            }
            if (arguments.containsKey("json") != that.arguments.containsKey("json")) {
                return false;
            }
            if (getJson() != null ? !getJson().equals(that.getJson()) : that.getJson() != null) {
                return false;
            }
            if (arguments.containsKey("forceLockCourses") != that.arguments.containsKey("forceLockCourses")) {
                return false;
            }
            if (getForceLockCourses() != that.getForceLockCourses()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        /**
         * Combines urn, json and the flag in that order, each null string counting as 0 and the
         * flag as 1 or 0, then adds the action id last.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getUrn() != null ? getUrn().hashCode() : 0);
            result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
            result = 31 * result + (getForceLockCourses() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionPackageFragment(actionId=" + getActionId() + "){"
                    + "urn=" + getUrn()
                    + ", json=" + getJson()
                    + ", forceLockCourses=" + getForceLockCourses()
                    + "}";
        }
    }
}
