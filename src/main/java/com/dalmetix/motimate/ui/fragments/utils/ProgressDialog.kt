/*
 * Builds progress dialogs and drives them from upload states. The factory functions return a
 * builder that sets a new fragment's title, range, auto-close and cancel handler; show() then adds
 * the fragment to the FragmentManager and returns it as a Dialog or DeterminateDialog handle.
 * Handlers take BaseViewModel.UploadState values. An Uploading state with progress 0 replaces any
 * open dialog with a new one, and later Uploading states push whole-number progress into it.
 * Completed and Error states dismiss the dialog and notify a HandlerListener. Each handler keeps
 * the shown dialog and the current upload's identifier between calls, so a start state must come
 * before progress for the progress to reach a dialog.
 */
package com.dalmetix.motimate.ui.fragments.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentProgressDeterminateBinding
import com.dalmetix.motimate.databinding.FragmentProgressIndeterminateBinding
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.model.utils.Message
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseDialogFragment
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.view.control.RoundedCornersButton
import com.dalmetix.motimate.view.status.HorizontalProgressView
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.DummyViewModel
import kotlin.properties.Delegates

/**
 * Groups the factories, handle interfaces, fragments and upload-state handlers used for progress
 * dialogs.
 */
object ProgressDialog {

    /**
     * Each call creates a new fragment, and nothing appears until show() is called on the returned
     * builder.
     */
    fun createDeterminate(fragmentManager: FragmentManager): DeterminateProgressDialogFragment.Builder =
        DeterminateProgressDialogFragment.create(fragmentManager)

    fun createIndeterminate(fragmentManager: FragmentManager): IndeterminateProgressDialogFragment.Builder =
        IndeterminateProgressDialogFragment.create(fragmentManager)

    /**
     * Handle returned by the builders' show(), so callers can close a dialog without knowing its
     * fragment type.
     */
    interface Dialog {
        fun dismiss()
    }

    interface DeterminateDialog : Dialog {
        /**
         * On the determinate fragment, setting this value rescales and redraws at once, and it can
         * close the dialog when the value reaches the maximum.
         */
        var progress: Int
    }

    interface CancellationHandler {
        /**
         * Called from the cancel button before the fragment dismisses itself, with that fragment
         * as the argument.
         */
        fun onProgressDialogFragmentCancel(fragment: Dialog)
    }

    /**
     * Progress Dialog Base Fragment
     * Base Fragment for dialogs with a title and an optional cancel button.
     */
    abstract class BaseProgressDialogFragment<B: ViewBinding>: BaseDialogFragment<DummyViewModel, B>(
        BaseDialogFragment.DialogSize.FILL_WIDTH_WRAP_HEIGHT,
        R.style.AppTheme_DialogFragment_Rounded
    ), Dialog {

        // Protected Properties
        // --------------------
        protected var titleText: StringResource? = null
        /**
         * When this is non-null, the cancel button is visible; the builders set it before show(),
         * because the button reads it only when the view is bound.
         */
        protected var cancellationHandler: CancellationHandler? = null

        // Abstract Methods
        // ----------------
        override fun onCreateViewModel(): DummyViewModel = DummyViewModel()

        // Protected Methods
        // -----------------
        protected fun TextView.setupAsTitleView(): TextView {
            // The title is resolved when the view is bound, so the builder must set it before
            // show().
            this.text = titleText?.toString(context)
            // A null or empty title hides the view with GONE, so it takes no space.
            this.visibility = if (this.text?.isNotEmpty() == true) View.VISIBLE else View.GONE
            return this
        }
        protected fun RoundedCornersButton.setupAsCancelButton(): RoundedCornersButton {
            // Without a handler the button is hidden, leaving the dialog no cancel control in its
            // layout.
            this.visibility = if (cancellationHandler != null) View.VISIBLE else View.GONE
            this.setOnClickListener {
                // The handler runs first, then the fragment dismisses itself.
                cancellationHandler?.onProgressDialogFragmentCancel(this@BaseProgressDialogFragment)
                this@BaseProgressDialogFragment.dismiss()
            }
            return this
        }

    }
    /**
     * Determinate Progress Dialog Fragment
     */
    class DeterminateProgressDialogFragment: BaseProgressDialogFragment<FragmentProgressDeterminateBinding>(), DeterminateDialog {

        companion object {

            private val TAG = DeterminateProgressDialogFragment::class.java.simpleName

            // Public Class Methods
            // --------------------
            fun create(fragmentManager: FragmentManager): Builder =
                Builder(fragmentManager, DeterminateProgressDialogFragment())

        }

