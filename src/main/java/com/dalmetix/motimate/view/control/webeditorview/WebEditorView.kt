/*
 * Hosts a web-based rich editor inside a ConstraintLayout. At construction it asks
 * DependencyInjector for services, inflates its layout and wires the web view through
 * WebViewBuilder, with EditorJavascriptInterface as the bridge to the page. The account service
 * and mobile features arrive through the consume callbacks into lateinit fields, and bind reads
 * both, so they must be set before bind runs. bind takes a fragment and a listener, gets a
 * fragment-scoped WebEditorViewModel and loads the editor page for the selected account's
 * organization. It then sends an EditorInit command over the bridge.
 */
package com.dalmetix.motimate.view.control.webeditorview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.MobileFeaturesConsumer
import com.dalmetix.motimate.databinding.ViewWebEditorBinding
import com.dalmetix.motimate.extensions.activity
import com.dalmetix.motimate.model.gif.GifResponse
import com.dalmetix.motimate.utils.web.WebCommand
import com.dalmetix.motimate.utils.web.WebHtmlBuilder
import com.dalmetix.motimate.utils.web.WebMessage
import com.dalmetix.motimate.utils.web.WebViewBuilder
import com.dalmetix.motimate.utils.web.applyDefaultSettings
import com.dalmetix.motimate.view.control.editorcontentview.EditorContentViewModel
import com.dalmetix.motimate.view.control.webeditorview.helpers.EditorJavascriptInterface
import com.dalmetix.motimate.view.patched.NestedScrollingWebView
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory

class WebEditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), AccountServiceConsumer, MobileFeaturesConsumer {

    /**
     * Receiver for the bind builder block. fragment must be set by the end of the block, and
     * listener is optional.
     */
    class Parameters {
        var fragment: Fragment? = null
        var listener: Listener? = null

        fun listener(listener: Listener) {
            this.listener = listener
        }
    }

    /**
     * Callbacks for removing an attached document or GIF. bind copies the listener from Parameters
     * into the view.
     */
    interface Listener {
        fun onRemoveDocument(fileName: String)
        fun onRemoveGif(gif: GifResponse.Items)
    }

    private lateinit var binding: ViewWebEditorBinding

    /**
     * First read in init's applyTo, after binding is assigned. Reading it earlier would throw,
     * because binding is lateinit.
     */
    private val webEditor: NestedScrollingWebView by lazy {
        binding.webView
    }

    private lateinit var accountService: AccountService

    private lateinit var mobileFeatures: MobileFeatures

    /**
     * The same instance is reused by every bind call, so values from an earlier call remain unless
     * the next builder overwrites them.
     */
    private var parameters = Parameters()

    private var listener: Listener? = null

    private var webEditorViewModel: WebEditorViewModel? = null

    /**
     * Holds what applyTo returns. bind sends commands through its javascriptInterface.
     */
    private var webViewUpdater: WebViewBuilder.Updater? = null

    /**
     * Injection comes first, and inflation must come before the WebViewBuilder setup, because
     * applyTo reads webEditor from the binding.
     */
    init {
        DependencyInjector.inject(this)

        binding = ViewWebEditorBinding.inflate(LayoutInflater.from(context), this)

        webViewUpdater = WebViewBuilder()
            .owner(this)
            .javascriptInterface { EditorJavascriptInterface(it, createJavascriptInterfaceCallbacks()) }
            .onSettings { applyDefaultSettings() }
            .onError { show(context.activity()) }
            .applyTo(webEditor)
    }

    override fun consumeAccountService(service: AccountService) {
        accountService = service
    }

    override fun consumeMobileFeatures(features: MobileFeatures) {
        mobileFeatures = features
    }

    /**
     * The builder mutates the shared parameters. require throws IllegalArgumentException if
     * fragment is still null afterwards.
     */
    fun bind(builder: Parameters.() -> Unit) {
        require(parameters.run {
            builder(parameters)
            fragment != null
        })

        val fragment = parameters.fragment as Fragment
        listener = parameters.listener
        // The provider returns the existing instance for this fragment, and the factory runs only
        // when none exists yet.
        webEditorViewModel =
            ViewModelProvider(fragment, BaseViewModelFactory { createViewModel() })[WebEditorViewModel::class.java]

        // Nothing is loaded if any of these is null: the selected account, its organization, its
        // identifierName, or the feature URL value. For example, template
        // "editor/{organizationId}" with id "team1" gives "editor/team1".
        accountService.selectedAccount
            ?.organization
            ?.identifierName
            ?.let { organizationId ->
                mobileFeatures.webViewRichEditorUrl
                    .value
                    ?.replace("{organizationId}", organizationId)
                    ?.let { urn ->
                        WebHtmlBuilder()
                            .urn(urn)
                            .accountService(accountService)
                            .get()
                            .applyTo(webEditor)

                        // Sent only after the page has been applied. Nothing is sent if the
                        // updater or its interface is null.
                        webViewUpdater?.javascriptInterface?.send(WebCommand.EditorInit(null))
                    }
            }
    }

    private fun createViewModel(): WebEditorViewModel {
        return WebEditorViewModel()
    }

    /**
     * A new callbacks object is made each time the javascriptInterface factory in init runs. It
     * receives the page's initialized and data-available messages.
     */
    private fun createJavascriptInterfaceCallbacks() = object : EditorJavascriptInterface.Callbacks {
        override fun onEditorInitialized(message: WebMessage.EditorInitialized) {
        }

        override fun onEditorDataAvailable(message: WebMessage.EditorDataAvailable) {
        }
    }

    fun setAttachments(attachments: List<EditorContentViewModel.Document>) {
    }

    fun setGif(gif: GifResponse.Items?) {
    }
}
