/*
 * Joins a base message supplier with the throwable's toString, separated by one space.
 */
package com.dalmetix.motimate.ui.activities.main

private class FetchErrorMessage(val error: () -> String,
                                private val e: Throwable
) : () -> String {

    override fun invoke() = "${error()} $e"
}
