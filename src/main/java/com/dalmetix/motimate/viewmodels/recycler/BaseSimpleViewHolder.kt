/*
 * Generic ViewHolder base that keeps its item view typed as V for subclasses.
 */
package com.dalmetix.motimate.viewmodels.recycler

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseSimpleViewHolder<V: View>(
    protected val view: V
) : RecyclerView.ViewHolder(view)
