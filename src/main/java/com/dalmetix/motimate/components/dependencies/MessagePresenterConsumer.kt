/*
 * Lets a component receive the message presenter it depends on.
 */
package com.dalmetix.motimate.components.dependencies

interface MessagePresenterConsumer {
    fun consumeMessagePresentator(presenter: MessagePresenter)
}
