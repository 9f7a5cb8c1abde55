/*
 * Folder tree node whose files and nested subfolders, either of which may be null, form the
 * hierarchy.
 */
package com.dalmetix.motimate.model.documents

import java.util.Date

data class DocumentsFolder(
    val id: Long,
    val name: String,
    val createdAt: Date,
    val updateAt: Date?,
    val files: List<DocumentFile>?,
    val subfolders: List<DocumentsFolder>?,
)
