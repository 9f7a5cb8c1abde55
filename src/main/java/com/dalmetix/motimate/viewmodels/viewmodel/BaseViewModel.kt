package com.dalmetix.motimate.viewmodels.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalmetix.motimate.components.dependencies.Debugger
import com.dalmetix.motimate.components.dependencies.DebuggerConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.ui.App
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.MotimateExceptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * A base view model that provides a simple state management system that basically contain 4 states
 * e.g. State.Data, State.Loading, State.Empty and State.Error respectively
 *
 * BaseViewModel provides a simple switches for changing to these states and keeping track of data
 * manipulated by state changes
 */
abstract class BaseViewModel<T>: ViewModel() {

    sealed class State {
        object Empty: State() {
            override fun toString(): String {
                return "Empty"
            }
        }
        class Data<T>(val data: T, val scrollPosition: Int? = null): State() {
            override fun toString(): String {
                return "Data"
            }
        }
        class Loading<T>(val data: T): State() {

            /**
             * False after reload(), because data is cleared before loading starts.
             */
            val hasData = data != null

            override fun toString(): String {
                return "Loading"
            }
        }
        class Error(val reason: Throwable, val hasData: Boolean): State() {
            override fun toString(): String {
                return "Error $reason"
            }
        }
    }

    sealed class UploadState {
        class Uploading(
                val identifier: Int?,
                val extras: Any? = null,
                val progress: Float = 0f
        ): UploadState() {

            override fun toString(): String {
                return "Uploading id=$identifier progress=$progress"
            }
        }
        class Completed(val identifier: Int? = null, val extras: Any? = null): UploadState() {
            override fun toString(): String {
                return "Completed"
            }
        }
        class Error(val identifier: Int?, val extras: Any?, val reason: Throwable): UploadState() {
            override fun toString(): String {
                return "Error $reason"
            }
        }
    }

    /**
     * A private dependency consumer that receives the debugger
     * through DependencyInjector.inject(CommonDependenciesConsumer()) on init
     */
    private inner class CommonDependenciesConsumer: DebuggerConsumer {
        override fun consumeDebugger(debugger: Debugger) {
            this@BaseViewModel.debugger = debugger
        }
    }

    private var debugger: Debugger? = null
    protected val tag = javaClass.simpleName
    val state = MutableLiveData<State>()
    val uploadState = LiveEvent<UploadState>()
    val loadCompleted = LiveEvent<T>()
    private var data: T? = null
    protected var isFirstLoad = true
        private set

    init {
        // debugger stays null unless a debugger is consumed, so every use of it is null-safe.
        DependencyInjector.inject(CommonDependenciesConsumer())
    }

    /**
     * A state checking variable that can be used to ensure a running load or reload process
     * is properly handling their states
     */
    private var isLoading = false

    private var preLoadingState: State? = null

    private var loadJob: Job? = null

    /**
     * A shortcut method to get context from App instead of receiving context parameters
     * or fetching views
     */
    protected val appContext: Context
        get() = App.context()

    protected fun getData(): T? = data

    /**
     * Clear all data and clean up resources
     *
     * This method should not be called manually and will be called automatically
     * immediately after ViewModel is destroyed
     */
    override fun onCleared() {
        Log.d(tag) { "Clearing" }
        super.onCleared()
        cancel()
    }

    /**
     * Trigger onLoad() method if loading is not previously triggered or ongoing.
     * onLoading() will also be called together with load() or loadBlocking() call
     */
    fun load() {
        // Starts only when no job exists or the last one has finished. onData, onError and cancel
        // set loadJob to null, which also allows a new load.
        if(loadJob == null || loadJob?.isCompleted == true) {
            if(!onLoadStarting()) {
                Log.v(tag) { "Subclass prevented loading" }
                return
            }
            Log.d(tag) { "Loading data" }
            onLoading()
            loadJob = viewModelScope.launch(Dispatchers.IO) {
                onLoad(::onData, ::onError)
                // If the job is cancelled while onLoad is suspended, this line is not reached and
                // isFirstLoad stays true.
                isFirstLoad = false
            }
        }
    }

    /**
     * Similar to load() call but made to be used with suspending function
     */
    suspend fun loadBlocking() {
        load()
        // If a load was already running, this waits for that job. If onLoadStarting returned
        // false, it returns at once.
        loadJob?.join()
    }

    /**
     * Called before loading starts and onLoading() is triggered
     * Return false to stop loading and prevents subclass from loading
     */
    protected open fun onLoadStarting(): Boolean = true

    /**
     * Called by load() on a background thread
     * Report the loaded data through data or a failure through error */
    protected abstract suspend fun onLoad(data: (T?) -> Unit, error: (Throwable) -> Unit)