        // Private Properties
        // ------------------
        private val progressView: HorizontalProgressView?
            get() = binding?.progressView
        /**
         * Both are null while the binding is null, so update can run before the view exists
         * without touching any views.
         */
        private val progressText: TextView?
            get() = binding?.progressText

        // Public Properties
        // -----------------
        override var progress: Int by Delegates.observable(0) { _, _, newValue ->
            this.update(newValue)
        }
        /**
         * Lower bound of the range, shown as 0%, and set only through Builder.range.
         */
        private var minValue: Int = 0
        /**
         * Upper bound of the range, shown as 100%; reaching it closes the dialog while auto-close
         * is on.
         */
        private var maxValue: Int = 100
        private var isAutoClosable = true

        // Life Cycle
        // ----------
        override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentProgressDeterminateBinding {
            // attachToParent is false because the dialog framework attaches the returned root view
            // itself.
            val binding = FragmentProgressDeterminateBinding.inflate(inflater, container, false)
            binding.titleView.setupAsTitleView()
            binding.cancelAction.setupAsCancelButton()
            // The progress bar color is picked at bind time, not when the builder runs.
            binding.progressView.setupAsProgressView()
            binding.progressText.setupAsProgressText()
            return binding
        }

        // Private Methods
        private fun HorizontalProgressView.setupAsProgressView(): HorizontalProgressView {
            // Uses the main color of the selected account's organization, or falls back to the
            // R.color.motimate resource when any link in that chain is null.
            this.progressColor =
                accountService.selectedAccount?.organization?.colors?.mainColor ?: R.color.motimate.toColor(context)
            return this
        }
        private fun TextView.setupAsProgressText(): TextView {
            return this
        }
        /**
         * Maps progress onto 0..1 inside the range. For example, 35 in a range of 10..60 gives
         * 25/50 = 0.5 and shows "50%". Values outside the range are not clamped: -10 in 0..100
         * shows "-10%", and 150 with auto-close off shows "150%".
         */
        internal fun update(progress: Int) {
            // An empty or reversed range shows 0% instead of dividing by zero or a negative span,
            // and in that case the dialog never auto-closes.
            if (maxValue <= minValue) {
                progressView?.bind(0f)
                progressText?.text = "0%"
                return
            }

            // Any progress at or above the maximum closes the dialog while auto-close is on, so
            // 100% is only drawn when auto-close is off.
            if (progress >= maxValue && this.isAutoClosable) {
                dismiss()
            } else {
                // Float division is needed here, because integer division would give 0 for every
                // value below the maximum.
                val ratio = (progress - minValue).toFloat() / (maxValue - minValue).toFloat()
                try {
                    progressView?.bind(ratio)
                    // Flooring keeps partial steps down: a ratio of 0.999 becomes 99.9 and then
                    // "99%". Any exception from the bind or the text change is dropped, so update
                    // never throws to the code that set progress.
                    progressText?.text = "${Math.floor((ratio * 100).toDouble()).toFloat().toInt()}%"
                } catch (_: Throwable) {
                }
            }
        }

        /**
         * Builder
         * A Builder used to configure the Determinate Progress Dialog.
         */
        class Builder internal constructor(
            private val fragmentManager: FragmentManager,
            private val dialog        : DeterminateProgressDialogFragment
        ) {

            // Initialization
            // --------------
            init {
                // A determinate dialog ignores back presses and outside touches, so it closes only
                // through the cancel button, auto-close or dismiss().
                dialog.isCancelable = false
            }

            // Building
            // --------
            fun title(value: CharSequence): Builder {
                // The title is stored as a StringResource and resolved against the fragment's
                // context at bind time.
                dialog.titleText = StringResource.CharSequence(value)
                return this
            }
            fun title(@StringRes value: Int): Builder {
                dialog.titleText = StringResource.Resource(value)
                return this
            }
            /**
             * Values are not checked here; min >= max makes update show 0% and never auto-close.
             */
            fun range(min: Int, max: Int): Builder {
                dialog.minValue = min
                dialog.maxValue = max
                return this
            }
            fun autoClosable(value: Boolean): Builder {
                dialog.isAutoClosable = value
                return this
            }
            /**
             * Passing null hides the cancel button; unlike the indeterminate builder, this does
             * not change isCancelable.
             */
            fun onCancel(handler: CancellationHandler?): Builder {
                dialog.cancellationHandler = handler
                return this
            }
            /**
             * Wraps a lambda in a CancellationHandler, and the fragment argument is ignored.
             */
            fun onCancel(handler: () -> Unit): Builder =
                this.onCancel(object : CancellationHandler {
                    override fun onProgressDialogFragmentCancel(fragment: Dialog) {
                        handler()
                    }
                })
            /**
             * Returns the fragment itself, so setting progress on the handle calls update
             * directly.
             */
            fun show(): DeterminateDialog {
                dialog.show(fragmentManager, TAG)
                return dialog
            }
        }

    }
    /**
     * Indeterminate Progress Dialog Fragment
     */
    class IndeterminateProgressDialogFragment: BaseProgressDialogFragment<FragmentProgressIndeterminateBinding>() {

