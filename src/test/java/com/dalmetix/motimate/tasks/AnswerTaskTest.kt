/*
 * Answers a received question from the Tasks inbox as the recipient, then checks the result in two
 * places. It reads sent task 704 straight from the backend API with the sender's token and maps
 * each option's text to its answered count. It then checks the recipient's inbox page after going
 * back from the task.
 */
package com.dalmetix.motimate.tasks

import com.dalmetix.motimate.ui.fragments.tasks.inbox.TasksInboxPageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnswerTaskTest : TasksScreens() {
    /** K4: dana answers bob's question with Yes; bob's sent task counts it under Yes, and dana's inbox files it as completed. */
    @Test
    fun answerIsCountedUnderItsOption() {
        val activity = launchAs("dana@example.com", "dana-pass-4")
        activity.openTasks()
        clickText(activity.shown<TasksInboxPageFragment>().requireView(), "Can you join the safety walk on Friday?")
        clickText(activity.dialogView(), "Yes")
        // The 1500 ms quiet period gives the answer's request time to finish before the sent task
        // is read from the backend.
        idle(quietMillis = 1500)

        val sent = call("GET", "api/oneapp/sent_tasks/704", token("bob@acme.example", "bob-pass-2"))!!
            .asJsonObject["sent_task"].asJsonObject["options"].asJsonArray.associate { it.asJsonObject["text"].asString to it.asJsonObject["answered_count"].asInt }
        assertEquals(mapOf("Yes" to 1, "No" to 0), sent)

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        val page = activity.shown<TasksInboxPageFragment>().requireView()
        assertTrue(texts(page).toString(), texts(page).contains("Show completed tasks"))
    }
}
