/*
 * Shows an empty or error state: an icon, a title, a description, an action button and a progress
 * bar, inflated from one layout and hidden at first. Callers start with configure(), pick info()
 * or error(), chain settings on the returned InfoBuilder, and finish with apply() or show(), which
 * writes everything to the child views. Every ConfigurationBuilder shares one lazily created
 * InfoBuilder per view, so settings from one configuration carry over into the next unless they
 * are overwritten. Outside edit mode, branding tints the icon with the selected organization's
 * main color; error mode clears that tint.
 */
package com.dalmetix.motimate.view.buildingblock

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.databinding.ViewEmptyBinding
import com.dalmetix.motimate.extensions.setAccessibilityDoubleTapToSuffix
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.utils.Message
import com.dalmetix.motimate.utils.onMainAfterLoad
import com.dalmetix.motimate.view.control.RoundedCornersButton

class EmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), AccountServiceConsumer {

    /**
     * Read by applyBranding. The init block calls inject before applyBranding, so this must be
     * assigned by then, except in edit mode.
     */
    private lateinit var accountService: AccountService

    //region UI outlets

    private val rootLayout: ConstraintLayout
    private val avatarView: ImageView
    private val titleView: TextView
    private val descriptionView: TextView
    private val actionView: RoundedCornersButton
    private val progressView: ProgressBar

    //endregion


    //region Build

    init {
        DependencyInjector.inject(this)
        val binding = ViewEmptyBinding.inflate(LayoutInflater.from(context), this, true)
        rootLayout = binding.rootLayout
        avatarView = binding.avatarView
        titleView = binding.titleView
        descriptionView = binding.descriptionView
        actionView = binding.actionButton
        progressView = binding.progressBar
        // Starts hidden; the view appears only through InfoBuilder.show() or a direct visibility
        // change.
        configure().hide()
        applyBranding()
    }

    //endregion


    //region Internal properties

    private var fullWidth = true
    /**
     * Created on first use and then reused, so earlier choices such as the icon, the action or
     * hideAction stay in effect in later configurations.
     */
    private val infoBuilder by lazy { InfoBuilder(this) }

    //endregion


    //region AccountServiceConsumer protocol

    override fun consumeAccountService(service: AccountService) {
        accountService = service
    }

    //endregion


    //region Public methods

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // fullWidth changes only inside InfoBuilder.apply, so a new value takes effect on the next
        // setLayoutParams call.
        if (fullWidth && params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        super.setLayoutParams(params)
    }

    fun configure() = ConfigurationBuilder(this)

    fun hideBackground() {
        rootLayout.background = null
    }

    //endregion


    //region Public type definitions

    class ConfigurationBuilder(private val view: EmptyView) {
        /**
         * Re-applies the branding tint that error() may have removed, and clears any stored error
         * so apply uses the builder's own texts.
         */
        fun info(): InfoBuilder {
            view.applyBranding()
            return view.infoBuilder.info()
        }

        /**
         * The tint is removed so the error icon is drawn untinted, unless iconColor later sets one
         * in apply.
         */
        fun error(error: Throwable): InfoBuilder {
            view.removeBranding()
            return view.infoBuilder.error(error)
        }

        fun hide() {
            view.visibility = View.GONE
        }
    }

    class InfoBuilder(private val view: EmptyView) {
        // Settings
        private var fullWidth = true
        private var showBackground = true
        /**
         * The default icon is used unless icon() overrides it; 0 means no icon.
         */
        @DrawableRes
        private var iconResourceId = R.drawable.ic_empty_list_logo
        /**
         * When null, apply leaves the current tint in place (branding or none).
         */
        @ColorInt
        private var iconColor: Int? = null
        private var titleString: String? = null
        private var descriptionString: CharSequence? = null
        private var actionTitleString: String? = null
        private var actionHandler: (() -> Unit)? = null
        /**
         * Controls the action only in non-error mode; in error mode the error message's hasAction
         * decides.
         */
        private var actionShow = true

        // Errors
        private var error: Throwable? = null
        /**
         * These are used instead of the normal action title and handler whenever an error is set.
         */
        private var errorActionTitleString: String? = null
        private var errorActionHandler: (() -> Unit)? = null

        private var isLoading = true

        /**
         * Clears the child views only; the builder's stored settings are kept, so a later apply
         * restores them.
         */
        fun reset(): InfoBuilder {
            view.apply {
                avatarView.visibility = View.GONE
                titleView.apply {
                    text = ""
                    visibility = View.GONE
                }
                descriptionView.apply {
                    text = ""
                    visibility = View.GONE
                }
                actionView.apply {
                    isEnabled = false
                    visibility = View.GONE
                }
            }
            return this
        }

        fun info() = apply {
            error = null
        }

        fun error(error: Throwable) = apply {
            this.error = error
        }

        fun fullWidth(isFullWidth: Boolean): InfoBuilder {
            fullWidth = isFullWidth
            return this
        }

        fun hideBackground(hide: Boolean = true): InfoBuilder {
            showBackground = !hide
            return this
        }

        fun icon(@DrawableRes id: Int?): InfoBuilder {
            // A null id becomes 0, which apply treats as no icon and hides the image.
            iconResourceId = id ?: 0
            return this
        }

        fun iconColor(@ColorInt color: Int?): InfoBuilder {
            iconColor = color
            return this
        }

