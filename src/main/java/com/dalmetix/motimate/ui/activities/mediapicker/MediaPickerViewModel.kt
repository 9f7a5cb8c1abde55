/*
 * Runs a media picker screen. It reads launch options from an Intent, scans device images and
 * videos into albums, and supplies the chosen album's items as MediaModel data. It also keeps an
 * ordered selection, capped at a maximum count. onLoad builds the albums from scan results, keeps
 * the previous album if it still exists, and posts the albums, the selected album and any pending
 * scroll position as LiveEvents. A lazily created handler owns the shared selection list: it
 * toggles entries, refreshes the affected grid cells and rebuilds the selection strip.
 * loadArguments must run before loading or toggling, because parameters is lateinit.
 */
package com.dalmetix.motimate.ui.activities.mediapicker

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.ui.activities.mediapicker.helpers.CameraCaptureContract
import com.dalmetix.motimate.ui.activities.mediapicker.helpers.MediaScanner
import com.dalmetix.motimate.ui.activities.mediapicker.helpers.MediaScanner.Album
import com.dalmetix.motimate.ui.activities.mediapicker.helpers.MediaScanner.Media
import com.dalmetix.motimate.ui.activities.mediapicker.models.MediaModel
import com.dalmetix.motimate.ui.activities.mediapicker.models.MediaModel.ModelHandler
import com.dalmetix.motimate.ui.activities.mediapicker.models.MediaViewHolder
import com.dalmetix.motimate.ui.activities.mediapicker.models.SelectedMediaModel
import com.dalmetix.motimate.utils.onMain
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU

