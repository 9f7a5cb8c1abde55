/*
 * Models a settings-update error, including password-confirmation validation messages, held as
 * Wrapper's nullable error.
 */
package com.dalmetix.motimate.model.settings

data class SettingsUpdate(
	val status: Int,
	val id: String,
	val message: String,
	val validations: Validations
) {
	data class Wrapper(
		val error: SettingsUpdate?
	)

	data class Validations(
		val passwordConfirmation: List<String>
	)
}
