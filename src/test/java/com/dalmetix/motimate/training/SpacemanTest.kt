package com.dalmetix.motimate.training

import android.widget.RatingBar
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.ui.dispatch.training.SpacemanDispatcher
import com.dalmetix.motimate.ui.fragments.training.training.spaceman.SpacemanFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpacemanTest : TrainingTest() {

    /** T15: the spaceman celebrates a completed learning path and takes its rating to the server. */
    @Test
    fun spacemanCollectsRating() {
        openTraining()
        val path = JsonProvider.json.fromJson(get("api/training/user/learning_paths/safety-path"), LearningPath::class.java)
        SpacemanDispatcher(top()).learningPath(path).dispatch()
        assertTrue("top: ${top()}", idleUntil { top() is SpacemanFragment })
        settle()
        settle()
        // After the float, the rating form comes up (acme offers course ratings).
        assertTrue(topTexts().toString(), topTexts().containsAll(listOf("You completed the learning path:", "Safety path", "How would you rate it?")))
        top().requireView().findViewById<RatingBar>(R.id.rating_view)!!.rating = 4f
        tap("Submit")
        assertTrue("top: ${top()}", idleUntil { top() !is SpacemanFragment })
        // The next read of the path carries alice's rating.
        assertTrue(get("api/training/user/learning_paths/safety-path").contains("\"rating\":{\"rating\":4}"))
    }
}
