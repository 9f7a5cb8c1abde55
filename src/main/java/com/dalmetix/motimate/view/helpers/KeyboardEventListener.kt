/*
 * Tracks whether the soft keyboard is shown by watching the height of the activity's root view
 * before each draw, and publishes the result through status. The constructor registers the
 * listener on the fragment's lifecycle, which adds the pre-draw listener in onCreate and removes
 * it in onDestroy. Each pre-draw compares the current height with the tallest height seen so far.
 */
package com.dalmetix.motimate.view.helpers

import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.extensions.rootView
import com.dalmetix.motimate.extensions.lifecycleActivity

class KeyboardEventListener(fragment: Fragment) : DefaultLifecycleObserver {

    enum class Status(val isVisible: Boolean) {
        VISIBLE(true),
        HIDDEN(false)
    }

    val status: MutableLiveData<Status> = MutableLiveData(Status.HIDDEN)
    private var initialHeight: Int = 0
    private var fragment: Fragment? = fragment

    // The keyboard is considered hidden while the root view keeps its largest known height
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        // Example: when a 2000 px root shrinks to 1200 px, 1200 < 2000, so status moves to
        // VISIBLE; back at 2000 it returns to HIDDEN.
        val visible = currentHeight >= getInitialHeight()
        when {
            status.value == Status.VISIBLE && visible -> {
                status.value = Status.HIDDEN
            }
            status.value == Status.HIDDEN && !visible -> {
                status.value = Status.VISIBLE
            }
        }
        // Returning true lets the pending draw go ahead.
        true
    }

    init {
        fragment.lifecycle.addObserver(this)
    }

    private val view: View?
        get() = fragment?.lifecycleActivity?.rootView()
    private val currentHeight: Int
        get() = view?.height ?: 0

    private fun getInitialHeight(): Int {
        // The stored height only grows, so a shrunken root never lowers the reference.
        if (currentHeight > initialHeight) {
            initialHeight = currentHeight
        }
        return initialHeight
    }

    fun cleanup() {
        // After this, view resolves to null and currentHeight reads 0.
        fragment = null
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        view?.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        view?.viewTreeObserver?.removeOnPreDrawListener(preDrawListener)
    }
}
