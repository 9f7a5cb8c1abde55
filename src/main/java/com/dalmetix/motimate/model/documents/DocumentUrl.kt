/*
 * Carries only a download URL string for a document.
 */
package com.dalmetix.motimate.model.documents

data class DocumentUrl(
    val downloadUrl: String,
)
