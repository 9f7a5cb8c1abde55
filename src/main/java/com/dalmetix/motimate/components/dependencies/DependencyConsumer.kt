package com.dalmetix.motimate.components.dependencies

/**
 * Lets injected objects run setup once injection has finished.
 */
interface DependencyConsumer  {
    /**
     * Notify a [DependencyConsumer] that its dependencies have been injected.
     */
    fun onDependenciesInjected()
}
