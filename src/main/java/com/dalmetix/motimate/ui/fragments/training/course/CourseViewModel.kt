/*
 * Loads a course, builds HTML data for a web view of it, and relays audio playback between a bound
 * media player service and the page's JavaScript interface. loadArguments fills either a full
 * course or a slug and URN suffix, and onLoad then uses that course or fetches one by slug before
 * setupHtml builds the HtmlData. The HtmlData goes out twice: through onLoad's data callback and
 * through fetchRequested. The request methods start and bind MediaPlayerService with an intent,
 * and onServiceConnected registers an inner observer. That observer turns service events into
 * PlaybackStatus values and WebCommands, and onCleared unregisters it, unbinds and asks the
 * service to stop.
 */
package com.dalmetix.motimate.ui.fragments.training.course

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.components.services.MediaPlayerService
import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.networking.api.AppApi
import com.dalmetix.motimate.networking.api.TrainingApi
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.utils.web.WebCommand
import com.dalmetix.motimate.utils.web.WebHtmlBuilder
import com.dalmetix.motimate.utils.web.WebHtmlBuilder.HtmlData
import com.dalmetix.motimate.utils.web.WebViewBuilder
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent
import java.util.concurrent.CancellationException

/**
 * Serves as its own ServiceConnection, so each bindService call in runMediaServiceIntent reports
 * back to onServiceConnected and onServiceDisconnected here.
 */
