/*
 * Task kinds, read by Gson from "information" and "system".
 */
package com.dalmetix.motimate.model.tasks

import com.google.gson.annotations.SerializedName

enum class TaskType {
    @SerializedName("information") INFO,
    @SerializedName("system") SYSTEM
}
