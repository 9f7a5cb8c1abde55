/*
 * Shows the device's photos and videos in a grid so the user can pick one or more, optionally
 * capturing new media with the camera, and returns the choice as the activity result. Callers
 * build the launch intent through Builder, whose extras the view model reads in loadArguments.
 * onCreate registers the permission requester and camera launcher, then creates two
 * RecyclerViewModels (the media grid and a horizontal strip of selected items) and hands both to
 * MediaPickerViewModel. Setup that reads viewModel.parameters must run after loadArguments. The
 * activity then only reacts to the view model's LiveData and forwards clicks to it; the Done and
 * Cancel buttons end the activity through finishWithResults.
 */
package com.dalmetix.motimate.ui.activities.mediapicker

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.PopupMenu
import android.widget.RadioButton
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.Scene
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ActivityMediaPickerBinding
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.utils.Message
import com.dalmetix.motimate.ui.activities.base.BaseActivity
import com.dalmetix.motimate.ui.activities.mediapicker.helpers.CameraCaptureContract
import com.dalmetix.motimate.ui.activities.mediapicker.helpers.MediaScanner
import com.dalmetix.motimate.ui.activities.mediapicker.models.MediaModel
import com.dalmetix.motimate.ui.fragments.utils.MenuPickerFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.lazyMutable
import com.dalmetix.motimate.utils.ui.PermissionsRequester
import com.dalmetix.motimate.view.buildingblock.EmptyView
import com.dalmetix.motimate.view.control.DetailsDisclosureView
import com.dalmetix.motimate.view.control.MediaPickerView
import com.dalmetix.motimate.view.helpers.GridSpacingItemDecoration
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory
import java.io.Serializable

/**
 * An activity for picking photos and videos.
 *
 * The activity presents the UI and handles interaction with it. The data handling is done by the associated [MediaPickerViewModel],
 * which is connected to the lists through [RecyclerViewModel].
 */
class MediaPickerActivity() : BaseActivity<ActivityMediaPickerBinding>() {
  companion object {
    /**
     * Applies the caller's configuration to a fresh Builder and builds the intent; any Throwable
     * is shown to the user as a Message and null is returned, so callers must handle a null
     * intent.
     */
    fun intent(context: Context, builder: Builder.() -> Unit): Intent? {
      return try {
        Builder().apply(builder).getIntent(context)
      } catch (e: Throwable) {
        Message.from(context, e).present()
        null
      }
    }
  }

  /**
   * Builds the intent that starts [MediaPickerActivity], passing its parameters as intent extras.
   */
  class Builder {
    interface IntentBuilder {
      fun getIntent(context: Context): Intent
    }

    private var allowMultiple: Boolean = false
    /**
     * Null means no positive maximum was given; multiple() maps zero and negative values to null.
     */
    private var maxSelectedItems: Int? = null
    private var allowCamera: Boolean = false
    private var showImages: Boolean = false
    private var showVideos: Boolean = false
    private var selectedMedia = ArrayList<MediaScanner.Media>()
    private var selectVideoAlbum: Boolean = false
    private var launcher: MediaPickerView.Launcher? = null
    private var savePath: String = "Motimate"

    fun launcher(launcher: MediaPickerView.Launcher): Builder {
      this.launcher = launcher
      return this
    }

    fun savePath(path: String): Builder {
      this.savePath = path
      return this
    }

    fun multiple(allow: Boolean, max: Int? = null): Builder {
      this.allowMultiple = allow
      // For example multiple(true, 0) or multiple(true, -3) store null, while multiple(true, 5)
      // stores 5.
      this.maxSelectedItems = if (max == null || max <= 0) null else max
      return this
    }

    fun camera(allow: Boolean): Builder {
      this.allowCamera = allow
      return this
    }

    fun images(show: Boolean): Builder {
      this.showImages = show
      return this
    }

    fun videos(show: Boolean): Builder {
      this.showVideos = show
      return this
    }

    /**
     * Replaces any earlier selection rather than appending to it; passing null leaves the list
     * empty.
     */
    fun selected(items: List<MediaScanner.Media>?): Builder {
      this.selectedMedia.clear()
      items?.let { this.selectedMedia.addAll(it) }
      return this
    }

    fun selectVideoAlbum(select: Boolean): Builder {
      this.selectVideoAlbum = select
      return this
    }

