/*
 * Puts text from several sources behind one toString(context): a resource id with optional format
 * arguments, a plain string, a Spannable or any CharSequence. Each case also carries an optional
 * typeface, exposed as defaultTypeface. Callers pick a case when building the value and resolve
 * the text later, once a Context is at hand.
 */
package com.dalmetix.motimate.utils.resource

import android.content.Context
import android.graphics.Typeface

import com.dalmetix.motimate.extensions.toString

sealed class StringResource {
    abstract val defaultTypeface: Typeface?
    abstract fun toString(context: Context): kotlin.CharSequence
    /**
     * Gives null for a null context, and otherwise the same text as toString.
     */
    fun toOptionalString(context: Context?) = context?.run { toString(this) }

    data class Resource(val resourceId: Int, val typeface: Typeface? = null, val formats: Array<out Any>? = null): StringResource() {
        override val defaultTypeface: Typeface? = typeface

        /**
         * Null formats become an empty array, so the resource is resolved with no format
         * arguments.
         */
        override fun toString(context: Context): kotlin.CharSequence = formats.orEmpty().run {
            resourceId.toString(context, *this)
        }
    }

    data class String(val value: kotlin.String?, val typeface: Typeface? = null): StringResource() {
        override val defaultTypeface: Typeface? = typeface

        /**
         * A null value yields an empty string, not null.
         */
        override fun toString(context: Context) = value.orEmpty()
    }

    data class Spannable(val spannable: android.text.Spannable, val typeface: Typeface? = null): StringResource() {
        override val defaultTypeface: Typeface? = typeface

        override fun toString(context: Context) = spannable
    }

    data class CharSequence(val sequence: kotlin.CharSequence?, val typeface: Typeface? = null): StringResource() {
        override val defaultTypeface: Typeface? = typeface

        /**
         * A null sequence yields an empty string, as in the String case.
         */
        override fun toString(context: Context) = sequence ?: ""
    }
}
