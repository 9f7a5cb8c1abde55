/*
 * Lists the two tabs that choose what the assignment group content displays.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

enum class AssignmentsGroupTab { ASSIGNMENTS, USERS }
