package com.dalmetix.motimate.utils

/**
 * App-wide limits shared as compile-time constants.
 */
object Constants {

    /**
     * Maximal number of accounts.
     */
    const val ACCOUNT_MAX_COUNT: Int = 20

    /**
     * Number of items per page.
     */
    const val PAGE_SIZE: Int = 50
}