        companion object {

            private val TAG = IndeterminateProgressDialogFragment::class.java.simpleName

            // Public Class Methods
            // --------------------
            fun create(fragmentManager: FragmentManager): Builder =
                Builder(fragmentManager, IndeterminateProgressDialogFragment())

        }

        // Life Cycle
        // ----------
        override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentProgressIndeterminateBinding {
            val binding = FragmentProgressIndeterminateBinding.inflate(inflater, container, false)
            binding.titleView.setupAsTitleView()
            binding.cancelAction.setupAsCancelButton()
            return binding
        }

        /**
         * Builder
         * A Builder used to configure the Indeterminate Progress Dialog.
         */
        class Builder internal constructor(
            private val fragmentManager: FragmentManager,
            private val dialog        : IndeterminateProgressDialogFragment
        ) {

            // Building
            // --------
            fun title(value: CharSequence?): Builder {
                // A null title clears any earlier one, so the title view is hidden.
                dialog.titleText = if (value != null) { StringResource.CharSequence(value) } else null
                return this
            }
            fun title(@StringRes value: Int?): Builder {
                dialog.titleText = if (value != null) { StringResource.Resource(value) } else null
                return this
            }
            fun onCancel(handler: CancellationHandler?): Builder {
                dialog.cancellationHandler = handler
                // Here system cancellation follows the handler: only a dialog with a cancel
                // handler can also be dismissed by back press or outside touch.
                dialog.isCancelable        = handler != null
                return this
            }
            fun onCancel(handler: () -> Unit): Builder =
                this.onCancel(object : CancellationHandler {
                    override fun onProgressDialogFragmentCancel(fragment: Dialog) {
                        handler()
                    }
                })
            fun show(): Dialog {
                dialog.show(fragmentManager, TAG)
                return dialog
            }
        }

    }

    /**
     * Only completion must be implemented. By default, cancellation is allowed, the show and
     * cancel events do nothing, and a failure returns true.
     */
    interface HandlerListener {
        fun isCancellable(identifier: Int?): Boolean = true
        fun onProgressDialogHandlerWillShow(identifier: Int?) {}
        fun onProgressDialogHandlerCancelled(identifier: Int?) {}
        fun onProgressDialogHandlerCompleted(identifier: Int?)
        /**
         * Returning false stops the handler from showing its own error message.
         */
        fun onProgressDialogHandlerFailed(identifier: Int?, reason: Throwable): Boolean = true
    }

    /**
     * Keeps one progress dialog in step with upload states; each subclass chooses the dialog type
     * and how progress reaches it.
     */
    abstract class BaseHandler<T: Dialog> {

        protected val fragmentManager: FragmentManager
        protected val view           : View?
        protected val listener       : HandlerListener?

        // Private Properties
        // ------------------
        private var identifier: Int? = null
        /**
         * The dialog currently shown; it is null before the first upload, after dismiss(), and
         * when the identifier was null or 0.
         */
        private var dialog    : T?   = null

        // Initialization
        // --------------
        constructor(fragmentManager: FragmentManager, view: View? = null, completion: ((Int?) -> Unit)? = null) {
            this.fragmentManager = fragmentManager
            this.view            = view
            // With a completion lambda the listener overrides only completion, so the defaults
            // allow cancelling and show errors. Without a lambda the listener is null, so no
            // cancel button is offered and errors are still shown.
            this.listener        = if (completion != null) {
                object : HandlerListener {
                    override fun onProgressDialogHandlerCompleted(identifier: Int?) {
                        completion(identifier)
                    }
                }
            } else { null }
        }
        constructor(fragmentManager: FragmentManager, view: View? = null, listener: HandlerListener) {
            this.fragmentManager = fragmentManager
            this.view            = view
            this.listener        = listener
        }

