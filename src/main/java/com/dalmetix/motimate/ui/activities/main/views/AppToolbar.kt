/*
 * Keeps a toolbar's navigation icon and its spoken description in step with `iconType`, which can
 * be blank, the selected organization's logo or a back arrow. Outside calls to set the icon or
 * description are ignored. The `AccountService` comes in through `consumeAccountService`, which
 * also registers for organization events and builds the logo. Each later organization change
 * rebuilds the logo and redraws it if it is showing. The title is copied into a child `TextView`
 * found by id, and `setTitleScale` shrinks that child's text size as the bar collapses.
 */
package com.dalmetix.motimate.ui.activities.main.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toDrawable
import com.dalmetix.motimate.extensions.toRange
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.view.helpers.LogoDrawable
import kotlin.math.abs
import kotlin.properties.Delegates

class AppToolbar @JvmOverloads constructor(
    context : Context,
    attrs: AttributeSet? = null,
    defStyleAttr : Int = android.R.attr.toolbarStyle
) : Toolbar(context, attrs, defStyleAttr), AccountServiceConsumer,
    AccountService.OrganizationEventsObserver {

    enum class IconType {
        /**
         * Blank icon / no icon
         */
        BLANK,
        /**
         * The organization logo is in the icon
         */
        LOGO,
        /**
         * A "back" arrow is in the icon
         */
        BACK
    }
    /**
     * Every assignment refreshes the icon and description, even one that sets the same value
     * again. Setting `LOGO` reads `accountService`, so it must come after `consumeAccountService`,
     * or the lateinit access throws.
     */
    var iconType : IconType by Delegates.observable(IconType.BLANK) {
        _, _, _ -> updateNavigationElements()
    }

    private lateinit var accountService : AccountService

    private var scalableTitle : TextView? = null
    /**
     * Text size in pixels at full expansion; `setTitleScale` scales down from this value.
     */
    private var expandedTitleSize : Float = R.dimen.title_bar_text_size.toDimension(context)
    /**
     * Built with no organization data; it serves until `loadLogo` replaces it.
     */
    private var logoIcon : LogoDrawable = LogoDrawable.Builder(context).get()
    private val backIcon : Drawable = R.drawable.ic_back_white.toDrawable(context)

    var logoClickListener : OnClickListener? = null

    init {
        DependencyInjector.inject(this)
    }

    override fun consumeAccountService(service: AccountService) {
        accountService = service
        service.registerObserver(this)
        loadLogo()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        getScalableTitle()?.text = title
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        getScalableTitle()?.text = title
    }

    override fun setTitleTextColor(color: Int) {
        super.setTitleTextColor(color)
        getScalableTitle()?.setTextColor(color)
    }

    /**
     * These no-ops mean the icon and description change only through `updateNavigationIcon` and
     * `updateNavigationContentDescription`, which call the superclass directly.
     */
    override fun setNavigationIcon(icon: Drawable?) {}

    override fun setNavigationContentDescription(description: CharSequence?) {}

    override fun setNavigationContentDescription(resId: Int) {}

    override fun setNavigationOnClickListener(listener: OnClickListener?) {
        // Wraps the given listener. While the logo is shown and `logoClickListener` is set, only
        // `logoClickListener` runs; otherwise the given listener runs. `logoClickListener` is
        // reached only through this wrapper, so this method must have been called at least once.
        super.setNavigationOnClickListener(OnClickListener { view ->
            if (iconType == IconType.LOGO) {
                logoClickListener?.let {
                    it.onClick(view)
                    return@OnClickListener
                }
            }
            listener?.onClick(view)
        })
    }

    override fun onAccountOrganizationChanged(organization: Organization?) {
        // A null organization keeps the previous logo and icon.
        organization ?: return
        loadLogo()
        if (iconType == IconType.LOGO) {
            updateNavigationElements()
        }
    }

    fun setTitleScale(titleScale : Float) {
        // The factor falls linearly from 1 at scale 0 to 0.9 at scale 1 and goes through `toRange`
        // with bounds 0.9 and 1. For example, scale 0.5 gives 1 - 0.5 × 0.1 = 0.95, so a 20px
        // expanded size becomes 19px.
        val newSize = expandedTitleSize * (1 - (titleScale*(1 - COLLAPSED_SIZE_TITLE_RATIO))).toRange(COLLAPSED_SIZE_TITLE_RATIO, 1f)
        getScalableTitle()?.apply {
            // Differences of 0.1px or less are skipped, so small scroll steps don't reset the text
            // size.
            if (abs(newSize - textSize) > 0.1f) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize)
            }
        }
    }

    /**
     * The lookup is cached once found. While no child with this id exists, it returns null and
     * searches again on the next call.
     */
    private fun getScalableTitle() : TextView? {
        if (scalableTitle == null) {
            scalableTitle = findViewById(SCALABLE_TITLE_ID)
        }
        return scalableTitle
    }

    private fun loadLogo() {
        // Each missing part of the selected account's organization is passed as null to the
        // builder.
        logoIcon = LogoDrawable.Builder(context)
            .url(accountService.selectedAccount?.organization?.assets?.logo)
            .backgroundColor(accountService.selectedAccount?.organization?.colors?.logoBackgroundColor)
            .organizationName(accountService.selectedAccount?.organization?.name)
            .get()
    }


    private fun updateNavigationElements() {
        updateNavigationIcon()
        updateNavigationContentDescription()
    }

    private fun updateNavigationIcon() {
        when (iconType) {
            IconType.BLANK -> super.setNavigationIcon(null)
            IconType.LOGO -> super.setNavigationIcon(logoIcon)
            IconType.BACK -> super.setNavigationIcon(backIcon)
        }
    }

    private fun updateNavigationContentDescription() {
        fun organizationName() : String = accountService.selectedAccount?.organization?.name ?: ""
        fun selectedText() : String = R.string.titleOptionSelected.toString(context, "")
        fun changeMotiSpaceText() : String = R.string.titleSideMenu.toString(context)
        fun menuText() : String = R.string.todayMenuTitle.toString(context)

        // `BLANK` clears the description. `LOGO` joins the organization name (empty when missing)
        // with the three resource strings. `BACK` uses the back string.
        val contentDescription = when (iconType) {
            IconType.BLANK -> ""
            IconType.LOGO -> organizationName() + " .. " + selectedText() + " ... " +
                    changeMotiSpaceText() + " " + menuText()
            IconType.BACK -> R.string.back.toString(context)
        }
        super.setNavigationContentDescription(contentDescription)
    }


    companion object {
        val SCALABLE_TITLE_ID = R.id.scalable_title
        const val COLLAPSED_SIZE_TITLE_RATIO : Float = 0.9f
        const val MIN_TEXT_RESIZE_CHANGE = 0.1f
    }
}