    /**
     * The extra key strings must match the ones read by MediaPickerViewModel.loadArguments;
     * renaming one here silently drops that option.
     */
    fun getIntent(context: Context): Intent {
      val intent = Intent(context, MediaPickerActivity::class.java)
      intent.putExtra("KEY_ALLOW_MULTIPLE", allowMultiple)
      intent.putExtra("KEY_ALLOW_CAMERA", allowCamera)
      intent.putExtra("KEY_SHOW_IMAGES", showImages)
      intent.putExtra("KEY_SHOW_VIDEOS", showVideos)
      // The cast selects the Serializable overload so a null maximum can still be written under
      // the key.
      intent.putExtra("KEY_MAX_SELECTED", maxSelectedItems as Serializable?)
      // The list is copied into an ArrayList<Parcelable>, which requires MediaScanner.Media to be
      // Parcelable.
      intent.putParcelableArrayListExtra("KEY_SELECTED_MODELS", ArrayList<Parcelable>(selectedMedia))
      intent.putExtra("KEY_SELECT_VIDEO_ALBUM", selectVideoAlbum)
      // When a maximum is set, this overwrites the same key with a plain Int extra; when it is
      // null, the Serializable null entry written above stays.
      maxSelectedItems?.takeIf { it > 0 }?.let { intent.putExtra("KEY_MAX_SELECTED", it) }
      return intent
    }
  }

  /**
   * Registered in onCreate and used by the camera button to ask for the camera permission.
   */
  private val permissionsRequester = PermissionsRequester()

  /**
   * Internal so presentMediaSelector can reach it through its activity parameter.
   */
  internal lateinit var viewModel: MediaPickerViewModel
  private lateinit var mediaRecyclerViewModel: RecyclerViewModel
  private lateinit var selectedRecyclerViewModel: RecyclerViewModel
  private lateinit var titleView: DetailsDisclosureView
  private lateinit var emptyView: EmptyView
  private lateinit var selectionContainerView: View
  private lateinit var actionsContainerView: View
  private lateinit var cameraButton: Button
  private lateinit var settingsSmallButton: RadioButton
  private lateinit var settingsLargeButton: RadioButton

  /**
   * Registered in onCreate; each capture result is passed to viewModel.handleCaptureResults.
   */
  internal lateinit var cameraCaptureLauncher: ActivityResultLauncher<CameraCaptureContract.Parameters>
  /**
   * Holds the spacing decoration currently attached to the media grid, starting with one for the
   * default item size; the size-change handler swaps it so the old instance can still be found and
   * removed.
   */
  internal var mediaRecyclerItemDecoration: RecyclerView.ItemDecoration by lazyMutable {
    createMediaItemDecoration(MediaPickerViewModel.defaultItemSize)
  }

  // region Activity Lifecycle
  override fun onBind(inflater: LayoutInflater) = ActivityMediaPickerBinding.inflate(inflater).apply {
    // Keeps references to the bound views so the observers and click handlers can update them
    // later.
    this@MediaPickerActivity.titleView = setupAsTitleView(this.titleView)
    this@MediaPickerActivity.emptyView = setupAsEmptyView(this.emptyView)
    selectionContainerView = this.selectedRecyclerView
    actionsContainerView = this.actionsContainer
    this@MediaPickerActivity.cameraButton = this.cameraButton
    settingsSmallButton = this.settingsSmallPreviews
    settingsLargeButton = this.settingsLargePreviews

    // The grid starts with the default size's column count; changeItemSize later changes the span
    // count.
    setupAsMediaRecyclerView(this.recyclerView)
    setupAsCancelButton(this.cancelButton)
    setupAsDoneButton(this.actionButton)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Both registrations happen in onCreate because activity result launchers have to be
    // registered before the activity reaches the STARTED state.
    permissionsRequester.register(this)
    // The callback reads viewModel only when a result arrives, which is after it is assigned a few
    // lines below.
    cameraCaptureLauncher = registerForActivityResult(CameraCaptureContract()) { viewModel.handleCaptureResults(this, it) }

    // Both RecyclerViewModels must exist before the factory lambda runs, because createViewModel
    // passes them to the MediaPickerViewModel constructor.
    mediaRecyclerViewModel = createMediaRecyclerViewModel()
    selectedRecyclerViewModel = createSelectionRecyclerViewModel()
    // ViewModelProvider returns an existing MediaPickerViewModel for this activity if there is
    // one, so the factory runs only when none exists yet.
    viewModel = ViewModelProvider(this, BaseViewModelFactory { createViewModel() }).get(MediaPickerViewModel::class.java)
    // Must come before the observers and the setup below, which read viewModel.parameters.
    viewModel.loadArguments(intent)

    observeAlbums(viewModel)
    observeSelectedAlbum(viewModel)
    observeSelectedModels(viewModel)
    observerModelWithIssueSelection(viewModel)
    observeScrollToPosition(viewModel)

    // These setups read viewModel.parameters, so they run here rather than in onBind.
    binding?.apply {
      setupAsSelectedItemsRecyclerView(selectedRecyclerView)
      setupAsCameraButton(cameraButton)
      setupAsSettingsRadioButton(settingsSmallPreviews, MediaModel.ItemSize.SMALL)
      setupAsSettingsRadioButton(settingsLargePreviews, MediaModel.ItemSize.LARGE)
    }

    mediaRecyclerViewModel.setViewModel(viewModel, this)
    setTitle(R.string.avatarGalleryPickerMenu)
    // Brings the two size radio buttons in line with viewModel.itemSize.
    updateSettingsButtons()
  }

