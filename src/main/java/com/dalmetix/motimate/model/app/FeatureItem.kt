/*
 * Describes one orderable feature entry; Wrapper carries a list of them together.
 */
package com.dalmetix.motimate.model.app

data class FeatureItem(
    val id: String,
    val title: String,
    val image: String?,
    val action: String,
    val orderNumber: Int
) {
    data class Wrapper(val items: List<FeatureItem>)
}
