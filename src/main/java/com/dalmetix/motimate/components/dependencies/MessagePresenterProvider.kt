package com.dalmetix.motimate.components.dependencies

/**
 * Supplies a message presenter to components that need one.
 */
interface MessagePresenterProvider {
    fun provideMessagePresenter(): MessagePresenter
}
