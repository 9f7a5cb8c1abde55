package com.dalmetix.motimate.ui.fragments.today.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.model.oneapp.ProfileBox
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * Controls a user info view.
 */
data class UserInfoModel(val progress: Float, val avatarUrl: String?, val progressSections: List<HorizontalProgressModel>, val leaderboardGroup: String? = null, val leaderboardPosition: Int? = null, val leaderboardChange: Change? = null) : RecyclerAdapter.BaseModel<UserInfoViewHolder>() {

    /**
     * Interface that delegates click events to the UI
     */
    interface Listener {
        /**
         * Called when the profile is clicked.
         */
        fun onUserInfoProfileClicked(model: UserInfoModel)

        /**
         * Called when a progress section is clicked.
         */
        fun onUserInfoProgressSectionClicked(section: ProfileBox.ProgressSection)

        /**
         * Called when the leaderboard is clicked.
         */
        fun onUserInfoLeaderboardClicked(model: UserInfoModel)
    }

    /* Public properties */
    var listener: Listener? = null

    /**
     * Like listener, this is declared outside the constructor. It is left out of equals, hashCode
     * and copy, so a copy starts back at true.
     */
    var collapseProgressSections = true

    enum class Change {
        UP,
        SAME,
        DOWN
    }

    /* Lifecycle */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return UserInfoViewHolder(parent)
    }

    override fun onBind(holder: UserInfoViewHolder) {
        // The holder gets the whole model, including listener.
        holder.bind(this)
    }

    /* Public methods */

    fun listener(listener: Listener?): UserInfoModel {
        // Returns this so the listener can be set inline while building the list.
        this.listener = listener
        return this
    }

}
