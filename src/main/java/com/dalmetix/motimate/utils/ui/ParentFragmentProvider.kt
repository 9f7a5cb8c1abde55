/*
 * Single-method callback that supplies a parent fragment or null.
 */
package com.dalmetix.motimate.utils.ui

import androidx.fragment.app.Fragment

fun interface ParentFragmentProvider {
    fun provideParentFragment(): Fragment?
}
