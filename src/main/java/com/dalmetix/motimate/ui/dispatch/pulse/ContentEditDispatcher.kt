/*
 * Opens the content edit screen with text, rich text, mentions and feature flags collected through
 * chained setters, and hands the edited result back to a caller-supplied handler.
 * dispatchWithResult stores the handler before dispatching. onDispatch gets an activity-scoped
 * SharedViewModel, starts observing its result event on the calling fragment's view lifecycle, and
 * turns the stored state into navigation arguments. The dismiss callback given to the handler
 * removes that observer, clears the references and signals contentEditDismiss.
 */
package com.dalmetix.motimate.ui.dispatch.pulse

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.common.Mention
import com.dalmetix.motimate.model.common.TextBlocks
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.fragments.pulse.wall.edit.ContentEditFragmentArgs
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMain
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.viewmodel.BaseSharedViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class ContentEditDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

    /**
     * Receives the edited plain text, the rich text if there is any, and a dismiss callback;
     * calling dismiss is what removes the observer and requests the editor to close.
     */
    fun interface ResultHandler {

        fun onContentEditResult(value: String, richTextValue: TextBlocks?, dismiss: () -> Unit)
    }

    /**
     * Result carries edits from the edit screen to this dispatcher, and contentEditDismiss carries
     * the close request back the other way.
     */
    class SharedViewModel : BaseSharedViewModel<Void>() {

        data class Result(val text: String, val richText: TextBlocks?)

        val result = LiveEvent<Result>()
        val contentEditDismiss = LiveEvent<Void?>()

        fun requestContentEditDismiss() = contentEditDismiss.postCall()
    }

    private var title: StringResource? = null
    private var hint: StringResource? = null
    /**
     * Unlike title and hint, this has a default of the save string, so the action label is set
     * even when the caller never calls action().
     */
    private var action: StringResource.Resource = StringResource.Resource(R.string.save)

    private var content: String = ""
    private var richTextContent: TextBlocks? = null
    private var mentions: List<Mention>? = null

    /**
     * A value of -1 is passed on unchanged when the caller never sets an identifier.
     */
    private var searchIdentifier: Long = -1L

    private var isMentionsEnabled: Boolean = false
    private var isRichTextEnabled: Boolean = false
    private var isAutoDismissEnabled: Boolean = false

    private var sharedViewModel: SharedViewModel? = null
    private var feedbackHandler: ResultHandler? = null

    fun title(resourceId: Int): ContentEditDispatcher {
        this.title = StringResource.Resource(resourceId)
        return this
    }

    fun hint(resourceId: Int): ContentEditDispatcher {
        this.hint = StringResource.Resource(resourceId)
        return this
    }

    fun action(resourceId: Int): ContentEditDispatcher {
        this.action = StringResource.Resource(resourceId)
        return this
    }

    fun content(value: String): ContentEditDispatcher {
        this.content = value
        return this
    }

    fun richTextContent(value: TextBlocks?): ContentEditDispatcher {
        // Null and empty blocks both collapse to null, so an empty document is sent as no rich
        // text.
        richTextContent = value.takeIf { it?.isEmpty == false }
        return this
    }

    fun mentions(value: List<Mention>?): ContentEditDispatcher {
        this.mentions = value
        return this
    }

    fun searchIdentifier(value: Long): ContentEditDispatcher {
        searchIdentifier = value
        return this
    }

    fun isMentionsEnabled(value: Boolean): ContentEditDispatcher {
        isMentionsEnabled = value
        return this
    }

    fun isRichTextEnabled(value: Boolean): ContentEditDispatcher {
        isRichTextEnabled = value
        return this
    }

    fun isAutoDismissEnabled(value: Boolean): ContentEditDispatcher {
        isAutoDismissEnabled = value
        return this
    }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        // Fails with IllegalArgumentException unless dispatchWithResult has stored a handler
        // first.
        require(feedbackHandler != null)
        // The view model is scoped to the activity so the edit fragment can share it
        val activity = fragment.activity ?: throw IllegalStateException("Fragment is detached")
        val viewModel = ViewModelProvider(activity, BaseViewModelFactory { SharedViewModel() })
                .get(SharedViewModel::class.java)
        // Observation is registered before navigating. It needs the fragment's view, because
        // viewLifecycleOwner throws when there is none.
        observeResult(viewModel, fragment)
        sharedViewModel = viewModel
        // Title, hint and action are resolved to plain strings here, so the arguments carry text
        // rather than resource ids.
        val bundle = ContentEditFragmentArgs.Builder()
                .setTitle(titleValue(fragment))
                .setHint(hintValue(fragment))
                .setAction(actionValue(fragment))
                .setContent(content)
                .setRichTextContent(JsonProvider.json.toJson(richTextContent))
                .setMentionsJson(JsonProvider.json.toJson(mentions))
                .setSearchIdentifier(searchIdentifier)
                .setIsMentionsEnabled(isMentionsEnabled)
                .setIsRichTextEnabled(isRichTextEnabled)
                .setIsAutoDismissEnabled(isAutoDismissEnabled)
                .build()
                .toBundle()
        navigator.navigate(R.id.action_content_edit_fragment, bundle)
    }

    override fun parameterDescription(builder: (String, Any?) -> Unit) {
        super.parameterDescription(builder)
        // A null mentions list is reported as a count of 0.
        builder("MentionsCount", mentions.orEmpty().size)
        builder("SearchIdentifier", searchIdentifier)
        builder("AllowMentions", isMentionsEnabled)
        builder("AllowRichText", isRichTextEnabled)
        builder("AllowAutoDismiss", isAutoDismissEnabled)
    }

    fun dispatchWithResult(handler: ResultHandler) {
        this.feedbackHandler = handler
        dispatch()
    }

    private fun observeResult(viewModel: SharedViewModel, lifecycleFragment: Fragment) {
        viewModel.result.observe(lifecycleFragment.viewLifecycleOwner) { result ->
            Log.d("ContentEditFragment") { "Received result $result" }
            // The handler is read each time a result arrives, so once dismiss has cleared it,
            // later results reach no handler.
            feedbackHandler?.onContentEditResult(result.text, result.richText) {
                Log.d("ContentEditFragment") { "Dismissing content edit fragment" }
                onMain {
                    val owner = lifecycleFragment.viewLifecycleOwner
                    // Removing the observer and nulling both references cuts this dispatcher off
                    // from the shared view model before the close request is posted.
                    viewModel.result.removeObservers(owner)
                    sharedViewModel = null
                    feedbackHandler = null
                    viewModel.requestContentEditDismiss()
                }
            }
        }
    }

    private fun titleValue(fragment: Fragment): String {
        return try {
            // A null title makes the !! throw, and a detached fragment makes requireContext throw;
            // both are caught and give an empty title.
            title!!.toString(fragment.requireContext()).toString()
        } catch (e: Throwable) {
            ""
        }
    }

    private fun hintValue(fragment: Fragment): String {
        return try {
            hint!!.toString(fragment.requireContext()).toString()
        } catch (e: Throwable) {
            ""
        }
    }

    private fun actionValue(fragment: Fragment): String {
        // Action is never null, so only a failing context lookup or string resolution leads to the
        // empty string.
        return try {
            action.toString(fragment.requireContext()).toString()
        } catch (e: Throwable) {
            ""
        }
    }
}
