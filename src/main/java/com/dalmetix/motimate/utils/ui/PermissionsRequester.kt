/*
 * Wraps Android runtime permission requests for a fragment or activity behind one Listener. The
 * host calls register first to create an ActivityResultLauncher, then calls request with a Request
 * subtype. requestWorker checks which permissions are already granted and can stop early in one of
 * three ways: everything is granted, enough is granted for the listener, or the listener takes
 * over for a rationale. Otherwise it stores a Permissions object in the requester and launches the
 * system dialog for the denied permissions. The launcher callback writes the results into that
 * stored object, repeats the all-granted and partial checks, and ends in the denied callbacks.
 */
package com.dalmetix.motimate.utils.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.ignoringException

class PermissionsRequester {
    companion object {
        private const val TAG = "PermissionsRequester"

        /**
         * With a null context every permission counts as not granted, so Request.denied then
         * returns the whole permission list.
         */
        fun isGranted(context: Context?, permission: String): Boolean {
            if (context == null) {
                return false
            }
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    /// Holder used to request permissions
    private var launcher: ActivityResultLauncher<Array<String>>? = null
    /// Name of the registered fragment or activity, used in log tags
    private var parentName = ""

    /// Holder used after permissions request to get data related to request itself handled by launcher callback
    private var permissions: Permissions? = null

    // ---------------- Fragment Handling -----------------------

    /// ! Important: Every time you connect a new requester, the previous one is lost!
    fun register(fragment: Fragment) {
        // AndroidX only accepts registerForActivityResult before the host reaches STARTED, so this
        // belongs in the host's setup. Each call replaces launcher, and later results go to the
        // newest registration.
        Log.d(tag()) { "Registering permissions requester for $fragment" }
        launcher = fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            onActivityResultsCallback(results)
        }
        // parentName is used only for log tags, through tag().
        parentName = fragment::class.java.simpleName
    }

    /// ! Important: Every time you connect a new requester, the previous one is lost!
    fun register(activity: AppCompatActivity) {
        Log.d(tag()) { "Registering permissions requester for $activity" }
        launcher = activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            onActivityResultsCallback(results)
        }
        parentName = activity::class.java.simpleName
    }

    /**
     * Only drops the references here. Any later request that gets as far as requestPermissions
     * launches nothing, because launcher?.launch is skipped when launcher is null.
     */
    fun unregister() {
        launcher = null
        parentName = ""
    }

    // ---------------- Request -----------------------

    fun request(request: Request, listener: Listener? = null) {
        requestWorker(request, listener)
    }

    /**
     * isAfterRationale is true only when entered from Permissions.askPermissionsAfterRationale. A
     * null context returns before any listener callback, so the caller gets no answer at all.
     */
    private fun requestWorker(request: Request, listener: Listener?, isAfterRationale: Boolean = false) {
        // Context required only to check permissions statuses
        request.context ?: return

        // Get currently required permission
        val granted = request.granted
        // granted and denied are getters that query the system on every access. Reading them once
        // here gives the three checks below the same snapshot.
        val denied = request.denied

        // Create permissions object to connect all data about request and pass it through all steps
        val permissions = Permissions(this, request, isAfterRationale, listener)

        Log.d(tag()) { "Requesting ${request.permissions}" }

        // An empty permission list also lands here. PostNotifications below API 33 and
        // BrowseDocuments from Q both give an empty denied list, so the listener is told the
        // request was granted without any dialog.
        if (handleAllAlreadyGranted(denied, permissions, listener)) {
            return
        }

        // Example: CameraOrMedia on API 33 with CAMERA granted and both media permissions denied.
        // If the listener returns false from isPermissionRequired for both media permissions,
        // deniedRequired is empty and the request succeeds. A null listener makes the != false
        // test count every denied permission as required.
        if (handlePartiallyGranted(granted, denied, permissions, listener)) {
            return
        }

        // handleRationale also runs when isAfterRationale is true and asks the listener again. The
        // listener must return false on that pass, checking permissions.isAfterRationale, or the
        // launch never happens.
        if (handleRationale(permissions, listener)) {
            return
        }

        // Only the denied permissions are launched. The callback's result map therefore holds just
        // those, and not the ones granted earlier.
        requestPermissions(permissions, denied)
    }

    private fun handleAllAlreadyGranted(
        denied: List<String>,
        permissions: Permissions,
        listener: Listener?
    ): Boolean {
        return if (denied.isEmpty()) {
            Log.d(tag()) { "All permissions already granted" }
            listener?.onPermissionsGranted(permissions)
            true
        } else {
            false
        }
    }

