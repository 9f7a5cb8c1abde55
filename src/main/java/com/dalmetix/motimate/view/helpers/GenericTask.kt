package com.dalmetix.motimate.view.helpers

/**
 * A task that runs [block] and then proceeds to the next task at once.
 */
class GenericTask(private val block: () -> Unit) : Task() {

    override fun run() {
        block()
        proceed()
    }
}
