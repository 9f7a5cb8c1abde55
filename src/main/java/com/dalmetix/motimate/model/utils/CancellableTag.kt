package com.dalmetix.motimate.model.utils

/**
 * A tag that tells whether it may be cancelled
 *
 * @property canCancel if this value is false, the tag should not be cancelled
 */
data class CancellableTag(val canCancel: Boolean = true)
