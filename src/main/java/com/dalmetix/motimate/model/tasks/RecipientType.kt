/*
 * Recipient kinds, which Gson reads and writes as user and group.
 */
package com.dalmetix.motimate.model.tasks

import com.google.gson.annotations.SerializedName

enum class RecipientType {
	@SerializedName("user")
	USER,

	@SerializedName("group")
	GROUP
}
