/*
 * Null-safe emptiness check for TextBlocks, true for null or blockless content.
 */
@file:JvmName("TextBlockKt")

package com.dalmetix.motimate.model.common

fun TextBlocks?.isNullOrEmpty() = (this == null || this.isEmpty)
