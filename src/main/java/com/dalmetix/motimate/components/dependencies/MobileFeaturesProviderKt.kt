/*
 * Treats an identifier as sensitive unless the list allows it by exact match. A null identifier is
 * always sensitive.
 */
@file:JvmName("MobileFeaturesProviderKt")

package com.dalmetix.motimate.components.dependencies

fun List<String>.isDataSensitive(identifier: String?): Boolean {
	if (identifier == null) { return true }
	// A leading "*" entry allows every identifier.
	if (firstOrNull()?.trim() == "*") { return false }
	return !this.contains(identifier)
}
