/*
 * Holds a user's profile settings and builds partial update requests for them. update() starts an
 * UpdateBuilder whose setters record changed fields as string values under request keys, and
 * apply() wraps those pairs in a JSON object under "settings". valuesMap() and languageMap()
 * flatten the current settings into string maps, with the language data kept out of the first and
 * given its own map.
 */
package com.dalmetix.motimate.model.settings

import com.google.gson.JsonObject
import com.dalmetix.motimate.extensions.toSnakeCase
import com.dalmetix.motimate.model.app.OrganizationAuthentication
import kotlin.reflect.full.declaredMemberProperties

data class Settings(
    val id: Long,
    val name: String,
    val avatar_url: String?,
    val email: String?,
    val phoneNumber: String?,
    val employeeNumber: String?,
    val authenticationMechanism: OrganizationAuthentication.AuthMechanismType,
    val hidePhoneNumber: Boolean?,
    val removedFromScoreboard: Boolean?,
    val language: LanguageWrapper?,
) {
    /**
     * Each call returns a new builder with no recorded changes, so edits from an earlier builder
     * never carry over.
     */
    fun update() = UpdateBuilder(this)

    data class Wrapper(val settings: Settings)
    class UpdateBuilder(private val settings: Settings) {
        // Setting the same field twice keeps only the last value, since the map holds one entry
        // per key.
        private val changes = mutableMapOf<String, String>()
        fun avatarUrl(value: String?): UpdateBuilder {
            // A null URL is recorded as an empty string.
            changes.put("avatar_url", value ?: "")
            return this
        }

        fun email(value: String): UpdateBuilder {
            changes["email"] = value
            return this
        }

        fun phone(value: String): UpdateBuilder {
            changes["phone_number"] = value
            return this
        }

        fun preferredLanguage(value: String?): UpdateBuilder {
            // A null language is recorded as the literal text "null", not as an empty string as in
            // avatarUrl().
            changes["preferred_language"] = value ?: "null"
            return this
        }

        fun hidePhoneNumber(value: Boolean): UpdateBuilder {
            changes["hide_phone_number"] = "$value"
            return this
        }

        // Inverts the flag, so showPhoneNumber(true) stores hide_phone_number = "false".
        fun showPhoneNumber(value: Boolean): UpdateBuilder = hidePhoneNumber(!value)

        fun removeFromScoreboard(value: Boolean): UpdateBuilder {
            changes["removed_from_scoreboard"] = "$value"
            return this
        }

        fun showOnScoreboard(value: Boolean): UpdateBuilder = removeFromScoreboard(!value)

        fun password(old: String, new: String, repeat: String): UpdateBuilder {
            changes["old_password"] = old
            changes["password"] = new
            changes["password_confirmation"] = repeat
            return this
        }

        // Every value is added as a JSON string, so flags are sent as "true" or "false" text; a
        // null result means no setter was called.
        fun apply(): JsonObject? {
            if (changes.isEmpty()) return null

            val json = JsonObject()
            val settings = JsonObject()
            changes.forEach { (key, value) -> settings.addProperty(key, value) }
            json.add("settings", settings)
            return json
        }
    }

    data class LanguageWrapper(
        val preferredLanguage: String?,
        val availableLanguages: List<Language>,
    )

    data class Language(
        val identifier: String,
        val description: String,
        val emoji: String,
    )

    /**
     * A null flag counts as hidden; only an explicit false shows the number.
     */
    fun isShowingPhoneNumber(): Boolean = hidePhoneNumber != null && hidePhoneNumber.not()

    /**
     * As with the phone flag, null counts as removed from the scoreboard.
     */
    fun isShownOnScoreboard(): Boolean = removedFromScoreboard != null && removedFromScoreboard.not()

    fun valuesMap(): Map<String, String> {
        val map = mutableMapOf<String, String>()
        try {
            // Each property value is rendered by string interpolation, so a null value becomes the
            // text "null".
            for (field in Settings::class.declaredMemberProperties) {
                // handled by languageMap
                if (field.name == "language") continue

                map.put(field.name.toSnakeCase(), "${field.get(this)}")
            }
        } catch (throwable: Throwable) {
            // On failure, entries gathered so far are kept and one entry keyed by the exception's
            // class name is added.
            map.put("${throwable::class.java.simpleName}", "$throwable")
        }
        return map
    }

    fun languageMap(): Map<String, String> {
        val map = mutableMapOf<String, String>()
        language?.let {
            // A missing preferred language shows as "/"; available identifiers are rendered as a
            // list, e.g. "[en, de]".
            map.put("preferred", it.preferredLanguage ?: "/")
            map.put("available", it.availableLanguages.map { lang -> lang.identifier }.toString())
        }
        return map
    }
}
