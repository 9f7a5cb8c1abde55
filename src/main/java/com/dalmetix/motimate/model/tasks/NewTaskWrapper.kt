/*
 * Places a NewTask under a single task field of an enclosing object.
 */
package com.dalmetix.motimate.model.tasks

data class NewTaskWrapper(val task: NewTask)