  override fun onResume() {
    super.onResume()
    // Reloads media on every resume, including the return from the camera or from app settings.
    viewModel.load()
  }
  // endregion

  // region UI Setup
  private fun createViewModel() = MediaPickerViewModel(mediaRecyclerViewModel, selectedRecyclerViewModel)

  private fun createMediaRecyclerViewModel() =
    RecyclerViewModel.create().owner(this).recyclerView(binding!!.recyclerView).get()

  private fun createSelectionRecyclerViewModel() =
    RecyclerViewModel.create().owner(this).recyclerView(binding!!.selectedRecyclerView).get()

  private fun setupAsCancelButton(cancelButton: Button) = cancelButton.apply {
    setOnClickListener { finishWithResults(false) }
  }

  private fun setupAsDoneButton(actionButton: Button) = actionButton.apply {
    setOnClickListener { finishWithResults(true) }
  }

  /**
   * The button is shown only when camera use is allowed; a click first asks for the camera
   * permission. The media type then decides the action: ALL offers a photo or video menu, IMAGES
   * and VIDEOS capture directly, and any other value does nothing.
   */
  private fun setupAsCameraButton(cameraButton: Button): Button {
    val params = viewModel.parameters
    cameraButton.apply {
      isVisible = params.allowCamera
      setOnClickListener {
        permissionsRequester.request(PermissionsRequester.Request.Camera(context), object : PermissionsRequester.Listener {
          // Returning true for every permission makes the requester ask for each permission in the
          // camera request.
          override fun isPermissionRequired(permissions: PermissionsRequester.Permissions, permission: String) = true
          override fun onPermissionsGranted(permissions: PermissionsRequester.Permissions) {
            when (params.mediaType) {
              MediaPickerViewModel.MediaType.ALL     -> presentMediaSelector(this@MediaPickerActivity)
              MediaPickerViewModel.MediaType.IMAGES  -> viewModel.capturePhoto(cameraCaptureLauncher)
              MediaPickerViewModel.MediaType.VIDEOS  -> viewModel.captureVideo(cameraCaptureLauncher)
              else                                   -> { }
            }
          }

          // When the user has permanently refused, the only path left is the alert that points to
          // the app settings.
          override fun onPermissionsPermanentlyDenied(permissions: PermissionsRequester.Permissions) {
            permissions.showAlertAppSettings()
          }
        })
      }
    }
    return cameraButton
  }

  /**
   * Shows the photo or video choice as a menu sheet with a cancel option; both menu entries start
   * the capture through the shared camera launcher.
   */
  private fun presentMediaSelector(activity: MediaPickerActivity) {
    MenuPickerFragment.builder(activity.supportFragmentManager)
      .menu(R.menu.menu_media_picker_capture_type)
      .showCancel()
      .listener(object: MenuPickerFragment.Listener {
        override fun isItemVisible(itemId: Int): Boolean = true

        override fun onItemClicked(itemId: Int): Boolean {
          when (itemId) {
            R.id.photo -> activity.viewModel.capturePhoto(activity.cameraCaptureLauncher)
            R.id.video -> activity.viewModel.captureVideo(activity.cameraCaptureLauncher)
          }
          return true
        }

        override fun isItemDestructive(itemId: Int) = false
      })
      .present()
  }

