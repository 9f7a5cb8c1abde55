/*
 * Registers an empty module so Glide's annotation processor generates the app's Glide API.
 */
package com.dalmetix.motimate.ui

import com.bumptech.glide.annotation.GlideModule

@GlideModule
class AppGlideModule : com.bumptech.glide.module.AppGlideModule()
