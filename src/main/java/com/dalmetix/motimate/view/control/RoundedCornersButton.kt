/*
 * Draws the button's background as a rounded rectangle from DrawableBuilder, filled with the
 * organization's main color, a set color resource or the color taken from XML. Each style property
 * reruns applySettings() only when its value changes, and size changes and enable toggles do too,
 * so the background is rebuilt rather than edited. Init injects the account service outside edit
 * mode, saves the XML background color, then reads styled attributes. The text color can be chosen
 * dark or light to suit the fill.
 */
package com.dalmetix.motimate.view.control

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.extensions.isLightColor
import com.dalmetix.motimate.extensions.toAlpha
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.typedArray
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.utils.resource.ColorResource
import com.dalmetix.motimate.utils.ui.DrawableBuilder
import com.dalmetix.motimate.view.helpers.CornerType
import kotlin.properties.Delegates.observable

/**
 * **Description**
 *
 * A button with rounded corners whose background can follow the organization's main color.
 */
class RoundedCornersButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr), AccountServiceConsumer {

    /* Properties */

    var isTextColorDynamic by observable(false) { _, old, new ->
        if (old != new) {
            applySettings()
        }
    }

    var isUsingOrganizationColor by observable(false) { _, old, new ->
        if (old != new) {
            applySettings()
        }
    }

    var strokeColor by observable<ColorResource?>(null) { _, old, new ->
        if (old != new) {
            applySettings()
        }
    }

    var backgroundColor by observable<ColorResource?>(null) { _, old, new ->
        if (old != new) {
            applySettings()
        }
    }

    var cornerType by observable(CornerType.SMALL) { _, old, new ->
        if (old !== new) {
            applySettings()
        }
    }

    /**
     * Read only when organization color is on and the view is not in edit mode, which matches the
     * case where init injects it.
     */
    private lateinit var accountService: AccountService

    /**
     * Saved before any applySettings() call because that call replaces the background, so the XML
     * color could not be read afterwards.
     */
    private val initialBackgroundColor: Int

    /* Object lifecycle */

    init {
        if (!isInEditMode) {
            DependencyInjector.inject(this)
        }

        // Remember the background color from XML before `applySettings()` replaces the background.
        initialBackgroundColor = initialBackgroundColor()

        // Each assignment calls applySettings() only if the attribute differs from the default.
        // With all defaults the background is first rebuilt in onSizeChanged().
        context.typedArray(attrs, R.styleable.RoundedCornersButton) {
            isTextColorDynamic = getBoolean(R.styleable.RoundedCornersButton_isTextColorDynamic, false)
            isUsingOrganizationColor = getBoolean(R.styleable.RoundedCornersButton_isUsingOrganizationColor, false)
            cornerType = CornerType.from(
                    getInt(R.styleable.RoundedCornersButton_cornerRadiusType, CornerType.SMALL.ordinal)
            )
        }
    }

    /* Trait implementation */

    override fun consumeAccountService(service: AccountService) {
        accountService = service
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The corner radius depends on height, so the shape must be rebuilt at the new size.
        applySettings()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // Doesn't care about any errors from `applySettings()` and just ignores it.
        ignoringException { applySettings() }
    }

    /* Auxiliary */

    private fun actualBackgroundColor(button: RoundedCornersButton): Int = button.backgroundColor().let {
        // A disabled button keeps its hue but is drawn at 0.3 alpha.
        if (button.isEnabled) {
            return@let it
        } else {
            return@let it.toAlpha(0.3f)
        }
    }

    internal fun applySettings() {
        // The radius is computed from the current height, which is still 0 before the first
        // layout.
        val cornerRadius = cornerType.dimension(context, height)
        val shape = DrawableBuilder.rectangle(
                cornerRadii = *floatArrayOf(cornerRadius))
                .strokeWidth(R.dimen.divider_width.toDimension(context).toInt())
                .strokeColor(strokeColor?.toColor(context))
                .fill(actualBackgroundColor(this))

        // From here on, the background is no longer the XML drawable.
        background = shape.get()

        if (isTextColorDynamic) {
            setTextColor(textColor())
        }
    }

    private fun backgroundColor(): Int {
        if (isUsingOrganizationColor && !isInEditMode) {
            // If the account, organization, colors or mainColor is null, the saved XML color is
            // used instead.
            return accountService.selectedAccount?.organization?.colors?.mainColor ?: initialBackgroundColor
        } else {
            return backgroundColor?.toColor(context) ?: initialBackgroundColor
        }
    }

    private fun textColor(): Int {
        val dark = R.color.text.toColor(context)
        val light = R.color.text_light.toColor(context)
        // The choice uses the unfaded color, so a disabled button keeps the same text color as an
        // enabled one.
        return if (backgroundColor().isLightColor()) dark else light
    }

    private fun initialBackgroundColor(): Int {
        val mBackground = background

        // Only a ColorDrawable exposes one color. Any other background falls back to the light
        // button resource.
        return if (mBackground is ColorDrawable) {
            mBackground.color
        } else {
            R.color.rounded_button_background_light.toColor(context)
        }
    }
}
