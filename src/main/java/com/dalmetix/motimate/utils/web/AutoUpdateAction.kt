package com.dalmetix.motimate.utils.web

/**
 * Action that invokes [handler] with [builder]
 **/
internal class AutoUpdateAction(
    private val handler: (WebViewAutoUpdateBuilder) -> Unit,
    private val builder: WebViewBuilder,
): () -> Unit {

    /**
     * The handler runs only when invoke is called, never at construction.
     */
    override fun invoke() = handler(builder)

}
