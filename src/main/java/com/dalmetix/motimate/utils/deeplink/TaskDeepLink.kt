package com.dalmetix.motimate.utils.deeplink

import android.net.Uri
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.components.push.data.LoudPush
import com.dalmetix.motimate.ui.dispatch.TasksDispatcher
import com.dalmetix.motimate.ui.dispatch.tasks.InboxTaskDispatcher

class TaskDeepLink(uri: Uri): DeepLink(uri) {
  companion object {
    fun isRecognized(uri: Uri) = uri.toString().startsWith("task:") || isTasksPath(uri)
    fun isRecognized(push: LoudPush) = push.hasUrn && push.matchesKey("NEW_TASK")

    private fun isTasksPath(uri: Uri) =
        uri.pathSegments.run { size >= 2 && this[1] == "tasks" }
  }

  override fun onDispatch(fragment: Fragment, uri: Uri): Boolean {
    // Without a third ":"-separated part, the tasks screen opens instead, so this link always
    // reports handled.
    slug(uri)?.let {
      InboxTaskDispatcher(fragment).urn(it) // open the inbox task
          .dispatch()
    } ?: TasksDispatcher().dispatch() // move to tasks screen

    return true
  }

  /**
   * Parse the uri in order to find the slug of the item.
   */
  fun slug(uri: Uri?): String? =
    try { uri?.toString()?.split(":")?.get(2) } catch (e: Throwable) { null }

}
