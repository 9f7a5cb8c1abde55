package com.dalmetix.motimate.ui.fragments.training.assignments.base

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.model.training.assignments.AssignmentsUsers
import com.dalmetix.motimate.ui.fragments.training.assignments.helpers.CustomGroupManager
import com.dalmetix.motimate.ui.fragments.training.assignments.helpers.GroupManager
import com.dalmetix.motimate.ui.fragments.training.assignments.helpers.PagedData
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedGroup
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import retrofit2.HttpException
import retrofit2.Response

open class BaseAssignmentsViewModel(retrofit: RetrofitProvider, initialScreen: Screen): BaseViewModel<List<RecyclerAdapter.Model>>() {

    private var isFetchingGroups = false

    /**
     * Non-null only while the state is an error; screen navigation uses it to pick the next
     * screen.
     */
    private val error: Throwable?
        get() = (state.value as? State.Error)?.reason


    /**
     * Current creation screen.
     */
    val currentScreen = MutableLiveData(initialScreen)

    /**
     * Peek the previous screen identifier, or null when there is none.
     */
    fun peekPreviousScreen(): Screen? {
        val screen = currentScreen.value
        return screen?.previous()
    }

    /**
     * Peek the next screen identifier, or null when there is none.
     */
    fun peekNextScreen(): Screen? {
        val screen = currentScreen.value
        return screen?.next(error)
    }

    open fun previousScreen() {
        currentScreen.value?.previous()?.let { selectScreen(it) }
    }

    fun nextScreen() {
        // Unlike previousScreen, a null result from next is stored as is, leaving no current
        // screen.
        currentScreen.value = currentScreen.value?.next(error)
    }

    fun selectScreen(screen: Screen) {
        currentScreen.value = screen
    }

    fun handleNonError(handler: () -> Unit) {
        val next = peekNextScreen()
        // An error screen coming next takes priority over the given handler.
        if (next?.isError() == true) nextScreen()
        else handler()
    }


    // =============================================================================================
    // MARK: - ASSIGNMENTS GROUPS
    // =============================================================================================

    protected val groupManager = GroupManager()

    /**
     * Manager to hold custom group creation data.
     */
    val customGroupManager = CustomGroupManager()

    /**
     * A map of all [SelectedGroup]s, keyed by their root group.
     */
    val groups = mutableStateOf(mapOf<String, List<SelectedGroup>>())

    /**
     * Root level groups.
     */
    val rootGroups = mutableStateOf(listOf<AssignmentsGroups.Group>())

    /**
     * Subgroups of the current ancestors.
     */
    val subgroups = mutableStateOf(listOf<SelectedGroup>())

    /**
     * Currently fetched groups.
     */
    val currentGroups = PagedData<AssignmentsGroups.Group>()


    /**
     * Fetch the admin root groups and store them into [rootGroups].
     */
    fun fetchRootGroups() {
        fetchGroups({ api.assignmentsGroups(1, excludeScope = "ADMIN_GROUP") }) {
            rootGroups.value = currentGroups.allItems.value
        }
    }

    /**
     * Fetch the new [currentGroups] from API using given [groupsApiCall] action.
     */
    protected fun fetchGroups(groupsApiCall: suspend () -> Response<AssignmentsGroups>, completion: (() -> Unit)? = null) {
        isFetchingGroups = true
        fetchData {
            try {
                // The group manager is updated first because the scoped root groups and custom groups
                // below are read from it.
                currentGroups.set(groupsApiCall())
                groupManager.update(currentGroups.allItems.value)
                groups.value = groupManager.scopedRootGroups()
                customGroupManager.updateGroups(currentGroups.allItems.value)
                customGroupManager.customGroups.value = groupManager.customGroups()
                completion?.invoke()
            } finally {
                isFetchingGroups = false
            }
        }
    }

    /**
     * Load more [AssignmentsGroups.Group]s using given [groupsApiCall] action.
     */
    protected fun loadMoreGroups(groupsApiCall: suspend () -> Response<AssignmentsGroups>, completion: (() -> Unit)? = null) {
        // Any running group fetch, any loading state or a reached last page cancels the request.
        if (isFetchingGroups) return
        if (state.value is State.Loading<*>) return
        if (currentGroups.isLastPage) return

        isFetchingGroups = true
        // Passing the current items keeps them available in the loading state while the next page
        // loads.
        fetchData(currentGroups.allItems.value) {
            fetchGroups(groupsApiCall, completion)
        }
    }


