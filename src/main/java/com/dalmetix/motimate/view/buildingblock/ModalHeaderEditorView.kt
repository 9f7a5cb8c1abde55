/*
 * A header bar for modal editing screens: it inflates a layout with an offline indicator, a title,
 * a left button, an action button and a bottom delimiter, then keeps them in step with observable
 * properties whose change callbacks re-render the matching child. Click callbacks are kept as
 * nullable lambdas and read only when a click happens, so they can be set or cleared at any time
 * after construction. The left button switches between cancel and back behaviour through
 * buttonMode. When given a notification center, the view registers as a status observer so network
 * changes show or hide the offline indicator.
 */
package com.dalmetix.motimate.view.buildingblock

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.components.dependencies.NotificationCenterConsumer
import com.dalmetix.motimate.databinding.ViewModalHeaderEditorBinding
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toLighterColor
import com.dalmetix.motimate.extensions.typedArray
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.view.application.OfflineIndicatorView
import kotlin.properties.Delegates

class ModalHeaderEditorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), NotificationCenterConsumer, NotificationCenter.StatusObserver {

    enum class ButtonMode {
        CANCEL, BACK
    }

    /**
     * The observable callbacks run on assignment, not on the initial null or true value, so the
     * assignments made in init only render after every child view field is bound.
     */
    var title: StringResource? by Delegates.observable(null) { _, _, _ -> updateTitle() }
    var actionTitle: StringResource? by Delegates.observable(null) { _, _, _ -> updateActionTitle() }
    var isBottomDelimiterVisible: Boolean by Delegates.observable(true) { _, _, _ -> updateBottomDelimiter() }

    /**
     * updateButtonMode is never called from init, so until buttonMode is first assigned the left
     * button keeps the layout's text and routes clicks to the cancel callback set up below.
     */
    var buttonMode by Delegates.observable(ButtonMode.CANCEL) { _, _, _ -> updateButtonMode() }
    private val offlineIndicatorView: OfflineIndicatorView
    private val titleView: TextView
    private val bottomDelimiter: HorizontalDelimiterView
    private val cancelButton: Button
    private val actionButton: Button

    private var onBackClickListener: (() -> Unit)? = null
    private var onCancelClickListener: (() -> Unit)? = null
    private var onActionClickListener: (() -> Unit)? = null

    init {
        val binding = ViewModalHeaderEditorBinding.inflate(LayoutInflater.from(context), this, true)

        this.offlineIndicatorView = binding.offlineView
        this.titleView = binding.titleView
        this.bottomDelimiter = binding.bottomDelimiter
        // These listeners read the callback fields at click time, so a callback registered later
        // still fires without rewiring the button.
        this.cancelButton = setupAsCancelButton(binding.cancelButton)
        this.actionButton =setupAsActionButton(binding.actionButton)

        setupAsBackgroundView(this)

        // Assigning title and actionTitle here triggers their update methods through the
        // delegates; showBottomDelimiter falls back to true when the attribute is absent.
        context.typedArray(attrs, R.styleable.ModalHeaderEditorView) {
            title = StringResource.String(getString(R.styleable.ModalHeaderEditorView_title))
            actionTitle = StringResource.String(getString(R.styleable.ModalHeaderEditorView_actionTitle))
            isBottomDelimiterVisible = getBoolean(R.styleable.ModalHeaderEditorView_showBottomDelimiter, true)
        }

        // Render the title and delimiter again from the current property values; the action title
        // and button mode are not refreshed here.
        updateTitle()
        updateBottomDelimiter()

        DependencyInjector.inject(this)
    }

    override fun consumeNotificationCenter(notificationCenter: NotificationCenter) {
        notificationCenter.registerObserver(this)
    }

    /**
     * GONE rather than INVISIBLE, so when online the indicator takes no space in the layout.
     */
    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        offlineIndicatorView.visibility = when {
            status.isOffline -> VISIBLE
            else -> GONE
        }
    }

    private fun setupAsCancelButton(button: Button): Button {
        return button.apply {
            setOnClickListener { onCancelClickListener?.invoke() }
        }
    }

    private fun setupAsActionButton(button: Button): Button {
        return button.apply {
            setOnClickListener { onActionClickListener?.invoke() }
        }
    }

    private fun setupAsBackgroundView(view: View): View {
        return view.apply {
            setBackgroundColor(R.color.text_light_faded.toColor(context))
        }
    }

    /**
     * Each setter returns the view so calls can be chained, and passing null clears the callback
     * so later clicks do nothing.
     */
    fun setOnBackClickListener(listener: (() -> Unit)?): ModalHeaderEditorView {
        onBackClickListener = listener
        return this
    }

    fun setOnCancelClickListener(listener: (() -> Unit)?): ModalHeaderEditorView {
        onCancelClickListener = listener
        return this
    }

    fun setOnActionClickListener(listener: (() -> Unit)?): ModalHeaderEditorView {
        onActionClickListener = listener
        return this
    }

    /**
     * The enabled state uses standard blue; the disabled state passes the same blue through
     * toLighterColor with 0.7 so the text looks faded.
     */
    fun enableActionButton(enable: Boolean) {
        val standardBlue = R.color.standard_blue.toColor(context)

        actionButton.isEnabled = enable
        actionButton.setTextColor(when (enable) {
            true -> standardBlue
            false -> standardBlue.toLighterColor(0.7f)
        })
    }

    /**
     * INVISIBLE keeps the button's space in the layout, so hiding it does not shift the views
     * constrained to it.
     */
    fun showActionButton(visible: Boolean) {
        actionButton.visibility = when (visible) {
            true -> VISIBLE
            false -> INVISIBLE
        }
    }

    private fun updateTitle() {
        // A null title sets null text, clearing the view.
        titleView.text = title?.toString(context)
    }

    private fun updateActionTitle() {
        actionButton.text = actionTitle?.toString(context)
    }

    private fun updateBottomDelimiter() {
        bottomDelimiter.visibility = when (isBottomDelimiterVisible) {
            true -> VISIBLE
            false -> GONE
        }
    }

    /**
     * The left button's listener is replaced, not branched inside, so only one callback is live:
     * in BACK mode a click calls onBackClickListener and never onCancelClickListener, and
     * switching back to CANCEL restores the cancel callback.
     */
    private fun updateButtonMode() {
        when (buttonMode) {
            ButtonMode.CANCEL -> {
                cancelButton.setText(R.string.cancel)
                cancelButton.setOnClickListener { onCancelClickListener?.invoke() }
            }
            ButtonMode.BACK -> {
                cancelButton.setText(R.string.back)
                cancelButton.setOnClickListener { onBackClickListener?.invoke() }
            }
        }
    }
}
