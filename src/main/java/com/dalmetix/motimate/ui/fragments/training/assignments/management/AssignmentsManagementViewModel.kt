/*
 * Manages assignment groups: choosing a group loads its details, members, assignments and
 * playlists in parallel, and the assignments are grouped by playlist for display. Custom groups
 * can be renamed, duplicated, deleted, and have members added or removed. Each change goes through
 * upload with an API call, a completion that reports the possibly-null error on the main thread,
 * and often an action that reloads the group. Paged lists (currentAssignments, currentUsers,
 * currentGroups) are cleared before a fresh fetch so new pages are not mixed with stale ones.
 * loadMore picks the next page to fetch from the current screen and tab.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.training.assignments.Assignments
import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.model.training.assignments.AssignmentsUsers
import com.dalmetix.motimate.model.training.assignments.CustomGroup
import com.dalmetix.motimate.model.training.assignments.Playlists
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.ui.fragments.training.assignments.base.BaseAssignmentsViewModel
import com.dalmetix.motimate.ui.fragments.training.assignments.base.Screen
import com.dalmetix.motimate.ui.fragments.training.assignments.helpers.CustomGroupManager
import com.dalmetix.motimate.ui.fragments.training.assignments.helpers.PagedData
import com.dalmetix.motimate.ui.fragments.training.assignments.view.AssignmentsGroupTab
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

/**
 * Starts on AssignmentsManagementScreen.None, and builds on the screen, paging and custom-group
 * state kept by BaseAssignmentsViewModel.
 */
