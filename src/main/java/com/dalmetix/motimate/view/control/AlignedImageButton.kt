/*
 * Builds a ConstraintLayout button from an inflated layout that holds a Lottie animation, a
 * progress spinner, an icon and a label. Its observable properties push every assignment straight
 * into those child views, and init reads the XML attributes through the same properties. The State
 * value (OFF, ON, CHANGING) chooses the colour and whether the spinner or the icon shows.
 * toggleStateWithProgress and runWithProgress hold CHANGING until the caller's callback reports
 * back. playAnimation passes show, play, hide and completion tasks to runTasks in that order.
 */
package com.dalmetix.motimate.view.control

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ViewAlignedImageButtonBinding
import com.dalmetix.motimate.extensions.setFontStyle
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.typedArray
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.utils.onMain
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.view.helpers.GenericTask
import com.dalmetix.motimate.view.helpers.LottieTask
import com.dalmetix.motimate.view.helpers.ViewTask
import com.dalmetix.motimate.view.helpers.runTasks
import kotlin.properties.Delegates.observable

@Suppress("unused")
class AlignedImageButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr) {

    private val animationView: LottieAnimationView
    private val progressView: ProgressBar
    private val imageView: ImageView
    private val textView: TextView

    /**
     * Assigning null clears the label. Otherwise the resource is resolved against the view's
     * context each time it is set.
     */
    var textResource: StringResource? by observable(null) { _, _, resource -> textView.text = resource?.toString(context) }
    /**
     * text only wraps the value and forwards it to textResource. Reading text returns the last
     * value assigned here, not a resource set directly through textResource.
     */
    var text: CharSequence? by observable(null) { _, _, value -> textResource = value?.let { StringResource.CharSequence(it) } }
    var textSize by observable(R.dimen.medium_button_text_size.toDimension(context)) { _, _, value -> textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value)}
    var textColor by observable(R.color.text.toColor(context)) { _, _, value -> textView.setTextColor(value) }
    var typeface: Typeface
        get() = textView.typeface
        set(value) {
            textView.typeface = value
        }

    /**
     * reverse maps CHANGING to itself. updateState relies on that when CHANGING is entered twice
     * in a row.
     */
    enum class State { OFF, ON, CHANGING;
        val reverse: State
            get() = when (this) {
                OFF -> ON
                ON -> OFF
                CHANGING -> CHANGING
            }
    }

    /**
     * Delegates.observable fires on every assignment, even when the value is unchanged.
     * Re-assigning the same state still refreshes the views.
     */
    var state: State by observable(State.OFF) { _, old, value -> updateState(old, value) }
    /**
     * Recolours with the current state. While CHANGING, the colour is taken from the label itself,
     * so a change here shows only after the next ON or OFF.
     */
    var offColor by observable(R.color.text_unimportant.toColor(context)) { _, _, _ -> updateAppearance(state) }
    var onColor by observable(R.color.standard_red.toColor(context)) { _, _, _ -> updateAppearance(state) }
    var drawable: Drawable? by observable(null) { _, _, value ->
        imageView.setImageDrawable(value)
        imageView.visibility = if (value != null) View.VISIBLE else View.GONE
    }
    var drawableMargin by observable(R.dimen.list_item_padding_medium.toDimension(context)) { _, _, value -> changeParams(imageView) { it.marginEnd = value.toInt()} }
    /**
     * A size of 0 or below falls back to WRAP_CONTENT. Only the height is set.
     */
    var drawableSize by observable(0F) { _, _, value -> changeParams(imageView) { it.height = if (value > 0F) value.toInt() else ViewGroup.LayoutParams.WRAP_CONTENT} }
    var progressSize by observable<Float?>(null) { _, _, _ -> updateProgressSize() }
    /**
     * setAnimation runs only for a new, non-null name. The animation view is hidden on every
     * assignment and is shown only by playAnimation.
     */
    var animationFileName by observable<String?>(null) { _, old, value ->
        if (value != old && value != null) { animationView.setAnimation(value) }
        animationView.visibility = View.GONE
    }

    /**
     * The observers above use these views. Observable initial values never call their observers,
     * so no view is touched before this binding completes.
     */
    init { ViewAlignedImageButtonBinding.inflate(LayoutInflater.from(context), this).apply {
        this@AlignedImageButton.animationView = animationView
        this@AlignedImageButton.progressView = progressView
        this@AlignedImageButton.imageView = imageView
        this@AlignedImageButton.textView = textView
    }

        context.typedArray(attrs, R.styleable.AlignedImageButton) {
            offColor = getColor(R.styleable.AlignedImageButton_offColor, offColor)
            onColor = getColor(R.styleable.AlignedImageButton_onColor, onColor)

            drawable = getDrawable(R.styleable.AlignedImageButton_drawable)
            drawableMargin = getDimension(R.styleable.AlignedImageButton_drawableMargin,
                R.dimen.list_item_padding_medium.toDimension(context))
            drawableSize = getDimension(R.styleable.AlignedImageButton_drawableSize, 0F)
            // Without the attribute this is 0, so updateProgressSize gives the spinner zero width
            // and height.
            progressSize = getDimension(R.styleable.AlignedImageButton_progressSize, 0F)
            textResource = StringResource.String(getString(R.styleable.AlignedImageButton_android_text))
            textSize = getDimension(R.styleable.AlignedImageButton_android_textSize,
                R.dimen.medium_button_text_size.toDimension(context))
            animationFileName = getString(R.styleable.AlignedImageButton_animation_fileName)

            setFontStyle(getInt(R.styleable.AlignedImageButton_android_textStyle, Typeface.NORMAL))
        }

        // trigger size update
        updateProgressSize()
        // Applies the OFF look: spinner hidden, icon shown only if a drawable exists, offColor
        // painted.
        state = State.OFF
    }

    /**
     * Enabled state is forwarded so the children's state-dependent drawables and colours follow
     * the button.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        progressView.isEnabled = enabled
        imageView.isEnabled = enabled
        textView.isEnabled = enabled
    }

    fun setFontStyle(style: Int) = textView.setFontStyle(style)

    fun playAnimation(startMarker: String? = null, endMarker: String? = null,
                      playSpeed: Float = 1F, completionHandler: (() -> Unit)? = null) {
        // With no animation file this returns without calling completionHandler.
        if (animationFileName.isNullOrEmpty()) return

        onMain {
            animationView.runTasks(
                showTask(),
                LottieTask(animationView, startMarker, endMarker, playSpeed = playSpeed),
                showTask(false),
                completionTask(completionHandler)
            )
        }
    }

    /**
     * proceed is called after the visibility change so the next task in runTasks can start.
     */
    private fun showTask(show: Boolean = true): ViewTask = ViewTask(animationView, { view, proceed -> view.visibility = if (show) View.VISIBLE else View.GONE; proceed() })
    private fun completionTask(completionHandler: (() -> Unit)?): GenericTask = GenericTask({ completionHandler?.invoke() })

    fun playAnimation(filename: String, startMarker: String? = null, endMarker: String? = null,
                      playSpeed: Float = 1F, completionHandler: (() -> Unit)? = null) {
        // An empty name returns at once, and completionHandler is not called.
        if (filename.isEmpty()) return
        ignoringException {
            animationFileName = filename
            playAnimation(startMarker, endMarker, playSpeed, completionHandler)
        }
    }

    /**
     * The handler must invoke the callback, or the button stays CHANGING. Example: from ON,
     * success gives OFF and failure restores ON.
     */
    fun toggleStateWithProgress(handler: ((Boolean) -> Unit) -> Unit) {
        val oldState = state
        state = State.CHANGING

        handler { success -> onMain { state = if (success) oldState.reverse else oldState } }
    }

    /**
     * The reported result is ignored, and the prior state is always restored.
     */
    fun runWithProgress(handler: ((Boolean) -> Unit) -> Unit) {
        val oldState = state
        state = State.CHANGING

        handler { _ -> onMain { state = oldState } }
    }

    private fun updateAppearance(state: State) {
        val color = when( state ) {
            State.ON -> onColor
            State.OFF -> offColor
            State.CHANGING -> textView.currentTextColor
        }

        progressView.indeterminateTintList = ColorStateList.valueOf(color)
        imageView.imageTintList = ColorStateList.valueOf(color)
        textView.setTextColor(color)
    }

    /**
     * A null size counts as 0. The params are changed in place, so requestLayout is needed to
     * apply them.
     */
    private fun updateProgressSize() {
        val size = (progressSize ?: 0F).toInt()
        progressView.layoutParams.apply { width = size; height = size }
        requestLayout()
    }

    private fun ImageView.makeVisible() { visibility = if (drawable != null) View.VISIBLE else View.GONE }

    /**
     * When entering CHANGING, the colour of the target state old.reverse is painted; for example,
     * ON shows offColor while busy. The icon becomes INVISIBLE rather than GONE, so the label
     * keeps its position.
     */
    private fun updateState(old: State, state: State) { onMain { when( state ) {
        State.ON -> { progressView.visibility = View.GONE; imageView.makeVisible(); updateAppearance(state) }
        State.OFF -> { progressView.visibility = View.GONE; imageView.makeVisible(); updateAppearance(state) }
        else -> { progressView.visibility = View.VISIBLE; imageView.visibility = View.INVISIBLE; updateAppearance(old.reverse) }
    } } }

    /**
     * The cast holds only for direct children of this ConstraintLayout, which is true for the
     * inflated views.
     */
    private fun changeParams(view: View, handler: (ConstraintLayout.LayoutParams) -> Unit) {
        handler(view.layoutParams as ConstraintLayout.LayoutParams)
        view.requestLayout()
    }

}
