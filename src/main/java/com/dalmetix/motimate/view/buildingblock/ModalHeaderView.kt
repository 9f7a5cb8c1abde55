package com.dalmetix.motimate.view.buildingblock

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.components.dependencies.NotificationCenterConsumer
import com.dalmetix.motimate.databinding.ViewModalHeaderBinding
import com.dalmetix.motimate.extensions.hideSoftKeyboard
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.typedArray
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.view.application.OfflineIndicatorView

import kotlin.properties.Delegates

/**
 * A reusable view for the header of the app's modal screens. The view has a simple layout with a text title view, a
 * back button and an action button - either a close button or a hide keyboard button.
 */
class ModalHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), NotificationCenterConsumer, NotificationCenter.StatusObserver {

    /**
     * Different types of action button(s).
     */
    enum class ActionType {
        /**
         * Doesn't show any action buttons.
         */
        NONE,
        /**
         * Shows view's close button.
         */
        CLOSE,
        /**
         * Shows view's hide keyboard button.
         */
        HIDE_KEYBOARD
    }

    // Views.
    private val leftGuideline: Guideline
    private val offlineIndicatorView: OfflineIndicatorView
    private val titleView: TextView
    private val bottomDelimiter: HorizontalDelimiterView
    private val backButton: ImageButton
    private val closeButton: ImageButton
    private val hideKeyboardButton: ImageButton

    /**
     * Property for updating / accessing view's title.
     */
    var title: StringResource? by Delegates.observable(null) { _, _, _ -> updateTitle() }

    /**
     * Property for updating / accessing view's back arrow visibility.
     */
    var isBackArrowVisible: Boolean by Delegates.observable(false) { _, _, _ -> updateBackArrow() }

    /**
     * Property for updating / accessing view's bottom delimiter visibility.
     */
    var isBottomDelimiterVisible: Boolean by Delegates.observable(false) { _, _, _ -> updateBottomDelimiter() }

    /**
     * Property for updating / accessing a type of view's action (close button or hide keyboard button).
     */
    var actionType: ActionType by Delegates.observable(ActionType.CLOSE) { _, _, _ -> updateAction() }

    // Listeners.
    private var onBackClickListener: (() -> Unit)? = null
    private var onCloseClickListener: (() -> Unit)? = null

    // Init.
    init {
        // Inflate the view, get references to some of the views and set it up.
        val binding = ViewModalHeaderBinding.inflate(LayoutInflater.from(context), this, true)
        // Every view field must be assigned before the attribute block runs, because assigning an
        // observable property there immediately calls its update method, which reads these fields.
        leftGuideline = binding.leftGuideline
        offlineIndicatorView = binding.offlineView
        titleView = binding.titleView
        bottomDelimiter = binding.bottomDelimiter
        backButton = binding.backButton.setupAsBackButton()
        closeButton = binding.closeButton.setupAsCloseButton()
        hideKeyboardButton = binding.hideKeyboardButton.setupAsHideKeyboardButton()
        setupAsBackgroundView()

        // Process any attributes.
        context.typedArray(attrs, R.styleable.ModalHeaderView) {
            title = StringResource.String(getString(R.styleable.ModalHeaderView_title))
            isBackArrowVisible = getBoolean(R.styleable.ModalHeaderView_showBackArrow, false)
            isBottomDelimiterVisible = getBoolean(R.styleable.ModalHeaderView_showBottomDelimiter, false)
        }

        // Observable callbacks fire only on assignment. actionType is never assigned here, so its
        // default CLOSE reaches the buttons only through these explicit calls, and every view
        // state is applied once regardless of which attributes were set.
        updateTitle()
        updateBackArrow()
        updateBottomDelimiter()
        updateAction()

        // Inject the view.
        DependencyInjector.inject(this)
    }

    // Notification center.
    override fun consumeNotificationCenter(notificationCenter: NotificationCenter) {
        // Registering here makes this view receive network status changes that toggle the offline
        // indicator.
        notificationCenter.registerObserver(this)
    }

    // Observers.
    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        // GONE lets the header collapse the indicator's space while online.
        offlineIndicatorView.visibility = if (status.isOffline) View.VISIBLE else View.GONE
    }

    // Setup.
    private fun ImageButton.setupAsBackButton(): ImageButton {
        // The listener is read at click time, so one set after construction still takes effect;
        // with no listener the click does nothing.
        setOnClickListener { onBackClickListener?.invoke() }
        return this
    }

    private fun ImageButton.setupAsCloseButton(): ImageButton {
        setOnClickListener { onCloseClickListener?.invoke() }
        return this
    }

    private fun ImageButton.setupAsHideKeyboardButton(): ImageButton {
        // The keyboard is hidden using the clicked button itself, so no other view reference is
        // needed.
        setOnClickListener { it.hideSoftKeyboard() }
        return this
    }

    private fun setupAsBackgroundView(): View {
        this.setBackgroundColor(R.color.text_light_faded.toColor(this.context))
        return this
    }

    // Listeners.
    /**
     * Sets view's back button listener.
     *
     * @param listener The listener to be executed after pressing back button.
     * @return This instance.
     */
    fun setOnBackClickListener(listener: (() -> Unit)?): ModalHeaderView {
        // Returns this instance so the listener setters can be chained.
        onBackClickListener = listener
        return this
    }

    /**
     * Sets view's close button listener.
     *
     * @param listener The listener to be executed after pressing close button.
     * @return This instance.
     */
    fun setOnCloseClickListener(listener: (() -> Unit)?): ModalHeaderView {
        onCloseClickListener = listener
        return this
    }

    // UI update.
    internal fun updateTitle() {
        // A null title gives the TextView null text, which it stores as empty, so the isEmpty
        // check below also hides the view for a null title.
        titleView.text = title?.toString(context)
        // The title view is invisible (instead of gone) when the title is empty.
        titleView.visibility = if (titleView.text.isEmpty()) View.INVISIBLE else View.VISIBLE
    }

    internal fun updateBackArrow() {
        // Adjust visibility of the back button.
        backButton.visibility = if (isBackArrowVisible) View.VISIBLE else View.GONE
    }

    internal fun updateBottomDelimiter() {
        // GONE removes the delimiter's space entirely when it is hidden.
        bottomDelimiter.visibility = if (isBottomDelimiterVisible) View.VISIBLE else View.GONE
    }

    internal fun updateAction() {
        when (actionType) {
            ActionType.NONE -> {
                // Action buttons use INVISIBLE rather than GONE so they keep their space and the
                // title does not shift when the action type changes.
                closeButton.visibility = View.INVISIBLE
                hideKeyboardButton.visibility = View.INVISIBLE
            }
            ActionType.CLOSE -> {
                closeButton.visibility = View.VISIBLE
                hideKeyboardButton.visibility = View.INVISIBLE
            }
            ActionType.HIDE_KEYBOARD -> {
                closeButton.visibility = View.INVISIBLE
                hideKeyboardButton.visibility = View.VISIBLE
            }
        }
    }
}
