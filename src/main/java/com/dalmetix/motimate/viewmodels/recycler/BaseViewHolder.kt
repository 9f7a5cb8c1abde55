/*
 * Provides a ViewHolder base for generated view bindings, plus reflection helpers that create a
 * binding of a reified type without naming its class. A subclass builds its binding with inflate
 * or bind in the companion, then passes it to the constructor. Both helpers look up the generated
 * static factory methods by name and arity through kotlin-reflect.
 */
package com.dalmetix.motimate.viewmodels.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import kotlin.reflect.full.staticFunctions

abstract class BaseViewHolder<B: ViewBinding>(
    val binding: B
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Read once from the item view at construction, so subclasses need not go through itemView
     * each time.
     */
    val context: Context = itemView.context

    companion object {
        inline fun <reified B: ViewBinding> inflate(parent: ViewGroup): B {
            val layoutInflater = LayoutInflater.from(parent.context)
            // The three-argument inflate takes the inflater, the parent and the attach flag.
            // Passing false lets RecyclerView attach the view itself.
            val viewBindingInflater = B::class.staticFunctions
                .firstOrNull { it.name == "inflate" && it.parameters.size == 3 }

            @Suppress("UNCHECKED_CAST")
            return if (viewBindingInflater != null) {
                viewBindingInflater.call(layoutInflater, parent, false) as B
            } else {
                // This runs only when no three-argument inflate exists. If the one-argument form
                // is missing too, first throws NoSuchElementException.
                B::class.staticFunctions
                    .first { it.name == "inflate" && it.parameters.size == 1 }
                    .call(layoutInflater) as B
            }
        }

        @Suppress("UNCHECKED_CAST")
        inline fun <reified B: ViewBinding> bind(view: View): B {
            // This needs a static one-argument bind(View) on B. Otherwise first throws
            // NoSuchElementException.
            return B::class.staticFunctions
                .first { it.name == "bind" && it.parameters.size == 1 }
                .call(view) as B
        }
    }
}