class AssignmentsManagementViewModel(retrofit: RetrofitProvider) :
    BaseAssignmentsViewModel(retrofit, AssignmentsManagementScreen.None) {

    /**
     * Reset to ASSIGNMENTS on every selectGroup; fetchGroupData moves it to USERS when the loaded
     * group has no grouped assignments.
     */
    val groupSelectedTab: MutableState<AssignmentsGroupTab> = mutableStateOf(AssignmentsGroupTab.ASSIGNMENTS)
    val group = mutableStateOf<AssignmentsGroups.Group?>(null)
    val users = mutableStateOf(emptyList<AssignmentsUsers.User>())
    val selectedUsers = mutableStateOf(emptyList<AssignmentsUsers.User>())
    /**
     * Assignments keyed by their playlist, rebuilt by assignmentsManager; assignments whose
     * playlist is not in the fetched playlists never appear here.
     */
    val assignments = mutableStateOf(mapOf<Playlists.Playlist, List<Assignments.Assignment>>())
    val isEditingGroup = mutableStateOf(false)
    val isEditingMembers = mutableStateOf(false)
    private val assignmentsManager = AssignmentsManager()
    /**
     * Raw paged assignments from the server; after each page, assignmentsManager regroups all
     * pages loaded so far into the assignments map.
     */
    val currentAssignments = PagedData<Assignments.Assignment>()

    /**
     * Intentionally empty: this view model loads through selectGroup, selectSubgroup, fetchGroups
     * and loadMore instead.
     */
    override suspend fun onLoad(
        data: (List<RecyclerAdapter.Model>?) -> Unit,
        error: (Throwable) -> Unit
    ) {}

    override fun previousScreen() {
        // Falls back to None when there is no current screen or it has no previous one.
        when (val screen = currentScreen.value?.previous() ?: AssignmentsManagementScreen.None) {
            is AssignmentsManagementScreen.CustomSubgroups -> {
                // Subgroup screens are rebuilt through selectSubgroup so the subgroup list, users
                // and exclusion are reloaded, not just the screen switched.
                selectSubgroup(screen.ancestors, screen.rootScreen, screen.excludeGroupId)
            }
            else -> {
                selectScreen(screen)
            }
        }
    }

    fun selectGroup(group: AssignmentsGroups.Group) {
        this.group.value = group
        groupSelectedTab.value = AssignmentsGroupTab.ASSIGNMENTS
        selectScreen(AssignmentsManagementScreen.Group(group))
        // Clearing old paged data and the map before fetching keeps the previous group's content
        // from showing or merging with the new group's pages.
        currentAssignments.clear()
        assignments.value = mapOf()
        currentUsers.clear()
        fetchData { fetchGroupData(group.id) }
    }

    fun selectCustomSubgroup(group: AssignmentsGroups.Group, ancestors: List<AssignmentsGroups.Group>) {
        // Keeps the current CustomSubgroups screen's rootScreen and excludeGroupId; both become
        // null when called from another kind of screen.
        val screen = currentScreen.value as? AssignmentsManagementScreen.CustomSubgroups
        selectSubgroup((ancestors + group), screen?.rootScreen, screen?.excludeGroupId)
    }

    internal fun selectSubgroup(
        ancestors: List<AssignmentsGroups.Group>,
        rootScreen: Screen? = null,
        excludeGroupId: Long? = null
    ) {
        customGroupManager.selectTab(CustomGroupManager.SelectedTab.GROUPS)
        selectScreen(AssignmentsManagementScreen.CustomSubgroups(ancestors, rootScreen, excludeGroupId))
        subgroups.value = groupManager.subGroups(ancestors)
        customGroupManager.customGroupUsers.value = emptyList()
        currentUsers.clear()
        fetchData {
            // An empty ancestors path means there is no parent to expand, so nothing is fetched.
            if (ancestors.isEmpty()) return@fetchData
            currentGroups.clear()
            selectSubgroupAction(ancestors, excludeGroupId)
            // Runs after selectSubgroupAction so the excluded group is removed from the freshly
            // loaded list; for example, excludeGroupId 7 drops the subgroup with id 7, while null
            // drops nothing.
            subgroups.value = subgroups.value.filter { it.group.id != excludeGroupId }
        }
    }

    fun fetchGroups() {
        // Always starts from page 1; later pages come through loadMore.
        fetchGroups({ api.assignmentsGroupsWithAssignments(1) })
    }

    fun removeAssignment(
        assignment: Assignments.Assignment,
        function: ((Throwable?) -> Unit)? = null
    ) {
        // Without a selected group there is nothing to delete from, so no request is made.
        val group = group.value ?: return
        upload(
            apiCall = { api.assignmentsDeleteGroupAssignment(group.id, assignment.id) },
            completion = { e ->
                onMain {
                    notifyRemoveAssignmentError(function, e)
                }
            },
            action = {
                val isLastAssignment =
                    if (group.isCustomGroup) false
                    else currentAssignments.totalItems == 1

                fetchGroupData(
                    group.id,
                    !isLastAssignment
                )
            }
        )
    }

    fun removeGroup(completion: (Throwable?) -> Unit) {
        val groupId = group.value?.id ?: return
        // Only reports the result; the selected group and lists are left as they are.
        upload(
            apiCall = { api.assignmentsDeleteCustomGroup(groupId) },
            completion = { e ->
                onMain {
                    notifyRemoveGroupError(completion, e)
                }
            }
        )
    }

    fun renameGroup(name: String, function: ((Throwable?) -> Unit)? = null) {
        val group = group.value ?: return
        // If the update builder yields no body, the rename is dropped without a request.
        val body = group.update().name(name).apply() ?: return
        upload(
            apiCall = { api.assignmentsUpdateCustomGroup(group.id, body) },
            completion = { e ->
                onMain {
                    notifyRenameGroupError(function, e)
                }
            },
            action = { response ->
                response.body()?.group?.let {
                    // Copies only the server-returned name onto the local group; a response
                    // without a group leaves the state unchanged.
                    this.group.value = group.cloneUpdated().name(it.name).get()
                }
            }
        )
    }

    fun duplicateGroup(function: ((Throwable?) -> Unit)? = null) {
        val group = group.value ?: return
        val groupId = group.id
        // Groups without a parentId cannot be duplicated, because the copy is created under that
        // parent.
        val parentId = group.parentId ?: return
        // Request built with only the current group's id in the first list and the other two lists
        // empty.
        val customGroup = CustomGroup(listOf(groupId), emptyList(), emptyList())
        upload(
            apiCall = { api.assignmentsCreateCustomGroup(parentId,customGroup) },
            completion = { e ->
                onMain {
                    notifyDuplicateGroupError(function, e)
                }
            },
            action = { response ->
                this.group.value = response.body()?.group
                this.assignments.value = mapOf()
            }
        )
    }

    fun removeMembers(function: ((Int, Throwable?) -> Unit)? = null) {
        if (selectedUsers.value.isEmpty()) return
        val groupId = group.value?.id ?: return
        // Count is taken before the request, so the callback still gets it after selectedUsers is
        // cleared; for example, 3 selected users report 3.
        val count = selectedUsers.value.count()
        val ids = JsonArray()
        selectedUsers.value.forEach { ids.add(it.id) }
        val operations = JsonObject()
        operations.add("user_ids", ids)
        val body = JsonObject()
        // Body shape is {"remove": {"user_ids": [ids]}}.
        body.add("remove", operations)
        upload(
            apiCall = { api.assignmentsUpdateCustomGroupUsers(groupId, body) },
            completion = { e ->
                onMain {
                    notifyRemoveMembersResult(function, count, e)
                }
            },
            action = {
                currentUsers.clear()
                fetchGroupData(groupId)
                selectedUsers.value = emptyList()
            }
        )
    }

    fun startAddingMembers() {
        val rootGroupId = group.value?.adminGroupParentId ?: return
        fetchData {
            // Fetched off the main thread; a missing root group means the member picker is not
            // opened.
            val rootGroup = api.assignmentsGroup(rootGroupId).group
            onMain {
                rootGroup ?: return@onMain
                // Browse the root group's subgroups to pick new members, hiding the edited group
                addMembersFromGroup(rootGroup)
            }
        }
    }

    fun addMembers(function: ((Int, Throwable?) -> Unit)? = null) {
        if (customGroupManager.hasUsersSelected().not()) return
        val groupId = group.value?.id ?: return
        // Counts the user ids in the custom-group selection, which is what the callback reports.
        val count = customGroupManager.customGroup.userIds.count()
        val body = JsonObject()
        // Body shape is {"add": <customGroup serialized by Gson>}.
        body.add("add", JsonProvider.json.toJsonTree(customGroupManager.customGroup))
        upload(
            apiCall = { api.assignmentsUpdateCustomGroupUsers(groupId, body) },
            completion = { e ->
                onMain {
                    notifyAddMembersResult(function, count, e)
                }
            },
            action = {
                currentUsers.clear()
                fetchGroupData(groupId)
                customGroupManager.clearCustomGroupSelections()
                onMain { previousScreen() }
            }
        )
    }

    fun searchMembers(search: String) {
        val groupId = group.value?.id ?: return
        // Users are cleared only when the text changes, so repeating the same search keeps the
        // pages already loaded.
        if (searchInput.value != search) {
            currentUsers.clear()
        }
        // An empty search is sent as null; searchInput is updated only after the fetch finishes.
        fetchData { fetchUsers(groupId, if (search.isEmpty()) null else search).also { searchInput.value = search } }
    }

    private suspend fun fetchGroupData(groupId: Long, reloadGroup: Boolean = true) {
        // All four requests start at once; the group reload is skipped when reloadGroup is false.
        val group = if (reloadGroup) startAsync { api.assignmentsGroupWithAssignments(groupId).group } else null
        val users = startAsync { fetchUsers(groupId) }
        val assignments = startAsync { api.assignmentsGroupAssignments(groupId, 1) }
        val playlists = startAsync { api.assignmentsPlaylists() }
        users.await()
        // Runs after the users fetch, so searchInput is back to its reset value once the group
        // data is loaded.
        resetSearchInput()
        currentAssignments.set(assignments.await())
        // Grouping uses the freshly fetched playlists, which assignmentsManager also caches for
        // later pages.
        assignmentsManager.update(currentAssignments.allItems.value ?: emptyList(), playlists.await().playlists)
        this.assignments.value = assignmentsManager.groupedAssignments()
        val reloadedGroup = group?.await()
        val updatedGroup = this.group.value?.cloneUpdated()?.let {
            // Counts prefer the reloaded group, then the stored values; for example, with no
            // reload and totalItems 0, assignmentsCount becomes 0 and usersCount keeps its old
            // value or 0.
            val users = reloadedGroup?.usersCount ?: (this.group.value?.usersCount ?: 0)
            val assignments = reloadedGroup?.assignmentsCount ?: (currentAssignments.totalItems ?: this.group.value?.assignmentsCount)
            it
                .userCount(users)
                .assignmentsCount(assignments)
                .get()
        }
        // If no group was selected, updatedGroup is null and group stays null.
        this.group.value = updatedGroup
        if (groupSelectedTab.value == AssignmentsGroupTab.ASSIGNMENTS && this.assignments.value.isEmpty()) {
            groupSelectedTab.value = AssignmentsGroupTab.USERS
        }
    }

    private fun loadMoreAssignments(group: AssignmentsGroups.Group?) {
        group ?: return
        // Skips while a load is running or after the last page, so one page is never requested
        // twice.
        if (state.value is BaseViewModel.State.Loading<*> ||
            currentAssignments.isLastPage) return
        val page = currentAssignments.pageCount()
        fetchData(currentAssignments.allItems.value) {
            currentAssignments.set(
                api.assignmentsGroupAssignments(group.id, page + 1)
            )
            // The cached playlists are read before update clears them, because arguments are
            // evaluated before the call; without cached playlists, the map comes out empty.
            assignmentsManager.update(currentAssignments.allItems.value ?: emptyList(), assignmentsManager.playlists)
            assignments.value = assignmentsManager.groupedAssignments()
        }
    }

    fun loadMore(group: AssignmentsGroups.Group? = null, ancestors: List<AssignmentsGroups.Group>? = null) {
        when (currentScreen.value) {
            // Group list paging asks for page pageCount() + 1.
            AssignmentsManagementScreen.Groups -> loadMoreGroups({ api.assignmentsGroupsWithAssignments(currentGroups.pageCount() + 1) })
            is AssignmentsManagementScreen.Group -> {
                when (groupSelectedTab.value) {
                    // Both group tabs use the group passed in; a null group makes them do nothing.
                    AssignmentsGroupTab.ASSIGNMENTS -> loadMoreAssignments(group)
                    AssignmentsGroupTab.USERS -> loadMoreUsers(group)
                    else -> {}
                }
            }
            AssignmentsManagementScreen.CustomGroups -> loadMoreGroups(
                groupsApiCall = { api.assignmentsGroups(currentGroups.pageCount() + 1, excludeScope = "ADMIN_GROUP") },
                completion = { rootGroups.value = currentGroups.allItems.value ?: emptyList() }
            )
            is AssignmentsManagementScreen.CustomSubgroups -> {
                when (customGroupManager.customGroupSelectedTab.value) {
                    CustomGroupManager.SelectedTab.GROUPS -> {
                        // Subgroup paging needs the path, because it loads the children of the
                        // last ancestor.
                        ancestors ?: return
                        loadMoreSubgroups(
                            groupsApiCall = { api.assignmentsGroupGroups(ancestors.last().id, currentGroups.pageCount() + 1) },
                            ancestors = ancestors
                        )
                    }
                    CustomGroupManager.SelectedTab.USERS -> loadMoreUsers(
                        group,
                        (currentScreen.value as? AssignmentsManagementScreen.CustomSubgroups)?.excludeGroupId
                    )
                    else -> {}
                }
            }
            else -> {}
        }
    }

    override fun isCurrentListEmpty(): Boolean {
        val screen = currentScreen.value
        return when {
            screen == AssignmentsManagementScreen.Groups -> {
                currentGroups.allItems.value?.isEmpty() ?: true
            }
            screen is AssignmentsManagementScreen.Group -> {
                when (groupSelectedTab.value) {
                    // The assignments tab is never reported empty here; only the users tab checks
                    // its list.
                    AssignmentsGroupTab.ASSIGNMENTS -> false
                    AssignmentsGroupTab.USERS -> currentUsers.isEmpty
                }
            }
            screen is AssignmentsManagementScreen.CustomSubgroups -> {
                when (customGroupManager.customGroupSelectedTab.value) {
                    // The subgroup groups tab likewise never reports empty here.
                    CustomGroupManager.SelectedTab.GROUPS -> false
                    CustomGroupManager.SelectedTab.USERS -> currentUsers.isEmpty
                }
            }
            else -> {
                super.isCurrentListEmpty()
            }
        }
    }

    fun startGroupEdit() {
        isEditingGroup.value = true
    }

    fun startMembersEdit() {
        isEditingMembers.value = true
        // Editing members moves to the users tab, where members are selected.
        groupSelectedTab.value = AssignmentsGroupTab.USERS
    }

    fun stopEdit() {
        isEditingGroup.value = false
        isEditingMembers.value = false
        // Leaving edit mode also clears any member selection.
        selectedUsers.value = emptyList()
    }

    fun isEditing(): Boolean = isEditingGroup.value || isEditingMembers.value

    fun selectUser(user: AssignmentsUsers.User) {
        // Toggles by id: selecting a user already present (same id) removes it, and any other user
        // is appended.
        selectedUsers.value = if (selectedUsers.value.any { it.id == user.id }) {
            selectedUsers.value.filterNot { it.id == user.id }
        } else selectedUsers.value + user
    }

    /**
     * Clears every piece of group-specific state so the next selection starts empty.
     */
    fun resetGroup() {
        group.value = null
        currentAssignments.clear()
        assignments.value = mapOf()
        currentUsers.clear()
        selectedUsers.value = emptyList()
        resetSearchInput()
    }

    fun switchGroupAssignmentsTab(selectedTab: AssignmentsGroupTab) {
        groupSelectedTab.value = selectedTab
        // Any edit in progress ends on a tab switch, and the view state is recomputed for the new
        // tab.
        stopEdit()
        if (isCurrentListEmpty()) {
            updateState(BaseViewModel.State.Empty)
        } else {
            updateState(BaseViewModel.State.Data(0))
        }
    }

    /**
     * Groups a flat assignment list by playlist and remembers the playlists so later pages can be
     * regrouped without fetching them again.
     */
    class AssignmentsManager {
        private val assignments = mutableMapOf<Playlists.Playlist, List<Assignments.Assignment>>()
        var playlists: List<Playlists.Playlist>? = null
            private set

        /**
         * Returns a copy, so later updates do not change a map the UI already holds.
         */
        fun groupedAssignments(): Map<Playlists.Playlist, List<Assignments.Assignment>> = assignments.toMap()

        /**
         * Replaces everything with each call: for example, assignments with playlistIds [1, 1, 2]
         * and playlists [1] give {playlist 1: two assignments}, and the playlist-2 assignment is
         * dropped; null playlists give an empty map.
         */
        fun update(assignments: List<Assignments.Assignment>, playlists: List<Playlists.Playlist>?) {
            clear()
            assignments
                .groupBy { it.playlistId }
                .forEach { (playlistId, assignmentsForPlaylist) ->
                    playlists?.firstOrNull { it.id == playlistId }?.let { playlist ->
                        this.assignments[playlist] = assignmentsForPlaylist
                    }
                }
            this.playlists = playlists
        }

        /**
         * Also forgets the cached playlists, so paging before the next update yields an empty map.
         */
        fun clear() {
            assignments.clear()
            playlists = null
        }
    }
}
