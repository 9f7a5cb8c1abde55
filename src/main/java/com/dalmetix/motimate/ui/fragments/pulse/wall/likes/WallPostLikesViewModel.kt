/*
 * Loads the users who liked a wall post, or one comment on it, and turns them into clickable user
 * rows for the recycler. loadArguments has to run before loading: it copies groupId, postId and
 * commentId from the bundle. onLoadApiCall picks the endpoint from commentId, and createModels
 * maps each like's author to a UserInfoModel. A click on a row posts that row's model to
 * userSelected for the fragment.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.likes

import android.os.Bundle

import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.pulse.WallPostLike
import com.dalmetix.motimate.networking.api.PulseApi
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.models.UserInfoModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class WallPostLikesViewModel(
    retrofitProvider: RetrofitProvider
) : BaseViewModel<List<RecyclerAdapter.Model>>() {

    companion object {
        /**
         * A null bundle is replaced by an empty one, so fromBundle always receives a Bundle.
         */
        fun arguments(bundle: Bundle?): WallPostLikesFragmentArgs {
            return WallPostLikesFragmentArgs.fromBundle(bundle ?: Bundle())
        }
    }

    val userSelected = LiveEvent<UserInfoModel>()

    private val api: PulseApi = retrofitProvider.apiProvider().pulseApi()

    private var groupId: Long? = null
    private var postId: Long? = null
    private var commentId: Long? = null

    override suspend fun onLoad(data: (List<RecyclerAdapter.Model>?) -> Unit, error: (Throwable) -> Unit) {
        try {
            // With no postId, no request is made and data(null) is reported instead of an error.
            if (postId == null) return data(null)
            val response = execute { onLoadApiCall() }

            data(response.createModels())
        } catch (throwable: Throwable) {
            error(throwable)
        }
    }

    private suspend fun onLoadApiCall(): List<WallPostLike> {
        // For example, a commentId of 0 or null fetches the post's likes, while a commentId of 42
        // fetches the likes of comment 42 under postId. postId is non-null here because onLoad
        // returns early otherwise.
        return if (commentId == 0L || commentId == null) {
            api.postLikedUsers(postId!!)
        } else {
            api.commentLikedUsers(postId!!, commentId!!)
        }
    }

    fun loadArguments(bundle: Bundle?) {
        val arguments = arguments(bundle)

        groupId = arguments.groupId
        postId = arguments.postId
        commentId = arguments.commentId
    }

    private fun List<WallPostLike>.createModels(): List<RecyclerAdapter.Model>? {
        // An empty response becomes null rather than an empty list, the same value onLoad reports
        // when postId is missing.
        return takeIf { isNotEmpty() }
            ?.map {
                // groupId comes from the arguments and may be null.
                UserInfoModel(
                    it.author.id,
                    groupId,
                    it.author.name,
                    it.author.avatarUrl,
                    null
                )
                    .onClickListener { userSelected.postValue(it) }
            }
    }
}
