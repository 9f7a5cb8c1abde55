/*
 * Collects items through chained calls that each return the builder, skipping nulls and, when
 * unique is set, skipping duplicates. Duplicates are tracked in an insertion-ordered set kept next
 * to the list. group passes the same backing list to a modifier, which then adds optional headers
 * and footers or an empty placeholder. get returns a copy, or null when nothing was added.
 */
package com.dalmetix.motimate.model.utils

import com.dalmetix.motimate.utils.safeLet

/**
 * Class to build lists more easily where entries can be conditional
 *
 * @param unique If true, the list returned by `get` will have no duplicate entries
 */
class ListBuilder<T>(private val unique: Boolean = false) {
    private val list: MutableList<T> = mutableListOf()
    /**
     * Stays null when unique is false, so every uniqueness check below falls through.
     */
    private val uniqueSet: MutableSet<T>? by lazy { if (unique) linkedSetOf<T>() else null }

    /**
     * The handler runs only when condition is exactly true, so a null condition is treated as
     * false and the handler's work is skipped.
     */
    fun addIf(condition: Boolean?, addHandler: () -> T?): ListBuilder<T> {
        if (condition == true) add(addHandler())
        return this
    }

    fun addAllIf(condition: Boolean?, addHandler: () -> List<T>?): ListBuilder<T> {
        if (condition == true) add(addHandler())
        return this
    }

    fun add(item: T?): ListBuilder<T> {
        if (item != null && canAdd(item)) {
            list.add(item)
            uniqueSet?.add(item)
        }
        return this
    }

    fun add(items: Collection<T>?): ListBuilder<T> {
        if (items != null) {
            // uniqueSet?.add also rejects repeats within the same batch. For example, a unique
            // builder holding [a] given [a, b, b] keeps only b. When uniqueSet is null, the null
            // result is not false, so every item passes.
            val validItems = items.filter { canAdd(it) && uniqueSet?.add(it) != false }
            list.addAll(validItems)
        }
        return this
    }

    /**
     * The handler receives the backing list itself, not a copy.
     */
    fun info(handler: (List<T>) -> Unit): ListBuilder<T> {
        handler(list)
        return this
    }

    /**
     * Items added inside the group go straight into the list, bypassing canAdd and uniqueSet.
     */
    fun group(handler: ListBuilderStructuredModifier<T>.() -> Unit): ListBuilder<T> {
        ListBuilderStructuredModifier(list).run {
            handler()
            complete()
        }
        return this
    }

    /**
     * A builder that is still empty yields null unless allowEmpty is true.
     */
    operator fun get(allowEmpty: Boolean = false): List<T>? {
        return list.takeIf { allowEmpty || it.isNotEmpty() }?.toList()
    }

    /**
     * The sort is stable, and items whose key is null come first.
     */
    fun <R : Comparable<R>> getSorted(allowEmpty: Boolean = false, sorter: (T) -> R?): List<T>? {
        return get(allowEmpty)?.sortedBy(selector = sorter)
    }

    private fun canAdd(element: T): Boolean {
        if (!unique) return true
        return !(uniqueSet?.contains(element) ?: true)
    }

    interface ListBuilderModifier<T> {
        fun add(item: T?)
        fun add(items: Collection<T>?)
    }

    /**
     * startingIndex records the list size before the group, so complete() can tell whether the
     * group added anything.
     */
    class ListBuilderStructuredModifier<T> internal constructor(internal val list: MutableList<T>) : ListBuilderModifier<T> {
        private var startingIndex = list.size
        private var reservedHeaderPosition: Int? = null
        private var reservedHeaderCreator: (() -> T?)? = null
        private var reservedFooterPosition: Int? = null
        private var reservedFooterCreator: (() -> T?)? = null
        private var emptyItemCreator: (() -> T?)? = null

        override fun add(item: T?) {
            item?.let { list.add(it) }
        }

        override fun add(items: Collection<T>?) {
            items?.let { list.addAll(it) }
        }

        fun header(item: T?) = add(item)
        fun footer(item: T?) = add(item)
        fun optionalHeader(item: () -> T?) {
            // Records the current size, so the header is placed where optionalHeader was called
            // within the group.
            reservedHeaderPosition = list.size
            reservedHeaderCreator = item
        }
        fun optionalFooter(item: () -> T?) {
            reservedFooterPosition = list.size
            reservedFooterCreator = item
        }

        fun ifEmpty(item: () -> T?) {
            emptyItemCreator = item
        }

        internal fun complete() {
            // If the group added nothing, only the empty placeholder may be added, and the
            // optional header and footer are never created.
            if (list.size <= startingIndex) {
                emptyItemCreator?.invoke()?.let { list.add(it) }
                return
            }

            // Inserting a header shifts later positions by one. For example, with the header
            // reserved at 0, three items, and the footer reserved at 3, the footer is inserted at
            // 4, after the last item.
            var footerOffset = 0
            safeLet(reservedHeaderPosition, reservedHeaderCreator) { position, item ->
                item()?.let { header ->
                    footerOffset += 1
                    list.add(position, header)
                }
            }
            safeLet(reservedFooterPosition, reservedFooterCreator) { position, item ->
                item()?.let { footer ->
                    list.add(position + footerOffset, footer)
                }
            }
        }
    }
}
