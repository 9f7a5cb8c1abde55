/*
 * Defines the contract between a RecyclerView adapter and self-rendering item models. Each Model
 * reports its view type, creates its own holder and binds or updates it. The adapter picks a model
 * by position and hands it the holder. BaseModel narrows the untyped holder to the subclass's VH
 * before delegating. Adapters take whole lists or batch edits, report bind events through
 * Listener, and tell the caller through UpdateResult how to treat the loading indicator.
 */
package com.dalmetix.motimate.viewmodels.recycler.helpers

import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.extensions.md5Hash
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

interface RecyclerAdapter {
    /**
     * Both flags default to true, so a bare UpdateResult() allows the loading indicator to be
     * shown and hidden.
     */
    data class UpdateResult(
            val canShowLoadingIndicator: Boolean = true,
            val canHideLoadingIndicator: Boolean = true)

    fun interface RecyclerHandler {
        fun onRecyclerHandlerHideLoadingIndicator()
    }

    interface Model {
        fun viewType(): Int
        fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
        fun onBindViewHolder(holder: RecyclerView.ViewHolder)
        fun onUpdateViewHolder(holder: RecyclerView.ViewHolder)
        /**
         * The default forwards the status only to holders that implement
         * NotificationCenter.StatusObserver. Other holders are ignored.
         */
        fun onNetworkStatusChanged(status: NetworkStatusObserver.Status, holder: RecyclerView.ViewHolder) {
            if (holder is NotificationCenter.StatusObserver) {
                holder.onNetworkStatusChanged(status)
            }
        }
    }

    abstract class BaseModel<VH : RecyclerView.ViewHolder> : Model {
        /**
         * The type comes from a hash of the concrete class name. Every instance of one model class
         * shares a view type, and two classes collide only if their hashes do.
         */
        override fun viewType() = this::class.java.name.md5Hash()
        abstract override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
        protected abstract fun onBind(holder: VH)
        protected open fun onUpdate(holder: VH) {}

        /**
         * The cast is unchecked, so the holder passed here must be the VH that this model's
         * onCreateViewHolder produced.
         */
        final override fun onBindViewHolder(holder: RecyclerView.ViewHolder) {
            @Suppress("UNCHECKED_CAST")
            onBind(holder as VH)
        }

        final override fun onUpdateViewHolder(holder: RecyclerView.ViewHolder) {
            @Suppress("UNCHECKED_CAST")
            onUpdate(holder as VH)
        }
    }

    fun interface Listener {
        fun onRecyclerAdapterModelBind(position: Int, model: Model, holder: RecyclerView.ViewHolder)
    }

    val models: List<Model>
    fun getItemCount(): Int

    fun update(state: BaseViewModel.State): UpdateResult
    fun update(models: List<Model>)
    fun remove(models: List<Model>)
    fun insert(at: Int, models: List<Model>)
    fun insert(after: Model, models: List<Model>)
    fun notifyDataSetChanged()
    fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver)
    fun lifecycleOwner(owner: LifecycleOwner)
    fun recyclerListener(handler: RecyclerHandler)
}