class MediaPickerViewModel(
    private val mediaRecyclerViewModel: RecyclerViewModel,
    private val selectionRecyclerViewModel: RecyclerViewModel
) : BaseViewModel<List<MediaModel>>() {

    companion object {
        const val KEY_ALLOW_CAMERA = "KEY_ALLOW_CAMERA"
        const val KEY_ALLOW_MULTIPLE = "KEY_ALLOW_MULTIPLE"
        const val KEY_MAX_SELECTED = "KEY_MAX_SELECTED"
        const val KEY_SAVE_PATH = "KEY_SAVE_PATH"
        const val KEY_SELECTED_MODELS = "KEY_SELECTED_MODELS"
        const val KEY_SELECT_VIDEO_ALBUM = "KEY_SELECT_VIDEO_ALBUM"
        const val KEY_SHOW_IMAGES = "KEY_SHOW_IMAGES"
        const val KEY_SHOW_VIDEOS = "KEY_SHOW_VIDEOS"

        val defaultItemSize = MediaModel.ItemSize.SMALL
    }

    /**
     * Read by the handler's signature and itemSize, so changing it through changeItemSize changes
     * how every MediaModel is laid out.
     */
    var itemSize = defaultItemSize
        private set

    val albums = LiveEvent<List<Album>>()
    val selectedAlbum = LiveEvent<Album>()
    val selectedModels = LiveEvent<List<MediaModel>>()
    val modelWithIssueSelected = LiveEvent<SelectedMediaModel>()
    val scrollToPosition = LiveEvent<Int>()

    private val mediaScanner by lazy { MediaScanner() }
    /**
     * True from launching a camera capture until its result is handled; while true, onLoadStarting
     * reports false.
     */
    private var isCameraCaptureInProgress = false

    override fun onLoadStarting() = !isCameraCaptureInProgress

    ///////////
    // Parameters
    lateinit var parameters: Parameters
        private set

    ///////////
    // Media
    private var recentsAlbum: Album? = null
    /**
     * Both album fields are reassigned on every scan, and isReloadNeeded compares the selected
     * album against them by equality.
     */
    private var videosAlbum: Album? = null

    private val mediaModelHandler by lazy { createMediaModelHandler() }
    /**
     * Evaluated on each access, so it reads parameters and cannot be used before loadArguments.
     */
    private val maxSelectedItemsCount get() = parameters.maxSelectedItems
    /**
     * List order is selection order; a model's position here becomes its selectionIndex.
     */
    private val selectedMediaModels = mutableListOf<MediaModel>()

    /**
     * Set before load() so the list scrolls once the new results arrive.
     */
    internal var requestScrollToPosition: Int? = null

    override suspend fun onLoad(data: (List<MediaModel>?) -> Unit, error: (Throwable) -> Unit) {
        // Results come back off the main thread (resultsOnMainThread = false), which is why the
        // LiveEvents below use postValue rather than setting value.
        mediaScanner.scan {
            searchImages = parameters.mediaType.images
            searchVideos = parameters.mediaType.videos
            resultsOnMainThread = false

            results { scans ->
                val allAlbums = createAlbums(scans)
                val selectedAlbum = selectAlbum(allAlbums)

                // Gets null when selectAlbum found no matching album, not an empty list.
                data(createAlbumModels(selectedAlbum))

                this@MediaPickerViewModel.selectedAlbum.postValue(selectedAlbum)
                this@MediaPickerViewModel.albums.postValue(allAlbums)

                // One-shot request: it is posted once and then cleared so later reloads keep their
                // scroll position.
                requestScrollToPosition?.let { position ->
                    scrollToPosition.postValue(position)
                    requestScrollToPosition = null
                }
            }
        }
    }

    fun loadArguments(intent: Intent) {
        parameters = Parameters.from(intent)

        val preselectedItems = parameters.selectedItems
        // Preselected items are wrapped with the same handler as scanned items, so selection
        // lookups treat both alike.
        selectedMediaModels.addAll(preselectedItems.map { MediaModel(it, mediaModelHandler) })

        // The selection strip and selectedModels are only pushed when something was preselected.
        if (selectedMediaModels.isNotEmpty()) {
            selectionRecyclerViewModel.update(createSelectionModels(selectedMediaModels))
            selectedModels.postValue(selectedMediaModels)
        }
    }

    fun capturePhoto(launcher: ActivityResultLauncher<CameraCaptureContract.Parameters>?) {
        // With a null launcher nothing is launched and the flag stays unchanged.
        if (launcher != null) isCameraCaptureInProgress = true

        launcher?.let {
            val parameters = CameraCaptureContract.Parameters(CameraCaptureContract.CaptureType.IMAGE, this.parameters.savePath)
            it.launch(parameters)
        }
    }

    fun captureVideo(launcher: ActivityResultLauncher<CameraCaptureContract.Parameters>?) {
        if (launcher != null) isCameraCaptureInProgress = true

        launcher?.let {
            val parameters = CameraCaptureContract.Parameters(CameraCaptureContract.CaptureType.VIDEO, this.parameters.savePath)
            it.launch(parameters)
        }
    }

    fun handleCaptureResults(context: Context, results: CameraCaptureContract.Results?) {
        // A cancelled or failed capture has no results and calls neither callback below.
        if (results == null) isCameraCaptureInProgress = false

        CameraCaptureContract.handleResults(context, results, object : CameraCaptureContract.Observer {

            override fun onCameraCaptureMediaSaved(type: CameraCaptureContract.CaptureType, uri: Uri) {
                isCameraCaptureInProgress = false

                // Reloads only when the captured item would appear in the album on screen, then
                // scrolls to the top where it lands.
                if (isReloadNeeded(results)) {
                    requestScrollToPosition = 0     // Scroll on top to see the newly captured item
                    load()
                }
            }

            override fun onCameraCaptureError(e: Throwable) {
                isCameraCaptureInProgress = false
            }
        })
    }

    fun changeItemSize(size: MediaModel.ItemSize, handler: (size: MediaModel.ItemSize, onChanged: () -> Unit) -> Unit) {
        // Picking the current size returns without calling the handler.
        if (size == itemSize) return

        itemSize = size
        // The handler applies the new layout and then calls back, which refreshes the image of
        // every shown MediaModel for the new size.
        handler(size) {
            mediaRecyclerViewModel.enumerateModels(true) { model, viewHolder ->
                if (model is MediaModel && viewHolder is MediaViewHolder) {
                    viewHolder.updateImage(model)
                }
            }
        }
    }

    fun prepareResultsIntent(): Intent {
        val intent = Intent()
        // Media are stored in selection order under KEY_SELECTED_MODELS, the same key extractMedia
        // reads.
        intent.putParcelableArrayListExtra(KEY_SELECTED_MODELS, ArrayList(selectedMediaModels.map { it.media }))
        return intent
    }

    fun updateAlbum(album: Album) {
        // The value is set directly on the main thread before load(), so selectAlbum in the next
        // onLoad already sees the new album.
        onMain {
            selectedAlbum.value = album
            load()
        }
    }

    fun isSelectedAlbumEmpty() = selectedAlbum.value?.media.isNullOrEmpty()

    private fun isReloadNeeded(results: CameraCaptureContract.Results?): Boolean {
        // Example: a photo taken while the videos album is shown gives false; the same photo with
        // Recents shown, or with no album yet and a Recents album present, gives true.
        return when {
            !isAlbumSelected() and hasRecentsAlbum() -> true
            isAlbumSelected() and isAlbum(recentsAlbum) -> true
            isAlbumSelected() and isAlbum(videosAlbum) and isVideo(results) -> true
            else -> false
        }
    }

    private fun isAlbumSelected() = selectedAlbum.value != null
    private fun hasRecentsAlbum() = recentsAlbum != null
    private fun isVideo(results: CameraCaptureContract.Results?) = results?.mediaHandler?.type() == CameraCaptureContract.CaptureType.VIDEO
    private fun isAlbum(target: Album?) = selectedAlbum.value == target

    ///////////
    // Media

    internal fun selectAlbum(allAlbums: List<Album>?): Album? {
        // Returns the previous album if the new scan still contains an equal one.
        val previousAlbum = selectedAlbum.value
        if (previousAlbum != null && allAlbums != null && allAlbums.contains(previousAlbum)) return previousAlbum

        // Otherwise it looks for an album titled like the previous one, or by default Videos when
        // selectVideoAlbum is set and Recents when not. Example: selectVideoAlbum set and no
        // videos album in the list gives null.
        val defaultAlbumName = StringResource.Resource((previousAlbum?.name as? StringResource.Resource)?.resourceId ?: if (parameters.selectVideoAlbum) R.string.videos_gallery else R.string.titleRecents)
        return allAlbums?.firstOrNull { album -> album.name == defaultAlbumName }
    }

    private fun createRecentsAlbum(results: MediaScanner.Results?): Album {
        // Recents is created on every scan, even with no media.
        val album = Album(R.string.titleRecents, results?.media.orEmpty())
        recentsAlbum = album
        return album
    }

    private fun createVideosAlbum(results: MediaScanner.Results?): Album? {
        val album = when {
            // The videos album is left out only when there are no videos (or no results) and
            // selectVideoAlbum is off. When it is on, an empty videos album still exists so
            // selectAlbum can land on it.
            results?.videos?.isEmpty() != false && parameters.selectVideoAlbum.not() -> null
            else -> Album(R.string.videos_gallery, results?.videos.orEmpty())
        }
        videosAlbum = album
        return album
    }

    /**
     * Albums are ordered Recents, then Videos, then the scanner's own albums.
     */
    internal fun createAlbums(results: MediaScanner.Results?) = ListBuilder<Album>()
        .add(createRecentsAlbum(results))
        .add(createVideosAlbum(results))
        .add(results?.albums)
        .get()

    internal fun createAlbumModels(album: Album?) = album?.media?.map { MediaModel(it, mediaModelHandler) }

    /**
     * In the strip, clicking an item reports it if it has a warning or error, and removing it
     * toggles the underlying model, which drops it from the selection.
     */
    private fun createSelectionModels(models: List<MediaModel>) = models.map { model ->
        SelectedMediaModel(model)
            .onClickListener { onSelectedModelClicked(it) }
            .onRemoveListener { mediaModelHandler.toggleSelection(it.media) }
    }

    private fun onSelectedModelClicked(model: SelectedMediaModel) {
        if (model.hasWarningOrError) {
            modelWithIssueSelected.postValue(model)
        }
    }

    private fun createMediaModelHandler(): ModelHandler {
        return object : ModelHandler {

            /**
             * The signature follows the column count, so it changes whenever itemSize changes.
             */
            override fun signature(model: MediaModel) = itemSize.columnsCount

            override fun itemSize(model: MediaModel) = this@MediaPickerViewModel.itemSize

            /**
             * Zero-based position in the selection, or null when the model is not selected.
             */
            override fun selectionIndex(model: MediaModel): Int? {
                val index = selectedMediaModels.indexOf(model)
                return if (index < 0) null else index
            }

            override fun toggleSelection(model: MediaModel) {
                val selectedIndex = selectedMediaModels.indexOf(model)

                // When the selection is already at maxSelectedItemsCount, adding returns before
                // any view or LiveEvent is updated.
                if (selectedIndex < 0) {
                    // Add to selection
                    if (selectedMediaModels.size >= maxSelectedItemsCount) return

                    selectedMediaModels.add(model)
                    mediaRecyclerViewModel.updateViewHolderForModel(model)

                } else {
                    // Remove from selection
                    selectedMediaModels.removeAt(selectedIndex)
                    mediaRecyclerViewModel.updateViewHolderForModel(model)

                    // Every later selected item moves up one place, so its cell is refreshed to
                    // show its new index. Example: removing b from [a, b, c] moves c from index 2
                    // to index 1.
                    for (index in selectedIndex until selectedMediaModels.size) {
                        mediaRecyclerViewModel.updateViewHolderForModel(selectedMediaModels[index])
                    }
                }

                // The selection strip and observers are rebuilt from the whole list after both
                // adding and removing.
                selectionRecyclerViewModel.update(createSelectionModels(selectedMediaModels))
                selectedModels.postValue(selectedMediaModels)
            }
        }
    }

    ///////////
    // Models

    data class Parameters(
        val savePath: String,
        val allowMultipleSelection: Boolean,
        val allowCamera: Boolean,
        val mediaType: MediaType,
        val maxSelectedItems: Int,
        val selectedItems: List<Media>,
        val selectVideoAlbum: Boolean
    ) {
        companion object {
            fun from(intent: Intent): Parameters {
                // A missing save path falls back to a fixed folder name.
                val savePath = intent.getStringExtra(KEY_SAVE_PATH) ?: "Motimate"
                val allowMultipleSelection = intent.getBooleanExtra(KEY_ALLOW_MULTIPLE, false)
                val allowCamera = intent.getBooleanExtra(KEY_ALLOW_CAMERA, false)
                val showImages = intent.getBooleanExtra(KEY_SHOW_IMAGES, false)
                val showVideos = intent.getBooleanExtra(KEY_SHOW_VIDEOS, false)
                // Without an explicit maximum, multiple selection allows Int.MAX_VALUE items, and
                // single selection allows 1.
                val maxSelectedItems = intent.getIntExtra(KEY_MAX_SELECTED, if (allowMultipleSelection) Int.MAX_VALUE else 1)
                val selectedItems = intent.extractMedia() ?: arrayListOf()
                val selectVideoAlbum = intent.getBooleanExtra(KEY_SELECT_VIDEO_ALBUM, false)

                // Images are shown when neither flag is set; both flags give ALL.
                val mediaType = when {
                    showImages && showVideos -> MediaType.ALL
                    showVideos -> MediaType.VIDEOS
                    else -> MediaType.IMAGES
                }

                return Parameters(savePath, allowMultipleSelection, allowCamera, mediaType, maxSelectedItems, selectedItems, selectVideoAlbum)
            }
        }
    }

    enum class MediaType(val images: Boolean, val videos: Boolean) {
        ALL(true, true),
        IMAGES(true, false),
        VIDEOS(false, true)
    }
}

/**
 * Reads the same key as prepareResultsIntent, using the typed getter on API 33 and later and the
 * deprecated one before it. It returns null when the extra is absent.
 */
fun Intent.extractMedia(): ArrayList<MediaScanner.Media>? = if(SDK_INT >= TIRAMISU) {
    this.getParcelableArrayListExtra("KEY_SELECTED_MODELS", MediaScanner.Media::class.java)
} else {
    @Suppress("DEPRECATION")
    this.getParcelableArrayListExtra("KEY_SELECTED_MODELS")
}
