/*
 * Pairs a resolved file path with a flag for whether it is a temporary cache copy.
 */
package com.dalmetix.motimate.extensions

data class UriPathResult(
    val path: String,
    val isTempFile: Boolean = false,
) {
    companion object {
        /**
         * A null path gives null; otherwise isTempFile stays false.
         */
        fun from(path: String?): UriPathResult? {
            return path?.let {
                UriPathResult(path)
            }
        }
    }
}
