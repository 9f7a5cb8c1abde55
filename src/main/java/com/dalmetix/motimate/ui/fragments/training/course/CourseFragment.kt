/*
 * Shows a course as a web page in a WebView and connects that page to native features: audio
 * playback, PDFs, QR code scanning, image saving, sharing, favorites, full-screen video and link
 * routing. onConfigureViewModel attaches the LiveData observers and reads the arguments.
 * onFragmentReady then builds the WebViewBuilder updater, hands its JavaScript interface to the
 * CourseViewModel and calls load. Messages from the page come back through the callbacks object
 * and are passed to the view model or to dispatchers. Links the page opens go through handleUri,
 * which checks, in order, the test domain, the back link, non-web schemes, external sites, deep
 * links and other courses. The inner CourseWebChromeClient moves video views into a black
 * container over the activity content and relies on the back callback created in onAttach.
 */
package com.dalmetix.motimate.ui.fragments.training.course

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.databinding.FragmentCourseBinding
import com.dalmetix.motimate.extensions.contentLayout
import com.dalmetix.motimate.extensions.deepLinkHandler
import com.dalmetix.motimate.extensions.isDomain
import com.dalmetix.motimate.extensions.isHttpOrHttps
import com.dalmetix.motimate.extensions.isSameDomain
import com.dalmetix.motimate.extensions.isScheme
import com.dalmetix.motimate.extensions.makeFullScreen
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.utils.Message
import com.dalmetix.motimate.ui.activities.main.helpers.BackNavigationHandler
import com.dalmetix.motimate.ui.dispatch.generic.DocumentDispatcher
import com.dalmetix.motimate.ui.dispatch.generic.UriDispatcher
import com.dalmetix.motimate.ui.dispatch.training.CourseDispatcher
import com.dalmetix.motimate.ui.dispatch.training.QrCodeScannerDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.training.course.helpers.CourseJavascriptInterface
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.deeplink.CourseDeepLink
import com.dalmetix.motimate.utils.deeplink.DeepLink
import com.dalmetix.motimate.utils.deeplink.DeepLinkHandler
import com.dalmetix.motimate.utils.onMain
import com.dalmetix.motimate.utils.resource.FontCache
import com.dalmetix.motimate.utils.resource.Resource
import com.dalmetix.motimate.utils.safeLet
import com.dalmetix.motimate.utils.web.WebCommand
import com.dalmetix.motimate.utils.web.WebHtmlBuilder
import com.dalmetix.motimate.utils.web.WebMessage
import com.dalmetix.motimate.utils.web.WebViewBuilder
import com.dalmetix.motimate.utils.web.applyDefaultSettings
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.extensions.lifecycleActivity

/**
 * handleBackNavigation returns whatever the updater reports, and false while there is no updater,
 * which is the case before onFragmentReady and after onDestroyView.
 */
class CourseFragment : BaseApplicationFragment<CourseViewModel, FragmentCourseBinding>(), BackNavigationHandler {
    /**
     * These views are read through the nullable binding on every access, so they are null outside
     * the view lifecycle and every use goes through a safe call.
     */
    internal val refreshView get() = binding?.refreshView
    private val webView get() = binding?.webView
    private val audioView get() = binding?.audioView
    /**
     * Used only for its text size, which onConfigureViewModel scales with FontCache into the view
     * model's standard font size.
     */
    private val textSizeGatheringView get() = binding?.textSizeGatheringView
    /**
     * Assigned in onFragmentReady and set back to null in onDestroyView; callers use safe calls,
     * so back navigation, lifecycle forwarding and QR results do nothing while it is null.
     */
    internal var webViewUpdater: WebViewBuilder.Updater? = null

    // The inflated options menu
    private var optionsMenu: Menu? = null

    // The web chrome client handling full screen views and new windows
    private val webChromeClient = CourseWebChromeClient()

    // The fragment back navigation
    override fun handleBackNavigation(trigger: BackNavigationHandler.BackNavigationTrigger) = webViewUpdater?.onBackNavigation(trigger) ?: false

