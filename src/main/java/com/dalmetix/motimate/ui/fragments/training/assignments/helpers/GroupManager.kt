package com.dalmetix.motimate.ui.fragments.training.assignments.helpers

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups.Group
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedGroup
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedItem

class GroupManager {
    /** A unique identifier based on the hierarchical path of an Group object. */
    data class Key(val path: List<Long>) {
        /** Checks if the identifier is the root node or uninitialized. */
        val isEmpty: Boolean get() = path.isEmpty()

        /** Checks if this is a root level identifier. */
        val isRoot: Boolean get() = path.size == 1

        /** Provides the Key of this identifier's parent or an empty unintialized Key. */
        val parent: Key get() = Key(if (isEmpty) emptyList() else path.dropLast(1))

        /** Checks if [parentKey] is this identifier's parent. */
        fun isParent(parentKey: Key): Boolean = isEmpty.not() &&  Key(path.dropLast(1)) == parentKey

        /** Checks if this identifier a sibling to [key] (They and share the same parent). */
        fun isSibling(key: Key): Boolean = when {
            isEmpty -> false
            // A key is not its own sibling.
            key == this -> false
            else -> parent == key.parent
        }

        /** All of the parents of this identifiers, starting from the root. */
        fun ancestors(): List<Key> = buildList {
            val size = path.size
            // Inserting at index 0 gives root-first order, so [1,2,3] yields [[1],[1,2]]. The key
            // itself is never included, and root or empty keys yield an empty list.
            for (i in 1..<size) add(0, Key(path.dropLast(i)))
        }

        /** Allows filtering these siblings from a list of all identifiers. */
        fun siblings(all: List<Key>): List<Key> = all.filter { it.path.size == path.size && isSibling(it) }

        /** Allows filtering these descendants from a list of all identifiers. */
        fun descendants(all: Collection<Key>) = all.filter { this in it.ancestors() }
    }

    /**
     * Entries are keyed by the full id path, so one group under two parents has two entries.
     */
    private val groupTree = mutableMapOf<Key, Group>()
    private val selectedNodes = mutableListOf<Key>()

    /** Returns the non-custom root groups, grouped by their scope. */
    fun scopedRootGroups(): Map<String, List<SelectedGroup>> = groupTree
        .filter { (key, node) -> key.path.size == 1 && !node.isCustomGroup }
        .map { SelectedGroup(it.value, selectionType = selectionType(Key(listOf(it.value.id)))) }
        .groupBy { it.group.scope.orEmpty() }

    /** Returns all of the custom groups. */
    fun customGroups(): List<SelectedGroup> = groupTree
        .filter { (_, node) -> node.isCustomGroup }
        .map { SelectedGroup(it.value, selectionType = selectionType(Key(listOf(it.value.id)))) }

    /** Returns the immediate children of [groupPath]. */
    fun subGroups(groupPath: List<Group>): List<SelectedGroup> {
        // An empty path gives the empty key, whose children are the root keys.
        val parentKey = Key(groupPath.map { it.id })
        return groupTree
            .filter { (key, _) -> key.isParent(parentKey) }
            .map { (_, group) ->
                val path = groupPath + group
                val selectionType = selectionType(Key(path.map { it.id }))
                // The path holds only the ancestors, while the selection key also includes the
                // group.
                SelectedGroup(group, ancestors = groupPath, selectionType = selectionType)
            }
    }

    fun selectedGroups(): List<SelectedGroup> = groupTree
        .filter { (key, _) -> key in selectedNodes }
        .map { (key, group) -> SelectedGroup(group, ancestors = key.ancestors().mapNotNull(groupTree::get), selectionType = SelectedItem.SelectionType.SELECTED) }

    /**
     * Each group id counts once even if it is selected under several paths.
     */
    fun selectedGroupCount(): Int = selectedGroups().distinctBy { it.group.id }.sumOf { it.count() }

    /** Adds the children of [groupPath] to the group-tree. */
    fun update(groups: List<Group>, groupPath: List<Group> = emptyList()) {
        val parent = Key(groupPath.map { it.id })

        // Only direct children are replaced, and deeper entries remain. filter builds a new map
        // first, so removal does not change the map being iterated.
        groupTree.filter { (key, _) -> key.isParent(parent) }.forEach { (key, _) -> groupTree.remove(key) }
        groups.forEach { group ->
            val key = Key((groupPath + group).map { it.id })
            groupTree[key] = group
        }
    }

    /**
     * Changes the selection-type of [groupPath].
     * Selection of a group will remove all nodes from its sub-tree.
     * Removal of a selection below a selected ancestor will add all of the ancestors' siblings down to the deselected path.
     */
    fun toggleSelection(
        groupPath: List<Group>,
        completion: ((groupDeselected: Boolean, parentGroupSelected: Boolean) -> Unit)? = null,
    ) {
        val key = Key(groupPath.map { it.id })
        val allKeys = groupTree.keys.toList()
        val deselect = key in selectedNodes
        // Ancestors come root-first, so this is the topmost selected ancestor.
        val selectedAncestor = key.ancestors().firstOrNull { it in selectedNodes }

        when {
            // The group is deselected:
            deselect -> {
                selectedNodes.remove(key)
                completion?.invoke(true, key.isRoot)
            }
            // Partially selected: The ancestor must be unselected, and all ancestors' siblings along the deselection path are selected:
            selectedAncestor != null -> {
                selectedNodes.remove(selectedAncestor)
                selectedNodes.addAll(key.siblings(allKeys))
                var parent = key.parent
                // Walks up from the parent to just below the selected ancestor, selecting the
                // loaded siblings at each level. For example, with [1] selected, toggling [1,2,3]
                // selects the other [1,2,x] keys and the other [1,y] keys.
                while (parent != selectedAncestor) {
                    selectedNodes.addAll(parent.siblings(allKeys))
                    parent = parent.parent
                }
                completion?.invoke(true, key.isRoot)
            }
            // The group is selected:
            else ->  {
                // Only loaded descendants are dropped, which keeps the rule that no selected key
                // also has a selected ancestor.
                key.descendants(groupTree.keys).forEach {
                    selectedNodes.remove(it)
                }
                selectedNodes.add(key)
                completion?.invoke(false, key.isRoot)
            }
        }
    }

    fun clearSelections() = selectedNodes.clear()

    /**
     * SELECTED is checked before PARTIAL, so a key covered by a selected ancestor never reports
     * PARTIAL.
     */
    private fun selectionType(key: Key): SelectedItem.SelectionType = when {
        // Group or an ancestor is selected:
        key in selectedNodes || key.ancestors().any { it in selectedNodes } -> SelectedItem.SelectionType.SELECTED
        // Any of the children are selected:
        selectedNodes.any {
            it in key.descendants(groupTree.keys)
        } -> SelectedItem.SelectionType.PARTIAL
        // Otherwise:
        else -> SelectedItem.SelectionType.UNSELECTED
    }
}
