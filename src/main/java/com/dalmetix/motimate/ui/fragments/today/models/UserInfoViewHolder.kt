/*
 * Binds the user info card of the today screen, showing avatar progress, a score percentage, a
 * leaderboard position and a collapsible list of progress sections. Account color, profile and the
 * training and scoreboard feature flags come from the injected account service and are kept in
 * fields that every bind step reads. The last model passed to bind is stored, so a feature flag
 * change can rebind the score, leaderboard and group views without a new bind call. Collapsing or
 * expanding the sections flips a flag on the model and runs the full bind again.
 */
package com.dalmetix.motimate.ui.fragments.today.models

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.request.RequestOptions
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.databinding.ItemUserInfoTodayBinding
import com.dalmetix.motimate.extensions.size
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toIndexedStringComponents
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.oneapp.ServerFeatures
import com.dalmetix.motimate.view.helpers.InitialsDrawable
import com.dalmetix.motimate.viewmodels.other.LinearLayoutViewModel
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import kotlin.reflect.full.staticFunctions

class UserInfoViewHolder(parent: ViewGroup) : BaseViewHolder<ItemUserInfoTodayBinding>(
    // Inflate binding through its generated static inflate function
    LayoutInflater.from(parent.context).let { inflater ->
        val inflate = ItemUserInfoTodayBinding::class.staticFunctions
            .firstOrNull { it.name == "inflate" && it.parameters.size == 3 }
        /**
         * The three-argument inflate is called with attachToParent false, so the view is not
         * attached here; the one-argument form is the fallback, and first throws if neither form
         * exists.
         */
        if (inflate != null) {
            inflate.call(inflater, parent, false) as ItemUserInfoTodayBinding
        } else {
            ItemUserInfoTodayBinding::class.staticFunctions
                .first { it.name == "inflate" && it.parameters.size == 1 }
                .call(inflater) as ItemUserInfoTodayBinding
        }
    }
), AccountServiceConsumer, AccountService.FeatureFlagsEventsObserver {
    //
    // Variables
    //

    private val userProgressView by lazy {
        binding.userProgressView
    }
    private val scoreView by lazy {
        binding.scoreView
    }
    private val leaderboardView by lazy {
        binding.leaderboardView
    }
    private val playlistsTitleView by lazy {
        binding.groupsTitleView
    }
    private val groupsContainer by lazy {
        binding.groupsContainer
    }
    private val playlistsOpenButton by lazy {
        binding.showPlaylistsButton
    }

    // Created on first use, which only happens once bindGroups finds sections to show; the margin
    // cast throws if the container's children do not use margin layout params.
    private val groupsLayoutViewModel by lazy {
        LinearLayoutViewModel.create(groupsContainer)
            .cardViewHandler {
                cardElevation = R.dimen.list_item_corner_radius.toDimension(context)
            }
            .layoutParamsHandler {
                val margin = R.dimen.list_item_padding_vertical.toDimension(context).toInt()
                (this as ViewGroup.MarginLayoutParams).setMargins(margin, margin, margin, margin)
            }.get()
    }

    private var userProfile: AuthenticatedUserProfile? = null
    // Default color until consumeAccountService replaces it with the organization's main color,
    // falling back to the same resource.
    private var mainColor: Int = R.color.motimate.toColor(context)

    private var useMainBackgroundColor: Boolean = true
    // Both flags start false, so score, leaderboard and groups stay hidden until feature flags are
    // read.
    private var showsLeaderboard: Boolean = false
    private var hasTraining: Boolean = false

    // Kept so onAccountServerFeaturesChanged can rebind the feature-dependent views with the
    // current data.
    private var model: UserInfoModel? = null

    //
    // Lifecycle
    //

    init {
        DependencyInjector.inject(this)
    }

    override fun consumeAccountService(service: AccountService) {
        // Main color depends on selected account's organization
        mainColor = service.selectedAccount?.organization?.colors?.mainColor ?: R.color.motimate.toColor(context)
        userProfile = service.selectedAccount?.userProfile
        // Flags are set before the views are set up; if a model is already bound, this also
        // rebinds its score, leaderboard and groups.
        onAccountServerFeaturesChanged(service.selectedAccount?.serverFeatures)

        // Setup main interface
        bindBackgroundView(true)
        userProgressView.bind {
            indicatorFillColor = mainColor
        }

        // Observe changes in server features
        service.registerObserver(this)
    }

    // A null features object, or a missing entry, turns the flag off, which hides score,
    // leaderboard and sections on rebind. Background and avatar progress are not rebound here.
    override fun onAccountServerFeaturesChanged(serverFeatures: ServerFeatures?) {
        showsLeaderboard = serverFeatures?.scoreboard?.value ?: false
        hasTraining = serverFeatures?.training?.value ?: false

        model?.let {
            bindScoreViews(it)
            bindLeaderboardViews(it)
            bindGroups(it, useMainBackgroundColor)
        }
    }

    //
    // Interface
    //

    fun bind(model: UserInfoModel, useMainBackgroundColor: Boolean = true) {
        // Both values are stored so a later feature change or a section toggle can repeat the same
        // bind.
        this.model = model
        this.useMainBackgroundColor = useMainBackgroundColor
        bindBackgroundView(useMainBackgroundColor)
        bindUserProgress(model)
        bindScoreViews(model)
        bindLeaderboardViews(model)
        bindGroups(model, useMainBackgroundColor)
    }

    //
    // Views
    //

    private fun bindUserProgress(model: UserInfoModel) {
        // Setup clicks
        userProgressView.setOnClickListener {
            model.listener?.onUserInfoProfileClicked(model)
        }

        // Setup binding
        userProgressView.bind {
            progress = model.progress
            load(model.avatarUrl) {
                // Initials come from the account profile, not the model; with no profile the
                // placeholder gets an empty name.
                it.placeholder(InitialsDrawable(context, userProfile?.name ?: ""))
                    .apply(RequestOptions.circleCropTransform())
            }
        }
    }

    private fun bindScoreViews(model: UserInfoModel) {
        // Score view shows user's progress. It is only displayed when project has training
        if (!hasTraining) {
            // INVISIBLE keeps the view's space in the layout, unlike the GONE used for the section
            // views.
            scoreView.visibility = View.INVISIBLE
            return
        }

        // Setup info
        scoreView.apply {
            // Progress label
            indicatorText = valueLabelSpannable((model.progress * 100).toInt().toString(), "%")

            // Accessibility
            contentDescription = "${R.string.titleLeaderboard.toString(context)} .. $labelText .. $indicatorText"
            visibility = View.VISIBLE
            setOnClickListener {
                // The score view is clickable only as a leaderboard shortcut when the scoreboard
                // feature is on.
                if (showsLeaderboard) {
                    model.listener?.onUserInfoLeaderboardClicked(model)
                }
            }
        }
    }

    private fun bindLeaderboardViews(model: UserInfoModel) {
        // Leaderboard view shows user's position. It is displayed only when the position
        // is known, server scoreboard feature is on and project has training
        val leaderboardPosition = model.leaderboardPosition ?: 0
        // A null position counts as 0, so an unknown position hides the view just like a disabled
        // feature.
        if (leaderboardPosition == 0 || !showsLeaderboard || !hasTraining) {
            leaderboardView.visibility = View.INVISIBLE
            return
        }

        // Convert position to formatted index label
        val positionLabel = leaderboardPosition.toIndexedStringComponents(context)

        // Setup info
        leaderboardView.apply {
            // Position label
            indicatorText = valueLabelSpannable(positionLabel.first, positionLabel.second)
            // Set before contentDescription so the spoken text includes the group name.
            labelText = model.leaderboardGroup ?: ""

            // Accessibility
            contentDescription = "${R.string.titleLeaderboard.toString(context)} .. $labelText .. $indicatorText"
            visibility = View.VISIBLE
            setOnClickListener { model.listener?.onUserInfoLeaderboardClicked(model) }
        }
    }

    // Example: with training on, three sections and collapse false, the title is hidden, all three
    // sections are bound and the button is selected. A click sets collapse to true, and the full
    // rebind shows the title, binds an empty list and clears the selection.
    private fun bindGroups(model: UserInfoModel, useMainColor: Boolean) {
        // Groups display user progress sections. Make sure to display those views
        // only when project has training
        val hasSections = hasTraining && model.progressSections.isNotEmpty()
        playlistsTitleView.visibility = if (hasSections) View.VISIBLE else View.GONE
        playlistsOpenButton.visibility = if (hasSections) View.VISIBLE else View.GONE
        // When hidden, the groups container is left as it is; only the title and button are
        // hidden.
        if (!hasSections) return

        // Setup open listener
        val clickListener: (View) -> Unit = {
            // Update collapse state and propagate changes
            model.collapseProgressSections = !model.collapseProgressSections
            bind(model, useMainColor)
        }

        // Setup user interface visibilities
        playlistsTitleView.visibility = if (model.collapseProgressSections) View.VISIBLE else View.GONE
        playlistsTitleView.setOnClickListener(clickListener)

        // Bind layout view model with updated model
        groupsLayoutViewModel.bind(if (model.collapseProgressSections) listOf() else model.progressSections)
        playlistsOpenButton.isSelected = !model.collapseProgressSections
        playlistsOpenButton.setOnClickListener(clickListener)
    }

    private fun bindBackgroundView(useMainColor: Boolean) {
        // Transparent lets whatever lies behind the item show through when the main color is not
        // wanted.
        itemView.setBackgroundColor(if (useMainColor) mainColor else Color.TRANSPARENT)
    }

    // The value is appended at the subtitle text size, then the label, if not null, at the smaller
    // description size, in one spannable.
    private fun valueLabelSpannable(value: String, label: String?): Spannable {
        val builder = SpannableStringBuilder()

        builder.size(R.dimen.dialog_text_size_subtitle.toDimension(context)) {
            it.append(value)
        }

        label?.let {
            builder.size(R.dimen.dialog_text_size_description.toDimension(context)) { sb ->
                sb.append(it)
            }
        }

        return builder
    }
}
