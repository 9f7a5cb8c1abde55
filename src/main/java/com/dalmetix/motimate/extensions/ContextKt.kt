package com.dalmetix.motimate.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.TypedArray
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.ui.App
import java.io.File

/** Yields the main activity associated with the current context. */
fun Context?.activity(): Activity? = when (this) {
    is App -> currentActivity
    is Activity -> this
    is ContextThemeWrapper -> baseContext?.activity()
    is androidx.appcompat.view.ContextThemeWrapper -> baseContext?.activity()
    else -> null
}

/**
 * Brands the activity with the organization: the status bar takes its darker main colour, the place
 * the theme's primary dark colour has for the app's own brand.
 */
fun Activity.applyOrganizationAppearance(organization: Organization) {
    window?.statusBarColor = organization.colors.mainDarkerColor
}

/** Utility function for obtaining attributes from a [TypedArray] then recycling it after use. */
fun Context.typedArray(set: AttributeSet?, attrs: IntArray, handler: TypedArray.() -> Unit) {
    // The handler must not keep the array. It is recycled as soon as the handler returns.
    obtainStyledAttributes(set, attrs).apply {
        handler.invoke(this)
        recycle()
    }
}

/** Indicates if there is an app available to handle the given URI. */
fun Context.canOpen(uri: Uri) = canInvoke(Intent(Intent.ACTION_VIEW, uri))

/** Indicates if there is an app available to handle emailing to the app's support inbox. */
fun Context.canEmail(uri: Uri) = canInvoke(Intent(Intent.ACTION_SEND).apply {
    type = "text/plain"
    // Extras play no part in resolving the intent. Only the send action and the text/plain type
    // decide the result.
    putExtra(Intent.EXTRA_EMAIL, "support@app.example")
    putExtra(Intent.EXTRA_SUBJECT, uri.getFilename())
})

/** Convenience method for checking if a specific [Intent] can alternately be invoked on the current device. */
fun Context.canInvoke(intent: Intent) = packageManager?.let { intent.resolveActivity(it) != null } ?: false

/** Determines the appropriate icon for a given document extension. */
fun Context.iconForDocumentExtension(extension: String) = when (extension) {
    "doc", "docx" -> R.drawable.ic_document_doc
    "pdf" -> R.drawable.ic_document_pdf
    "ppt", "pptx" -> R.drawable.ic_document_ppt
    "xls", "xlsx" -> R.drawable.ic_document_xls
    "zip" -> R.drawable.ic_document_zip
    else -> R.drawable.ic_document_generic
}.toDrawable(this)

/** Deletes a named shared preferences set, from this context. */
fun Context.deleteSharedPreferencesFile(name: String) {
    // deleteSharedPreferences exists from API 24. Older releases fall back to deleting the XML
    // file in shared_prefs beside the files directory; a missing file is ignored.
    if (Build.VERSION.SDK_INT >= 24) {
        deleteSharedPreferences(name)
    }
    else filesDir?.parent?.appendSubPath("shared_prefs/$name.xml")?.let { path ->
        File(path).takeIf { it.exists() }?.delete()
    }
}

/** Grants permission to handle intent URIs to intended app. */
fun Context.grantAppPermission(intent: Intent, fileUri: Uri?) {
    // API 33 replaced the int flags overload with ResolveInfoFlags, so both calls do the same
    // query.
    val packages = if (Build.VERSION.SDK_INT >= 33)
        packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()))
    else
        @Suppress("DEPRECATION") packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
    // Every matching package gets both read and write access. revokeAppPermission withdraws both
    // again.
    packages.forEach { grantUriPermission(it.activityInfo.packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION) }
}

/** Revokes permission to handle intent URIs to intended app. */
fun Context.revokeAppPermission(fileUri: Uri?) = revokeUriPermission(fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

/**
 * Looks up the package name of the default app to handle a given URL.
 */
fun Context.defaultUrlHandlingPackageName(url: String): String? {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    return if (Build.VERSION.SDK_INT >= 33)
        packageManager.resolveActivity(intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()))?.activityInfo?.packageName
    else
        @Suppress("DEPRECATION") packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.packageName
}

/**
 * Determines whether this app is the default handler of links for the given domain.
 */
fun Context.isDefaultLinkHandler(domain: String, path: String = ""): Boolean {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://$domain/$path"))
    val packages = if (Build.VERSION.SDK_INT >= 33)
        packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()))
    else
        @Suppress("DEPRECATION") packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
    // True if this app is among the default-category matches, even when other apps match too.
    return packages.any { it.activityInfo.packageName == packageName }
}

/** Yields package information for the given intent. */
fun Context.packagesForIntent(intent: Intent, filter: ResolveInfo.() -> Boolean): List<ResolveInfo> {
    val packages = if (Build.VERSION.SDK_INT >= 33)
        packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(0))
    else
        @Suppress("DEPRECATION") packageManager.queryIntentActivities(intent, 0)
    return packages.filter(filter)
}

/** Filters package information for availability of a custom tabs service. */
private fun filterByCustomTabsService(context: Context, info: ResolveInfo) = Intent().run {
    action = "android.support.customtabs.action.CustomTabsService"
    `package` = info.activityInfo.packageName
    if (Build.VERSION.SDK_INT >= 33)
        context.packageManager.resolveService(this, PackageManager.ResolveInfoFlags.of(0))
    else
        @Suppress("DEPRECATION") context.packageManager.resolveService(this, 0)
} != null

/**
 * Finds a suitable browser package to support custom tabs, favorably preferring the default if it has
 * support.
 */
fun Context.customTabsPackageName(): String? {
    val intent = Intent().apply {
        action = Intent.ACTION_VIEW
        addCategory(Intent.CATEGORY_BROWSABLE)
        // An empty http URI plus the browsable category matches general browsers rather than apps
        // for one site.
        data = Uri.fromParts("http", "", null)
    }
    val packages = packagesForIntent(intent) { filterByCustomTabsService(this@customTabsPackageName, this) }.map { it.activityInfo.packageName }
    val defaultPackage = if (Build.VERSION.SDK_INT >= 33)
        packageManager.resolveActivity(intent, PackageManager.ResolveInfoFlags.of(0))?.activityInfo?.packageName
    else
        @Suppress("DEPRECATION") packageManager.resolveActivity(intent, 0)?.activityInfo?.packageName
    // Prefers the default browser when it supports custom tabs, else the first one that does.
    // Returns null when none does.
    return packages.find { it == defaultPackage } ?: packages.firstOrNull()
}

/**
 * Opens [uri] outside the app: in a custom tab when [useInAppBrowser] and a browser supports it,
 * otherwise with the app that handles it.
 */
fun Context.openUri(uri: Uri, useInAppBrowser: Boolean = false) {
    val tabsPackage = if (useInAppBrowser) customTabsPackageName() else null
    val intent = tabsPackage?.let { CustomTabsIntent.Builder().build().intent.setPackage(it) } ?: Intent(Intent.ACTION_VIEW)
    intent.data = uri
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (canInvoke(intent)) startActivity(intent)
}

/** Removes webview related files and folders from the app private data folder. */
fun Context.removeWebViewStoredData() {
    // Deletes every entry whose name contains "webview". Each deletion runs inside runCatching, so
    // one failure does not stop the rest.
    ContextCompat.getDataDir(this)?.let { dataDir ->
        dataDir.list()?.filter { it.contains("webview") }?.map { File(dataDir, it) }?.forEach { runCatching { it.deleteRecursively() } }
    }
}
