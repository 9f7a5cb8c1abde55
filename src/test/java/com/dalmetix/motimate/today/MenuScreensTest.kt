package com.dalmetix.motimate.today

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.fragment.app.DialogFragment
import com.dalmetix.motimate.ui.fragments.profile.user.UserProfileFragment
import com.dalmetix.motimate.ui.fragments.today.contacts.ContactsFragment
import com.dalmetix.motimate.ui.fragments.today.documents.DocumentsFragment
import com.dalmetix.motimate.ui.fragments.today.documents.folder.DocumentFolderFragment
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Today menu's screens for alice: contacts, a user's profile, documents and a folder. */
@RunWith(RobolectricTestRunner::class)
class MenuScreensTest : TodayScreens() {
    private fun openCarla() {
        start()
        openFromMenu("Contacts")
        assertTrue("$screen", screen is ContactsFragment)
        idleUntil { shown().contains("Carla Cruz") }
        tap("Carla Cruz")
        assertTrue("$screen", screen is UserProfileFragment)
        idleUntil { shown().any { it.contains("+4791000103") } }
    }

    /** D5: Contacts lists alice's groups with their people; tapping one opens that user's profile. */
    @Test
    fun contactsListTheGroupsPeopleAndOpenOne() {
        openCarla()
        assertTrue(shown().toString(), shown().contains("Carla Cruz") && shown().any { it.startsWith("Sales") })
    }

    /** D6: a user's phone number offers a call and a message, handed to the phone's apps as tel: and smsto:. */
    @Test
    fun profilePhoneNumberCallsOrTexts() {
        openCarla()
        tap("+4791000103")
        tap(screen.childFragmentManager.fragments.last().requireView(), "Phone number")
        assertEquals("tel:+4791000103", shadowOf(activity).nextStartedActivity.data.toString())
        tap("+4791000103")
        tap(screen.childFragmentManager.fragments.last().requireView(), "Send a message or call")
        assertEquals("smsto:+4791000103", shadowOf(activity).nextStartedActivity.data.toString())
    }

    /** D7: Documents lists the organization's folders. */
    @Test
    fun documentsListTheFolders() {
        start()
        openFromMenu("Documents")
        assertTrue("$screen", screen is DocumentsFragment)
        idleUntil { shown().contains("Forms") }
        assertTrue(shown().toString(), shown().containsAll(listOf("Handbooks", "Forms")))
        assertFalse(shown().contains("Routes"))
    }

    /** Finishes download [id] as DownloadManager would, with a viewer for its file, whose address it returns. */
    private fun finishDownload(manager: DownloadManager, id: Long): Uri {
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL)
        val file = Uri.parse("content://downloads/all_downloads/$id")
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, file),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "viewer"; name = "Viewer" } })
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()
        return file
    }

    /**
     * D8: a folder shows its subfolders and files; a file is downloaded from the stand-in's download URL
     * and opened in a viewer. DownloadManager does not finish by itself here: the test fetches the file
     * and delivers the completion broadcast.
     */
    @Test
    fun folderDownloadsAndOpensADocument() {
        start()
        openFromMenu("Documents")
        idleUntil { shown().contains("Handbooks") }
        tap("Handbooks")
        assertTrue("$screen", screen is DocumentFolderFragment)
        idleUntil { shown().contains("Employee handbook") }
        assertTrue(shown().toString(), shown().contains("Safety"))

        tap("Employee handbook")
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        idleUntil { shadowOf(manager).requestCount > 0 }
        val id = 0L
        val request = shadowOf(shadowOf(manager).getRequest(id))
        assertEquals("Welcome to Acme. Working hours are 8 to 16.", URL(request.uri.toString()).readText())
        val file = finishDownload(manager, id)

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(file, opened.data)
        assertEquals("text/plain", opened.type)
    }

    /** D8: a download cancelled on its progress dialog leaves the next document's completion to that document alone. */
    @Test
    fun cancelledDownloadLeavesTheNextOneAlone() {
        start()
        openFromMenu("Documents")
        idleUntil { shown().contains("Handbooks") }
        tap("Handbooks")
        idleUntil { shown().contains("Employee handbook") }
        tap("Employee handbook")
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        idleUntil { shadowOf(manager).requestCount > 0 }
        (screen.childFragmentManager.fragments.last() as DialogFragment).dialog!!.cancel()
        idle()

        tap("Safety")
        idleUntil { shown().contains("Fire drill plan") }
        tap("Fire drill plan")
        idleUntil { shadowOf(manager).getRequest(1) != null }
        val file = finishDownload(manager, 1)

        assertEquals(1, generateSequence { shadowOf(activity).nextStartedActivity }.count { it.data == file })
    }
}
