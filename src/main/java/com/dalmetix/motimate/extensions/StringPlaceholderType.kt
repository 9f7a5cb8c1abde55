package com.dalmetix.motimate.extensions

/**
 * Types of placeholder inserted into strings
 */
enum class StringPlaceholderType {
    /**
     * Declaration order sets the ordinals; reordering changes any use that relies on ordinal
     * values.
     */
    PLACEHOLDER
    , STRING
}