        /**
         * A null id gives a null title, which hides the title view in apply.
         */
        fun title(@StringRes id: Int?): InfoBuilder = title(id?.toString(view.context))
        fun title(title: String?): InfoBuilder {
            titleString = title
            return this
        }

        fun description(@StringRes id: Int?): InfoBuilder = description(id?.toString(view.context))
        fun description(description: CharSequence?): InfoBuilder {
            descriptionString = description
            return this
        }

        fun action(@StringRes id: Int?, handler: () -> Unit): InfoBuilder = action(id?.toString(view.context), handler)
        fun action(title: String?, handler: () -> Unit): InfoBuilder {
            actionTitleString = title
            actionHandler = handler
            return this
        }

        fun hideAction(hide: Boolean = true): InfoBuilder {
            actionShow = !hide
            return this
        }

        fun errorAction(@StringRes id: Int?, handler: () -> Unit): InfoBuilder = errorAction(id?.toString(view.context), handler)
        fun errorAction(title: String?, handler: () -> Unit): InfoBuilder {
            errorActionTitleString = title
            errorActionHandler = handler
            return this
        }

        fun loading(isLoading: Boolean): InfoBuilder {
            this.isLoading = isLoading
            return this
        }

        /**
         * Error mode takes its icon, title and description from the error message, falling back to
         * the builder's values field by field.
         */
        fun apply() {
            // Settings
            view.fullWidth = fullWidth
            if (!showBackground) {
                view.hideBackground()
            }

            // Descriptions for content
            val contentDescriptions = mutableListOf<String>()

            // Parametrize with errors
            val errorMessage = error?.let { Message.ErrorMessage(view.context, it) }
            val resourceId: Int = errorMessage?.iconId ?: iconResourceId
            val title = errorMessage?.title ?: titleString
            val description = errorMessage?.description ?: descriptionString
            // Without an error, this follows actionShow; with an error it follows the message's
            // hasAction alone, so hideAction has no effect there.
            val mustShowAction = (error == null && actionShow) || (errorMessage?.hasAction ?: false)

            // Icon
            view.avatarView.apply {
                // The icon is visible only for a nonzero resource id.
                visibility = if (resourceId != 0) View.VISIBLE else View.GONE
                setImageResource(resourceId)
                // The explicit color overrides both the branding tint and a tint removed by
                // error().
                iconColor?.let {
                    imageTintList = ColorStateList.valueOf(it)
                }
            }

            // Title
            view.titleView.apply {
                visibility = if (title != null) View.VISIBLE else View.GONE
                text = title
            }
            // Each shown text is collected and later joined with " .. ", so title "Nothing here"
            // and description "Try again" give "Nothing here .. Try again".
            title?.let { contentDescriptions.add(it.toString()) }

            // Description
            view.descriptionView.apply {
                visibility = if (description != null) View.VISIBLE else View.GONE
                text = description
            }
            description?.let { contentDescriptions.add(it.toString()) }

            // Action
            val newActionTitleString: String? = if (error != null) errorActionTitleString else actionTitleString
            // Error mode swaps in errorAction's title and handler even when they are null, which
            // then hides the button.
            val newActionHandler: (() -> Unit)? = if (error != null) errorActionHandler else actionHandler
            view.actionView.apply {
                text = newActionTitleString
                // The button needs both a reason to show and a title: for example, no error,
                // actionShow true and a null title leave it disabled and gone.
                isEnabled = mustShowAction && newActionTitleString != null
                visibility = if (mustShowAction && newActionTitleString != null) View.VISIBLE else View.GONE
                // A click shows the progress bar before the handler runs; the next apply hides it
                // again.
                setOnClickListener {
                    view.showLoadingIndicator()
                    newActionHandler?.invoke()
                }
            }

            // Describe all descriptions
            view.contentDescription = contentDescriptions.joinToString(" .. ")
            // The accessibility double-tap runs the handler directly and reports the action as
            // handled, without showing the loading indicator.
            newActionHandler?.let {
                view.setAccessibilityDoubleTapToSuffix(
                    newActionTitleString,
                    { newActionHandler.invoke(); true }
                )
            }

            // Loading indicator
            view.showLoadingIndicator(false)
        }

        /**
         * apply() alone keeps the current visibility, while show() also makes the view visible.
         */
        fun show() {
            apply()
            view.visibility = View.VISIBLE
        }
    }

    //endregion


    //region Visibility

    private fun applyBranding() {
        // In the layout editor, the injected service may not be available, so branding is skipped
        // there.
        if (isInEditMode) {
            return
        }

        val organization = accountService.selectedAccount?.organization
        val branding = organization?.colors
        // With no selected account, organization or colors, the existing tint is left unchanged.
        if (branding != null) {
            avatarView.imageTintList = ColorStateList.valueOf(branding.mainColor)
        }
    }

    private fun removeBranding() {
        avatarView.imageTintList = null
    }

    private fun showLoadingIndicator(isLoading: Boolean = true) {
        // The bar's visibility stands for the loading state, so repeated requests for the same
        // state do nothing.
        val isCurrentlyLoading = progressView.visibility == View.VISIBLE
        if (isCurrentlyLoading == isLoading) {
            return
        }

        // Showing takes effect at once, while hiding is deferred through onMainAfterLoad.
        if (isLoading) {
            progressView.visibility = if (isLoading) View.VISIBLE else View.GONE
        } else {
            onMainAfterLoad {
                progressView.visibility = if (isLoading) View.VISIBLE else View.GONE
            }
        }
    }

    //endregion
}