    private fun handlePartiallyGranted(
        granted: List<String>,
        denied: List<String>,
        permissions: Permissions,
        listener: Listener?
    ): Boolean {
        return if (granted.isEmpty()) {
            false
        } else {
            // Maybe we still can handle situation, when at least one option is granted
            val deniedRequired = denied.filter { permission ->
                listener?.isPermissionRequired(permissions, permission) != false
            }
            if (deniedRequired.isEmpty()) {
                Log.d(tag()) { "Enough permissions granted" }
                listener?.onPermissionsGranted(permissions)
                true
            } else {
                false
            }
        }
    }

    private fun handleRationale(permissions: Permissions, listener: Listener?): Boolean {
        // Without a listener the result is false, so the flow falls through to the system dialog.
        return if (permissions.isAfterRationale || permissions.isRationaleRequired()) {
            Log.d(tag()) { "Asking for rationale" }
            listener?.onPermissionsHandleRationale(permissions) ?: false
        } else {
            false
        }
    }

    private fun requestPermissions(permissions: Permissions, denied: List<String>) {
        // The stored object is the only link between this request and the asynchronous callback. A
        // second request before the callback arrives overwrites it.
        this.permissions = permissions
        Log.d(tag()) { "Asking for permissions" }
        launcher?.launch(denied.toTypedArray())
    }

    // ---------------- After request handling -----------------------

    private fun onActivityResultsCallback(result: Map<String, Boolean>) {
        // These lists cover only the permissions launched in this round. Example: CAMERA was
        // already granted and the user denies both media permissions in the dialog;
        // grantedPermissions is then empty, so the partial check below fails and handleDenied
        // runs.
        val grantedPermissions = result.filterValues { it }.keys.toList()
        val deniedPermissions = result.filterValues { !it }.keys.toList()

        // update replaces the stored lists, so Permissions.granted afterwards lists only what this
        // dialog granted. If no request was stored, every listener call below is skipped.
        permissions?.update(grantedPermissions, deniedPermissions)

        Log.d(tag()) { "Handling permissions callback" }

        // parent is always this requester; the helpers read the stored Permissions through it.
        if (handleResultAllGranted(deniedPermissions, this)) {
            return
        }

        if (handleResultPartiallyGranted(grantedPermissions, deniedPermissions, this)) {
            return
        }

        handleDenied(this)
    }

    private fun handleResultAllGranted(deniedPermissions: List<String>, parent: PermissionsRequester): Boolean {
        return if (deniedPermissions.isEmpty()) {
            Log.d(tag()) { "All permissions granted" }
            parent.permissions?.listener?.onPermissionsGranted(parent.permissions!!)
            true
        } else {
            false
        }
    }

    private fun handleResultPartiallyGranted(
        grantedPermissions: List<String>,
        deniedPermissions: List<String>,
        parent: PermissionsRequester
    ): Boolean {
        return if (grantedPermissions.isEmpty()) {
            false
        } else {
            // Maybe we still can handle situation, when at least one option is granted
            val deniedRequired = deniedPermissions.filter { permission ->
                val permissions = parent.permissions
                val listener = permissions?.listener
                // With no stored request or listener, every denied permission counts as required,
                // the same rule the request side applies.
                if (permissions == null || listener == null) {
                    true
                } else {
                    listener.isPermissionRequired(permissions, permission) != false
                }
            }
            if (deniedRequired.isEmpty()) {
                Log.d(tag()) { "Enough permissions granted" }
                parent.permissions?.listener?.onPermissionsGranted(parent.permissions!!)
                true
            } else {
                false
            }
        }
    }

    /**
     * Returns silently when no request is stored.
     */
    private fun handleDenied(parent: PermissionsRequester) {
        val permissions = parent.permissions ?: return
        Log.remote(TAG).warn {
            message("permissions denied")
            key("permissions") {
                key("granted", permissions.granted)
                key("denied", permissions.denied)
            }
        }
        Log.w(tag()) { "Permissions denied" }
        // Computed after update, so the check looks at the permissions denied in this dialog. A
        // context that is not a FragmentActivity makes isRationaleRequired false, so the denial is
        // always reported as permanent.
        val isPermanentlyDenied = !permissions.isRationaleRequired()
        // onPermissionsDenied always fires first. onPermissionsPermanentlyDenied fires afterwards
        // only in the permanent case.
        permissions.listener?.onPermissionsDenied(permissions, isPermanentlyDenied)
        if (isPermanentlyDenied) {
            Log.w(tag()) { "Permissions permanently denied" }
            permissions.listener?.onPermissionsPermanentlyDenied(permissions)
        }
    }

