/*
 * Fetches the notifications for the push types that the selected account's server features allow,
 * keeps the raw list and publishes recycler models built from it. Each model's click is routed
 * back through onNotificationSelected into the notificationSelected event, which the fragment
 * observes.
 */
package com.dalmetix.motimate.ui.fragments.notifications

import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.components.push.data.LoudPush
import com.dalmetix.motimate.model.notifications.Notification
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.ui.fragments.notifications.model.NotificationModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class NotificationsViewModel(
    retrofit: RetrofitProvider,
    private val accountService: AccountService,
    private val notificationCenter: NotificationCenter
) : BaseViewModel<List<RecyclerAdapter.Model>>() {
    private val api = retrofit.apiProvider().oneAppApi()
    /**
     * Holds the unfiltered server list from the last successful load. It stays null until then and
     * keeps its old value if a later load fails.
     */
    var notifications: List<Notification>? = null
        private set

    val notificationSelected = LiveEvent<NotificationModel>()

    override suspend fun onLoad(data: (List<RecyclerAdapter.Model>?) -> Unit, error: (Throwable) -> Unit) {
        try {
            // With no selected account the features are null, and null is what gets passed to
            // allowed.
            val accountServerFeatures = accountService.selectedAccount?.serverFeatures
            val allowedPushTypes = LoudPush.Type.allowed(accountServerFeatures)
            val result = execute { api.notifications(allowedPushTypes) }
            notifications = result.notifications
            data(createModels(result.notifications))
            // Runs only after data has been delivered. Any throw earlier, including one from model
            // building, skips the badge reset and goes to error instead.
            notificationCenter.postNotificationsBadgeCountChange(0)
        } catch (t: Throwable) {
            error(t)
        }
    }

    internal fun onNotificationSelected(notification: NotificationModel) {
        // Publishes the tapped model to the notificationSelected observers, which the fragment
        // uses to log, report and deep link.
        notificationSelected.postValue(notification)
    }

    private fun createModels(notifications: List<Notification>): List<RecyclerAdapter.Model>? {
        // Only notifications with a known push type are shown
        return ListBuilder<RecyclerAdapter.Model>()
            .add(
                notifications
                    .filter { LoudPush.Type.from(it.push) != null }
                    .map {
                        // For example, three notifications where LoudPush.Type.from cannot map one
                        // push type yield two models, each wired to onNotificationSelected.
                        NotificationModel(it).onClickListener(this::onNotificationSelected)
                    }
            )
            .get()
    }
}