    /**
     * Fetch [subgroups] from API.
     */
    suspend fun fetchSubgroups(groupsApiCall: suspend () -> Response<AssignmentsGroups>, ancestors: List<AssignmentsGroups.Group>) {
        // Errors from the call propagate to the caller; inside fetchData they become error state.
        isFetchingGroups = true
        try {
            currentGroups.set(groupsApiCall())
            groupManager.update(currentGroups.allItems.value, ancestors)
            subgroups.value = groupManager.subGroups(ancestors)
            customGroupManager.updateGroups(currentGroups.allItems.value, ancestors)
        } finally {
            isFetchingGroups = false
        }
    }

    /**
     * Load more [AssignmentsGroups.Group]s and assign them into [subgroups].
     */
    protected fun loadMoreSubgroups(groupsApiCall: suspend () -> Response<AssignmentsGroups>, ancestors: List<AssignmentsGroups.Group>) {
        if (isFetchingGroups) return
        if (state.value is State.Loading<*>) return
        if (currentGroups.isLastPage) return

        isFetchingGroups = true
        fetchData(currentGroups.allItems.value) {
            fetchSubgroups(groupsApiCall, ancestors)
        }
    }


    /**
     * Fetch a page of users of the given group into [currentUsers].
     */
    internal suspend fun fetchUsers(groupId: Long, search: String? = null, page: Int = 1, excludeGroupId: Long? = null): List<AssignmentsUsers.User> {
        // Once the last page is reached, no request is made and the users already collected are
        // returned.
        if (currentUsers.isLastPage) return currentUsers.allItems.value
        // Blank search text is sent as null rather than as an empty string.
        val result = api.assignmentsGroupUsers(groupId, search.takeIf { it?.isNotEmpty() == true }, page, excludeGroupId = excludeGroupId)
        // A failed response leaves the collected users unchanged and raises no error; the caller
        // gets the previous list.
        if (result.isSuccessful) {
            currentUsers.set(result)
        }
        return currentUsers.allItems.value
    }

    val currentUsers = PagedData<AssignmentsUsers.User>()

    val searchInput = mutableStateOf("")

    fun searchUsers(groupId: Long, search: String, excludeGroupId: Long? = null) {
        // Collected users are dropped only when the text differs from the last applied search, so
        // repeating a search keeps its pages.
        if (searchInput.value != search) currentUsers.clear()
        fetchData {
            val users = fetchUsers(groupId, search, excludeGroupId = excludeGroupId)
            customGroupManager.updateUsers(users)
            // The search text is stored only after the fetch succeeds, so a failed search leaves
            // the old text and the next call with the same text clears the users again.
            searchInput.value = search
        }
    }

    /**
     * Load more [AssignmentsUsers.User]s into [customGroupManager].
     */
    protected fun loadMoreUsers(group: AssignmentsGroups.Group?, excludeGroupId: Long? = null) {
        if (group == null) return
        if (state.value is State.Loading<*>) return
        if (currentUsers.isLastPage) return

        // Requests the page after those already held, e.g. 2 loaded pages give page 3.
        val nextPage = currentUsers.pageCount() + 1
        fetchData(currentUsers.allItems.value) {
            val users = fetchUsers(group.id, searchInput.value, nextPage, excludeGroupId)
            if (users.isNotEmpty()) customGroupManager.updateUsers(users)
            else updateState(State.Empty)
        }
    }


    // =============================================================================================
    // MARK: - CUSTOM GROUPS
    // =============================================================================================

    /*
     * Training API.
     */
    val api = retrofit.apiProvider().trainingApi()


    /**
     * Create new custom group with data input from [CustomGroupManager].
     */
    fun createNewCustomGroup(completion: (() -> Unit)? = null) {
        // Without a root group id nothing is sent and the completion is never invoked.
        customGroupManager.rootGroupId?.let { rootGroupId ->
            upload(R.string.processingTitle, completion = { raiseError(it) }) {
                val result = api.assignmentsCreateCustomGroup(rootGroupId, customGroupManager.customGroup)
                if (result.isSuccessful) customGroupManager.createdCustomGroup.postValue(result.body()?.group)
                else raiseError(HttpException(result))
                // Runs on the main thread for both outcomes, after any error has been raised.
                onMain {
                    completion?.invoke()
                }
            }
        }
    }