    // Remote log setup
    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        // The domain uses the slug even before a course is loaded, in which case string
        // interpolation writes the text null into it.
        builder.domain("Moti ${viewModel.course.value?.slug}")
        // View data is attached only once the course LiveData holds a value.
        viewModel.course.value?.let { course ->
            builder.viewData {
                key("id", course.id)
                key("slug", course.slug)
                key("url", course.urn)
                key("favorite", course.favorite)
            }
        }
    }

    // The WebChromeClient needs to handle back presses while in full screen mode
    private lateinit var backPressedCallback: OnBackPressedCallback
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback starts disabled so that normal back handling applies; enterFullscreen
        // enables it and exitFullscreen disables it, so it catches back presses only while a video
        // is shown full screen.
        backPressedCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                // hideCustomView only signals the stored CustomViewCallback; the layout,
                // orientation and callback state are restored in onHideCustomView through
                // exitFullscreen.
                webChromeClient.hideCustomView()
            }
        }
        // With the fragment as lifecycle owner, the dispatcher removes the callback when the
        // fragment is destroyed; without an activity the callback is created but never registered.
        lifecycleActivity?.onBackPressedDispatcher?.addCallback(this, backPressedCallback)
    }

    // Whether the analytics event was already sent
    private var isAnalyticsEventSent = false

    // Fragment
    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        // Automatic reloads on resume and on dialog dismissal are switched off; loading is started
        // explicitly in onFragmentReady and by pull-to-refresh.
        settings.loadOnResumeAllowed = false
        settings.loadOnDialogDismissAllowed = false

        // Register the document dispatcher early on
        DocumentDispatcher.register(this)
    }
    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentCourseBinding {
        // Bind view
        val binding = FragmentCourseBinding.inflate(inflater, container, false)

        // Setup SwipeRefreshLayout
        binding.refreshView.apply {
            // Pull-to-refresh starts disabled, but its listener is attached right away; the same
            // view is later handed to the updater's auto-update block in onFragmentReady.
            isEnabled = false
            setupRefreshListener(this)
        }

        // Setup audio view
        binding.audioView.bind(accountService.selectedAccount?.organization?.colors)

        // Setup context menu
        registerForContextMenu(binding.webView)

        return binding
    }
    override fun onCreateViewModel(): CourseViewModel {
        // The view model is built from the Retrofit provider and the account service supplied by
        // the base fragment.
        return CourseViewModel(retrofitProvider, accountService)
    }
    /**
     * Only observers, arguments and the font size are set up here; the first load is started
     * later, from onFragmentReady.
     */
    override fun onConfigureViewModel(viewModel: CourseViewModel) {
        // Receive course updates
        observeCourse(viewModel)

        // Receive audio playback status
        observePlaybackStatus(viewModel)

        // Receive data fetch requests from the web
        observeFetchRequested(viewModel)

        // Receive uploadState changes to ViewModel in order to present errors
        observeUploadState(viewModel)

        // Load the fragment arguments
        viewModel.loadArguments(arguments)

        // Configure the ViewModel
        viewModel.standardFontSize = FontCache.scaledFontSize(textSizeGatheringView?.textSize, context)
    }
    /**
     * The order matters: the view model's javascriptInterface is assigned from the finished
     * updater before load is called.
     */
    override fun onFragmentReady(configuration: Fragments.Configuration<CourseViewModel>) {
        super.onFragmentReady(configuration)

        // Set up the web view
        webViewUpdater = WebViewBuilder().owner(this)
            .localFeatures(mobileFeatures)
            .webChromeClient(webChromeClient)
            .javascriptInterface { CourseJavascriptInterface(it, createJavascriptInterfaceCallbacks()) }
            .onLoadTimeout(mobileFeatures.motiLoadTimeout.value.toLong(), ::handleLoadTimeout)
            .onSettings {
                // Apply default WebView settings
                applyDefaultSettings()

                // Allow third-party cookies to be set
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
            }
            .onError { handleError(this) }
            .onHandleUriManually { handleUri(this) }
            .autoUpdate {
                // Binds the updater's content to this view model, with the view lifecycle as
                // owner.
                source(configuration.viewModel, viewLifecycleOwner)
                // The qualified receiver selects the fragment's refreshView property instead of
                // the builder function of the same name.
                refreshView(this@CourseFragment.refreshView)
            }
            .applyTo(webView)

        // Initialize content layout
        webChromeClient.setRootLayout(requireActivity().contentLayout())

        // Sync menu
        updateFavoriteMenu()

        // Update javascriptInterface of ViewModel
        configuration.viewModel.javascriptInterface = webViewUpdater?.javascriptInterface

        // Load data
        configuration.viewModel.load()
    }

    // Global options menu
    override fun onCreateOptionsMenuProvider() = object : MenuProvider {
        // Stores the inflated menu so updateFavoriteMenu can adjust its items later on course,
        // network and menu events.
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            // Create options menu
            menuInflater.inflate(R.menu.menu_course_fragment, menu)

            // Update menu on changes
            optionsMenu = menu
            updateFavoriteMenu()
        }
        // Runs each time the menu is prepared, so visibility, enabled state and the icon are
        // applied again.
        override fun onPrepareMenu(menu: Menu) {
            super.onPrepareMenu(menu)
            updateFavoriteMenu()
        }
        // Only the two handled items return true; any other item returns false and stays available
        // to other handlers.
        override fun onMenuItemSelected(menuItem: MenuItem) = when (menuItem.itemId) {
            // The share button
            R.id.share_item -> {
                Log.i(fragmentName) { "Sharing course link for ${course()}" }
                // Sharing needs both a context and a loaded course; the item is reported as
                // handled either way.
                safeLet(context, course()) { context, course ->
                    UriDispatcher(context).url(course.webUrn).asShareSheet().dispatch()
                }
                true
            }
            // Toggling favorite
            R.id.toggle_favorite_item -> {
                Log.i(fragmentName) { "Toggling favorite for ${course()}" }
                // The outcome arrives through uploadState, whose observer logs favorite success or
                // failure and shows the errors.
                viewModel.toggleCourseFavorite()
                true
            }
            else -> false
        }
    }

    // Network observer
    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        super.onNetworkStatusChanged(status)
        // The favorite item is enabled only while online, so its state is refreshed on each
        // network status change.
        updateFavoriteMenu()
    }

    // Context menu
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // Only image hits with an http or https URL get a Save entry; other long-pressed elements
        // leave the menu as the base class built it.
        webView?.hitTestResult?.also { hitTestResult ->
            hitTestResult.extra?.also { extra ->
                if (URLUtil.isNetworkUrl(extra) && (hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    // The file name is guessed from the URL alone, because neither content
                    // disposition nor MIME type is passed.
                    menu.setHeaderTitle(URLUtil.guessFileName(extra, null, null))
                    menu.add(R.string.save).setOnMenuItemClickListener {
                        // The image is saved through the DocumentDispatcher that was registered in
                        // onSetup, with a rationale shown for the permission request.
                        DocumentDispatcher(this@CourseFragment)
                            .to { url(extra) }
                            .permissionRationale(R.string.permissionRationaleTaskImage)
                            .saveOnly()
                            .dispatch()
                        // Returning true consumes the menu click.
                        true
                    }
                }
            }
        }
    }

    // Lifecycle
    override fun onResume() {
        super.onResume()
        // Forwards resume to the updater, which is null before onFragmentReady and after
        // onDestroyView.
        webViewUpdater?.onResume()

        // Restore full screen modes
        if (isViewModelInitialized) {
            // Full-screen state lives in the view model, so the hidden action bar and full-screen
            // playback are applied again when the fragment resumes.
            if (viewModel.fullScreenMode.value == true) mainNavigation.requestShowActionBar(false)
            if (viewModel.fullScreenPlayback) lifecycleActivity?.makeFullScreen()
        } else {
            // Reached when onResume runs before the view model exists; only a remote warning is
            // logged.
            Log.remote(fragmentName).warn("Course fragment viewModel is not initialized")
        }
    }
    override fun onPause() {
        super.onPause()
        webViewUpdater?.onPause()
    }
    override fun onDestroyView() {
        super.onDestroyView()

        // Prepare the view model for exit
        if (isViewModelInitialized) {
            // prepareForExit runs only if the view model exists; the updater is dropped afterwards
            // so later callbacks see null.
            viewModel.prepareForExit()
        }

        // Remove reference to the web view updater
        webViewUpdater = null
    }
    /**
     * Unregisters before super.onDestroy, matching the registration in onSetup, so the dispatcher
     * is registered for the whole fragment lifetime.
     */
    override fun onDestroy() {
        // Dispose document dispatcher
        DocumentDispatcher.unregister()

        // Destroy fragment
        super.onDestroy()
    }

    // Refresh view
    private fun setupRefreshListener(refreshView: SwipeRefreshLayout) {
        // Pull-to-refresh calls the same load entry point that onFragmentReady uses for the first
        // load.
        refreshView.setOnRefreshListener {
            Log.i(fragmentName) { "Reloading content" }
            viewModel.load()
        }
    }

    // Javascript interface
    private fun createJavascriptInterfaceCallbacks() = object : CourseJavascriptInterface.Callbacks {
        override fun onWebFullScreenChanged(message: WebMessage.FullScreenChange) {
            Log.v(fragmentName) { "Full screen mode changed to ${message.isFullScreen}" }
            // The action bar is hidden while the page reports full screen and shown again when it
            // leaves full screen.
            mainNavigation.requestShowActionBar(!message.isFullScreen)
        }
        override fun onWebAudioPlay(message: WebMessage.AudioPlay) {
            Log.i(fragmentName) { "User started audio playback in web layer" }
            // Only the view model is told; the native audioView appears or disappears through the
            // audioPlaybackStatus observer.
            viewModel.requestAudioStart(message.id, message.url, message.title, message.isRequired, message.startTime)
        }
        override fun onWebAudioPause(message: WebMessage.AudioPause) {
            Log.i(fragmentName) { "User paused audio playback in web layer" }
            viewModel.requestAudioPause(message.id)
        }
        override fun onWebAudioStop() {
            Log.i(fragmentName) { "User stopped audio playback in web layer" }
            viewModel.requestAudioStop()
        }
        override fun onWebOpenPdf(message: WebMessage.PdfOpen) {
            Log.i(fragmentName) { "Opening PDF ${message.url}" }
            // The dispatch is moved to the main thread with onMain, because JavaScript interface
            // callbacks may arrive off the main thread.
            context?.let { context ->
                onMain {
                    UriDispatcher(context).pdf(message.url).dispatch()
                }
            }
        }
        override fun onWebQrCodeRequest() {
            onMain {
                QrCodeScannerDispatcher(this@CourseFragment).dispatchWithResult { result, dismiss ->
                    Log.d(fragmentName) { "QR code scanner result: $result" }
                    // The scanned text goes back to the page as a ChapterOpenBlock command before
                    // the scanner is dismissed; if the updater is already gone, the result is
                    // dropped.
                    webViewUpdater?.javascriptInterface?.send(WebCommand.ChapterOpenBlock(result))
                    dismiss()
                }
            }
        }
    }

    // Observer
    private fun observeCourse(viewModel: CourseViewModel) {
        viewModel.course.observe(viewLifecycleOwner) { course ->
            Log.d(fragmentName) { "Course changed to $course" }
            // The analytics event fires once per fragment instance, on the first course with a
            // positive id; for example, a course with id 0 is skipped and the flag stays false
            // until a course with id 42 arrives.
            if (!isAnalyticsEventSent && course.id > 0) {
                Analytics.motiDetailsOpened(course)
                isAnalyticsEventSent = true
            }

            // Update title & menu on course changes
            updateTitle()
            updateFavoriteMenu()
        }
    }
    private fun observePlaybackStatus(viewModel: CourseViewModel) {
        viewModel.audioPlaybackStatus.observe(viewLifecycleOwner) { status ->
            Log.v(fragmentName) { "Playback status changed to $status" }

            // Only Show carries a media player service; any other status hides the player.
            if (status is CourseViewModel.PlaybackStatus.Show) {
                audioView?.bind(status.mediaPlayerService)
                audioView?.isVisible = true
            } else {
                audioView?.isVisible = false
            }
        }
    }
    private fun observeFetchRequested(viewModel: CourseViewModel) {
        // remoteIfAllowed may yield null, in which case nothing is logged.
        viewModel.fetchRequested.observe(viewLifecycleOwner) { data ->
            Log.remoteIfAllowed(fragmentName)?.verbose("Fetch requested on ${data.baseUrl}")
        }
    }
    private fun observeUploadState(viewModel: CourseViewModel) {
        viewModel.uploadState.observe(viewLifecycleOwner) {
            // Errors are logged remotely with their throwable and shown to the user, completion is
            // only logged, and other states are ignored.
            when (it) {
                is BaseViewModel.UploadState.Error -> {
                    Log.remote(this).warn("favorite failed") { throwable(it.reason) }
                    context?.let { context ->
                        Message.from(context, it.reason).present()
                    }
                }
                is BaseViewModel.UploadState.Completed -> Log.remote(this).debug("favorite submitted")
                else -> Unit
            }
        }
    }

    // UI
    private fun updateTitle(title: String? = null) {
        Log.v(fragmentName) { "Updating title" }
        // The title falls back from the argument to the course title and then to an empty string.
        updateTitle(title ?: course()?.title ?: "", MainNavigation.Identifier.TODAY, MainNavigation.Identifier.TRAINING, MainNavigation.Identifier.DISCOVER)
    }
    private fun updateFavoriteMenu() {
        // Called from menu creation, network changes and course updates; it returns early until
        // the view model is initialized, because isCourse and isFavorite read from it.
        if (!isViewModelInitialized) return

        Log.v(fragmentName) { "Updating menu" }
        optionsMenu?.also { menu ->
            (0 until menu.size()).forEach { index ->
                menu.getItem(index).also { item ->
                    when (item.itemId) {
                        R.id.share_item -> {
                            // Share is shown and enabled only for a loaded course that is not an
                            // editor preview.
                            item.isVisible = isCourse()
                            item.isEnabled = item.isVisible
                        }
                        R.id.toggle_favorite_item -> {
                            item.isVisible = isCourse()
                            // Favorite also needs the last known network status to be online; for
                            // example, a loaded course viewed offline keeps the item visible but
                            // disabled, and its icon is requested with the enabled flag set to
                            // false.
                            item.isEnabled = item.isVisible && NetworkStatusObserver.lastNetworkStatus.isOnline
                            if (item.isVisible) item.icon = Resource.favoriteIconDrawable(isFavorite(), item.isEnabled, context)
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    // Open timeout handler
    internal fun handleLoadTimeout(data: WebViewBuilder.OpenTimeoutData) {
        // Reports a load timeout with course id, slug, URL, cause and the page's local storage
        // entries, where values whose keys WebHtmlBuilder.isSensitiveData flags are masked.
        Log.remote(this@CourseFragment).error("open timeout") {
            key("moti_data") {
                key("id", viewModel.course.value?.id)
                key("slug", viewModel.course.value?.slug)
                key("url", data.url)
                throwable(data.reason)
                map("local_storage", data.localStorage) {
                    // Each entry keeps its key; only the value can be masked.
                    it.key to if (WebHtmlBuilder.isSensitiveData(it.key)) {
                        // Do not expose sensitive data
                        "<SENSITIVE DATA>"
                    } else {
                        it.value
                    }
                }
            }
        }
    }

    // WebViewClient (handle WebView links)
    private fun handleUri(uri: Uri): Boolean {
        // Returns true when this method handled the link itself and false to leave it to the
        // default handling; the checks run in order and the first match wins. Without a context,
        // nothing is handled.
        val context = context ?: return false
        // Test-domain links are checked first, so no later rule in this method applies to them.
        return if (uri.isDomain(mobileFeatures.webViewTestDomain.value)) {
            // URIs on the test domain are not handled here
            false
        } else if (uri.isScheme("motimate") && uri.isSameDomain("back")) {
            // This is a "fake deep link", used to simulate the back button
            try {
                // The try expression yields navigateUp's own result, or false if it throws, for
                // example when no NavController can be found.
                findNavController().navigateUp()
            } catch (exception: Throwable) {
                // Ignore failure
                false
            }
        } else if (!uri.isHttpOrHttps()) {
            // Handle special schemes
            // e.g. for telephone or email addresses
            UriDispatcher(context).uri(uri).dispatch()
            // The back link was caught above, so any other non-http URI, including other motimate
            // links, is passed to the system here.
            true
        } else if (shouldRedirectToSystem(uri, context)) {
            // This is a general web link that should be opened in the system
            UriDispatcher(context).uri(uri).dispatch()
            // Applies only when no test domain is set: an http or https link outside both
            // deep-link domains, such as an external article, is opened by the system.
            true
        } else if (shouldTriggerDeepLink(uri)) {
            // Trigger deep link navigation
            lifecycleActivity?.deepLinkHandler()?.handle(uri.toString())
            // Deep links that shouldTriggerDeepLink accepts are passed to the activity's deep-link
            // handler, which reads the URI as a string.
            true
        } else if (isValidCourseDeepLink(uri)) {
            // Open another course instance for links to a different course
            CourseDispatcher(this).to { uri(uri) }.dispatch()
            // Reached by course links to another slug that shouldTriggerDeepLink rejected, meaning
            // the linked organization is already selected or has no logged-in account; these open
            // a new course screen.
            true
        } else {
            // Otherwise fall back to the system action
            false
        }
    }

    // Deep link handling
    private fun shouldTriggerDeepLink(uri: Uri): Boolean {
        val deepLink = DeepLink.fromDeepLinkUri(uri) ?: return false
        // Any recognized deep link that is not a course link is triggered without further checks.
        if (deepLink !is CourseDeepLink) return true

        // This fragment is already on the slug this deep link is pointing to
        if (viewModel.course.value?.slug == CourseDeepLink.slug(uri)) return false

        // Trigger the deep link when the user is logged in to the linked organization but
        // does not have that organization selected
        val deepLinkOrganizationIdentifierName = DeepLinkHandler.organizationIdentifierName(uri.toString())
        // Example: for a course link to organization B while A is selected and the user is also
        // logged in to B, isAccountAvailable is true and isAccountSelected is false, so the link
        // is triggered.
        val isAccountAvailable = accountService.accounts.any { it.isLoggedIn && it.organization?.isSameOrganization(deepLinkOrganizationIdentifierName) == true }
        val isAccountSelected = accountService.selectedAccount?.organization?.isSameOrganization(deepLinkOrganizationIdentifierName) == true
        return isAccountAvailable && !isAccountSelected
    }
    /**
     * Repeats the slug test from shouldTriggerDeepLink; handleUri calls it only after that method
     * has returned false.
     */
    private fun isValidCourseDeepLink(uri: Uri): Boolean {
        val deepLink = DeepLink.fromDeepLinkUri(uri) ?: return false
        if (deepLink !is CourseDeepLink) return false

        // This fragment is already on the slug this deep link is pointing to
        if (viewModel.course.value?.slug == CourseDeepLink.slug(uri)) return false
        return true
    }

    // Error
    private fun handleError(error: WebViewBuilder.Error) {
        // The error is shown against the current activity, which may be null at this point.
        error.show(lifecycleActivity)
    }

    // The currently loaded course
    internal fun course() = viewModel.course.value
    /**
     * Share and favorite are hidden during an editor preview; a null isEditorPreview also hides
     * them, because only an explicit false passes.
     */
    private fun isCourse() = course() != null && viewModel.isEditorPreview.value == false
    /**
     * A course whose favorite flag is not true counts as not favorite.
     */
    private fun isFavorite() = course()?.favorite == true

    /**
     * Method to determine if a URI should be opened by the system
     */
    private fun shouldRedirectToSystem(uri: Uri, context: Context) =
        mobileFeatures.webViewTestDomain.value.isNullOrEmpty() &&
            !uri.isMotimateDomain(context)

    /**
     * Method to determine if a URI is on the app's deep link domain
     */
    private fun Uri.isMotimateDomain(context: Context) = isSameDomain(R.string.motimate_deep_link_domain.toString(context)) ||
        isSameDomain(R.string.motimate_deep_link_subdomain.toString(context))

    /**
     * Method to determine if a URI string is on the app's deep link domain
     */
    private fun String.isMotimateDomain(context: Context?): Boolean {
        // A null context and a string that fails to parse both count as not being on the domain.
        context ?: return false
        return try {
            Uri.parse(this).isMotimateDomain(context)
        } catch (throwable: Throwable) {
            false
        }
    }

    // Custom view to support videos in full screen mode
    inner class CourseWebChromeClient : WebChromeClient() {
        /**
         * Parent that receives the black full-screen container; it stays null until setRootLayout
         * is given a non-null layout.
         */
        private var rootLayout: FrameLayout? = null
        /**
         * Created lazily on the first full-screen entry, because createContainer needs a context,
         * and then reused for each later video.
         */
        private val containerLayout by lazy { createContainer() }
        /**
         * The view and its callback are kept only while a custom view is shown: hideCustomView
         * uses the callback and exitFullscreen uses the view to detach it.
         */
        private var customView: View? = null
        private var customViewCallback: CustomViewCallback? = null

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            // enterFullscreen runs before the view and callback are stored.
            enterFullscreen(view)

            customViewCallback = callback
            customView = view
        }
        override fun onHideCustomView() {
            exitFullscreen()

            customViewCallback = null
            customView = null
        }
        /**
         * Instead of opening a new WebView window, the link under the touch is routed by hit type
         * and true is returned; the method returns false if there is no link extra or no activity.
         */
        override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: android.os.Message?): Boolean {
            // Get the extra resource type
            val result = view.hitTestResult
            val extra = result.extra ?: return false

            // We must be able to access an activity at this point
            lifecycleActivity ?: return false

            // This callback can be triggered by mailing or calling a number, redirect them to the system dialog or open the correct deep link
            val activity = requireActivity()
            // Parsed once up front but used only in the generic branch below.
            val deepLink = DeepLink.fromDeepLinkUrn(extra)
            when (result.type) {
                WebView.HitTestResult.GEO_TYPE -> {
                    // Open the location in the system app
                    UriDispatcher(activity).geo(extra).dispatch()
                }
                WebView.HitTestResult.PHONE_TYPE -> {
                    // Open the number in the system app
                    UriDispatcher(activity).call(extra).dispatch()
                }
                WebView.HitTestResult.EMAIL_TYPE -> {
                    // Open the email in the system app
                    UriDispatcher(activity).email(extra).dispatch()
                }
                else -> {
                    // Handle all other types
                    when {
                        // The suffix test ignores case, so a link ending in .PDF opens in the PDF
                        // viewer, even when it is on the app's own domain.
                        extra.lowercase().endsWith(".pdf") -> {
                            // Open the PDF
                            UriDispatcher(activity).pdf(extra).dispatch()
                        }
                        // Links on the deep-link domains that parse as deep links go to the
                        // activity handler; a domain link that does not parse falls through to the
                        // plain URL dispatch.
                        extra.isMotimateDomain(context) && deepLink != null -> {
                            activity.deepLinkHandler()?.handle(extra)
                        }
                        else -> {
                            // Open any other URL
                            UriDispatcher(activity).url(extra).dispatch()
                        }
                    }
                }
            }
            return true
        }

        /**
         * A null argument is ignored, so any layout set earlier stays in place.
         */
        fun setRootLayout(rootLayout: FrameLayout?) {
            if (rootLayout == null) return
            this.rootLayout = rootLayout
        }
        fun hideCustomView() {
            customViewCallback?.onCustomViewHidden()
        }

        /**
         * Needs a context, so it is reached lazily through containerLayout rather than at
         * construction.
         */
        fun createContainer() = FrameLayout(requireContext()).apply {
            setBackgroundColor(Color.BLACK)
        }
        /**
         * Builds a new params object on each read, one for the video view and one for the
         * container.
         */
        private val matchParentLayoutParams get() = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        private fun enterFullscreen(view: View) {
            // Update status bar and orientation
            viewModel.fullScreenPlayback()
            backPressedCallback.isEnabled = true
            lifecycleActivity?.makeFullScreen(true)

            // Add the container
            containerLayout.addView(view, matchParentLayoutParams)
            // With match-parent params, the container covers the whole content layout above the
            // web view, which is hidden next.
            rootLayout?.addView(containerLayout, matchParentLayoutParams)

            // Hide the WebView
            webView?.isVisible = false

            // Unlock orientations
            lifecycleActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        private fun exitFullscreen() {
            // Update status bar and orientation
            viewModel.fullScreenPlayback(false)
            lifecycleActivity?.makeFullScreen(false)
            // Exiting locks the activity to portrait, whatever orientation was requested before
            // entering.
            lifecycleActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            // Once disabled, back presses go to normal navigation again.
            backPressedCallback.isEnabled = false

            // Clean up
            customView?.let {
                // The video view is removed before the container leaves the root layout, so the
                // reused container is empty for the next video.
                containerLayout.removeView(it)
            }
            rootLayout?.removeView(containerLayout)

            // Bring the WebView back
            webView?.isVisible = true
        }
    }
}
