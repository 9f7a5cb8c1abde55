/*
 * Helper extensions on View that fake a tap, show or hide the soft keyboard, dim disabled views,
 * attach spoken accessibility action labels with optional handlers, resolve measure specs against
 * a desired size, and walk descendants. The keyboard helpers return false instead of throwing when
 * anything fails. Both double-tap helpers go through setAccessibilityActionSuffixes, which
 * installs a new delegate on the view in place of the one it had. enumerateChildren hands its
 * callback to ViewEnumerator, and the callback's result decides how far the walk goes.
 */
package com.dalmetix.motimate.extensions

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.dalmetix.motimate.utils.resource.StringResource
import kotlin.math.min

/**
 * Sends a DOWN and then an UP at local point (0,0) with no meta state, so touch listeners see a
 * complete tap; each event takes the current uptime as both its down time and its event time.
 */
fun View.touch() {
  dispatchTouchEvent(
    MotionEvent.obtain(
      SystemClock.uptimeMillis(),
      SystemClock.uptimeMillis(),
      MotionEvent.ACTION_DOWN,
      0f, 0f, 0
    )
  )
  dispatchTouchEvent(
    MotionEvent.obtain(
      SystemClock.uptimeMillis(),
      SystemClock.uptimeMillis(),
      MotionEvent.ACTION_UP,
      0f, 0f, 0
    )
  )
}

/**
 * Focus is requested before the keyboard is asked for, so the input method has a target view; any
 * Throwable, including the one from !! when the service is absent, is turned into false.
 */
fun View.showSoftKeyboard(useDependableButDeprecatedMethod: Boolean = false) = try {
  (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)!!.let { inputMethod ->
    if(useDependableButDeprecatedMethod) {
      requestFocus()
      // The SHOW_FORCED toggle is used here when the caller asks for it.
      @Suppress("DEPRECATION")
      inputMethod.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    } else {
      requestFocus()
      inputMethod.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
  }
  true
} catch (_: Throwable) {
  false
}

/**
 * Uses the view's window token, so the view must be attached to a window; any failure is returned
 * as false.
 */
fun View.hideSoftKeyboard() = try {
  (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)!!.hideSoftInputFromWindow(windowToken, 0)
  true
} catch (_: Throwable) {
  false
}

fun View.removeVerticalPadding() {
  setPadding(paddingStart, 0, paddingEnd, 0)
}

const val VIEW_DISABLED_ALPHA = 0.3f

/**
 * For example, applyEnabledAlpha(false) disables the view and draws it at 0.3 opacity, and true
 * restores full opacity.
 */
fun View.applyEnabledAlpha(enabled: Boolean) {
  isEnabled = enabled
  alpha = if(enabled) 1.0f else VIEW_DISABLED_ALPHA
}

/**
 * An accessibility action whose spoken description gets [suffix]; [handler], when given, performs it.
 */
class AccessibilityAction(val action: Int, val suffix: StringResource, val handler: ((Bundle?) -> Boolean)? = null) {
  /**
   * These constructors wrap a literal string or a string resource id in a StringResource, so the
   * label is resolved with a Context only when node info is built.
   */
  constructor(action: Int, suffix: String, handler: ((Bundle?) -> Boolean)? = null) : this(action, StringResource.String(suffix), handler)
  constructor(action: Int, @StringRes suffix: Int, handler: ((Bundle?) -> Boolean)? = null) : this(action, StringResource.Resource(suffix), handler)
}

fun View.setAccessibilityDoubleTapToSuffix(value: String?, handler: ((Bundle?) -> Boolean)? = null) {
  // A null value becomes an empty suffix string.
  setAccessibilityActionSuffixes(AccessibilityAction(AccessibilityNodeInfoCompat.ACTION_CLICK, value ?: "", handler))
}

fun View.setAccessibilityDoubleTapToSuffix(@StringRes titleId: Int, handler: ((Bundle?) -> Boolean)? = null) {
  setAccessibilityActionSuffixes(AccessibilityAction(AccessibilityNodeInfoCompat.ACTION_CLICK, titleId, handler))
}

fun View.setAccessibilityActionSuffixes(vararg actions: AccessibilityAction) {
  ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
      super.onInitializeAccessibilityNodeInfo(host, info)
      this@setAccessibilityActionSuffixes.also { v ->
        actions.forEach {
          // The label is resolved with the view's context each time node info is initialized.
          info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat(it.action, it.suffix.toString(v.context)))
        }
      }
    }
    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
      // Only the first entry whose id matches is used; when it has no handler or its handler
      // returns false, the default delegate behavior runs.
      return when(val handled = actions.firstOrNull { it.action == action }) {
        null -> super.performAccessibilityAction(host, action, args)
        else -> when {
            handled.handler?.invoke(args) == true -> true
            else -> super.performAccessibilityAction(host, action, args)
        }
      }
    }
  })
}

/**
 * For example, with a spec size of 500 and a desired 300: AT_MOST gives 300, EXACTLY keeps 500,
 * and any other mode gives 300. A null desired value keeps the spec size in every mode.
 */
fun View.measureDimensionsWithDesiredSize(sizeSpecWidth: Int, sizeSpecHeight: Int, desiredWidth: Int?, desiredHeight: Int?): Size {
  var measuredWidth = View.MeasureSpec.getSize(sizeSpecWidth)
  var measuredHeight = View.MeasureSpec.getSize(sizeSpecHeight)
  when(View.MeasureSpec.getMode(sizeSpecWidth)) {
    View.MeasureSpec.AT_MOST -> {
      desiredWidth?.also {
        measuredWidth = min(measuredWidth, it)
      }
    }
    View.MeasureSpec.EXACTLY -> { /* Keep the given size */ }
    else -> {
      desiredWidth?.also {
        measuredWidth = it
      }
    }
  }
  when(View.MeasureSpec.getMode(sizeSpecHeight)) {
    View.MeasureSpec.AT_MOST -> {
      desiredHeight?.also {
        measuredHeight = min(measuredHeight, it)
      }
    }
    View.MeasureSpec.EXACTLY -> { /* Keep the given size */ }
    else -> {
      desiredHeight?.also {
        measuredHeight = it
      }
    }
  }
  return Size(measuredWidth, measuredHeight)
}

/**
 * Reads measuredWidth, so the value only holds once the view has been measured.
 */
val View.widthWithoutPadding
  get() = measuredWidth - paddingStart - paddingEnd

fun View.enumerateChildren(handler: (List<ViewGroup>, View) -> ViewEnumerationResult) {
  ViewEnumerator(this, handler).start()
}