  /**
   * Clicking a size button asks the view model to change the item size. The callback receives the
   * new size and a completion that is invoked when the transition ends or is cancelled.
   */
  private fun setupAsSettingsRadioButton(radioButton: RadioButton, size: MediaModel.ItemSize): RadioButton = radioButton.apply {
    setOnClickListener {
      viewModel.changeItemSize(size) { newSize: MediaModel.ItemSize, completion: () -> Unit ->
        val recyclerView = mediaRecyclerViewModel.recyclerView
        (recyclerView.layoutManager as? GridLayoutManager)?.let { layoutManager ->
          val scene = Scene(recyclerView) // this is the ViewGroup that will be animated
          val transition = AutoTransition()
          transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) = completion.invoke()
            override fun onTransitionCancel(transition: Transition) = completion.invoke()
            override fun onTransitionPause(transition: Transition) { }
            override fun onTransitionStart(transition: Transition) { }
            override fun onTransitionResume(transition: Transition) { }
          })
          // The transition is started before the span count and decoration change, so it records
          // the old layout and animates into the new one.
          TransitionManager.go(scene, transition);
          layoutManager.spanCount = newSize.columnsCount

          // The old decoration is kept before the field is reassigned so it can still be removed.
          // Going from SMALL to LARGE, for example, swaps a decoration built for
          // SMALL.columnsCount for one built for LARGE.columnsCount.
          val oldItemDecoration = mediaRecyclerItemDecoration
          mediaRecyclerItemDecoration = createMediaItemDecoration(newSize)
          recyclerView.removeItemDecoration(oldItemDecoration)
          recyclerView.addItemDecoration(mediaRecyclerItemDecoration)
          updateSettingsButtons()
        }
      }
    }
  }

  /**
   * The title starts disabled with the Recents text and is enabled by the albums observer once
   * more than one album exists. Each popup item's id is the album's index, and the click maps that
   * id back into the same list captured when the menu was built.
   */
  private fun setupAsTitleView(titleView: DetailsDisclosureView): DetailsDisclosureView = titleView.apply {
    isEnabled = false
    text = R.string.titleRecents.toString(this@MediaPickerActivity)
    setOnClickListener {
      viewModel.albums.value?.let { albums ->
        PopupMenu(this@MediaPickerActivity, this@MediaPickerActivity.titleView).apply {
          albums.forEachIndexed { index, album ->
            val name = album.name.toString(this@MediaPickerActivity)
            menu.add(0, index, 0, name)
          }
          setOnMenuItemClickListener {
            viewModel.updateAlbum(albums[it.itemId])
            true
          }
          show()
        }
      }
    }
  }

  /**
   * Configures the info-style placeholder that the album observers show when the selected album
   * has no media.
   */
  private fun setupAsEmptyView(emptyView: EmptyView): EmptyView = emptyView.apply {
    configure().info()
      .iconColor(R.color.standard_blue.toColor(context))
      .description(R.string.noContent)
      .apply()
  }

  private fun setupAsMediaRecyclerView(recyclerView: RecyclerView): RecyclerView = recyclerView.apply {
    layoutManager = GridLayoutManager(context, MediaPickerViewModel.defaultItemSize.columnsCount)
    addItemDecoration(mediaRecyclerItemDecoration)
  }

  /**
   * The selected-items strip is shown only when multiple selection is allowed and the current
   * selection is non-empty; a null selection counts as empty. observeSelectedModels applies the
   * same rule on every change.
   */
  private fun setupAsSelectedItemsRecyclerView(recyclerView: RecyclerView): RecyclerView = recyclerView.apply {
    val params = viewModel.parameters
    val visible = if (params.allowMultipleSelection) viewModel.selectedModels.value?.isNotEmpty() ?: false else false
    visibility = if (visible) View.VISIBLE else View.GONE
    layoutManager = LinearLayoutManager(this@MediaPickerActivity, LinearLayoutManager.HORIZONTAL, false)
  }

  /**
   * The decoration needs the same column count as the grid's span count, so it is rebuilt on every
   * size change.
   */
  internal fun createMediaItemDecoration(size: MediaModel.ItemSize): RecyclerView.ItemDecoration =
    GridSpacingItemDecoration(size.columnsCount, R.dimen.list_item_padding_small.toDimension(this).toInt())

  /**
   * A checked button gets a light background tint and a blue drawable tint; an unchecked one gets
   * a transparent background and a light drawable tint.
   */
  private fun applyState(button: RadioButton, activity: MediaPickerActivity, isOn: Boolean) {
    val textColor = if (isOn) R.color.standard_blue else R.color.text_light
    val backgroundColor = if (isOn) R.color.text_light else android.R.color.transparent
    button.isChecked = isOn
    button.backgroundTintList = ColorStateList.valueOf(backgroundColor.toColor(activity))
    TextViewCompat.setCompoundDrawableTintList(button, ColorStateList.valueOf(textColor.toColor(activity)))
  }

  /**
   * Marks exactly one of the two buttons for SMALL or LARGE; any other value leaves both buttons
   * unchanged.
   */
  internal fun updateSettingsButtons() = when (viewModel.itemSize) {
    MediaModel.ItemSize.SMALL   -> { applyState(settingsSmallButton, this, true);  applyState(settingsLargeButton, this, false) }
    MediaModel.ItemSize.LARGE   -> { applyState(settingsSmallButton, this, false); applyState(settingsLargeButton, this, true) }
    else                        -> { }
  }
  // endregion

  // region Actions
  private fun finishWithResults(success: Boolean) {
    // Only a successful finish attaches the view model's result intent; a cancel returns
    // RESULT_CANCELED with no data.
    if (success) setResult(Activity.RESULT_OK, viewModel.prepareResultsIntent())
    else setResult(Activity.RESULT_CANCELED)
    finish()
  }
  // endregion

  // region Observers
  private fun observeAlbums(viewModel: MediaPickerViewModel) {
    viewModel.albums.observe(this) { list ->
      Log.d(activityName) { "Albums list changed to ${list?.size} albums" }
      // Zero or one album, or a null list, keeps the album menu disabled.
      titleView.isEnabled = (list?.size ?: 0) > 1 // the album menu is only available with more than one album
      // Both the album list and the selected album affect emptiness, so both observers refresh the
      // empty view.
      emptyView.isVisible = viewModel.isSelectedAlbumEmpty()
    }
  }

  private fun observeSelectedAlbum(viewModel: MediaPickerViewModel) {
    viewModel.selectedAlbum.observe(this) { album ->
      Log.d(activityName) { "Album changed to ${album?.name}" }
      // A null album clears the title text.
      titleView.text = album?.name?.toString(this@MediaPickerActivity)
      emptyView.isVisible = viewModel.isSelectedAlbumEmpty()
    }
  }

  private fun observeSelectedModels(viewModel: MediaPickerViewModel) {
    viewModel.selectedModels.observe(this) { list ->
      Log.d(activityName) { "Selection changed to ${list.size} items" }
      val max = viewModel.parameters.maxSelectedItems
      // With a maximum of one, the first non-empty selection ends the picker straight away as a
      // successful pick, without the Done button.
      if (max == 1 && list.isNotEmpty()) {
        finishWithResults(true)
        return@observe
      }

      selectionContainerView.visibility = if (viewModel.parameters.allowMultipleSelection && list.isNotEmpty()) View.VISIBLE else View.GONE
    }
  }

  private fun observerModelWithIssueSelection(viewModel: MediaPickerViewModel) {
    // Shows the selected item's error text, or its warning when there is no error, in a cancelable
    // dialog whose OK button only dismisses it.
    viewModel.modelWithIssueSelected.observe(this) { model ->
      Log.d(activityName) { "Media with warning or issue was selected $model" }
      AlertDialog.Builder(this)
        .setMessage(model.error ?: model.warning) // show error if exists, otherwise show warning
        .setPositiveButton(R.string.ok) { _, _ -> }
        .setCancelable(true)
        .create()
        .show()
    }
  }

  private fun observeScrollToPosition(viewModel: MediaPickerViewModel) {
    viewModel.scrollToPosition.observe(this) { position ->
      Log.d(activityName) { "Scroll to $position received" }
      val recycler = mediaRecyclerViewModel.recyclerView
      // Scrolls the media grid, not the selected-items strip, to the position the view model
      // emits.
      recycler.smoothScrollToPosition(position)
    }
  }
  // endregion
}
