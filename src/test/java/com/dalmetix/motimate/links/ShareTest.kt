package com.dalmetix.motimate.links

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.helpers.AccountData
import com.dalmetix.motimate.utils.share.DestinationChooserDialogFragment
import com.dalmetix.motimate.utils.share.DestinationChooserViewModel.ShareType
import host.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** A14: content shared into the app through its activity-aliases, and the destination chooser. */
@RunWith(AppRunner::class)
class ShareTest : LinksTest() {
    /** Shares plain [text] as another app does: the system resolves the share to one of the app's aliases. */
    private fun shareText(text: String): Intent {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // The app turns its share aliases on for the accounts' organizations once they are loaded.
        idleUntil { context.packageManager.queryIntentActivities(send, 0).isNotEmpty() }
        val target = context.packageManager.queryIntentActivities(send, 0).single().activityInfo
        return send.setClassName(target.packageName, target.name)
    }

    private val chooser: DestinationChooserDialogFragment?
        get() = (controller.get() as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<DestinationChooserDialogFragment>().lastOrNull()

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /** Taps a chooser button, then the entry [entry] in the menu it opens. */
    private fun choose(button: View, entry: String) {
        button.performClick()
        idle()
        val list = shadowOf(context).latestPopupWindow.contentView.let {
            it as? ListView ?: (it as android.view.ViewGroup).getChildAt(0) as ListView
        }
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == entry }
        list.performItemClick(null, position, list.adapter.getItemId(position))
        idle()
    }

    /** A14: for acme (wall and tasks) the share alias is offered; shared text opens the chooser with alice's organization. */
    @Test
    fun sharedTextOpensTheChooser() {
        launchAsAlice()
        val share = shareText("Safety meeting at 10")
        assertEquals("com.dalmetix.motimate.MotimateActivityAlias", share.component!!.className)
        controller.newIntent(share)
        idle()
        val view = chooser!!.requireView()
        // alice's is the one account that can publish: no organization to choose.
        assertEquals(View.GONE, view.findViewById<View>(R.id.organization_selector_view)!!.visibility)
        assertEquals("Pulse post", view.text(R.id.share_type_selector_view))
        assertTrue(view.findViewById<View>(R.id.next_action)!!.isEnabled)
    }

    /** A14: the chooser hands on the account and the share type chosen in it. */
    @Test
    fun chooserHandsOnTheChoice() {
        val activity = launchAsAlice()
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        var chosen: Pair<AccountData?, ShareType?>? = null
        DestinationChooserDialogFragment.create(activity.supportFragmentManager)
            .onPublish { account, type -> chosen = account to type }
            .onCancel { }
            .show()
        idle()
        val view = chooser!!.requireView()
        choose(view.findViewById<View>(R.id.share_type_selector_view)!!, "Task")
        assertEquals("Task", view.text(R.id.share_type_selector_view))
        view.findViewById<View>(R.id.next_action)!!.performClick()
        idle()
        assertEquals("alice@acme.example", chosen?.first?.userProfile?.email)
        assertEquals(ShareType.TASKS, chosen?.second)
        assertFalse(chooser?.isAdded == true)
    }
}
