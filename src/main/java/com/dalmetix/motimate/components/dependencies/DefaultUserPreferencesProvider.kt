/*
 * Keeps app settings in a private SharedPreferences file named by the app_name string resource,
 * exposing each setting as a value object that reads and writes the file on every access. The
 * typed factories bool, long, string and json supply the read and write lambdas, while RealValue
 * and RealNonNullValue run the edits and logging. Only keys marked per-user consult the injected
 * AccountService, and they are prefixed with the selected user's id. The provider builds one
 * Preferences lazily and returns that same instance each time.
 */
package com.dalmetix.motimate.components.dependencies

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.ui.App
import com.dalmetix.motimate.utils.Log

class DefaultUserPreferencesProvider : UserPreferencesProvider {

  private class Preferences : UserPreferences, AccountServiceConsumer {
    /**
     * Read only by actualKey for per-user keys, so non-per-user values work even if this is never
     * assigned.
     */
    private lateinit var accountService: AccountService

    init { DependencyInjector.inject(this) }

    companion object { private const val TAG = "UserPreferences" }

    override val cachedOrganization =
      json<Organization>("cachedOrganization")
    override val cachedUserProfile =
      json<AuthenticatedUserProfile>("cachedUserProfile")
    override val appLanguage = string("appLanguage")
    /**
     * Stored under "lastRecommendedUpdateTime", not the property name.
     */
    override val lastRecommendedUpdateNotificationTime =
      long("lastRecommendedUpdateTime", perUser = false)
    override val recentWallSearches =
      json<List<String>>("recentWallSearches")
    private val pushPermissionCompleted =
      bool("pushPermissionCompleted")

    /**
     * Returns the value object, not the stored flag; callers read its value.
     */
    override fun isPushPermissionCompleted() = pushPermissionCompleted

    private val context get() = App.context()
    /**
     * Fetched again on every access rather than cached.
     */
    private val preferences get() = context
      .getSharedPreferences(R.string.app_name.toString(context), Context.MODE_PRIVATE)

    override fun consumeAccountService(service: AccountService) { accountService = service }

    private fun RealValue<*>.actualKey() = actualKey(key, isPerUser)

    private fun RealNonNullValue<*>.actualKey() = actualKey(key, isPerUser)

    // Per-user keys are prefixed with the selected user's id
    private fun actualKey(key: String, perUser: Boolean): String {
      return if (perUser)
        // With user id 42 and key "appLanguage" this gives "42_appLanguage"; with no selected
        // account or profile the bare key is used.
        accountService.selectedAccount?.userProfile?.let { "${it.id}_$key" } ?: key
      else key
    }

    private fun bool(
      key: String,
      defaultValue: Boolean = false,
      perUser: Boolean = false
    ) = RealNonNullValue(
      defaultValue,
      key,
      { sp, k, _ -> sp.getBoolean(k, defaultValue) },
      { editor, k, value -> editor.putBoolean(k, value) },
      perUser
    )

    private fun long(
      key: String,
      defaultValue: Long = 0L,
      perUser: Boolean = false
    ) = RealNonNullValue(
      defaultValue,
      key,
      { sp, k, _ -> sp.getLong(k, defaultValue) },
      { editor, k, value -> editor.putLong(k, value) },
      perUser
    )

    private fun string(
      key: String,
      defaultValue: String? = null,
      perUser: Boolean = false
    ) = RealValue(
      key,
      { sp, k -> sp.getString(k, defaultValue) },
      { editor, k, v -> editor.putString(k, v) },
      perUser
    )

    private inline fun <reified R> json(
      key: String,
      perUser: Boolean = false
    ) = RealValue(
      key,
      { sp, k -> JsonProvider.json.fromJson(sp.getString(k, null), R::class.java) },
      { editor, k, v -> editor.putString(k, JsonProvider.json.toJson(v)) },
      perUser
    )

    inner class RealValue<T>(
      val key: String,
      val getter: (SharedPreferences, String) -> T?,
      val setter: (SharedPreferences.Editor, String, T) -> Unit,
      val isPerUser: Boolean = false
    ) : UserPreferences.Value<T> {
      override var value: T?
        get() = getter(preferences, actualKey())
        set(value) {
          preferences.edit {
            // Assigning null deletes the key instead of writing it, so the next read falls back to
            // the getter's default.
            if (value == null) remove(actualKey())
            else {
              Log.d(TAG) { "Setting ${actualKey()} to $value" }
              setter(this, actualKey(), value)
            }
          }
        }

      override fun remove() {
        Log.d(TAG) { "Removing ${actualKey()}" }
        preferences.edit { remove(actualKey()) }
      }
    }

    inner class RealNonNullValue<T>(
      val defaultValue: T,
      val key: String,
      val getter: (SharedPreferences, String, T) -> T,
      val setter: (SharedPreferences.Editor, String, T) -> Unit,
      val isPerUser: Boolean = false
    ) : UserPreferences.NonNullValue<T> {
      override var value: T
        get() = getter(preferences, actualKey(), defaultValue)
        set(value) {
          preferences.edit {
            // A null deletes the key, so the next read returns defaultValue.
            if (value == null) remove(actualKey())
            else {
              Log.d(TAG) { "Setting ${actualKey()} to $value" }
              setter(this, actualKey(), value)
            }
          }
        }

      override fun remove() {
        Log.d(TAG) { "Removing ${actualKey()}" }
        preferences.edit { remove(actualKey()) }
      }
    }
  }

  /**
   * Creating Preferences runs its injection, so that happens on the first providerUserPreferences
   * call.
   */
  private val preferences by lazy { Preferences() }

  override fun providerUserPreferences(): UserPreferences = preferences
}