    /**
     * This callback is called when a loading or a reloading completes with
     * new data loaded */
    protected open fun onLoadCompleted(result: T?) {
        // Null results post nothing.
        result?.let { loadCompleted.postValue(it) }
    }

    /**
     * Called when reload() is called, before data is cleared and load() is called
     */
    protected open fun onReload() {}

    /**
     * Trigger onReload() followed by load() and clears data
     *
     * To keep existing data and reload only, override onReload()
     */
    fun reload() {
        onReload()
        // Data is cleared after onReload, so onReload can still read the old value through
        // getData(). The next Loading state then has no data.
        this.data = null
        load()
    }

    /**
     * Cancel existing ongoing loading
     * This calls onCancel() which should clean up resources
     */
    fun cancel() {
        // Reported even when no load is running.
        debugger?.debuggerViewModelLoadCompleted(this::class)
        loadJob?.let { job ->
            Log.d(tag) { "Cancelling loading" }
            // onCancel runs before the job is cancelled, and only when a job exists.
            onCancel()
            job.cancel()
        }
        loadJob = null
    }

    /**
     * Called when an ongoing loading is cancelled via cancel() or fails
     */
    protected open fun onCancel() {}

    /**
     * A upload state management call that simplifies uploading process into a state-aware
     * upload call is state management aware
     */
    protected fun upload(
                identifier: Int = 0,
                extras: Any? = null,
                completion: (suspend (Throwable?) -> Unit)? = null,
                handler: suspend () -> Unit
    ) {
        onBackground {
            try {
                uploadState.postValue(UploadState.Uploading(identifier, extras))
                handler()
                // If completion(null) throws, the catch below calls completion a second time with
                // that exception and posts Error.
                completion?.invoke(null)
                uploadState.postValue(UploadState.Uploading(identifier, extras, 100f))
                uploadState.postValue(UploadState.Completed(identifier, extras))
            } catch(e: Throwable) {
                Log.w(tag, e) { "Upload failed: $e" }
                completion?.invoke(e)
                uploadState.postValue(UploadState.Error(identifier, extras, e))
            }
        }
    }
    protected fun upload(
            completion: (suspend (Throwable?) -> Unit)? = null,
            handler: suspend () -> Unit
            ) {
        upload(0, null, completion, handler)
    }

    /**
     * A upload handler that defines an upload and allow the upload management to be handled
     * progress-aware by ViewModel via UploadState
     */
    open class UploadHandler {

        interface ProgressHandler {
            fun progressed(progress: Float)
            fun completed()
            fun failed(reason: Throwable)
        }

        open fun onUploadStart(progressHandler: ProgressHandler) {}
        open fun onUploadPrepare() {}
        open fun onUploadCompleted(error: Throwable?) {}
    }

    protected fun upload(
            identifier: Int?,
            handler: UploadHandler
    ) {
        upload(identifier, null, handler)
    }

    /**
     * A convenient upload call that define the upload action and uses UploadHandler under the hood
     * to trigger progress, completed or failed call automatically
     */
    protected fun upload(
            identifier: Int?,
            extras: Any?,
            handler: UploadHandler
    ) {

        // Runs on the caller's thread. Only exceptions thrown directly by onUploadPrepare or
        // onUploadStart land in the catch. Later failures must be reported through
        // progressHandler.failed.
        try {
            uploadState.postValue(UploadState.Uploading(identifier, extras))
            handler.onUploadPrepare()
            val progressHandler = object : UploadHandler.ProgressHandler {

                override fun progressed(progress: Float) {
                    uploadState.postValue(UploadState.Uploading(identifier, extras, progress))
                }

                override fun completed() {
                    // The handler is told first, then Completed is posted.
                    handler.onUploadCompleted(null)
                    uploadState.postValue(UploadState.Completed(identifier, extras))
                }

                override fun failed(reason: Throwable) {
                    handler.onUploadCompleted(reason)
                    uploadState.postValue(UploadState.Error(identifier, extras, reason))
                }
            }
            handler.onUploadStart(progressHandler)
        } catch(e: Throwable) {
            Log.w(tag, e) { "Upload failed: $e" }
            handler.onUploadCompleted(e)
            uploadState.postValue(UploadState.Error(identifier, extras, e))
        }
    }

    /**
     * A simplified version of upload() that provides progress closure to communicate progress into
     * viewmodel to update upload state
     */
    protected fun uploadApi(
            identifier: Int? = null,
            extras: Any? = null,
            handler: suspend ((Float) -> Unit) -> Unit
    ) {
        upload(identifier, extras, object : UploadHandler() {
            override fun onUploadStart(progressHandler: UploadHandler.ProgressHandler) {
                // onUploadStart returns at once and the work runs on IO, so the outer try/catch in
                // upload never sees failures from handler. They are caught here and sent through
                // failed instead.
                onBackground {
                    try {
                        // This path reports progress as a fraction, from 0f to 1f.
                        progressHandler.progressed(0f)
                        handler { progress -> progressHandler.progressed(progress) }
                        progressHandler.progressed(1f)
                        progressHandler.completed()
                    } catch(e: Throwable) {
                        progressHandler.failed(e)
                    }
                }
            }
        })
    }

