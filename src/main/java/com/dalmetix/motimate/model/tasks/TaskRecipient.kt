/*
 * Recipient of a task, where nestedRecipients may hold further recipients, forming a tree.
 */
package com.dalmetix.motimate.model.tasks

data class TaskRecipient(
    val id: Long,
    val type: RecipientType,
    val createdAt: String,
    val updatedAt: String,
    val name: String,
    val avatarUrl: String?,
    val description: String?,
    val nestedRecipients: List<TaskRecipient>?
)