    /**
     * Rename custom group.
     * The group is taken from [CustomGroupManager], the new name is [name].
     */
    fun renameCustomGroup(name: String, completion: (() -> Unit)? = null) {
        // Renaming needs a created group; otherwise it returns without calling the completion.
        val customGroup = customGroupManager.createdCustomGroup.value ?: return
        val body = customGroup
            .update()
            .name(name)
            .apply() // Ignore description when renaming group
        // When no update body is produced, no request is sent and group creation is finished
        // instead.
        if (body == null) {
            customGroupManager.finishedCustomGroupCreation()
            return
        }

        // Here the completion runs only on success; failures are raised as error state by upload.
        upload({ api.assignmentsUpdateCustomGroup(customGroup.id, body) }, action = {
            customGroupManager.renamedCustomGroup.value = it.body()?.group
            onMain { completion?.invoke() }
        })
    }


    // =============================================================================================
    // MARK: - HELPER METHODS
    // =============================================================================================

    /**
     * Starts uploading the given [apiCall]. Upon reaching success, the [action] will be performed.
     * @param apiCall The action to perform on API.
     * @param completion A completion action, invoked with the error when the [apiCall] fails or with null when it succeeds.
     * @param action Optional action to perform when the [apiCall] succeeds.
     */
    protected fun <T : Response<*>> upload(apiCall: suspend () -> T, completion: ((Throwable?) -> Unit)? = null, action: (suspend (T) -> Unit)? = null) {
        upload(R.string.processingTitle, completion = { error ->
            // The base upload also reports success, with null; only a thrown error is passed on.
            error?.let {
                completion?.invoke(it)
                raiseError(it)
            }
        }) {
            val result = apiCall.invoke()
            if (result.isSuccessful) {
                action?.invoke(result)
                // On success the completion gets null only after the action has finished.
                completion?.invoke(null)
            }
            else {
                val exception = HttpException(result)
                completion?.invoke(exception)
                raiseError(exception)
            }
        }
    }


    // =============================================================================================
    // MARK: - BASE VIEW MODEL OVERRIDES
    // =============================================================================================

    /**
     * Raise error of given type.
     *
     * @param throwable Thrown error.
     * @param hasData Flag whether partial data are available and displayed along with given error.
     */
    protected fun raiseError(throwable: Throwable?, hasData: Boolean = false) {
        // A null throwable leaves the state unchanged.
        throwable?.let {
            updateState(State.Error(it, hasData))
        }
    }

    /**
     * Clear upper most error state.
     * @param targetScreen Optional screen to navigate to.
     * @param navigationHandler Invoked when there is no [targetScreen].
     */
    fun clearError(targetScreen: Screen?, navigationHandler: () -> Unit) {
        // Replacing the error with data state clears it before navigating.
        updateState(State.Data(0))
        if (targetScreen == null) navigationHandler()
        else selectScreen(targetScreen)
    }

    /**
     * postValue lets background work update the state; the value reaches observers later on the
     * main thread, and when several posts land before that, only the last one is delivered.
     */
    protected fun updateState(newState: State) = state.postValue(newState)

    override suspend fun onLoad(
        newData: (List<RecyclerAdapter.Model>?) -> Unit,
        newError: (Throwable) -> Unit
    ) {
        // Does nothing by default
    }

    /**
     * Perform background data load, then switch [state] to empty or data state,
     * or raise the error thrown by the <code>handler</code>.
     *
     * @param data Current data shown while the loading is in progress.
     */
    protected fun fetchData(data: Any? = null, handler: suspend () -> Unit) {
        // The loading state carries the given data so it can stay shown during the load.
        updateState(State.Loading(data))
        onBackground {
            try {
                handler.invoke()
            } catch (throwable: Throwable) {
                raiseError(throwable)
                // After a failure the empty or data state is skipped, so the error stays visible.
                return@onBackground
            }

            try {
                // Subclasses decide emptiness; with the default, data state is always shown.
                if (isCurrentListEmpty()) updateState(State.Empty)
                else updateState(State.Data(0))
            } catch (throwable: Throwable) {
                raiseError(throwable)
            }
        }
    }

    fun resetSearchInput() {
        searchInput.value = ""
    }

    fun switchCustomGroupTab(selectedTab: CustomGroupManager.SelectedTab) {
        customGroupManager.selectTab(selectedTab)
        if (isCurrentListEmpty()) updateState(State.Empty)
        else updateState(State.Data(0))
    }

    /**
     * Whether the current screen's section in [state] is empty.
     */
    open fun isCurrentListEmpty(): Boolean {
        return false
    }

}
