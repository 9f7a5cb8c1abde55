/*
 * Drives a multi-screen assignment wizard: it keeps Compose state for the cart, the selected
 * groups and members, and the playlists, and turns screen changes into data fetches. Choosing a
 * group or subgroup first switches the screen, seeds the subgroups from the group manager and
 * clears the loaded users, then fetches the group's children and, on custom screens, its users.
 * Every selection change is followed by a refresh of the derived group lists and counts. The final
 * step reads the shopping cart and group selections into a NewAssignment and uploads it.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AssignmentsShoppingCart
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.model.training.TrainingModel
import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups.Group
import com.dalmetix.motimate.model.training.assignments.NewAssignment
import com.dalmetix.motimate.model.training.assignments.Playlists.Playlist
import com.dalmetix.motimate.ui.fragments.training.assignments.base.BaseAssignmentsViewModel
import com.dalmetix.motimate.ui.fragments.training.assignments.helpers.CustomGroupManager
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedGroup
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

import retrofit2.HttpException

/**
 * Wizard view model that starts on the None screen and reads cart contents from the injected
 * AssignmentsShoppingCart when the assignment is built.
 */
class AssignmentsWizardViewModel(
    retrofit: RetrofitProvider,
    private val assignmentsShoppingCart: AssignmentsShoppingCart,
) : BaseAssignmentsViewModel(retrofit, AssignmentsWizardScreen.None) {

    // Assignments data

    val shoppingCart: MutableState<List<TrainingModel>> = mutableStateOf(listOf())

    /**
     * Mirror of the group manager's selection, rewritten after each toggle or clear.
     */
    val selectedGroups: MutableState<List<SelectedGroup>> = mutableStateOf(listOf())

    /**
     * Count taken from groupManager.selectedGroupCount() after fetches, paging and toggles, and
     * reset to 0 on clear.
     */
    val selectedMembersCount: MutableState<Int> = mutableStateOf(0)

    val playlists: MutableState<List<Playlist>> = mutableStateOf(listOf())

    /**
     * Null when no playlist is chosen; selectPlaylist toggles it.
     */
    val selectedPlaylist: MutableState<Playlist?> = mutableStateOf(null)

    private companion object {
        // Sent as excludeScope when paging the custom-group list.
        const val ADMIN_GROUP = "ADMIN_GROUP"
    }

    // Loading logic

    override suspend fun onLoad(
        data: (List<RecyclerAdapter.Model>?) -> Unit,
        error: (Throwable) -> Unit,
    ) {
    }

    override fun previousScreen() {
        // Falls back to None when there is no current screen or it has no predecessor; subgroup
        // screens go back through selectSubgroup so their lists are fetched again for those
        // ancestors.
        when (val previousScreen = currentScreen.value?.previous() ?: AssignmentsWizardScreen.None) {
            is AssignmentsWizardScreen.CustomSubgroups -> selectSubgroup(previousScreen.ancestors, true)
            is AssignmentsWizardScreen.Subgroups -> selectSubgroup(previousScreen.ancestors)
            else -> selectScreen(previousScreen)
        }
    }

    // Groups logic

    fun selectCustomSubgroup(group: Group, ancestors: List<Group>) {
        // Appending the group gives the full path, whose last element is the group whose children
        // are then fetched.
        selectSubgroup(ancestors + group, isCustomSubgroup = true)
    }

    fun selectSubgroup(group: Group, ancestors: List<Group>) {
        selectSubgroup(ancestors + group)
    }

    private fun selectSubgroup(ancestors: List<Group>, isCustomSubgroup: Boolean = false) {
        if (isCustomSubgroup) {
            customGroupManager.selectTab(CustomGroupManager.SelectedTab.GROUPS)
            selectScreen(AssignmentsWizardScreen.CustomSubgroups(ancestors))
        } else {
            selectScreen(AssignmentsWizardScreen.Subgroups(ancestors))
        }

        // Set the subgroups and prepare the view for loading
        subgroups.value = groupManager.subGroups(ancestors)
        // Users from the previously shown group are dropped before the new fetch fills them.
        customGroupManager.customGroupUsers.value = listOf()
        currentUsers.clear()

        // Fetch the children of the last selected ancestor
        // and, for custom subgroups, also its users
        fetchData {
            // Only page 1 of the children is requested, and only when the group reports children.
            val groupJob = if (ancestors.last().hasChildren) {
                startAsync {
                    fetchSubgroups({ api.assignmentsGroupGroups(ancestors.last().id, 1) }, ancestors)
                }
            } else null

            // Both jobs are started before either is awaited, so the two requests run at the same
            // time.
            val usersJob = if (isCustomSubgroup) {
                startAsync {
                    fetchUsers(ancestors.last().id)
                }
            } else null

            groupJob?.await()
            if (usersJob != null) {
                customGroupManager.updateUsers(usersJob.await())
                // If no subgroups are known after the fetch, for example a leaf custom group, the
                // view switches to its Users tab.
                if (subgroups.value.isEmpty()) {
                    customGroupManager.selectTab(CustomGroupManager.SelectedTab.USERS)
                }
            }
        }
    }

    /**
     * On a successful response, completion gets the selected playlist's name, or an empty string
     * when none is chosen; a failed response is raised as an HttpException.
     */
    fun createNewAssignment(completion: (String) -> Unit) {
        upload(
            identifier = R.string.processingTitle,
            completion = { raiseError(it) },
            handler = {
                val assignment = assignmentFromCart(this)
                val response = api.assignmentsCreateAssignment(assignment)

                if (!response.isSuccessful) {
                    raiseError(HttpException(response))
                } else {
                    completion(selectedPlaylist.value?.name ?: "")
                }
            },
        )
    }

    /**
     * Splits cart items by type, e.g. a COURSE-type Course 5, a PACKAGE-type Course 9 and a
     * LearningPath 3 give courseIds [5], packageIds [9], pathIds [3]; playlist id is 0 when none
     * is selected.
     */
    private fun assignmentFromCart(model: AssignmentsWizardViewModel): NewAssignment {
        val all = model.assignmentsShoppingCart.all()

        val courses = all.filterIsInstance<Course>()
        val playlist = model.selectedPlaylist.value?.id ?: 0L
        val courseIds = courses.filter { it.type == Course.Type.COURSE }.map { it.id }
        val packageIds = courses.filter { it.type == Course.Type.PACKAGE }.map { it.id }
        val pathIds = all.filterIsInstance<LearningPath>().map { it.id }
        // Each selection pairs its root ancestor's id with its own id, e.g. group C under [A, B]
        // gives (A.id, C.id); a root group gives a null parent.
        val groups = model.groupManager.selectedGroups().map {
            NewAssignment.Group(it.ancestors.firstOrNull()?.id, it.group.id)
        }

        return NewAssignment(playlist, courseIds, packageIds, pathIds, groups)
    }

    fun fetchGroups() {
        // Loads the first page of groups and then recounts the selected members.
        fetchGroups({
            api.assignmentsGroups(1)
        }, {
            selectedMembersCount.value = groupManager.selectedGroupCount()
        })
    }

    fun fetchPlaylists() {
        fetchData {
            playlists.value = api.assignmentsPlaylists().playlists
        }
    }

    fun searchMembers(groupId: Long?, search: String) {
        // Without a group id there is nothing to search, so nothing is cleared or fetched.
        if (groupId == null) {
            return
        }

        // Clear the users if the search text changed
        if (searchInput.value != search) {
            currentUsers.clear()
        }

        fetchData {
            // An empty search is sent as null; searchInput is updated only after the fetch
            // returns.
            fetchUsers(groupId, if (search.isEmpty()) null else search)
            searchInput.value = search
        }
    }

    fun fetchCustomGroupUsers(group: Group) {
        currentUsers.clear() // Clear the users because it's a new group
        fetchData {
            fetchUsers(group.id)
        }
    }

    /**
     * Dispatches on the current screen; each paged request asks for pageCount() + 1, and subgroup
     * paging needs ancestors or does nothing.
     */
    fun loadMore(group: Group? = null, ancestors: List<Group>? = null) {
        when (currentScreen.value) {
            AssignmentsWizardScreen.Groups -> loadMoreGroups({
                api.assignmentsGroups(page = currentGroups.pageCount() + 1)
            }, {
                selectedMembersCount.value = groupManager.selectedGroupCount()
            })

            is AssignmentsWizardScreen.Subgroups -> {
                if (ancestors != null) {
                    loadMoreSubgroups({
                        api.assignmentsGroupGroups(groupId = ancestors.last().id, page = currentGroups.pageCount() + 1)
                    }, ancestors)
                }
            }

            is AssignmentsWizardScreen.CustomGroupUsers -> loadMoreUsers(group)
            AssignmentsWizardScreen.CustomGroups -> loadMoreGroups({
                api.assignmentsGroups(page = currentGroups.pageCount() + 1, excludeScope = ADMIN_GROUP)
            }, {
                // After each page, rootGroups is replaced with every custom group loaded so far.
                rootGroups.value = currentGroups.allItems.value
            })

            is AssignmentsWizardScreen.CustomSubgroups -> when (customGroupManager.customGroupSelectedTab.value) {
                CustomGroupManager.SelectedTab.GROUPS -> {
                    if (ancestors != null) {
                        loadMoreSubgroups({
                            api.assignmentsGroupGroups(
                                groupId = ancestors.last().id,
                                page = currentGroups.pageCount() + 1
                            )
                        }, ancestors)
                    }
                }

                CustomGroupManager.SelectedTab.USERS -> loadMoreUsers(group)
            }

            else -> { }
        }
    }

    override fun isCurrentListEmpty(): Boolean {
        if (currentScreen.value is AssignmentsWizardScreen.CustomSubgroups) {
            return when (customGroupManager.customGroupSelectedTab.value) {
                // On the Groups tab of a custom subgroup screen the list is never reported empty.
                CustomGroupManager.SelectedTab.GROUPS -> false
                CustomGroupManager.SelectedTab.USERS -> currentUsers.isEmpty
            }
        }
        return super.isCurrentListEmpty()
    }

    fun toggleGroupSelection(group: Group, ancestors: List<Group>) {
        // The toggle must come first, since every refresh below reads the updated selection from
        // the group manager.
        groupManager.toggleSelection(ancestors + group)

        // Refresh selected groups and subgroups
        selectedGroups.value = groupManager.selectedGroups()
        selectedMembersCount.value = groupManager.selectedGroupCount()
        refreshGroups()
        subgroups.value = groupManager.subGroups(ancestors)
    }

    fun clearGroupSelections() {
        groupManager.clearSelections()

        // Reset selected groups and subgroups
        selectedGroups.value = listOf()
        selectedMembersCount.value = 0
        refreshGroups()
        subgroups.value = listOf()
    }

    private fun refreshGroups() {
        // Refresh the custom groups and the scoped root groups from the group manager
        customGroupManager.customGroups.value = groupManager.customGroups()
        groups.value = groupManager.scopedRootGroups()
    }

    fun selectPlaylist(playlist: Playlist) {
        // Tapping the selected playlist again deselects it; any other playlist replaces it.
        selectedPlaylist.value = if (playlist == selectedPlaylist.value) {
            null
        } else {
            playlist
        }
    }

}
