/*
 * Pairs a device token with a list of signed user ids.
 */
package com.dalmetix.motimate.model.oneapp

import com.google.gson.annotations.SerializedName

/**
 * Gson reads and writes signedUserIds under the JSON key user_sids.
 */
data class DeviceTokens(val token: String, @SerializedName("user_sids") val signedUserIds: List<String>)
