/*
 * Drives a search row, where bind wires focus, query and close-button listeners to the SearchView
 * and sets its hint from the model. Focus changes toggle the bottom bar through the injected
 * MainNavigation and hide the keyboard when focus is lost, and submitted queries go to the model's
 * listener. The close button shows only while the field is focused and empty, and tapping it
 * clears focus.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.SearchView
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.components.dependencies.MainNavigationConsumer
import com.dalmetix.motimate.databinding.ItemSearchBinding
import com.dalmetix.motimate.extensions.hideSoftKeyboard
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

/**
 * VH for displaying search model.
 */
class SearchViewHolder(parent: ViewGroup) :
    BaseViewHolder<ItemSearchBinding>(
        binding = ItemSearchBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ),
    MainNavigationConsumer {

    /* Properties */
    private lateinit var mainNavigation: MainNavigation

    private val searchView: SearchView by lazy { binding.searchView }

    private val closeButton: ImageButton by lazy { binding.closeButton }

    /* Lifecycle */
    init {
        // Injection must set mainNavigation before the focus listener first fires, since reading
        // the lateinit field earlier throws.
        DependencyInjector.inject(this)
    }

    /* Overrides */
    override fun consumeMainNavigation(navigation: MainNavigation) {
        this.mainNavigation = navigation
    }

    /* Functions */
    /**
     * Binds data to VH.
     */
    fun bind(model: SearchModel) {
        // Each bind replaces the listeners set on the reused views, so a recycled holder reports
        // queries only to the model bound last.
        setupFocusListener(searchView)
        setupQueryListener(searchView, model)
        searchView.queryHint = model.title
        setupClickListener(closeButton)
        updateCloseButton()
    }

    /**
     * Setups focus listener for search-view.
     */
    private fun setupFocusListener(searchView: SearchView) {
        searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            updateCloseButton()
            // The bottom bar is hidden while the field has focus and is requested back when focus
            // leaves.
            mainNavigation.requestToggleBottomBarVisibility(!hasFocus)

            // hide keyboard on clear focus
            if (!hasFocus) {
                searchView.hideSoftKeyboard()
            }
        }
    }

    /**
     * Setups query listener for search-view.
     */
    private fun setupQueryListener(searchView: SearchView, model: SearchModel) {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // A null query is ignored, and either way false is returned, so the SearchView still
            // performs its default submit action.
            override fun onQueryTextSubmit(query: String?) = query?.let {
                model.onQueryListener?.invoke(model, it)
                false
            } ?: false

            override fun onQueryTextChange(newText: String?): Boolean {
                updateCloseButton()
                // Returning true tells the SearchView that this listener handled the change.
                return true
            }
        })
    }

    /**
     * Setups click listener for close button.
     */
    private fun setupClickListener(button: ImageButton) {
        button.setOnClickListener {
            searchView.clearFocus()
        }
    }

    /**
     * Updates UI of close button in search-view.
     */
    internal fun updateCloseButton() {
        // For example, focused with an empty query gives VISIBLE, while focused with "a" or
        // unfocused gives GONE.
        closeButton.visibility =
            if (searchView.query.isEmpty() && searchView.hasFocus()) View.VISIBLE
            else View.GONE
    }

}
