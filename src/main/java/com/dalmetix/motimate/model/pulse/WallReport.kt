/*
 * Immutable record of one report, holding its text and its creation and update times.
 */
package com.dalmetix.motimate.model.pulse

import java.util.Date

data class WallReport(
    val id: Long,
    val createdAt: Date,
    val updatedAt: Date,
    val text: String
)