class CourseViewModel(
    retrofit: RetrofitProvider,
    private val accountService: AccountService
): BaseViewModel<HtmlData?>(), ServiceConnection {
    // LiveData
    val course = MutableLiveData<Course>()
    /**
     * Set only when the arguments hold course JSON; it is written before that JSON is parsed, so
     * it keeps its value even when parsing fails.
     */
    val isEditorPreview = MutableLiveData<Boolean>()
    /**
     * Within this class it is only ever cleared, in prepareForExit.
     */
    val fullScreenMode = MutableLiveData<Boolean>()
    /**
     * Written through changeAudioPlaybackStatus, which skips a status of the same subclass as the
     * current one.
     */
    val audioPlaybackStatus = MutableLiveData<PlaybackStatus>()

    // LiveEvent
    val fetchRequested = LiveEvent<HtmlData>()

    // Vars
    private var isFirstFetch = true
    /**
     * Changed only through the fullScreenPlayback function, which has the same name.
     */
    var fullScreenPlayback = false
        private set
    
    /**
     * Set by the observer on a playback error and cleared on connect and on a new playback
     * request; while true, no AudioEnded command reaches the page.
     */
    internal var isPlaybackErrored = false

    /**
     * Fallback for fetchCourse when the current course carries no slug; taken from the arguments
     * only when the course JSON cannot be used.
     */
    private var slug: String? = null
    /**
     * Appended to the course URN in setupHtml unless it is null, empty or "/".
     */
    private var urnParams: String? = null

    // Dependencies
    internal val api: TrainingApi = retrofit.apiProvider().trainingApi()
    private val appApi: AppApi = retrofit.apiProvider().appApi()

    /**
     * Passed as is to WebHtmlBuilder, null included.
     */
    var standardFontSize: Float? = null
    /**
     * While null, every WebCommand the observer builds is dropped.
     */
    var javascriptInterface: WebViewBuilder.JSInterface? = null

    // Media playback
    private var mediaPlayerService: MediaPlayerService? = null
    /**
     * Kept so the same observer instance can be unregistered on reconnect and in onCleared.
     */
    private var mediaPlayerObserver: MediaPlayerObserver? = null

    // Companion
    companion object {
        const val TAG = "CourseViewModel"
    }

    // Service connection
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        Log.remoteIfAllowed(TAG)?.debug("Audio service connected")

        // The cast throws if the binder is not MediaPlayerService.LocalBinder.
        mediaPlayerService = (service as MediaPlayerService.LocalBinder).getService()
        // The observer of an earlier connection goes, so each event reaches the page once.
        mediaPlayerObserver?.let { mediaPlayerService?.observers?.unregister(it) }
        // A new connection starts with no recorded error, so AudioEnded can be sent again.
        isPlaybackErrored = false
        mediaPlayerObserver = MediaPlayerObserver().apply {
            mediaPlayerService?.observers?.register(this)
        }

        changeAudioPlaybackStatus(PlaybackStatus.Show(mediaPlayerService!!))
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Log.remoteIfAllowed(TAG)?.debug("Audio service disconnected")

        // Hide is posted before the reference is cleared, so later observer events find no service
        // and do nothing.
        changeAudioPlaybackStatus(PlaybackStatus.Hide)
        mediaPlayerService = null
    }

    override suspend fun onLoad(data: (HtmlData?) -> Unit, error: (Throwable) -> Unit) {
        try {
            // Fetch permissions when the selected account has none yet
            accountService.selectedAccount?.permissions ?: run {
                // Runs only when the selected account has no permissions; with no selected account
                // the elvis branch also runs and fetches them.
                val permissions = execute { appApi.permissions() }
                accountService.updateAccount()
                    .permissions(permissions)
                    .apply()
            }

            var hasFetched = false
            // On the first load a course parsed from arguments that is not partial is shown
            // without a network call.
            if(isFirstFetch && course.value != null && course.value?.isPartialData == false) {
                Log.remoteIfAllowed(TAG)?.debug("First time fetch with ${course.value}")
                onLoadSetupHtml(data, error, course.value)
                hasFetched = true
            }

            if(!hasFetched) {
                // Both branches call fetchCourse the same way and differ only in the log line.
                when (isFirstFetch) {
                    true -> {
                        Log.remoteIfAllowed(TAG)?.debug("First time full fetch")
                        fetchCourse { onLoadSetupHtml(data, error, it) }
                    }
                    else -> {
                        Log.remoteIfAllowed(TAG)?.debug("Re-fetching")
                        fetchCourse { onLoadSetupHtml(data, error, it) }
                    }
                }
            }

            // Cleared after either path, so every later load goes through fetchCourse.
            isFirstFetch = false
        } catch (e: CancellationException) {
            // The coroutine cancellation type on the JVM is this class, so a cancelled load is
            // logged but error is never invoked.
            Log.remote(TAG).warn("Course fetching was cancelled") {
                throwable(e)
            }

        } catch (e: Throwable) {
            Log.remote(TAG).warn("Failed fetching course") {
                throwable(e)
            }

            // Any other failure, from permissions, fetching or an exception thrown inside the
            // callbacks, reaches the caller's error callback.
            error(e)
        }
    }

    /**
     * A null course invokes neither callback.
     */
    private fun onLoadSetupHtml(data: (HtmlData) -> Unit, error: (Throwable) -> Unit, course: Course?) {
        course?.also {
            setupHtml(it, data, error)
        }
    }

    override fun onCleared() {
        super.onCleared()
        mediaPlayerService?.also { service ->
            mediaPlayerObserver?.let { service.observers.unregister(it) }
            // The service is unbound before requestStop, so the stop request goes to the service
            // object held from the binder.
            appContext.unbindService(this)
            service.requestStop()
        }

        mediaPlayerService = null
    }

    // Web content fetch
    private suspend fun fetchCourse(data: (Course) -> Unit) {
        (course.value?.slug ?: slug)?.also { slug ->
            Log.remoteIfAllowed(TAG)?.verbose("Fetching course from $slug")

            val course = execute { api.course(slug) }.course
            // postValue is used because this suspend function may run off the main thread.
            this.course.postValue(course)
            data(course)
        }
    }

    private fun setupHtml(course: Course, data: (HtmlData) -> Unit, error: (Throwable) -> Unit) {
        Log.remoteIfAllowed(TAG)?.verbose("Preparing course HTML")

        // For example, urnParams "lesson/3" gives "/lesson/3", while null, "" or "/" give no
        // suffix, so the URN is just the course URN.
        val params = if(urnParams != "/" && !urnParams.isNullOrEmpty()) "/${urnParams}" else ""
        val urn = "${course.courseUrn}${params}"

        try {
            WebHtmlBuilder()
                .urn(urn)
                .accountService(accountService)
                .standardFontSize(standardFontSize)
                .get().also { htmlData ->
                    data(htmlData)
                    // The same HtmlData is also posted as an event for observers outside the load
                    // callback.
                    fetchRequested.postValue(htmlData)
                }
        } catch (e: Throwable) {
            Log.remote(TAG).warn("Failed fetching course content") {
                throwable(e)
            }

            // Failures are wrapped with the URN that was being built.
            error(WebViewBuilder.HtmlBuilderError(urn, e))
        }
    }

    // Arguments
    fun loadArguments(bundle: Bundle?) {
        // A null bundle leaves all state unchanged.
        bundle ?: return

        Log.remoteIfAllowed(TAG)?.debug("Loading arguments")

        val args = CourseFragmentArgs.fromBundle(bundle)
        try {
            isEditorPreview.value = args.isEditorPreview
            // If parsing throws, for example because no usable JSON was given, the catch block
            // falls back to the slug arguments.
            course.value = JsonProvider.json.fromJson(args.json, Course::class.java)

            Log.remoteIfAllowed(TAG)?.verbose("Full course JSON available ${course.value}")
        } catch (e: Throwable) {
            try {
                slug = args.slug
                urnParams = args.urnParams
                // Placeholder course holding only the type and the slug; onLoad fetches it on
                // first load unless Course marks it as not partial.
                course.value = Course.fromData(Course.Type.COURSE, slug = slug)

                Log.remoteIfAllowed(TAG)?.verbose("Urn provided, will fetch course from $slug")
            } catch (e2: Throwable) {
                Log.remote(TAG).warn("Failed setting up course from arguments") {
                    throwable(e2)
                }
            }
        }
    }

    // Events
    fun toggleCourseFavorite() {
        // The favorite flag is flipped locally and posted first, then uploaded; a failed upload
        // flips it back and rethrows to upload.
        Log.d(TAG) { "Toggling course favorite" }

        course.value?.also { course ->
            Log.v(TAG) { "Handling local favorite change" }
            toggleCourseFavoriteUpdate(course, true)

            upload {
                Log.v(TAG) { "Updating favorite status on server" }
                // Built from the already flipped flag, so the server receives the new value.
                val body = course.update()
                    .favorite(course.favorite)
                    .apply()

                // A null body skips the request and leaves the local change in place.
                body?.also { body ->
                    try {
                        val updatedCourse = execute { api.updateCourse(course.slug, body) }
                        Log.v(TAG) { "Update succeeded" }
                        // The server's copy replaces the local one without flipping it again.
                        toggleCourseFavoriteUpdate(updatedCourse.course)
                    } catch (e: Throwable) {
                        Log.w(TAG, e) { "Failed updating course" }
                        toggleCourseFavoriteUpdate(course, true)
                        throw e
                    }
                }
            }
        }
    }

    private fun toggleCourseFavoriteUpdate(course: Course, isLocal: Boolean = false) {
        if (isLocal) {
            Log.v(TAG) { "Toggling course favorite to ${!course.favorite}" }
            // Mutates the Course object that the LiveData already holds before reposting it.
            course.favorite = !course.favorite
        }

        Log.v(TAG) { "Updating course value" }
        this.course.postValue(course)
    }

    fun fullScreenPlayback(fullscreen: Boolean = true) {
        fullScreenPlayback = fullscreen
    }

    fun prepareForExit() {
        Log.d(TAG) { "Preparing for exit" }

        // Writes only when the mode is currently on, so observers see no redundant false.
        if(fullScreenMode.value == true)
            fullScreenMode.value = false
    }
    
    // Media playback
    fun requestAudioStart(id: String, url: String, title: String, required: Boolean, startTime: Float) {
        val intent = MediaPlayerService.intentStart(id, url, title, required, startTime, appContext)
        // Starting unbinds any current connection before starting and binding again with the new
        // intent.
        runMediaServiceIntent(intent, true)
    }

    fun requestAudioPause(id: String) {
        // Does nothing unless the player is currently playing; the connection stays bound.
        mediaPlayerService?.mediaPlayer?.takeIf { it.isPlaying }?.also {
            val intent = MediaPlayerService.intentPause(id, appContext)
            runMediaServiceIntent(intent)
        }
    }

    fun requestAudioStop() {
        mediaPlayerService?.mediaPlayer?.takeIf { it.isPlaying }?.also {
            val intent = MediaPlayerService.intentStop(appContext)
            runMediaServiceIntent(intent, true)
        }
    }

    private fun runMediaServiceIntent(intent: Intent, unbindCurrentService: Boolean = false) {
        // Unbinds only while a service reference is held.
        if(unbindCurrentService && mediaPlayerService != null) {
            appContext.unbindService(this)
        }

        // Errors from starting or binding are swallowed; the same intent is used both to start and
        // to bind the service.
        ignoringException {
            MediaPlayerService.startServiceSafely(appContext) { intent }
            appContext.bindService(intent, this, Context.BIND_AUTO_CREATE)
        }
    }

    internal fun changeAudioPlaybackStatus(status: PlaybackStatus) {
        // Only the subclass is compared, so a Show for another service instance is not reposted
        // while a Show is current.
        if(status.isEqual(audioPlaybackStatus.value)) {
            return
        }

        audioPlaybackStatus.postValue(status)
    }

    // Media playback observer
    private inner class MediaPlayerObserver: MediaPlayerService.RequestedObserver, MediaPlayerService.StatusObserver {
        // Playback requested
        override fun onAudioPlaybackRequested() {
            Log.d(TAG) { "Audio playback requested" }

            // A fresh request clears the error flag before the status is shown.
            isPlaybackErrored = false
            withMediaService { service ->
                notifyAudioPlaybackStatus { PlaybackStatus.Show(service) }
            }
        }

        // Playback status
        override fun onAudioPlaybackStarted() {
            Log.d(TAG) { "Audio playback started" }

            withMediaService { service ->
                notifyAudioPlaybackStatus { PlaybackStatus.Show(service) }
                // The page gets the media id and the current position in seconds.
                javascriptInterface?.send(WebCommand.AudioPlay(service.mediaId, service.currentPositionSeconds))
            }
        }

        override fun onAudioPlaybackSeek(position: Int) {
            Log.d(TAG) { "Audio seek to $position" }

            withMediaService { service ->
                javascriptInterface?.send(WebCommand.AudioSeek(service.mediaId, service.currentPositionSeconds))
            }
        }

        override fun onAudioPlaybackStopped() {
            Log.d(TAG) { "Audio playback stopped" }

            withMediaService { service ->
                javascriptInterface?.send(WebCommand.AudioPause(service.mediaId, service.currentPositionSeconds))
            }
        }

        override fun onAudioPlaybackCompleted(status: MediaPlayerService.CompletionStatus) {
            Log.d(TAG) { "Audio playback completed with status $status" }

            withMediaService { service ->
                notifyAudioPlaybackStatus { PlaybackStatus.Hide }

                // AudioEnded is sent only for a completion that was neither cancelled nor preceded
                // by an error; Hide is posted in every case.
                if(!isPlaybackErrored && status != MediaPlayerService.CompletionStatus.CANCELLED) {
                    javascriptInterface?.send(WebCommand.AudioEnded(service.mediaId, service.currentPositionSeconds))
                }
            }
        }

        override fun onAudioPlaybackErrored(what: Int, extra: Int) {
            isPlaybackErrored = true
        }

        private fun withMediaService(handler: (service: MediaPlayerService) -> Unit) {
            // Events that arrive after the service reference is cleared are ignored.
            mediaPlayerService?.also { service -> handler(service) }
        }

        fun notifyAudioPlaybackStatus(handler: () -> PlaybackStatus) {
            // The status change runs through onMain, since these callbacks come from the service.
            onMain {
                changeAudioPlaybackStatus(handler())
            }
        }
    }

    // Models
    sealed class PlaybackStatus {
        fun isEqual(other: PlaybackStatus?): Boolean {
            // A null status never counts as equal, so the first status is always posted.
            other ?: return false
            return other.javaClass == this.javaClass
        }

        /**
         * Carries the service so observers of the status can reach the player.
         */
        class Show(val mediaPlayerService: MediaPlayerService): PlaybackStatus()
        object Hide: PlaybackStatus()
    }
}
