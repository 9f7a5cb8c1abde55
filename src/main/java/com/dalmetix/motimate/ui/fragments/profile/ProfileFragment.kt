/*
 * Shows the user's profile in a recycler layout and lets the user change or remove their avatar.
 * Avatar taps arrive as emissions of the view model's avatarUrlSelected; each one requests
 * camera-or-media permission. Once that permission is granted, the flow opens either an oval
 * cropping picker or, when an avatar is already assigned, a menu offering a new image or removal.
 * A cropped image's URI is passed to updateUserAvatarImage. Removal goes through a confirmation
 * dialog and logs its outcome remotely.
 */
package com.dalmetix.motimate.ui.fragments.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageView
import com.canhub.cropper.options
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.extensions.removeVerticalPadding
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.utils.MenuPickerFragment
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.ui.PermissionsRequester
import com.dalmetix.motimate.view.helpers.InsetDividerItemDecoration
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

class ProfileFragment
    : BaseApplicationFragment<ProfileViewModel, FragmentGenericRecyclerBinding>()
{
    // Related to permissions required to take a photo.

    private val permissionsRequester by lazy {
        PermissionsRequester()
    }

    // Related to picture selections.

    private val cropImage = registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) {
            result.uriContent?.let { uri ->
                viewModel.updateUserAvatarImage(uri)
            }
        }
    }

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)

        // Must run before observeAvatarUrlSelection issues a request, since request relies on this
        // registration.
        permissionsRequester.register(this)
    }

    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentGenericRecyclerBinding {
        // attachToParent is false because the fragment framework adds the returned root view to
        // the container itself.
        return FragmentGenericRecyclerBinding.inflate(inflater, container, false).also {
            it.recyclerView.apply {
                addItemDecoration(InsetDividerItemDecoration.Builder(context).get())
                removeVerticalPadding()
            }
        }
    }

    override fun onCreateViewModel() = ProfileViewModel(
        retrofitProvider,
        accountService,
        mobileFeatures
    )

    override fun onConfigureViewModel(viewModel: ProfileViewModel) {
        observeUser(viewModel)
        observeAvatarUrlSelection(viewModel)
    }

    override fun onCreateRecyclerViewModel(view: View) = RecyclerViewModel
        .create()
        .owner(this)
        .rootView(view)
        .get()

    private fun observeUser(viewModel: ProfileViewModel) {
        // Runs on every user emission while the view exists, so each refreshed user reports the
        // analytics event again.
        viewModel.user.observe(viewLifecycleOwner) {
            Analytics.contactDetailsOpened(groupId = 0, it)
        }
    }

    private fun observeAvatarUrlSelection(viewModel: ProfileViewModel) {
        viewModel
            .avatarUrlSelected
            .observe(viewLifecycleOwner) {
                // Every selection event starts a fresh permission request with a new listener;
                // nothing is cached between taps.
                permissionsRequester.request(PermissionsRequester.Request.CameraOrMedia(
                    context
                ), object : PermissionsRequester.Listener {
                    override fun onPermissionsGranted(permissions: PermissionsRequester.Permissions) {
                        Log.i(fragmentName) { "Dispatching to user avatar selection" }
                        // The fragment's own view model is read through the qualified this because
                        // the anonymous listener is the current receiver. An assigned avatar leads
                        // to the menu; otherwise the picker opens directly.
                        when (this@ProfileFragment.viewModel.isAvatarImageAssigned) {
                            true -> presentAvatarChoices()
                            else -> presentImagePicker()
                        }
                    }

                    override fun onPermissionsDenied(
                        permissions: PermissionsRequester.Permissions,
                        isPermanentlyDenied: Boolean
                    ) {
                        // Both denial paths end in the same settings alert, with permanent denial
                        // reported through onPermissionsPermanentlyDenied.
                        if (!isPermanentlyDenied) {
                            permissions.showAlertAppSettings()
                        }
                    }

                    override fun onPermissionsPermanentlyDenied(
                        permissions: PermissionsRequester.Permissions
                    ) {
                        permissions.showAlertAppSettings()
                    }

                    override fun isPermissionRequired(
                        permissions: PermissionsRequester.Permissions,
                        permission: String
                    ): Boolean {
                        // Not required once any permission of the other set has been granted.
                        return !permissions.isAtLeastOneOfOtherPermissionsSetGranted(permission)
                    }
                })
            }
    }

    fun presentAvatarChoices() {
        Log.i(fragmentName) { "Presenting avatar choices" }
        MenuPickerFragment
            .builder(childFragmentManager)
            .menu(R.menu.menu_profile_image)
            .listener(object : MenuPickerFragment.Listener {
                // Only the remove item is styled as destructive; every item from the menu resource
                // is shown.
                override fun isItemDestructive(itemId: Int) = when (itemId) {
                    R.id.remove_item -> true
                    else -> false
                }

                override fun isItemVisible(itemId: Int) = true

                override fun onItemClicked(itemId: Int): Boolean {
                    when (itemId) {
                        R.id.pick_image -> presentImagePicker()
                        R.id.remove_item -> removeAvatar()
                    }
                    // Reports every click as handled, including ids matched by neither branch.
                    return true
                }
            })
            .showCancel()
            .present()
    }

    fun presentImagePicker() {
        Log.i(fragmentName) { "Presenting image picker" }
        // The oval shape and fixed aspect ratio constrain the crop; the result comes back through
        // the cropImage callback.
        cropImage.launch(options {
            setCropShape(CropImageView.CropShape.OVAL)
            setFixAspectRatio(true)
        })
    }

    fun removeAvatar() {
        AlertDialog
            .Builder(requireContext())
            .setMessage(R.string.avatarRemoveConfirmationMessage)
            .setPositiveButton(R.string.cancel, null)
            .setNegativeButton(R.string.remove) { di, i ->
                viewModel
                    .resetUserAvatarImage { e ->
                        when (e == null) {
                            true -> Log.remote(this).info("avatar image deleted")
                            else -> Log.remote(this).warn("avatar image deletion failed") {
                                throwable(e)
                            }
                        }
                    }
            }
            .setCancelable(true)
            .show()
    }
}
