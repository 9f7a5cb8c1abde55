package com.dalmetix.motimate.view.buildingblock

/**
 * Interface for [EmptyViewBuilder]'s parent.
 */
interface EmptyViewBuilderParent {

    /**
     * Load data again.
     */
    fun load()

}