        // Public Methods
        // --------------
        fun handleState(state: BaseViewModel.UploadState) {
            // Progress exactly 0f marks the start of a new upload, and any other value is treated
            // as progress for the dialog already open.
            if (state is BaseViewModel.UploadState.Uploading) {
                if (state.progress == 0f) {
                    handleNewDialog(state)
                } else {
                    handleProgress(state)
                }
            } else if (state is BaseViewModel.UploadState.Completed) {
                this.dismiss()
                // The listener gets the identifier stored when the upload started, not one taken
                // from the Completed state.
                listener?.onProgressDialogHandlerCompleted(this.identifier)
            } else if (state is BaseViewModel.UploadState.Error) {
                this.dismiss()
                // With no listener, or when the listener returns true, the error is shown as a
                // Message anchored to view; if there is no view, nothing is shown.
                if (listener?.onProgressDialogHandlerFailed(this.identifier, state.reason) ?: true) {
                    view?.context?.let {
                        Message.from(it, state.reason).parent(view).asError().present()
                    }
                }
            }
        }
        /**
         * Clearing the reference makes later calls do nothing until a new dialog is shown.
         */
        fun dismiss() {
            dialog?.dismiss()
            dialog = null
        }

        // Private Methods
        private fun handleNewDialog(state: BaseViewModel.UploadState.Uploading) {
            // Closes a dialog left from an earlier upload, so at most one is open per handler.
            this.dismiss()
            // A cancel button is offered only when a listener exists and accepts this identifier.
            val cancellationHandler = if (listener?.isCancellable(state.identifier) == true) {
                object : CancellationHandler {
                    override fun onProgressDialogFragmentCancel(fragment: Dialog) {
                        this@BaseHandler.dismiss()
                        // Reports the stored identifier, which this method has already set to the
                        // state's identifier before any tap can happen.
                        listener.onProgressDialogHandlerCancelled(identifier)
                    }
                }
            } else { null }
            // Called even when no dialog ends up being shown, that is, when the identifier is null
            // or 0.
            listener?.onProgressDialogHandlerWillShow(state.identifier)
            // The identifier is the title resource; 0 means no dialog is shown
            state.identifier?.let {
                if (it != 0) {
                    dialog = createAndShowDialog(it, cancellationHandler)
                }
            }
            // Stored even when it is null or 0, so later Completed and Error callbacks still
            // report it.
            identifier = state.identifier
        }
        private fun handleProgress(state: BaseViewModel.UploadState.Uploading) {
            // Progress is truncated, so 42.9f becomes 42, and progress that arrives while no
            // dialog exists is dropped.
            dialog?.let { updateDialogProgress(progress = state.progress.toInt(), dialog = it) }
        }

        // Abstract Methods
        protected abstract fun createAndShowDialog(@StringRes identifier: Int, cancellationHandler: CancellationHandler?): T
        /**
         * Called for each Uploading state after the first, with the progress already truncated to
         * an Int.
         */
        protected abstract fun updateDialogProgress(progress: Int, dialog: T)

    }

    /**
     * Shows only a title and an optional cancel button, and ignores progress values.
     */
    class IndeterminateHandler: BaseHandler<Dialog> {

        constructor(
            fragmentManager: FragmentManager,
            view           : View? = null,
            completion     : ((Int?) -> Unit)? = null
        ) : super(fragmentManager, view, completion)
        constructor(
            fragmentManager: FragmentManager,
            view           : View? = null,
            listener       : HandlerListener
        ) : super(fragmentManager, view, listener)

        // Abstract Methods
        override fun createAndShowDialog(identifier: Int, cancellationHandler: CancellationHandler?): Dialog =
            ProgressDialog.createIndeterminate(fragmentManager)
                .title(identifier)
                .onCancel(cancellationHandler)
                .show()
        override fun updateDialogProgress(progress: Int, dialog: Dialog) {}

    }

    /**
     * Leaves the dialog at its default range of 0..100 with auto-close on, so an upload reporting
     * 100 closes the dialog before its Completed state arrives.
     */
    class DeterminateHandler: BaseHandler<DeterminateDialog> {

        constructor(
            fragmentManager: FragmentManager,
            view           : View? = null,
            completion     : ((Int?) -> Unit)? = null
        ) : super(fragmentManager, view, completion)
        constructor(
            fragmentManager: FragmentManager,
            view           : View? = null,
            listener       : HandlerListener
        ) : super(fragmentManager, view, listener)

        // Abstract Methods
        override fun createAndShowDialog(identifier: Int, cancellationHandler: CancellationHandler?): DeterminateDialog =
            ProgressDialog.createDeterminate(fragmentManager)
                .title(identifier)
                .onCancel(cancellationHandler)
                .show()
        override fun updateDialogProgress(progress: Int, dialog: DeterminateDialog) {
            // The property's observer runs update right away.
            dialog.progress = progress
        }

    }

}
