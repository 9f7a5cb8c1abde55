package com.dalmetix.motimate.ui.activities.main

/**
 * Status of a loading operation.
 */
enum class LoadingStatus {
    /**
     * Indicates that no loading operation is in progress.
     */
    NONE,

    /**
     * Indicates that a loading operation is currently in progress.
     */
    LOADING,

    /**
     * Indicates that a loading operation has successfully completed.
     */
    COMPLETED,

    /**
     * Indicates that a loading operation has failed.
     */
    ERROR,
}
