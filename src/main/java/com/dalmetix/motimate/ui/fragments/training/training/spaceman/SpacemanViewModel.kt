/*
 * Backs a screen for rating a learning path. loadArguments reads the navigation bundle, decides
 * whether rating is offered and parses the learning path from JSON. submit sends the rating and
 * optional feedback for that path's slug. Because writing rating or feedback recomputes
 * isSubmitEnabled, the view only needs to set these properties.
 */
package com.dalmetix.motimate.ui.fragments.training.training.spaceman

import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.model.training.Rating
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.networking.api.TrainingApi
import com.dalmetix.motimate.utils.safeLet
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import kotlin.properties.Delegates

class SpacemanViewModel(
    retrofitProvider: RetrofitProvider,
    private val accountService: AccountService
) : BaseViewModel<Void?>() {

    val learningPath = MutableLiveData<LearningPath?>()

    val isRatingEnabled = MutableLiveData<Boolean?>()
    val isSubmitEnabled = MutableLiveData<Boolean?>()

    /**
     * Every assignment triggers the recompute, even one that repeats the current value.
     */
    var rating by Delegates.observable<Int?>(null) { _, _, _ -> updateSubmitEnabled() }
    var feedback by Delegates.observable<String?>(null) { _, _, _ -> updateSubmitEnabled() }

    @VisibleForTesting
    internal val api: TrainingApi = retrofitProvider.apiProvider().trainingApi()

    override suspend fun onLoad(data: (Void?) -> Unit, error: (Throwable) -> Unit) = Unit

    fun loadArguments(bundle: Bundle?) {
        // A null bundle returns early, leaving all LiveData values unset.
        bundle ?: return

        val args = SpacemanFragmentArgs.fromBundle(bundle)

        // Ratings are shown only when requested and enabled for the selected account
        isRatingEnabled.value = args.showRatingFeedback && accountService
            .selectedAccount
            ?.serverFeatures
            ?.courseRatings
            ?.value ?: false

        learningPath.value = JsonProvider
            .json
            .fromJson(args.learningPathJson, LearningPath::class.java)
    }

    fun submit() {
        safeLet(learningPath.value, rating) { lp, rating ->
            uploadApi {
                // Feedback is read when submit runs and may be null. The rating comes from the
                // lambda parameter.
                val wrapper = Rating.Wrapper(Rating(rating, feedback))
                execute { api.rateLearningPath(lp.slug, wrapper) }
            }
        }
    }

    @VisibleForTesting
    internal fun updateSubmitEnabled() {
        // postValue allows calls off the main thread. A null or 0 rating gives false, and 3 gives
        // true.
        isSubmitEnabled.postValue((rating ?: 0) > 0)
    }
}
