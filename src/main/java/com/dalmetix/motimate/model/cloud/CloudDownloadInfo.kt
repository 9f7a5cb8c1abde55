/*
 * Holds the single address from which a cloud file is downloaded.
 */
package com.dalmetix.motimate.model.cloud

data class CloudDownloadInfo(
    val downloadUrl: String
)