    // ---------------- Utils -----------------------

    private fun tag(): String {
        // A host class named HomeFragment yields HomeFragment/PermissionsRequester. Before
        // register or after unregister the tag is /PermissionsRequester.
        return parentName + "/" + TAG
    }

    // ---------------- Data objects -----------------------

    sealed class Request(val context: Context?) {
        /**
         * Each getter recomputes on access. denied and granted split permissions into two parts
         * using the current system state for context.
         */
        val permissions: List<String>
            get() = permissions()
        val denied: List<String>
            get() {
                return permissions.filter {
                    !isGranted(context, it)
                }
            }
        val granted: List<String>
            get() {
                return permissions.filter { isGranted(context, it) }
            }
        val permissionSets: List<List<String>>
            get() = permissionSets()
        val deniedMessage: String?
            get() = deniedMessage(context)

        protected abstract fun permissions(): List<String>

        /**
         * By default the whole request forms one set. Only CameraOrMedia supplies several sets,
         * and isAtLeastOneOfOtherPermissionsSetGranted reads them.
         */
        protected open fun permissionSets(): List<List<String>> = listOf(permissions)

        /**
         * A null result here makes showAlertAppSettings fall back to the generic denied message.
         */
        protected open fun deniedMessage(context: Context?): String? = null

        class PostNotifications(context: Context?) : Request(context) {
            override fun permissions(): List<String> {
                // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that the
                // empty list is reported as granted at once.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    listOf(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    listOf()
                }
            }

            override fun deniedMessage(context: Context?): String? {
                return R.string.permissionsDeniedNotificationsMessage.toString(context)
            }
        }

        class Camera(context: Context?) : Request(context) {
            override fun permissions(): List<String> {
                // Below Q the camera request also asks for WRITE_EXTERNAL_STORAGE, and
                // deniedMessage switches its text on the same version check.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    listOf(Manifest.permission.CAMERA)
                } else {
                    listOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }

            override fun deniedMessage(context: Context?): String? {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    R.string.permissionsDeniedCameraMessage.toString(context)
                } else {
                    R.string.permissionsDeniedCameraStorageMessage.toString(context)
                }
            }
        }

        class CameraOrMedia(context: Context?) : Request(context) {
            override fun permissions(): List<String> {
                // Flattens the sets in order. On API 33 that gives CAMERA, READ_MEDIA_IMAGES,
                // READ_MEDIA_VIDEO.
                return permissionSets().flatten().toList()
            }

            /**
             * Each inner list is one group of permissions that belong together: camera, or media
             * access. On versions below Q the camera group also carries WRITE_EXTERNAL_STORAGE.
             */
            override fun permissionSets(): List<List<String>> {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    listOf(
                        listOf(Manifest.permission.CAMERA),
                        listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                    )
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    listOf(
                        listOf(Manifest.permission.CAMERA),
                        listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                    )
                } else {
                    listOf(
                        listOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                    )
                }
            }

            override fun deniedMessage(context: Context?): String? {
                return R.string.permissionRationaleAvatar.toString(context)
            }
        }

        class MediaOrDocuments(context: Context?) : Request(context) {
            override fun permissions(): List<String> {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                } else {
                    listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }

            override fun deniedMessage(context: Context?): String? {
                // The text switches at Q, but permissions switch at TIRAMISU. On API 29 to 32
                // READ_EXTERNAL_STORAGE is requested with the photos and videos message.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    R.string.permissionsDeniedPhotosVideosMessage.toString(context)
                } else {
                    R.string.permissionsDeniedReadDocumentMessage.toString(context)
                }
            }
        }

        class BrowseMedia(context: Context?) : Request(context) {
            override fun permissions(): List<String> {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                } else {
                    listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }

            override fun deniedMessage(context: Context?): String? {
                return R.string.permissionsDeniedPhotosVideosMessage.toString(context)
            }
        }

        class BrowseDocuments(context: Context?) : Request(context) {
            override fun permissions(): List<String> {
                // From Q the list is empty, so a request always ends in onPermissionsGranted
                // without a dialog.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    listOf()
                } else {
                    listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }

            override fun deniedMessage(context: Context?): String? {
                return R.string.permissionsDeniedReadDocumentMessage.toString(context)
            }
        }

        class CreateDocuments(context: Context?) : Request(context) {
            override fun permissions(): List<String> {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    listOf()
                } else {
                    listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }

            override fun deniedMessage(context: Context?): String? {
                return R.string.permissionsDeniedWriteDocumentMessage.toString(context)
            }
        }
    }

    /**
     * A new instance is built on every requestWorker call and passed to every listener callback.
     * It also lets listeners continue the flow, by asking again or opening settings.
     */
    class Permissions(
        private val requester: PermissionsRequester,
        private val request: Request,
        val isAfterRationale: Boolean,
        val listener: Listener?,
    ) {
        private val grantedPermissions = mutableListOf<String>()
        private val deniedPermissions = mutableListOf<String>()

        val granted: List<String>
            get() = grantedPermissions.toList()
        val denied: List<String>
            get() = deniedPermissions.toList()
        val permissions: List<String>
            get() = request.permissions

        /**
         * Starts from the request's state at construction time. update replaces it once the dialog
         * returns.
         */
        init {
            grantedPermissions.addAll(request.granted)
            deniedPermissions.addAll(request.denied)
        }

        /**
         * Checks the live system state, not the stored lists. Example: permissions A and B with A
         * as the argument returns true if B is granted now. A null context gives false.
         */
        fun isAtLeastOneOfOtherPermissionsGranted(permission: String): Boolean {
            permissions.forEach { other ->
                if (other != permission && isGranted(request.context, other)) {
                    return true
                }
            }
            return false
        }

        /**
         * Example: CameraOrMedia on API 33 with READ_MEDIA_VIDEO as the argument. The media set is
         * skipped, the camera set is checked, and the result is true if CAMERA is granted.
         */
        fun isAtLeastOneOfOtherPermissionsSetGranted(permission: String): Boolean {
            request.permissionSets.forEach { set ->
                // Skip current set if it contains permission
                if (!set.contains(permission)) {
                    val areAllGranted = set.filter { isGranted(request.context, it) }.size == set.size
                    if (areAllGranted) {
                        return true
                    }
                }
            }
            return false
        }

        fun askPermissionsAfterRationale() {
            // Starts the flow again with fresh grant checks and isAfterRationale set to true. The
            // listener's rationale hook runs again, see handleRationale.
            requester.requestWorker(request, listener, true)
        }

        fun showAlertAppSettings(message: String? = null, onCancel: (() -> Unit)? = null) {
            // With a null context no dialog appears and onCancel is never called.
            val context = request.context ?: return
            // Message order: the argument first, then the request's deniedMessage, then the
            // generic text.
            val message = message
                ?: request.deniedMessage
                ?: R.string.permissionsDeniedGenericMessage.toString(context)
            AlertDialog.Builder(context, R.style.DialogTheme)
                .setMessage(message)
                .setNegativeButton(R.string.cancel) { _, _ ->
                    onCancel?.invoke()
                }
                .setPositiveButton(R.string.permissionsGrantButton) { _, _ ->
                    ignoringException {
                        // Opens this app's system settings page. FLAG_ACTIVITY_NEW_TASK is needed
                        // when context is not an Activity.
                        val uri = Uri.parse("package:${context.packageName}")
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }
                .show()
        }

        /**
         * Replaces both lists rather than merging, so earlier entries are gone.
         */
        fun update(granted: List<String>, denied: List<String>) {
            grantedPermissions.clear()
            grantedPermissions.addAll(granted)
            deniedPermissions.clear()
            deniedPermissions.addAll(denied)
        }

        fun isRationaleRequired(): Boolean {
            // shouldShowRequestPermissionRationale needs an Activity, so any other context type
            // returns false. The result is true if any stored denied permission should show a
            // rationale.
            val activity = (request.context as? FragmentActivity) ?: return false
            denied.forEach {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, it)) {
                    return true
                }
            }
            return false
        }
    }

    // ---------------- Listeners -----------------------

    interface Listener {
        /**
         * The default treats every permission as required. The partial-grant paths can only
         * succeed if a listener overrides this.
         */
        fun isPermissionRequired(permissions: Permissions, permission: String): Boolean {
            return true
        }

        /// After full request
        fun onPermissionsGranted(permissions: Permissions)

        /// Before requesting denied permissions
        /// - Returns: `true` if the rationale was handled and the request should stop here
        fun onPermissionsHandleRationale(permissions: Permissions): Boolean {
            // The default false lets the flow go on to the system dialog.
            return false
        }

        /// Asynchronous callback
        fun onPermissionsDenied(permissions: Permissions, isPermanentlyDenied: Boolean) {}

        /// Asynchronous callback
        fun onPermissionsPermanentlyDenied(permissions: Permissions) {}
    }
}
