/*
 * Declares typed feature flags and remote settings, loaded by a suspend server fetch and backed by
 * factory defaults. toMap turns every flag into a loggable map through reflection. Each property
 * is a Feature.Value of String, Boolean, Double or a list of strings.
 */
package com.dalmetix.motimate.components.dependencies

import android.content.Context
import com.dalmetix.motimate.components.dependencies.helpers.Feature
import com.dalmetix.motimate.utils.ignoringException
import kotlin.reflect.full.declaredMemberProperties

interface MobileFeatures {
	val webViewTestDomain: Feature.Value<String>
	val webViewRichEditorUrl: Feature.Value<String>
	val amplitudeBranch: Feature.Value<String>
	val amplitudeFilter: Feature.Value<String>
	val showDebugInfo: Feature.Value<Boolean>
	val motiLoadTimeout: Feature.Value<Double>
	val animationDismissDelay: Feature.Value<Double>

	val pushTokenRegistrationRepeatInterval: Feature.Value<Double>

	val featureAppPreferredLanguageNullable: Feature.Value<Boolean>

	val featurePulseRichEditorWeb: Feature.Value<Boolean>
	val featurePulseRichEditorNative: Feature.Value<Boolean>
	val featureDiplomas: Feature.Value<Boolean>


	val loggingSendEverything: Feature.Value<Boolean>
	val loggingSensitiveUsersAllowedIds: Feature.Value<List<String>>
	val loggingSensitiveOrganizationsAllowedIds: Feature.Value<List<String>>
	val loggingSensitiveEndpoints: Feature.Value<List<String>>
	val loggingSensitiveHeaders: Feature.Value<List<String>>
	val loggingGraphChangeDelay: Feature.Value<Double>

	suspend fun fetchFromServer(context: Context, completionHandler: ((Throwable?) -> Unit)? = null)
	fun factoryDefaults(): Map<String, Any>

	/** Convenience method to get all the features (via reflection) and turn them into a map. **/
	fun toMap(): Map<String, Any> {
		// The map is filled in property order and returned even when reading some properties
		// fails.
		val map = mutableMapOf<String, Any>()
		try {
			// Reflection on MobileFeatures::class lists only the properties declared in this
			// interface. A property that exists only in an implementing class is left out. Each
			// value is read from this and cast to Feature inside ignoringException. When a feature
			// has no key, the property name is used, so a keyless showDebugInfo is logged under
			// "showDebugInfo".
			MobileFeatures::class.declaredMemberProperties.forEach { member ->
				ignoringException {
					(member.get(this) as Feature).also { feature ->
						map[feature.key ?: member.name] = feature.toLog()
					}
				}
			}
		}
		catch (error: Throwable) {
			// A failure outside the per-property guard adds one entry named after the exception's
			// simple class name, with its toString as the value. Entries added before the failure
			// stay in the map.
			map[error::class.java.simpleName] = error.toString()
		}
		return map
	}
}
