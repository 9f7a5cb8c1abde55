/*
 * Lets callers read any wrapped list the same way, through one items property.
 */
package com.dalmetix.motimate.model.training.assignments

interface ItemsList<T> {
    val items: List<T>
}
