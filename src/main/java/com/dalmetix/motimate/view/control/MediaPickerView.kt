/*
 * A compound view that lets the user pick photos and videos, documents or one GIF, and keeps the
 * whole selection in selectedItemsList. For photos and videos it also keeps the picker's own
 * assets in selectedAssets, which are handed back as the preselection next time. A click goes
 * through presentPicker, then a permission request and a result launcher from Launcher, or the GIF
 * dispatcher. From there the result reaches handleResultUris or handleGifResults, then
 * verifyItems, then bindMedia to refresh the badges, and finally the listener. Parameters must
 * hold a launcher and a fragmentProvider, set through bind, before any picker opens.
 */
package com.dalmetix.motimate.view.control

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ViewMediaPickerBinding
import com.dalmetix.motimate.extensions.enable
import com.dalmetix.motimate.extensions.guessContentTypeFromName
import com.dalmetix.motimate.extensions.hideSoftKeyboard
import com.dalmetix.motimate.extensions.isIndexValid
import com.dalmetix.motimate.extensions.mediaDimensions
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.extensions.toPathWithTempFile
import com.dalmetix.motimate.extensions.typedArray
import com.dalmetix.motimate.extensions.UriPathResult
import com.dalmetix.motimate.model.cloud.FileInfo
import com.dalmetix.motimate.model.gif.GifResponse
import com.dalmetix.motimate.networking.media.CloudService
import com.dalmetix.motimate.ui.activities.mediapicker.MediaPickerActivity
import com.dalmetix.motimate.ui.activities.mediapicker.extractMedia
import com.dalmetix.motimate.ui.activities.mediapicker.helpers.MediaScanner
import com.dalmetix.motimate.ui.dispatch.generic.GifSearchDispatcher
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.utils.ui.DrawableBuilder
import com.dalmetix.motimate.utils.ui.ParentFragmentProvider
import com.dalmetix.motimate.utils.ui.PermissionsRequester
import java.io.File
import kotlin.math.max
import kotlin.math.min

/**
 * The JvmOverloads constructor lets the view be inflated from XML, where the singleItemMode,
 * maxSelectedCount and pickerType attributes are read in init.
 */
class MediaPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The listener receives selectedItemsList itself rather than a snapshot, so the list it holds
     * changes with later picks and removals.
     */
    interface Listener {
        fun onMediaPickerViewSelectionChanged(items: List<Media>)
    }

    /**
     * These are the three pickers presentPicker dispatches to; only PHOTOS_VIDEOS and DOCUMENTS go
     * through a permission request.
     */
    enum class PickerType {
        PHOTOS_VIDEOS,
        DOCUMENTS,
        GIFS
    }

    /**
     * Every flag starts false, so a builder with nothing enabled adds no MIME types to the intent.
     */
    class DocumentBuilder {
        private var allowPdf = false
        private var allowWord = false
        private var allowExcel = false
        private var allowPowerPoint = false

        fun allTypes(allow: Boolean): DocumentBuilder {
            pdf(allow)
            word(allow)
            excel(allow)
            powerPoint(allow)
            return this
        }

        fun pdf(allow: Boolean): DocumentBuilder {
            allowPdf = allow
            return this
        }

        fun word(allow: Boolean): DocumentBuilder {
            allowWord = allow
            return this
        }

        fun excel(allow: Boolean): DocumentBuilder {
            allowExcel = allow
            return this
        }

        fun powerPoint(allow: Boolean): DocumentBuilder {
            allowPowerPoint = allow
            return this
        }

        fun getIntent(context: Context): Intent {
            val mimeTypes = mutableListOf<String>()

            if (allowPdf) {
                mimeTypes.add("application/pdf")
            }
            if (allowWord) {
                mimeTypes.add("application/msword")
                mimeTypes.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
            }
            if (allowPowerPoint) {
                mimeTypes.add("application/vnd.ms-powerpoint")
                mimeTypes.add("application/vnd.openxmlformats-officedocument.presentationml.presentation")
            }
            if (allowExcel) {
                mimeTypes.add("application/vnd.ms-excel")
                mimeTypes.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
            }

            return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                type = "*/*"
                addCategory(Intent.CATEGORY_OPENABLE)
                putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            }
        }
    }


    /**
     * Data-class equality covers only uri, file, type and extras, so warning and error are ignored
     * by distinct(), indexOf and firstOrNull comparisons.
     */
    data class Media(
        val uri: Uri, val file: File?, val type: Type, val extras: Any? = null
    ) {

        //
        // Lifecycle
        //

        companion object {
            /**
             * When toPathWithTempFile yields nothing, file is null, the URI is kept and the type
             * is guessed from the URI string. Otherwise the type is guessed from the temp file's
             * path.
             */
            fun from(context: Context, uri: Uri, extras: Any? = null): Media {
                val tempFilePath = uri.toPathWithTempFile(context)
                val file = tempFilePath?.let { File(it.path) }
                val actualUri = fromActualUri(uri, tempFilePath)
                val typePath = tempFilePath?.path ?: actualUri.toString()

                return Media(actualUri, file, Type.from(typePath), extras)
            }

            /**
             * The result changes only when the path result is a temp file. A bare path such as
             * "/cache/a.jpg" has no scheme, so it is rebuilt with scheme "file" and the same
             * encoded path.
             */
            private fun fromActualUri(uri: Uri, tempFilePath: UriPathResult?): Uri {
                var result = uri
                // A temp file path without a scheme is turned into a file URI
                tempFilePath?.let {
                    if (it.isTempFile) {
                        result = Uri.parse(it.path)
                        if (result.scheme == null) {
                            result = Uri.Builder().scheme("file").path(result.encodedPath).build()
                        }
                    }
                }
                return result
            }
        }


        //
        // Properties
        //

        val path: String
            get() = if (type.isGif) {
                // GIFs always report the URI string, even when a temp file exists; other types
                // prefer the local file's absolute path and fall back to the URI string when there
                // is no file.
                uri.toString()
            } else file?.absolutePath ?: uri.toString()

        /**
         * This is non-null only for items created by handleGifResults, which passes the
         * GifResponse.Items as extras.
         */
        val gifExtras: GifResponse.Items?
            get() = extras as? GifResponse.Items

        /**
         * These are declared in the body, so copy() and equality drop them;
         * updateSelectedItemsList carries them across list rebuilds by matching on file.
         */
        var warning: StringResource? = null
        var error: StringResource? = null

        /**
         * An error on any image or video item turns on the status icon of the matching badge
         * button in updateStatusIcons.
         */
        val hasError: Boolean
            get() = error != null


        //
        // Business Logic
        //

        enum class Type {
            IMAGE,
            VIDEO,
            DOCUMENT,
            GIF;

            public val isMedia: Boolean
                get() = (isImage || isVideo)

            public val isImage: Boolean
                get() = (this == IMAGE)

            public val isVideo: Boolean
                get() = (this == VIDEO)

            public val isDocument: Boolean
                get() = (this == DOCUMENT)

            public val isGif: Boolean
                get() = (this == GIF)

            companion object {
                // The GIF test must come before the "image" prefix test, or "a.gif" (image/gif)
                // would become IMAGE. "a.png" gives image/png and becomes IMAGE. Any guessed type
                // starting with neither "image" nor "video", such as a PDF, becomes DOCUMENT.
                public fun from(path: String): Type {
                    val mimeType = path.guessContentTypeFromName()
                    return when {
                        (mimeType == "image/gif") -> {
                            Type.GIF
                        }

                        mimeType.startsWith("image") -> {
                            Type.IMAGE
                        }

                        mimeType.startsWith("video") -> {
                            Type.VIDEO
                        }

                        else -> {
                            Type.DOCUMENT
                        }
                    }
                }
            }
        }
    }

    /**
     * Configuration and callbacks for the view, changed through bind. It holds the view so it can
     * toggle visibility and push upload errors back into the items and assets.
     */
    class Parameters(private val view: MediaPickerView) {

        /**
         * Types is a data class so bind can compare a copy taken before the builder runs with the
         * result afterwards. camera has no button of its own and is only passed on to the media
         * picker intent.
         */
        data class Types(
            var camera: Boolean = false,
            var photos: Boolean = false,
            var videos: Boolean = false,
            var documents: Boolean = false,
            var gifs: Boolean = false
        ) {
            public fun clear() {
                camera = false
                photos = false
                videos = false
                documents = false
                gifs = false
            }
        }


        //
        // Accessors
        //

        var launcher: Launcher? = null
        /**
         * presentPicker and presentWithPermissionsRequest return silently when this is null or
         * provides no parent fragment.
         */
        var fragmentProvider: ParentFragmentProvider? = null
        /**
         * In single mode the picker gets a limit of 1 and no preselected assets.
         */
        var singleItemMode: Boolean = false
        /**
         * From XML this defaults to -1. It is passed to the picker as the limit only when
         * singleItemMode is off.
         */
        var maximumSelectedCount: Int? = null
        val types: Types = Types()
        var listener: Listener? = null


        //
        // Bindable
        //

        fun types(handler: Types.() -> Unit) {
            // This mutates the shared Types instance in place; bind notices the change only
            // because it compared against a copy.
            types.handler()
        }

        /**
         * The value is read as bit flags: 0x01 photos, 0x02 videos, 0x04 documents, 0x08 GIFs,
         * 0x10 camera. Zero or negative leaves the current types untouched. Otherwise all types
         * are cleared first, so unset bits turn them off. For example, 0x03 leaves only photos and
         * videos on, and the XML default 0xFFFFFF turns all five on.
         */
        fun setTypes(raw: Int) {
            if (raw <= 0) {
                return
            }
            types.clear()
            if (raw and 0x01 != 0) {
                types.photos = true
            }
            if (raw and 0x02 != 0) {
                types.videos = true
            }
            if (raw and 0x04 != 0) {
                types.documents = true
            }
            if (raw and 0x08 != 0) {
                types.gifs = true
            }
            if (raw and 0x10 != 0) {
                types.camera = true
            }
        }

        var isVisible: Boolean
            get() = (view.visibility == VISIBLE)
            set(value) {
                // GONE rather than INVISIBLE, so a hidden picker takes no layout space.
                view.visibility = if (value) VISIBLE else GONE
            }


        //
        // Utility
        //

        fun uploadResults(results: List<FileInfo>) {
            // Results are matched to items by URI, and an item with no matching result has its
            // error cleared. selectedAssets holds only the picked photos and videos, in the order
            // of the media items, so the asset at the item's index among those gets the same
            // error; the bounds check skips items that have none, such as documents.
            val mediaItems = view.selectedItemsList.filter { it.type.isMedia }
            view.selectedItemsList.forEach { media ->
                val result = results.firstOrNull { it.uri == media.uri }
                result?.let {
                    val error = it.error?.reason
                    media.error = error
                    // For items [photo A, PDF B, video C], mediaItems is [A, C], so C's error goes
                    // to selectedAssets[1] while B's index of -1 is skipped by updateAsset.
                    updateAsset(this, mediaItems.indexOf(media), error)
                } ?: run {
                    media.error = null
                }
            }
            view.updateStatusIcons()
            view.updateDescriptions()
        }

        /**
         * The StringResource is resolved against the view's context; a null error clears the
         * asset's error.
         */
        private fun updateAsset(parameters: Parameters, i: Int, error: StringResource?) {
            if (!parameters.view.selectedAssets.isIndexValid(i)) {
                return
            }

            parameters.view.selectedAssets[i].error = error?.toString(parameters.view.context)?.toString()
        }
    }

    /**
     * The two result launchers and the permission requester are registered with the fragment in
     * the constructor. This means the Launcher has to be built while the fragment may still call
     * registerForActivityResult. Each launch stores its callback first, so only the most recent
     * callback of each kind receives a result.
     */
    class Launcher(fragment: Fragment) {

        val permissionsRequester = PermissionsRequester()


        // For internal use. These guys handle the presentation

        private val mediaPickerLauncher: ActivityResultLauncher<Intent>
        /**
         * The registration lambdas read the callback fields only when a result arrives. By then
         * the fields, which are initialised after this init block, hold whatever the last show
         * call stored.
         */
        private val documentPickerLauncher: ActivityResultLauncher<Intent>

        init {
            permissionsRequester.register(fragment)
            mediaPickerLauncher = fragment.registerForActivityResult(MediaPickerContract()) {
                mediaPickerCallback?.invoke(it)
            }
            documentPickerLauncher = fragment.registerForActivityResult(DocumentPickerContract()) {
                documentPickerCallback?.invoke(it)
            }
        }

        /**
         * These are replaced on every show call, and a null callback means that result is dropped.
         */
        private var mediaPickerCallback: ((result: ArrayList<MediaScanner.Media>?) -> Unit)? = null
        private var documentPickerCallback: ((result: List<Uri>?) -> Unit)? = null


        fun showMediaPicker(
            intent: Intent, callback: ((result: ArrayList<MediaScanner.Media>?) -> Unit)? = null
        ) {
            mediaPickerCallback = callback
            mediaPickerLauncher.launch(intent)
        }

        fun showDocumentPicker(intent: Intent, callback: ((result: List<Uri>?) -> Unit)? = null) {
            documentPickerCallback = callback
            documentPickerLauncher.launch(intent)
        }
    }

    /**
     * The caller's intent is launched unchanged. The result code is ignored, so any returned
     * intent is parsed with extractMedia.
     */
    private class MediaPickerContract : ActivityResultContract<Intent, ArrayList<MediaScanner.Media>?>() {
        override fun createIntent(context: Context, input: Intent): Intent {
            return input
        }

        override fun parseResult(resultCode: Int, intent: Intent?): ArrayList<MediaScanner.Media>? {
            return intent?.extractMedia()
        }
    }

    private class DocumentPickerContract : ActivityResultContract<Intent, List<Uri>?>() {
        override fun createIntent(context: Context, input: Intent): Intent {
            return input
        }

        /**
         * The result code is ignored. A multiple selection arrives in clipData and is deduplicated
         * by URI, so [u1, u2, u1] gives [u1, u2]. intent.data is read only when clipData is null.
         * An empty result becomes null, so callers treat "nothing picked" like a cancel.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): List<Uri>? {
            if (intent == null) {
                return null
            }

            val uris = mutableListOf<Uri>()
            intent.clipData?.let {
                for (i in 0 until it.itemCount) {
                    val uri = it.getItemAt(i).uri
                    if (!uris.contains(uri)) {
                        uris.add(uri)
                    }
                }
            } ?: run {
                intent.data?.let {
                    uris.add(it)
                }
            }

            return if (uris.isNotEmpty()) {
                uris
            } else {
                null
            }
        }
    }


    //
    // Properties
    //

    private val imageBadgeButton: StatusBadgeButton
    /**
     * Each of these is assigned once in init from the inflated binding.
     */
    private val videoBadgeButton: StatusBadgeButton
    private val documentView: ImageView
    private val gifView: ImageView


    //
    // Parameters
    //

    var parameters: Parameters = Parameters(this)


    //
    // Helpers
    //

    private val backgroundCornerRadius: Float by lazy {
        // The lazy lookup resolves the dimension on first use, which is when init builds the
        // document and GIF backgrounds.
        R.dimen.small_button_corner_radius.toDimension(context)
    }

    /**
     * These are the picker's assets for the selected photos and videos, kept in the same order as
     * the media items so that index-based updates line up. A media picker result replaces the
     * whole list, while addItems appends to it.
     */
    var selectedAssets = arrayListOf<MediaScanner.Media>()

    /**
     * This is the single record of every selected item of every type. Pickers, removals and
     * uploadResults all edit it in place, and listeners receive this same instance.
     */
    val selectedItemsList: MutableList<Media> = mutableListOf()


    //
    // Lifecycle
    //

    init {
        // The layout is inflated straight into this ConstraintLayout, so the binding's views are
        // its children.
        val binding = ViewMediaPickerBinding.inflate(LayoutInflater.from(context), this, true)

        imageBadgeButton = binding.imageBadgeButton.apply {
            setOnClickListener {
                presentPicker(PickerType.PHOTOS_VIDEOS)
            }
        }

        videoBadgeButton = binding.videoBadgeButton.apply {
            setOnClickListener {
                // The video button opens the same picker as the image button, but starts in the
                // video album. Videos are included only when types.videos is set.
                presentPicker(PickerType.PHOTOS_VIDEOS, true)
            }
        }

        documentView = binding.documentView.apply {
            // The document and GIF buttons get the same rounded background, filled with the
            // background colour.
            background = DrawableBuilder.rectangle(backgroundCornerRadius)
                .fill(R.color.background.toColor(context)).get()
            setOnClickListener {
                presentPicker(PickerType.DOCUMENTS)
            }
        }

        gifView = binding.gifView.apply {
            background = DrawableBuilder.rectangle(backgroundCornerRadius)
                .fill(R.color.background.toColor(context)).get()
            setOnClickListener {
                presentPicker(PickerType.GIFS)
            }
        }

        // pickerType defaults to 0xFFFFFF, which shows every type, and maxSelectedCount defaults
        // to -1.
        context.typedArray(attrs, R.styleable.MediaPickerView) {
            parameters.apply {
                singleItemMode = getBoolean(R.styleable.MediaPickerView_singleItemMode, false)
                maximumSelectedCount = getInt(R.styleable.MediaPickerView_maxSelectedCount, -1)
                setTypes(getInteger(R.styleable.MediaPickerView_pickerType, 0xFFFFFF))
            }
        }

        // Visibility here reflects only the XML types; later type changes reach the UI through
        // bind.
        updateElementsVisibility()
    }

    
    //
    // Lifecycle
    //

    companion object {
        /**
         * Call this from the fragment while it can still register for activity results. The view
         * uses the returned Launcher only once it is set as parameters.launcher.
         */
        fun register(fragment: Fragment): Launcher {
            return Launcher(fragment)
        }
    }


    //
    // Interaction
    //

    public fun bind(builder: Parameters.() -> Unit) {
        // A copy is needed because the builder mutates the same Types object; comparing against
        // the live instance would always find them equal. For example, with photos only, bind {
        // types { videos = true } } differs from the copy, so visibility is refreshed. Changes to
        // other fields trigger no UI update.
        val oldTypes = parameters.types.copy()

        parameters.apply {
            builder()
        }

        if (parameters.types != oldTypes) {
            updateElementsVisibility()
        }
    }


    //
    // UI
    //

    private fun updateSelectedItemsList(newList: List<Media>?, view: MediaPickerView) {
        // Equal contents end the call at once; bindMedia passes selectedItemsList itself, so the
        // comparison is structural against the current items.
        if (newList == view.selectedItemsList) {
            return
        }

        val oldList = selectedItemsList.toList()
        selectedItemsList.clear()
        newList?.let {
            selectedItemsList.addAll(it)
            // Matching old and new items by file keeps warnings and errors that verifyItems or
            // uploadResults set earlier.
            selectedItemsList.forEach { item ->
                val oldItem = oldList.firstOrNull { oldItem ->
                    oldItem.file == item.file
                }
                oldItem?.let {
                    item.warning = it.warning
                    item.error = it.error
                }
            }
        }
    }

    private fun updateImageViews(view: MediaPickerView) {
        // The flag passed to both badge buttons is false as soon as any GIF is selected.
        val isAnyGif = view.selectedItemsList.any { it.type.isGif }

        view.imageBadgeButton.updateImage(
            R.drawable.ic_gallery, false, !isAnyGif
        ) {
            // The lambda selects the most recently added image that has a local file; the video
            // button below does the same for videos.
            view.selectedItemsList.last { it.file != null && it.type.isImage }
        }

        view.videoBadgeButton.updateImage(
            R.drawable.ic_video_gallery, false, !isAnyGif
        ) {
            view.selectedItemsList.last { it.file != null && it.type.isVideo }
        }
    }

    private fun updateBadgeViews(view: MediaPickerView) {
        view.imageBadgeButton.updateBadge(view.selectedImagesCount())
        view.videoBadgeButton.updateBadge(view.selectedVideosCount())
    }

    private fun updateGifView(view: MediaPickerView) {
        // The GIF button is enabled only while no photo or video is selected; documents do not
        // disable it.
        view.gifView.enable(view.selectedItemsList.firstOrNull { it.type.isMedia } == null)
    }

    /**
     * The list is updated first because every later step reads selectedItemsList.
     */
    private fun bindMedia(media: List<Media>) {
        updateSelectedItemsList(media, this)
        updateImageViews(this)
        updateBadgeViews(this)
        updateStatusIcons()
        updateGifView(this)
        updateDescriptions()
    }

    /**
     * New URIs are appended to the current items and duplicates are dropped with data-class
     * equality. The listener is notified even when uris is null, as after a cancelled document
     * picker.
     */
    private fun handleResultUris(view: MediaPickerView, uris: List<Uri>?) {
        uris?.let {
            val newList = mutableListOf<Media>().apply {
                addAll(view.selectedItemsList)
                addAll(it.map {
                    Media.from(view.context, it)
                })
            }
            view.selectedItemsList.apply {
                clear()
                addAll(newList.distinct())
            }
            view.verifyItems()
            view.bindMedia(view.selectedItemsList)
        }

        view.parameters.listener?.onMediaPickerViewSelectionChanged(view.selectedItemsList)
    }


    //
    // Presentation
    //

    private fun permissionsFor(type: PickerType, view: MediaPickerView): PermissionsRequester.Request? {
        // GIFS maps to null, which makes presentWithPermissionsRequest run the completion without
        // asking for any permission.
        return when (type) {
            PickerType.DOCUMENTS -> PermissionsRequester.Request.BrowseDocuments(view.context)
            PickerType.PHOTOS_VIDEOS -> PermissionsRequester.Request.BrowseMedia(view.context)
            else -> null
        }
    }

    private fun presentWithPermissionsRequest(
        view: MediaPickerView,
        type: PickerType,
        completion: () -> Unit,
    ) {
        // Without a launcher or a parent fragment nothing is presented and the completion never
        // runs.
        val launcher = view.parameters.launcher ?: return
        view.parameters.fragmentProvider?.provideParentFragment() ?: return
        val request = permissionsFor(type, view)
        if (request == null) {
            completion()
            return
        }
        launcher.permissionsRequester.request(request, object : PermissionsRequester.Listener {
            override fun onPermissionsGranted(permissions: PermissionsRequester.Permissions) {
                completion()
            }

            override fun onPermissionsPermanentlyDenied(permissions: PermissionsRequester.Permissions) {
                // On permanent denial the completion is skipped and the user is pointed to the app
                // settings.
                permissions.showAlertAppSettings()
            }
        })
    }

    private fun presentMediaPickerGetIntent(view: MediaPickerView, includeVideos: Boolean, selectAlbum: Boolean): Intent? {
        return MediaPickerActivity.intent(view.context) {
            camera(view.parameters.types.camera)
            images(true)
            videos(includeVideos)
            // In single mode the limit is forced to 1; otherwise maximumSelectedCount is passed as
            // it stands, null or -1 included.
            multiple(!view.parameters.singleItemMode, if (view.parameters.singleItemMode) 1 else view.parameters.maximumSelectedCount)
            // The current assets are preselected only in multi mode, so the picker opens showing
            // what is already chosen.
            selected(if (view.parameters.singleItemMode) null else view.selectedAssets)
            selectVideoAlbum(selectAlbum)
        }
    }

    private fun presentMediaPicker(view: MediaPickerView, selectVideoAlbum: Boolean, type: PickerType, includeVideos: Boolean) {
        presentWithPermissionsRequest(view, type) {
            val intent = presentMediaPickerGetIntent(view, includeVideos, selectVideoAlbum) ?: return@presentWithPermissionsRequest
            view.parameters.launcher
                ?.showMediaPicker(intent) { result ->
                    if (result == null) return@showMediaPicker
                    // The picker returns the complete new photo and video selection. So every
                    // photo and video item is removed before the URIs are re-added, while
                    // documents and GIFs stay. A null result leaves everything unchanged and
                    // notifies nobody.
                    view.selectedAssets = result
                    view.selectedItemsList.removeAll { it.type.isMedia }
                    handleResultUris(view, result.map { it.uri })
                }
        }
    }

    private fun presentDocumentPicker(view: MediaPickerView, type: PickerType) {
        presentWithPermissionsRequest(view, type) {
            // Every document family is enabled, so the picker offers PDF, Word, PowerPoint and
            // Excel.
            val intent = DocumentBuilder().apply {
                allTypes(true)
            }.getIntent(view.context)
            view.parameters.launcher?.showDocumentPicker(intent) {
                // Picked documents are appended to the existing selection rather than replacing
                // earlier ones.
                handleResultUris(view, it)
            }
        }
    }

    private fun handleGifResults(view: MediaPickerView, result: GifResponse.Items) {
        // Any GIF already selected is dropped, so this path leaves exactly one GIF. The response
        // item is stored as extras so removeItem(gif) can find it later.
        val newList = mutableListOf<Media>().apply {
            addAll(view.selectedItemsList.filter {
                !it.type.isGif
            })
            add(Media.from(view.context, Uri.parse(result.gif.url), result))
        }
        view.selectedItemsList.apply {
            clear()
            addAll(newList.distinct())
        }
        view.verifyItems()
        view.bindMedia(view.selectedItemsList)

        view.parameters.listener?.onMediaPickerViewSelectionChanged(view.selectedItemsList)
    }

    private fun presentGifPicker(view: MediaPickerView) {
        // The GIF search uses neither the launcher nor a permission request, only the parent
        // fragment.
        view.parameters.fragmentProvider?.provideParentFragment()?.let {
            view.hideSoftKeyboard()
            GifSearchDispatcher(it).dispatchWithResult { result, dismissFunc ->
                handleGifResults(view, result)

                // The search is dismissed only after the selection and badges have been updated.
                dismissFunc()

                view.parameters.listener?.onMediaPickerViewSelectionChanged(view.selectedItemsList)
            }
        }
    }

    private fun presentPicker(pickerType: PickerType, selectVideoAlbum: Boolean = false) {
        // Without a parent fragment no picker of any kind opens.
        parameters.fragmentProvider?.provideParentFragment() ?: return
        when (pickerType) {
            PickerType.PHOTOS_VIDEOS -> presentMediaPicker(this, selectVideoAlbum, pickerType, parameters.types.videos)
            PickerType.DOCUMENTS -> presentDocumentPicker(this, pickerType)
            PickerType.GIFS -> presentGifPicker(this)
        }
    }

    fun addItems(uris: List<Uri>?) {
        // A null or empty list is a no-op and does not notify the listener.
        if (uris.isNullOrEmpty()) {
            return
        }

        uris.forEach {
            selectedItemsList.add(Media.from(context, it))
            // An asset is appended only when MediaScanner can build one for the URI.
            MediaScanner.Media.fromUri(context, it)?.let { asset ->
                selectedAssets.add(asset)
            }
        }
        bindMedia(selectedItemsList)

        parameters.listener?.onMediaPickerViewSelectionChanged(selectedItemsList)
    }

    fun removeItem(gif: GifResponse.Items) {
        // The match uses the extras stored by handleGifResults; when no item matches, nothing
        // changes and the listener is not called.
        selectedItemsList.firstOrNull { it.extras == gif }?.let {
            removeItem(it)
        }
    }

    fun removeItem(fileName: String) {
        // Only items with a local file can match, and only the first item with that name is
        // removed.
        selectedItemsList.firstOrNull { it.file?.name == fileName }?.let {
            removeItem(it)
        }
    }

    fun removeItem(media: Media) {
        // Precondition: media must be in the list, since an index of -1 would make removeAt throw
        // IndexOutOfBoundsException.
        val index = selectedItemsList.indexOf(media)
        // Assets line up with the media items only; a copied item's uri differs from its asset's.
        val assetIndex = selectedItemsList.filter { it.type.isMedia }.indexOf(media)
        // assetIndex has to be taken before the removal, because afterwards indexOf would return
        // -1 for the removed item.
        selectedItemsList.removeAt(index)
        if (selectedAssets.isIndexValid(assetIndex)) selectedAssets.removeAt(assetIndex)
        bindMedia(selectedItemsList)

        parameters.listener?.onMediaPickerViewSelectionChanged(selectedItemsList)
    }

    private fun verifyItems() {
        // Only videos are checked, and a warning set here is never cleared by this method; files
        // whose dimensions cannot be read are skipped.
        selectedItemsList.forEach { item ->
            when (item.type) {
                Media.Type.VIDEO -> {
                    item.file?.mediaDimensions(context)?.let {
                        val maxVideoResolution = CloudService.maxVideoResolution
                        // The long side is compared with the maximum width and the short side with
                        // the maximum height, so orientation does not matter. For example, with a
                        // 1280x720 limit, a 1080x1920 video gives 1920 > 1280 and gets the resize
                        // warning.
                        val width = max(it.width, it.height)
                        val height = min(it.width, it.height)
                        if (width > maxVideoResolution.width || height > maxVideoResolution.height) {
                            item.warning = StringResource.String(
                                R.string.uploadVideoResizeMessage.toString(
                                    context, maxVideoResolution.width, maxVideoResolution.height
                                )
                            )
                        }
                    }
                }

                else -> {}
            }
        }
    }

    private fun updateElementsVisibility() {
        // Each enabled type shows its button and a disabled one is GONE; camera has no view of its
        // own.
        imageBadgeButton.visibility = if (parameters.types.photos) VISIBLE else GONE
        videoBadgeButton.visibility = if (parameters.types.videos) VISIBLE else GONE
        documentView.visibility = if (parameters.types.documents) VISIBLE else GONE
        gifView.visibility = if (parameters.types.gifs) VISIBLE else GONE
    }

    private fun updateDescriptions() {
        // Descriptions come from the image and video counts, so GIFs and documents are not
        // reflected here.
        imageBadgeButton.updateMediaDescription(
            R.string.titlePhoto, selectedImagesCount()
        )
        videoBadgeButton.updateMediaDescription(
            R.string.titleVideo, selectedVideosCount()
        )
    }

    private fun updateStatusIcons() {
        selectedItemsList.apply {
            // A single failing item of a type is enough to flag that type's button.
            val imageHasError = any { it.type.isImage && it.hasError }
            val videoHasError = any { it.type.isVideo && it.hasError }

            imageBadgeButton.updateStatusIcon(imageHasError, false)
            videoBadgeButton.updateStatusIcon(videoHasError, false)
        }
    }

    /**
     * GIFs are their own type, so they count as neither images nor videos.
     */
    private fun selectedImagesCount(): Int = selectedItemsList.count { it.type.isImage }

    private fun selectedVideosCount(): Int = selectedItemsList.count { it.type.isVideo }

}
