/*
 * Supplies a fixed log line for content that is skipped as empty.
 */
package com.dalmetix.motimate.utils.web

internal object EmptyContentMessage: () -> String {

    override fun invoke() = "Empty content, ignoring"

}
