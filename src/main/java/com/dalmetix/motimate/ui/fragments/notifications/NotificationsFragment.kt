/*
 * Shows the signed-in account's notifications in a generic recycler screen and turns a tapped
 * notification into a deep link. The notification center arrives through
 * consumeNotificationCenter. It must be set before the view model is created or the view is
 * destroyed, because both read the lateinit field. The view model loads the list. The fragment
 * observes its load-completed and selection events, reports analytics and hands any notification
 * urn to the activity's deep link handler. Leaving the view resets the notifications badge count
 * to zero.
 */
package com.dalmetix.motimate.ui.fragments.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.components.dependencies.NotificationCenterConsumer
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.extensions.deepLinkHandler
import com.dalmetix.motimate.extensions.removeVerticalPadding
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.extensions.lifecycleActivity

class NotificationsFragment : BaseApplicationFragment<NotificationsViewModel, FragmentGenericRecyclerBinding>(BaseFragment.Mode.ROOT), NotificationCenterConsumer {
    /**
     * Set only through consumeNotificationCenter; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var notificationCenter: NotificationCenter

    override fun consumeNotificationCenter(notificationCenter: NotificationCenter) {
        this.notificationCenter = notificationCenter
    }

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        super.remoteLogSetup(builder)

        // Adds view data only once a load has stored the list. The counts cover every fetched
        // notification, including those the view model drops for an unknown push type, so 5
        // fetched with 2 unseen logs 5 and 2.
        viewModel.notifications?.let { notifications ->
            builder.viewData {
                key("notifications_count", notifications.count())
                key("unseen_notifications_count", notifications.count { !it.seen })
            }
        }
    }

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        settings.applyLightBackgroundColor()
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericRecyclerBinding {
        return FragmentGenericRecyclerBinding.inflate(inflater, container, false)
    }

    override fun onCreateViewModel(): NotificationsViewModel {
        // Needs notificationCenter already injected, since the view model posts badge changes
        // through it after each successful load.
        return NotificationsViewModel(retrofitProvider, accountService, notificationCenter)
    }

    override fun onConfigureViewModel(viewModel: NotificationsViewModel) {
        observeLoadCompleted(viewModel)
        observeNotificationSelection(viewModel)
    }

    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel {
        return RecyclerViewModel
            .create()
            .owner(this)
            .rootView(view)
            .emptyViewBuilder {
                description(R.string.notificationsEmpty)
            }
            .customizeRecyclerView {
                removeVerticalPadding()
            }
            .get()
    }

    override fun onDestroyView() {
        // Clears the badge when leaving the screen, in addition to the reset the view model posts
        // after each successful load.
        notificationCenter.postNotificationsBadgeCountChange(0)
        super.onDestroyView()
    }

    private fun observeLoadCompleted(viewModel: NotificationsViewModel) {
        viewModel.loadCompleted.observe(viewLifecycleOwner) {
            Log.remote(this).debug("load completed")
            // Reads the fragment's current view model rather than the lambda's parameter, and
            // reports only when a list has been stored.
            this.viewModel.notifications?.let { Analytics.notificationsOpened(it) }
        }
    }

    private fun observeNotificationSelection(viewModel: NotificationsViewModel) {
        viewModel.notificationSelected.observe(viewLifecycleOwner) { notification ->
            Log.i(fragmentName) { "Dispatching using urn: ${notification.notification.urn}" }

            Analytics.notificationClicked(notification.notification)
            // A notification without a urn is still logged and counted as a click but opens
            // nothing; a missing activity or handler likewise skips navigation.
            notification.notification.urn?.let { lifecycleActivity?.deepLinkHandler()?.handle(it) }
        }
    }
}