    /**
     * A simple state management that sets state mode to State.Empty, when no data is set
     */
    fun setupAsEmpty() {
        // Does nothing when data is present, so an existing Data state is kept.
        if(data != null) {
            return
        }
        // Sets state.value directly, so this must be called on the main thread.
        state.value = State.Empty
        onBackground { debugger?.debuggerViewModelLoadCompleted(this@BaseViewModel::class) }
    }

    /**
     * Switches the state into loading, or back out of it when isLoading is false
     */
    protected fun onLoading(isLoading: Boolean = true) {
        // Skips only when the requested flag already matches isLoading and the state is already
        // Loading. A repeated onLoading(true) while Loading does nothing, but onLoading(false)
        // still runs when the state is something else.
        if(!(this.isLoading != isLoading || state.value !is State.Loading<*>)) {
            return
        }
        // state.value may only be set on the main thread, so this is dispatched to Main and
        // onLoading can be called from any thread. isLoading changes only once this runs, so two
        // calls made before it runs both pass the guard.
        viewModelScope.launch(Dispatchers.Main) {
            when {
                isLoading -> {
                    this@BaseViewModel.isLoading = true
                    // Remembers the state shown before loading so that onLoading(false) can put it
                    // back.
                    preLoadingState = state.value
                    state.value = State.Loading(data)
                }
                // A state saved when loading began wins over building a new state from data.
                preLoadingState != null -> {
                    this@BaseViewModel.isLoading = false
                    state.value = preLoadingState
                }
                data != null -> {
                    this@BaseViewModel.isLoading = false
                    state.value = State.Data(data)
                }
                else -> {
                    this@BaseViewModel.isLoading = false
                    state.value = State.Empty
                }
            }
            debugger?.let { dbg ->
                onBackground {
                    if(this@BaseViewModel.state.value is State.Loading<*>) {
                        dbg.debuggerViewModelLoadStarted(this@BaseViewModel::class)
                    } else {
                        dbg.debuggerViewModelLoadCompleted(this@BaseViewModel::class)
                    }
                }
            }
        }
    }

    /**
     * Callback for loading to communicate load success and sends new data through, and provides
     * an optional scroll position
     */
    fun onData(data: T?) {
        onData(data, null)
    }
    protected fun onData(data: T?, scrollPosition: Int?) {
        // Stored before posting so that getData() and the next Loading(data) see the new value.
        // Null data leads to Empty, and onLoadCompleted is skipped.
        this.data = data
        when {
            data == null -> {
                Log.d(tag) { "No data available" }
                debugger?.debuggerViewModelLoadCompleted(this::class)
                state.postValue(State.Empty)
            }
            else -> {
                Log.d(tag) { "Received data $data" }
                debugger?.debuggerViewModelLoadCompleted(this::class)
                state.postValue(State.Data(data, scrollPosition))
                onLoadCompleted(data)
            }
        }
        // Clearing these here lets load() start again even before the launched coroutine has
        // returned.
        loadJob = null
        isLoading = false
        preLoadingState = null
    }

    /**
     * Callback for when onLoad() fails and an error occurred along with the error
     */
    protected fun onError(error: Throwable) {
        Log.w(tag, error) { "Error occurred $error" }
        // onCancel runs for failures as well as for cancel().
        onCancel()
        onMain {
            // For these two exceptions the state is left unchanged, so a Loading state stays in
            // place.
            when(error) {
                is MotimateExceptions.LogoutNeededException -> {
                    // No error state is shown for these exceptions
                }
                is MotimateExceptions.DifferentAccountException -> {
                }
                else -> {
                    // hasData tells observers that earlier data is still held alongside the error.
                    state.value = State.Error(error, data != null)
                }
            }
            debugger?.debuggerViewModelLoadCompleted(this@BaseViewModel::class)
        }
        loadJob = null
        isLoading = false
    }

    /**
     * A suspending function that starts the job via startAsync() and waits for its result
     */
    suspend fun <T> execute(block: suspend CoroutineScope.() -> T): T = startAsync(block).await()

    /**
     * @see execute() */
    fun <T> startAsync(block: suspend CoroutineScope.() -> T): Deferred<T> = viewModelScope.async { block() }

    /**
     * Runs a block on background thread.
     */
    fun onBackground(handler: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch(Dispatchers.IO, block = handler)
    }

    /**
     * Runs a block on main thread.
     */
    fun onMain(handler: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch(Dispatchers.Main, block = handler)
    }
}
