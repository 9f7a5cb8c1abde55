/*
 * Holds the three long identifiers (groupId, postId, commentId) that are passed to the likes
 * screen as Navigation arguments, keyed by those names in one private map. An instance can come
 * from fromBundle or fromSavedStateHandle, which fill every key and use 0 for any key that is
 * missing. It can also come from Builder, which copies its map into a new instance. toBundle and
 * toSavedStateHandle write the same three keys back out, and equals, hashCode and toString all
 * read through the getters, so the map is the only state.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.likes;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class WallPostLikesFragmentArgs implements NavArgs {
  /**
   * Maps each argument name to a boxed Long. The field is final and no public method of this class
   * writes to it after an instance is returned, so callers only ever read it.
   */
  private final HashMap arguments = new HashMap();

  private WallPostLikesFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private WallPostLikesFragmentArgs(@NonNull HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static WallPostLikesFragmentArgs fromBundle(@NonNull Bundle bundle) {
    WallPostLikesFragmentArgs __result = new WallPostLikesFragmentArgs();
    // Set before any key is read, so the bundle unparcels its contents with this app's class
    // loader.
    bundle.setClassLoader(WallPostLikesFragmentArgs.class.getClassLoader());
    // An absent key falls back to 0 instead of failing, so an empty bundle yields groupId, postId
    // and commentId all equal to 0. Once this method returns, all three keys are present.
    if (bundle.containsKey("groupId")) {
      long groupId;
      groupId = bundle.getLong("groupId");
      __result.arguments.put("groupId", groupId);
    } else {
      __result.arguments.put("groupId", 0L);
    }
    if (bundle.containsKey("postId")) {
      long postId;
      postId = bundle.getLong("postId");
      __result.arguments.put("postId", postId);
    } else {
      __result.arguments.put("postId", 0L);
    }
    if (bundle.containsKey("commentId")) {
      long commentId;
      commentId = bundle.getLong("commentId");
      __result.arguments.put("commentId", commentId);
    } else {
      __result.arguments.put("commentId", 0L);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static WallPostLikesFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    WallPostLikesFragmentArgs __result = new WallPostLikesFragmentArgs();
    // Mirrors fromBundle but reads from a SavedStateHandle. The value from the generic get is
    // unboxed into a long, and a missing key again defaults to 0.
    if (savedStateHandle.contains("groupId")) {
      long groupId;
      groupId = savedStateHandle.get("groupId");
      __result.arguments.put("groupId", groupId);
    } else {
      __result.arguments.put("groupId", 0L);
    }
    if (savedStateHandle.contains("postId")) {
      long postId;
      postId = savedStateHandle.get("postId");
      __result.arguments.put("postId", postId);
    } else {
      __result.arguments.put("postId", 0L);
    }
    if (savedStateHandle.contains("commentId")) {
      long commentId;
      commentId = savedStateHandle.get("commentId");
      __result.arguments.put("commentId", commentId);
    } else {
      __result.arguments.put("commentId", 0L);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public long getGroupId() {
    return (long) arguments.get("groupId");
  }

  @SuppressWarnings("unchecked")
  public long getPostId() {
    return (long) arguments.get("postId");
  }

  @SuppressWarnings("unchecked")
  public long getCommentId() {
    return (long) arguments.get("commentId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __outBundle = new Bundle();
    // Instances from the two static factories always hold every key. This else branch is reached
    // only for a Builder-made instance whose setter was never called, and it writes the same 0
    // default that fromBundle uses.
    if (arguments.containsKey("groupId")) {
      long groupId = (long) arguments.get("groupId");
      __outBundle.putLong("groupId", groupId);
    } else {
      __outBundle.putLong("groupId", 0L);
    }
    if (arguments.containsKey("postId")) {
      long postId = (long) arguments.get("postId");
      __outBundle.putLong("postId", postId);
    } else {
      __outBundle.putLong("postId", 0L);
    }
    if (arguments.containsKey("commentId")) {
      long commentId = (long) arguments.get("commentId");
      __outBundle.putLong("commentId", commentId);
    } else {
      __outBundle.putLong("commentId", 0L);
    }
    return __outBundle;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Returns a new handle with all three keys set, in the same shape that fromSavedStateHandle
    // reads.
    SavedStateHandle __outSavedStateHandle = new SavedStateHandle();
    if (arguments.containsKey("groupId")) {
      long groupId = (long) arguments.get("groupId");
      __outSavedStateHandle.set("groupId", groupId);
    } else {
      __outSavedStateHandle.set("groupId", 0L);
    }
    if (arguments.containsKey("postId")) {
      long postId = (long) arguments.get("postId");
      __outSavedStateHandle.set("postId", postId);
    } else {
      __outSavedStateHandle.set("postId", 0L);
    }
    if (arguments.containsKey("commentId")) {
      long commentId = (long) arguments.get("commentId");
      __outSavedStateHandle.set("commentId", commentId);
    } else {
      __outSavedStateHandle.set("commentId", 0L);
    }
    return __outSavedStateHandle;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    WallPostLikesFragmentArgs that = (WallPostLikesFragmentArgs) object;
    // Key presence is compared before each value, so an instance holding an explicit 0 is not
    // equal to one where that key is absent.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Each long is folded to an int by XORing its high and low 32 bits, then mixed with the
    // multiplier 31. For groupId 5 and the other two 0, result goes 1, 31+5=36, 36*31=1116,
    // 1116*31=34596.
    result = 31 * result + (int)(getGroupId() ^ (getGroupId() >>> 32));
    result = 31 * result + (int)(getPostId() ^ (getPostId() >>> 32));
    result = 31 * result + (int)(getCommentId() ^ (getCommentId() >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "WallPostLikesFragmentArgs{"
        + "groupId=" + getGroupId()
        + ", postId=" + getPostId()
        + ", commentId=" + getCommentId()
        + "}";
  }

  /**
   * Collects values in its own map before build(). The copy constructor starts from an existing
   * instance's entries, so changing one field keeps the other two as they were.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull WallPostLikesFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public WallPostLikesFragmentArgs build() {
      // The private constructor copies the map, so this Builder can keep being changed and built
      // again without affecting instances it already returned.
      WallPostLikesFragmentArgs result = new WallPostLikesFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setGroupId(long groupId) {
      this.arguments.put("groupId", groupId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setPostId(long postId) {
      this.arguments.put("postId", postId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setCommentId(long commentId) {
      this.arguments.put("commentId", commentId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public long getGroupId() {
      return (long) arguments.get("groupId");
    }

    @SuppressWarnings("unchecked")
    public long getPostId() {
      return (long) arguments.get("postId");
    }

    @SuppressWarnings("unchecked")
    public long getCommentId() {
      return (long) arguments.get("commentId");
    }
  }
}
