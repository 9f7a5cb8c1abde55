/*
 * Pairs a file name with the address its document is uploaded to.
 */
package com.dalmetix.motimate.model.cloud

data class CloudDocumentMetadata(
    val filename: String,
    val uploadUrl: String
)
