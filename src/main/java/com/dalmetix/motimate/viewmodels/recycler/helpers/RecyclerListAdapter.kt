/*
 * Implements RecyclerAdapter over an immutable model list. Each assignment to models is diffed
 * against the previous list and dispatched to RecyclerView as fine-grained change events. View
 * holders come from the first model that reports the requested view type, and that model is cached
 * per type until the list changes. Binding also pushes the last known network status and then
 * notifies the optional listener.
 */
package com.dalmetix.motimate.viewmodels.recycler.helpers

import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter.Model
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter.UpdateResult
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

import kotlin.properties.Delegates

class RecyclerListAdapter(
	private val listener: RecyclerAdapter.Listener? = null
): RecyclerView.Adapter<RecyclerView.ViewHolder>(), RecyclerAdapter {
	
	/**
	 * Caches the model that created holders for each view type. It is reset on every list change
	 * so that a stale model is not used.
	 */
	private var viewTypesByModels = mutableMapOf<Int, Model>()
	
	override var models: List<Model> by Delegates.observable(listOf()) { _, old, new -> notify(old, new) }
	override fun getItemCount() = models.size
	override fun getItemViewType(position: Int) = models[position].viewType()
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		// On a cache miss, the first model in the current list with a matching viewType is used.
		// If none matches, an exception is thrown.
		val key = viewTypesByModels[viewType] ?: models.firstOrNull { it.viewType() == viewType } ?:
			throw IllegalArgumentException("No model supports view type $viewType")
		viewTypesByModels[viewType] = key
		return key.onCreateViewHolder(parent)
	}
	
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val model = models[position]
		model.onBindViewHolder(holder)
		// Each bind also replays the latest network status, so recycled holders never keep an
		// outdated status.
		model.onNetworkStatusChanged(NetworkStatusObserver.lastNetworkStatus, holder)
		this.listener?.onRecyclerAdapterModelBind(position, model, holder)
	}
	
	@Suppress("UNCHECKED_CAST")
	override fun update(state: BaseViewModel.State): UpdateResult {
		// A Loading state with null data leaves the list unchanged, and states other than Loading
		// and Data are ignored. The result is always the default UpdateResult.
		if (state is BaseViewModel.State.Loading<*>) {
			ignoringException { state.data?.let { update(it as List<Model>) } }
		} else if (state is BaseViewModel.State.Data<*>) {
			ignoringException { update(state.data as List<Model>) }
		}
		return UpdateResult()
	}
	
	override fun update(models: List<Model>) {
		this.models = models
	}
	
	override fun remove(models: List<Model>) {
		// removeAll matches by equals and drops every equal occurrence, not just the first.
		this.models = this.models.toMutableList().also { it.removeAll(models) }.toList()
	}
	
	override fun insert(at: Int, models: List<Model>) {
		val new = this.models.toMutableList()
		new.addAll(at, models)
		this.models = new.toList()
	}
	
	override fun insert(after: Model, models: List<Model>) {
		// The first equal model is the anchor. If there is none, nothing is inserted.
		val index = this.models.indexOf(after)
		if (index < 0) {
			return
		}
		insert(index + 1, models)
	}
	
	override fun recyclerListener(handler: RecyclerAdapter.RecyclerHandler) {}
	override fun lifecycleOwner(owner: LifecycleOwner) {}
	
	private fun notify(old: List<Model>, new: List<Model>) {
		// Items and contents are compared with the same equals, so a changed model that is not
		// equal shows up as a remove plus an insert, not a change.
		object: DiffUtil.Callback() {
			override fun getOldListSize() = old.size
			override fun getNewListSize() = new.size
			override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = old[oldItemPosition] == new[newItemPosition]
			override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = old[oldItemPosition] == new[newItemPosition]
		}.also { callback ->
			this.viewTypesByModels = mutableMapOf()
			DiffUtil.calculateDiff(callback).dispatchUpdatesTo(this)
		}
	}
}
