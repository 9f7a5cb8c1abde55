package com.dalmetix.motimate.pulse

import android.widget.Filter
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Robolectric's own Filter shadow filters on the calling (main) thread; a device filters on a
 * thread of its own and publishes on the main thread, which the mention search relies on.
 */
@Implements(Filter::class)
class RealFilter {
    @RealObject
    private lateinit var filter: Filter

    @Implementation
    fun filter(constraint: CharSequence?, listener: Filter.FilterListener?) {
        reflector(FilterReflector::class.java, filter).filter(constraint, listener)
    }

    @ForType(Filter::class)
    interface FilterReflector {
        @Direct
        fun filter(constraint: CharSequence?, listener: Filter.FilterListener?)
    }
}
