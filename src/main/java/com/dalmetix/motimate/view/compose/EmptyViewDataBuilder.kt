/*
 * Mutable holder for a title, optional description, refresh label and optional refresh callback.
 */
package com.dalmetix.motimate.view.compose

data class EmptyViewDataBuilder(
    var title: String,
    var description: String?,
    var refreshTitle: String,
    var onRefresh: (() -> Unit)? = null
)
