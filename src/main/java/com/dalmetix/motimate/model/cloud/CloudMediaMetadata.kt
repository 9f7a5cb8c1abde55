/*
 * Describes a cloud media item by its address, width and height.
 */
package com.dalmetix.motimate.model.cloud

import java.net.URL

data class CloudMediaMetadata(
    val url: URL,
    val width: Int,
    val height: Int
)
