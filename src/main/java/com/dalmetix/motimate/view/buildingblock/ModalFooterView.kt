/*
 * Builds a modal footer from two delimiters, a hide-keyboard button and a media picker, configured
 * first from XML attributes and then through a builder-style bind call. Callers fill a long-lived
 * Parameters object inside bind. bind then reads the resulting fragment provider and observes a
 * KeyboardEventListener on that fragment's view lifecycle, showing the hide button only while the
 * reported status is visible. Parameters copies a fragment provider between the footer and the
 * picker, so setting it on either side is enough. The picker is shown only while a selection
 * listener is set, and its selection events are forwarded to that listener.
 */
package com.dalmetix.motimate.view.buildingblock

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ViewModalFooterBinding
import com.dalmetix.motimate.extensions.hideSoftKeyboard
import com.dalmetix.motimate.extensions.typedArray
import com.dalmetix.motimate.model.cloud.FileInfo
import com.dalmetix.motimate.utils.ui.ParentFragmentProvider
import com.dalmetix.motimate.view.control.MediaPickerView
import com.dalmetix.motimate.view.helpers.KeyboardEventListener
import kotlin.properties.Delegates

class ModalFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Delegates straight to MediaPickerView.register, so callers holding only the footer can
         * obtain the picker's launcher.
         */
        fun register(fragment: Fragment): MediaPickerView.Launcher = MediaPickerView.register(fragment)
    }

    /**
     * One instance lives as long as the view, so values set in an earlier bind persist into later
     * ones unless overwritten.
     */
    class Parameters(private val view: ModalFooterView) {
        internal var fragmentProvider: ParentFragmentProvider? = null
            private set

        /**
         * Holds the provider last read from the picker, so syncFragmentProvider can tell which
         * side already has one.
         */
        private var mediaFragmentProvider: ParentFragmentProvider? = null

        internal var keyboardChangeListener: ((KeyboardEventListener.Status) -> Unit)? = null
            private set

        internal var mediaPickerListener: ((List<MediaPickerView.Media>) -> Unit)? = null
            private set

        /**
         * Inside the picker's scope, fragmentProvider resolves to the picker's own provider, which
         * is recorded here before syncing; the nested call made by syncFragmentProvider then finds
         * both sides set and does nothing.
         */
        fun mediaPickerView(handler: MediaPickerView.Parameters.() -> Unit) {
            view.mediaPickerView.bind {
                handler()
                mediaFragmentProvider = fragmentProvider
                syncFragmentProvider()
            }
        }

        fun uploadResults(results: List<FileInfo>) {
            view.mediaPickerView.bind {
                uploadResults(results)
            }
        }

        /**
         * Installs the fragment only when no provider exists yet, so a provider set explicitly is
         * never replaced.
         */
        fun enableHideKeyboard(fragment: Fragment) {
            if (fragmentProvider == null) {
                setFragmentProvider { fragment }
            }
        }

        fun setFragmentProvider(provider: ParentFragmentProvider) {
            fragmentProvider = provider
            syncFragmentProvider()
        }

        /**
         * Keyboard events are observed only when bind finds a fragment, so a provider is ensured
         * first.
         */
        fun setOnKeyboardVisibilityChanged(fragment: Fragment, listener: ((KeyboardEventListener.Status) -> Unit)?) {
            enableHideKeyboard(fragment)
            keyboardChangeListener = listener
        }

        fun setOnMediaPickerSelectionChanged(listener: ((List<MediaPickerView.Media>) -> Unit)?) {
            mediaPickerListener = listener
        }

        // Shares whichever fragment provider is set between the footer and its media picker
        private fun syncFragmentProvider() {
            val fragmentProvider = this.fragmentProvider
            val mediaFragmentProvider = this.mediaFragmentProvider
            // If only the footer has a provider, it is pushed into the picker; if only the picker
            // has one, the footer adopts it; if both or neither are set, nothing changes.
            if (fragmentProvider != null && mediaFragmentProvider == null) {
                mediaPickerView {
                    this.fragmentProvider = fragmentProvider
                }
            } else if (fragmentProvider == null && mediaFragmentProvider != null) {
                this.fragmentProvider = mediaFragmentProvider
            }
        }
    }

    private val parameters = Parameters(this)

    private val topDelimiter: HorizontalDelimiterView
    private val bottomDelimiter: HorizontalDelimiterView
    private val hideKeyboardView: ImageButton
    val mediaPickerView: MediaPickerView
    private var keyboardEventListener: KeyboardEventListener? = null

    /**
     * Observable so that any assignment, including those from XML in init, toggles the delimiter
     * immediately.
     */
    var isTopDelimiterVisible by Delegates.observable(false) { _, _, visible ->
        topDelimiter.isVisible = visible
    }
    var isBottomDelimiterVisible by Delegates.observable(false) { _, _, visible ->
        bottomDelimiter.isVisible = visible
    }

    init {
        val binding = ViewModalFooterBinding.inflate(LayoutInflater.from(context), this, true)
        topDelimiter = binding.topDelimiter
        bottomDelimiter = binding.bottomDelimiter
        // Both helpers run before the attribute block, because that block binds the picker set up
        // here.
        hideKeyboardView = binding.hideKeyboard.setupAsHideKeyboardButton()
        mediaPickerView = binding.mediaPicker.setupAsMediaPicker()

        context.typedArray(attrs, R.styleable.ModalFooterView) {
            isTopDelimiterVisible = getBoolean(R.styleable.ModalFooterView_footerShowTopDelimiter, false)
            isBottomDelimiterVisible = getBoolean(R.styleable.ModalFooterView_footerShowBottomDelimiter, false)
            mediaPickerView.bind {
                // This default of true only lasts until bind, which sets visibility from whether a
                // selection listener exists.
                isVisible = getBoolean(R.styleable.ModalFooterView_footerUseMediaPicker, true)
                setTypes(getInt(R.styleable.ModalFooterView_footerMediaPickerType, 0))
            }
        }
        // Stays hidden until a bind supplies a fragment.
        hideKeyboardView.isVisible = false
    }

    fun bind(builder: Parameters.() -> Unit) {
        parameters.builder()
        // Read after the builder runs, so a provider set in this same call is used.
        val fragment = parameters.fragmentProvider?.provideParentFragment()
        if (fragment != null) {
            hideKeyboardView.isVisible = true
            // Each bind with a fragment creates and observes a new listener; the previous one is
            // no longer observed.
            keyboardEventListener?.status?.removeObservers(fragment.viewLifecycleOwner)
            KeyboardEventListener(fragment).also {
                keyboardEventListener = it
                it.status.observe(fragment.viewLifecycleOwner) { status ->
                    hideKeyboardView.isVisible = status.isVisible
                    parameters.keyboardChangeListener?.invoke(status)
                }
            }
        } else {
            hideKeyboardView.isVisible = false
            keyboardEventListener = null
        }
        // Overrides the footerUseMediaPicker attribute on every bind.
        mediaPickerView.isVisible = parameters.mediaPickerListener != null
        mediaPickerView.bind {
            // Fall back to the footer's own fragment provider
            if (fragmentProvider == null) {
                // Resolves the footer's provider at call time rather than copying it, so later
                // provider changes are still seen.
                fragmentProvider = object : ParentFragmentProvider {
                    override fun provideParentFragment(): Fragment? {
                        return this@ModalFooterView.parameters.fragmentProvider?.provideParentFragment()
                    }
                }
            }
        }
    }

    fun unbind() {
        // Stops keyboard tracking but leaves the hide button's current visibility unchanged.
        keyboardEventListener?.cleanup()
        keyboardEventListener = null
    }

    private fun ImageButton.setupAsHideKeyboardButton(): ImageButton {
        setOnClickListener {
            // Hides the soft keyboard through the clicked button itself.
            it.hideSoftKeyboard()
        }
        return this
    }

    private fun MediaPickerView.setupAsMediaPicker(): MediaPickerView {
        bind {
            isVisible = false
            listener = object : MediaPickerView.Listener {
                override fun onMediaPickerViewSelectionChanged(items: List<MediaPickerView.Media>) {
                    // Looks the listener up when the event arrives, so a listener set in a later
                    // bind takes effect without registering again.
                    this@ModalFooterView.parameters.mediaPickerListener?.invoke(items)
                }
            }
        }
        return this
    }
}
