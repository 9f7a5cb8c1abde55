/*
 * Starts each given task in order and calls proceed once all of them have reported completion.
 */
package com.dalmetix.motimate.view.helpers

class Parallel(vararg tasks: Task) : Task() {

    private val tasks: List<Task> = tasks.toList()
    /**
     * This is a set, so a task that reports completion twice still counts only once toward the
     * total.
     */
    private val completedTasks = mutableSetOf<Task>()

    override fun run() {
        tasks.forEach { task ->
            task.onCompleted = {
                completedTasks.add(task)

                if(completedTasks.size == tasks.size) {
                    proceed()
                }
            }
            task.run()
        }
    }
}
