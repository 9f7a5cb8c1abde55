/*
 * Renders one course or course package as a card in a recycled list. It inflates the item binding,
 * registers itself for injection, and on bind() stores the model and its action data before
 * running a fixed sequence of bind steps. Later changes arrive by three paths: update() after an
 * action change, onShoppingCartChange() from the cart observer, and the course's action-assigned
 * listener. Each path redraws the border and, except the cart path, the status icon. The stored
 * actionData is shared by bindStatusViews and bindBackgroundView, so it must be set before either
 * runs.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.cardview.widget.CardView

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.AssignmentsShoppingCart
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.databinding.ItemCourseBinding
import com.dalmetix.motimate.extensions.colored
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toDrawable
import com.dalmetix.motimate.extensions.toPlural
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.model.training.CourseSearchResults
import com.dalmetix.motimate.utils.ui.DrawableBuilder
import com.dalmetix.motimate.view.status.CircleProgressView
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import com.dalmetix.motimate.viewmodels.recycler.helpers.TrainingModelsListBuilder

import kotlin.reflect.full.staticFunctions

class CourseViewHolder(parent: ViewGroup) :
    BaseViewHolder<ItemCourseBinding>(
        // Looks up the generated inflate(inflater, parent, attachToParent) or inflate(inflater) by reflection
        LayoutInflater.from(parent.context).let { inflater ->
            val inflateFunctions = ItemCourseBinding::class.staticFunctions
            /**
             * Prefers the three-parameter inflate so the root gets the parent's layout params
             * without being attached, and falls back to the one-parameter form; first() throws if
             * neither exists.
             */
            inflateFunctions.firstOrNull { it.name == "inflate" && it.parameters.size == 3 }
                ?.let { it.call(inflater, parent, false) as ItemCourseBinding }
                ?: inflateFunctions.first { it.name == "inflate" && it.parameters.size == 1 }
                    .call(inflater) as ItemCourseBinding
        }
    ),
    AccountServiceConsumer,
    AssignmentsShoppingCart.Observer {
    
    // MARK: - Other Properties
    
    private lateinit var accountService: AccountService
    // Null until the first bind; onShoppingCartChange redraws only when it is set, and
    // observeActionChange compares against it to drop callbacks meant for an earlier course.
    private var model: CourseModel? = null
    // Derived from the model on every bind, update and action callback; it may be null, which
    // bindStatusViews and bindBackgroundView both handle.
    private var actionData: TrainingModelsListBuilder.ActionData? = null
    // Stays null until the first cart notification; until then showShoppingCartSelection is false
    // for every model.
    private var shoppingCart: AssignmentsShoppingCart? = null
    
    // MARK: - Lazily Loaded Views
    
    private val cardView by lazy { itemView as CardView }
    private val backgroundView by lazy { binding.backgroundView }
    private val selectionView by lazy { binding.selectionView }
    private val progressView by lazy { binding.progressView }
    private val progressInfoView by lazy { binding.progressInfoView }
    private val titleView by lazy { binding.titleView }
    private val infoContainer by lazy { binding.descriptionContainer }
    private val timeIcon by lazy { binding.descriptionIcon }
    private val timeView by lazy { binding.descriptionView }
    private val lockedIcon by lazy { binding.lockedIcon }
    private val lockedView by lazy { binding.lockedView }
    private val tagsView by lazy { binding.tagsView }
    private val assignedView by lazy { binding.assignedView }
    private val statusIcon by lazy { binding.statusIcon }
    private val newBadgeView by lazy { binding.newBadge }

    // The provider's getters read these lazy views on each access rather than copying them.
    private val infoViewsProvider by lazy { createInfoViewsProvider() }
    
    // MARK: - Lifecycle
    
    init {
        DependencyInjector.inject(this)
        
        // Lets content and shadows draw outside the card's outline instead of being clipped to it.
        cardView.clipToOutline = false
    }
    
    // MARK: - Methods
    
    override fun consumeAccountService(service: AccountService) {
        // Stored as lateinit, so reading accountService before this call throws.
        accountService = service
    }
    
    override fun onShoppingCartChange(shoppingCart: AssignmentsShoppingCart) {
        this.shoppingCart = shoppingCart
        // Only the border and selection overlay are redrawn here, since they are the parts that
        // depend on cart membership.
        model?.let { bindBackgroundView(it) }
    }
    
    // Order matters: actionData must exist before the status and background steps read it, and the
    // title must be set before bindAccessibilityViews reads titleView.text.
    fun bind(model: CourseModel) {
        this.model = model
        this.actionData = TrainingModelsListBuilder.actionData(model)
        
        bindShadow(model)
        bindProgressView(model)
        bindProgressInfoView(model)
        
        bindTitleView(model)
        bindInfoViews(model)
        bindStatusViews(model)
        bindBackgroundView(model)
        bindActionViews(model)
        bindShoppingCart(model)
        bindAccessibilityViews(model)
        // Each bind adds a listener on the course; the identity check inside keeps callbacks from
        // a recycled holder's old course from redrawing the new one.
        observeActionChange(model)
    }
    
    // Unlike bind, this neither replaces the stored model nor rebinds title, progress or info
    // views.
    fun update(model: CourseModel) {
        val actionData = TrainingModelsListBuilder.actionData(model).also { this.actionData = it }
        // Animates only when the new action has an animation resource and the status icon is not
        // hidden by cart selection or the new tag; in those hidden cases any running animation is
        // cleared.
        actionData?.animation?.also { animationResourceId ->
            when {
                model.showShoppingCartSelection() -> statusIcon.clearAnimation()
                model.isUsingNewTag && model.course.isNew -> statusIcon.clearAnimation()
                else -> {
                    val animation = AnimationUtils.loadAnimation(context, animationResourceId)
                    statusIcon.startAnimation(animation)
                }
            }
        }
        
        bindBackgroundView(model)
        bindStatusViews(model)
    }
    
    private fun bindShadow(model: CourseModel) {
        // Elevation comes from the dimension resource when shadows are on, otherwise the card sits
        // flat at 0.
        cardView.cardElevation = if (model.isUsingShadow)
            R.dimen.list_item_elevation.toDimension(context) else 0.0f
    }
    
    private fun bindProgressView(model: CourseModel) =
        TrainingModelsListBuilder.bindProgressView(progressView, model)
    
    private fun badgeDrawable(model: CourseModel): GradientDrawable {
        // mutate() stops the color change from reaching other views that share this drawable's
        // state; the background must be a GradientDrawable or the cast throws.
        val drawable = progressInfoView.background.mutate() as GradientDrawable
        drawable.color = ColorStateList.valueOf(model.course.colorInt)
        return drawable
    }
    
    private fun bindProgressInfoView(model: CourseModel) {
        // Only packages show a badge, holding the course count on the course color; for example a
        // package of 5 courses shows "5".
        when (model.course.type) {
            Course.Type.PACKAGE -> {
                progressInfoView.text = model.course.courseCount.toString()
                progressInfoView.background = badgeDrawable(model)
                progressInfoView.visibility = View.VISIBLE
            }
            else -> progressInfoView.visibility = View.GONE
        }
    }
    
    private fun bindTitleView(model: CourseModel) {
        // For a title search hit the text is before, then the bolded match, then after; with
        // before "Intro to ", match "Sales" and no after, only "Sales" is bold, so the base
        // typeface is plain.
        when (val match = model.searchMatcher()) {
            is CourseSearchResults.Match.MatchedEntity.Title -> {
                titleView.typeface = Typeface.DEFAULT
                titleView.text = SpannableStringBuilder().apply {
                    match.before?.also { append(it) }
                    val start = length
                    append(match.match)
                    setSpan(StyleSpan(Typeface.BOLD), start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    match.after?.also { append(it) }
                }
            }
            else -> when (true) {
                model.course.draft -> {
                    titleView.typeface = Typeface.DEFAULT
                    // A draft shows its trimmed title in bold followed by " - [appendix]" in plain
                    // text; SPAN_INCLUSIVE_EXCLUSIVE keeps the appended text out of the bold span.
                    titleView.text = SpannableStringBuilder().also { builder ->
                        val start = builder.length
                        builder.append(model.course.title.trim())
                        builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        val appendix = R.string.courseDraftAppendix.toString(context)
                        builder.append(" - [$appendix]")
                    }
                }
                else -> {
                    titleView.typeface = Typeface.DEFAULT_BOLD
                    titleView.text = model.course.title
                }
            }
        }
    }
    
    private fun bindInfoViews(model: CourseModel) =
        TrainingModelsListBuilder.bindInfoViews(infoViewsProvider, model)
    
    // True only when the model opts into cart selection and the current cart contains this course.
    private fun CourseModel.showShoppingCartSelection(): Boolean =
        isUsingShoppingCartSelection && this@CourseViewHolder.shoppingCart?.contains(course) == true
    
    private fun bindStatusViews(model: CourseModel) {
        // Priority order: new tag, cart selection, done check, action icon, otherwise hidden; the
        // first match wins, so a new course never shows a check mark.
        when {
            model.isUsingNewTag && model.course.isNew -> statusIcon.visibility = View.GONE
            model.showShoppingCartSelection() -> statusIcon.visibility = View.GONE
            model.course.isDone -> {
                statusIcon.visibility = View.VISIBLE
                statusIcon.setImageDrawable(
                    R.drawable.ic_check_white.toDrawable(statusIcon.context)
                        .colored(R.color.progress_end.toColor(statusIcon.context))
                )
            }
            actionData?.showIconInList == true -> {
                statusIcon.visibility = View.VISIBLE
                statusIcon.setImageDrawable(actionData?.listIconDrawable(statusIcon.context))
            }
            else -> statusIcon.visibility = View.GONE
        }
        
        // The new badge is set apart from the icon branch above and appears exactly when the icon
        // is hidden for the new tag.
        newBadgeView.visibility = if (model.isUsingNewTag && model.course.isNew)
            View.VISIBLE else View.GONE
    }
    
    private fun bindBackgroundView(model: CourseModel) {
        // Builds a fresh rounded stroke drawable on each call, using the default list border color
        // unless a color resource is given.
        fun setBorder(@ColorRes colorResourceId: Int = R.color.list_border) {
            val color = colorResourceId.toColor(context)
            val width = R.dimen.divider_width.toDimension(context).toInt()
            val radius = R.dimen.list_item_corner_radius.toDimension(context)
            backgroundView.background = DrawableBuilder
                .rectangle(radius)
                .stroke(width, color)
                .get()
        }
    
        val actionData = this.actionData
        // Border color priority: blue for cart selection; default for done courses, missing action
        // data or actions without a list icon; otherwise the action's text color.
        when {
            model.showShoppingCartSelection() -> setBorder(R.color.standard_blue)
            model.course.isDone -> setBorder()
            actionData == null -> setBorder()
            !actionData.showIconInList -> setBorder()
            else -> setBorder(actionData.textColor)
        }
        
        // The selection overlay follows the same cart test as the blue border, so both appear
        // together.
        selectionView.visibility = if (model.showShoppingCartSelection()) View.VISIBLE else View.GONE
    }
    
    private fun bindActionViews(model: CourseModel) {
        // The listener is resolved through get() at click time, so if that returns null the click
        // does nothing.
        itemView.setOnClickListener { model.onClickListener?.get()?.invoke(model) }
    }
    
    private fun bindShoppingCart(model: CourseModel) {
        model.course.observeShoppingCart(this)
    }
    
    private fun moti() = R.string.titleMoti.toString(context)
    private fun pack() = R.string.titleCoursePackage.toString(context)
    private fun motis(count: Int) = R.plurals.courses.toPlural(context, count, count)
    private fun title() = titleView.text
    private fun progress(model: CourseModel, prefix: String) =
        if (model.course.progress == 0.0f) "" else prefix +
                R.string.titlePercentCompleted.toString(context, (model.course.progress * 100).toInt())
    // An estimate of 0 minutes yields an empty string; otherwise the prefix plus the
    // estimated-time text built from the minutes string.
    private fun time(model: CourseModel, prefix: String): String = model.course.estimatedTime
        .takeIf { it != 0 }?.let {prefix +
                R.string.titleEstimated.toString(context,
                    R.string.minutes_android.toString(context, it))
        } ?: ""
    
    private fun bindAccessibilityViews(model: CourseModel) {
        // Exhaustive over both course types; a package reads as type, title, course count,
        // progress and time, separated by ".." pauses.
        val string = when (model.course.type) {
            Course.Type.PACKAGE -> "${pack()} .. ${title()} .. ${motis(model.course.courseCount)} ${progress(model, "..")} ${time(model, "..")}"
            Course.Type.COURSE -> "${moti()} .. ${title()} ${progress(model, "..")} ${time(model, "..")}"
        }
        
        itemView.contentDescription = string
    }
    
    private fun observeActionChange(model: CourseModel) {
        model.course.onActionAssignedListener { _, _ ->
            if (this.model?.course !== model.course) return@onActionAssignedListener
            // Uses the captured model, which the check above has tied to the one currently bound.
            actionData = TrainingModelsListBuilder.actionData(model)
            bindStatusViews(model)
            bindBackgroundView(model)
        }
    }
    
    // Exposes this holder's views to the shared list builder; completedIcon is the same statusIcon
    // the status step sets, and there is no completed text view.
    private fun createInfoViewsProvider() = object : TrainingModelsListBuilder.InfoViewsProvider {
        override val container: View get() = infoContainer
        override val assignedView: Button get() = this@CourseViewHolder.assignedView
        override val timeIcon: CircleProgressView get() = this@CourseViewHolder.timeIcon
        override val timeView: TextView get() = this@CourseViewHolder.timeView
        override val lockedIcon: ImageView get() = this@CourseViewHolder.lockedIcon
        override val lockedView: TextView? get() = this@CourseViewHolder.lockedView
        override val completedIcon: ImageView? get() = statusIcon
        override val completedView: TextView? get() = null
        override val tagView: Button get() = this@CourseViewHolder.tagsView
    }
}
