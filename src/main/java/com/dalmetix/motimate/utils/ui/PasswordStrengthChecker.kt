/*
 * Rates a password for live feedback and checks password and repeat fields before submission.
 * Passwords shorter than 6 characters get no feedback. Below the mode's minimum, a password is
 * red, INVALID and told to add characters. Otherwise it is scored by how many of lowercase,
 * uppercase, digit and punctuation classes it contains: 3 or 4 gives green GOOD or EXCELLENT, and
 * fewer gives yellow WEAK, with a suggestion for each missing class. Mode sets the minimum length
 * and the validation messages. validationStatus returns null when the input passes, otherwise the
 * field that failed.
 */
package com.dalmetix.motimate.utils.ui

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.ui.App
import com.dalmetix.motimate.utils.resource.StringResource

class PasswordStrengthChecker(
    private val mode: Mode = Mode.New
) {
    companion object {
        const val PASSWORD_MIN_LENGTH = 8
        /**
         * Below this length the feedback methods return null, so nothing is shown for the first
         * five characters.
         */
        const val PASSWORD_MIN_LENGTH_FOR_MESSAGE = 6

        /**
         * all on an empty array is true, so calling this with no arguments returns true.
         */
        fun isPasswordSubmittable(vararg passwords: String?): Boolean =
            passwords.all { !it.isNullOrEmpty() }
    }

    sealed class Mode(val passwordMinSize: Int) {
        fun tooShortMessage(): StringResource = StringResource.String(
            R.string.passwordTooShortDynamic.toString(App.context(), passwordMinSize)
        )

        fun noMatchMessage(): StringResource = StringResource.Resource(
            R.string.repeatPasswordNotMatch
        )

        /**
         * Old's minimum equals the feedback threshold, so with Old a non-null result from
         * testPassword is never red or INVALID: length 5 gives null and length 6 is already
         * scored.
         */
        object Old : Mode(PASSWORD_MIN_LENGTH_FOR_MESSAGE)
        object New : Mode(PASSWORD_MIN_LENGTH)
    }

    enum class Strength(
        @StringRes val suggestedStringId: Int
    ) {
        INVALID(R.string.passwordTitleInvalid),
        WEAK(R.string.passwordTitleWeak),
        GOOD(R.string.passwordTitleGood),
        EXCELLENT(R.string.passwordTitleExcellent),
    }

    enum class Suggestion(
        @StringRes val suggestedStringId: Int
    ) {
        ADD_MORE_CHARACTERS(R.string.passwordTooShort),
        ADD_UPPERCASE_LETTER(R.string.passwordWithoutUppercaseChar),
        ADD_LOWERCASE_LETTER(R.string.passwordWithoutLowercaseChar),
        ADD_NUMBER(R.string.passwordWithoutNumber),
        ADD_SYMBOL(R.string.passwordWithoutSymbol),
    }

    enum class RepeatStatus(
        @StringRes val suggestedStringId: Int
    ) {
        MATCH(R.string.passwordTitleMatch),
    }

    /**
     * Through testPassword, suggestions is never null, though it can be empty when all four
     * classes are present.
     */
    data class PasswordInfo(
        @ColorRes val suggestedColorId: Int,
        val strength: Strength,
        val suggestions: List<Suggestion>?
    )

    data class RepeatPasswordInfo(
        @ColorRes val suggestedColorId: Int,
        val status: RepeatStatus
    )

    fun isPasswordSubmittable(password: String?): Boolean =
        !password.isNullOrEmpty()

    private fun testPasswordColor(
        password: String?
    ): Int? = when {
        password.isNullOrEmpty()
                || isBelowMinimumMessageSize(password) -> null

        isBelowRequiredSize(password) -> R.color.standard_red
        else -> when (satisfiedConditionsCount(password)) {
            3 -> R.color.standard_green
            4 -> R.color.standard_green
            else -> R.color.standard_yellow
        }
    }

    private fun testPasswordStrength(
        password: String?
    ): Strength? = when {
        password.isNullOrEmpty()
                || isBelowMinimumMessageSize(password) -> null

        // Mirrors testPasswordColor case for case, so red pairs with INVALID, yellow with WEAK and
        // green with GOOD or EXCELLENT.
        isBelowRequiredSize(password) -> Strength.INVALID
        else -> when (satisfiedConditionsCount(password)) {
            3 -> Strength.GOOD
            4 -> Strength.EXCELLENT
            else -> Strength.WEAK
        }
    }

    private fun testPasswordSuggestions(
        password: String?
    ): List<Suggestion>? = when {
        password.isNullOrEmpty()
                || isBelowMinimumMessageSize(password) -> null

        // A too-short password gets only this suggestion, without any character-class hints.
        isBelowRequiredSize(password) -> listOf(Suggestion.ADD_MORE_CHARACTERS)
        else -> mutableListOf<Suggestion>().apply {
            if (!hasUpperCaseLetter(password)) {
                add(Suggestion.ADD_UPPERCASE_LETTER)
            }
            if (!hasLowerCaseLetter(password)) {
                add(Suggestion.ADD_LOWERCASE_LETTER)
            }
            if (!hasNumber(password)) {
                add(Suggestion.ADD_NUMBER)
            }
            if (!hasSymbol(password)) {
                add(Suggestion.ADD_SYMBOL)
            }
        }
    }

    /**
     * Colour and strength are null in the same cases, so the result is null only for a null or
     * empty password or one shorter than 6.
     */
    fun testPassword(
        password: String?
    ): PasswordInfo? = testPasswordColor(password)?.let { colorId ->
        testPasswordStrength(password)?.let { strength ->
            PasswordInfo(
                suggestedColorId = colorId,
                strength = strength,
                suggestions = testPasswordSuggestions(password)
            )
        }
    }

    fun testRepeatPassword(
        password: String?,
        repeatPassword: String?
    ): RepeatPasswordInfo? = when {
        // A mismatch returns null, just like a too-short password, because RepeatStatus has no
        // mismatch value.
        password.isNullOrEmpty()
                || isBelowRequiredSize(password)
                || password != repeatPassword -> null

        else -> RepeatPasswordInfo(
            suggestedColorId = R.color.standard_green,
            status = RepeatStatus.MATCH
        )
    }

    fun validationStatus(
        password: String?,
        repeatPassword: String?
    ): ValidationResult? = when {
        // Length is checked before equality, so a short password is reported as PASSWORD even when
        // the repeat also differs.
        password.isNullOrEmpty()
                || isBelowRequiredSize(password) -> ValidationResult(
            passwordType = Type.PASSWORD,
            suggestedMessage = mode.tooShortMessage()
        )

        password != repeatPassword -> ValidationResult(
            passwordType = Type.REPEAT,
            suggestedMessage = mode.noMatchMessage()
        )

        else -> null
    }

    /**
     * Single-field form, for flows with no repeat field, that applies only the length rule.
     */
    fun validationStatus(
        password: String?
    ): ValidationResult? = when {
        password.isNullOrEmpty()
                || isBelowRequiredSize(password) -> ValidationResult(
            passwordType = Type.PASSWORD,
            suggestedMessage = mode.tooShortMessage()
        )

        else -> null
    }

    enum class Type {
        PASSWORD,
        REPEAT
    }

    data class ValidationResult(
        val passwordType: Type,
        val suggestedMessage: StringResource
    )

    /**
     * Example: "Abcdefg1" has lowercase, uppercase and a digit, count 3, so GOOD and green.
     */
    private fun satisfiedConditionsCount(
        password: String
    ): Int = listOf(
        hasLowerCaseLetter(password),
        hasUpperCaseLetter(password),
        hasNumber(password),
        hasSymbol(password)
    ).count { it }

    private fun hasLowerCaseLetter(
        password: String
    ): Boolean = Regex("\\p{Lower}").containsMatchIn(password)

    private fun hasUpperCaseLetter(
        password: String
    ): Boolean = Regex("\\p{Upper}").containsMatchIn(password)

    private fun hasNumber(
        password: String
    ): Boolean = Regex("\\d").containsMatchIn(password)

    /**
     * \p{Punct} covers ASCII punctuation only, so spaces and non-ASCII symbols such as € do not
     * count as symbols.
     */
    private fun hasSymbol(
        password: String
    ): Boolean = Regex("\\p{Punct}").containsMatchIn(password)

    private fun isBelowMinimumMessageSize(
        password: String
    ): Boolean = password.length < PASSWORD_MIN_LENGTH_FOR_MESSAGE

    /**
     * Uses the mode's minimum length, which is 8 for New and 6 for Old.
     */
    private fun isBelowRequiredSize(
        password: String
    ): Boolean = password.length < mode.passwordMinSize
}
