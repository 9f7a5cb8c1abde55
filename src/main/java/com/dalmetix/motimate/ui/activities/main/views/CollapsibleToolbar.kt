/*
 * Links a `MotionLayout` to the scroll of its parent `AppBarLayout`. Each vertical offset becomes
 * a motion progress from 0 (expanded) to 1 (collapsed) and one of three states. The offset
 * listener is added on attach and removed on detach, and only when the parent is an
 * `AppBarLayout`. Each state change is posted on the main thread to the observers held in
 * `WeakObservers`. The state starts as `CHANGING`.
 */
package com.dalmetix.motimate.ui.activities.main.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.motion.widget.MotionLayout
import com.google.android.material.appbar.AppBarLayout
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.containers.WeakObservers
import com.dalmetix.motimate.utils.onMain
import kotlin.properties.Delegates

class CollapsibleToolbar @JvmOverloads constructor(
    context : Context,
    attrs: AttributeSet? = null,
    defStyleAttr : Int = 0
) : MotionLayout(context, attrs, defStyleAttr), AppBarLayout.OnOffsetChangedListener {

    private var totalScrollRange : Float = 0f

    /**
     * Runs on each assignment; `onOffsetChanged` assigns only when the state differs. Entries
     * whose referent is gone, or is not an `Observer`, are skipped.
     */
    private var state : State by Delegates.observable(State.CHANGING) {
    _, _, newValue ->
        observers.clearCollectedObservers()
        // Notify every still-alive observer on the main thread
        synchronized(observers) {
            observers.observers.asSequence()
                .filter { it.get() != null && it.get() is Observer }
                .map { it.get()!! as Observer }
                .forEach { observer ->
                    Log.d(observers.tag) { "Notifying $observer" }
                    onMain { observer.onCollapsibleToolbarStateChanged(newValue) }
                }
        }
    }
    /**
     * `true` only for `EXPANDED`; a bar partway through its scroll counts as not expanded.
     */
    val isExpanded : Boolean
        get() {
            return state.isExpanded
        }

    /**
     * Implement CollapsibleToolbar.Observer to get notified when the toolbar changes its state.
     */
    interface Observer {
        fun onCollapsibleToolbarStateChanged(state : State)
    }
    var observers : WeakObservers<Observer> = WeakObservers()

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {

        val totalHeight : Float = appBarLayout.totalScrollRange.toFloat()
        // For example, an offset of -150 with a range of 300 gives 0.5, which is `CHANGING`. A
        // zero range gives 1, which is `COLLAPSED`.
        val offset : Float = if (totalHeight > 0f) {
            (-verticalOffset).toFloat() / totalHeight.toFloat()
        } else 1f


        // Returns early when both the fraction and the range are unchanged, so progress is not set
        // again for the same scroll position.
        if ((offset == progress) && (totalHeight == totalScrollRange)) return
        progress = offset
        totalScrollRange = totalHeight
        val newState = when {
            offset >= 1f -> State.COLLAPSED
            offset <= 0f -> State.EXPANDED
            else -> State.CHANGING
        }
        if (newState != state) state = newState
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? AppBarLayout)?.addOnOffsetChangedListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (parent as? AppBarLayout)?.removeOnOffsetChangedListener(this)
    }

    /**
     * Observer should be an object that implements
     * CollapsibleToolbar.Observer
     */
    fun addOnStateChangedObserver(observer: Observer) {
        observers.register(observer)
    }

    /**
     * Observer should be an object that implements
     * CollapsibleToolbar.Observer
     */
    fun removeOnStateChangedObserver(observer: Observer) {
        observers.unregister(observer)
    }

    enum class State(val isExpanded : Boolean) {
        EXPANDED(true),
        COLLAPSED(false),
        CHANGING(false)
        ;
    }
}
