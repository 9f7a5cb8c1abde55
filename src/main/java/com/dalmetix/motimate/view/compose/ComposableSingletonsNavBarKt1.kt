/*
 * Holds one reusable composable that draws the filled back-arrow icon with an empty content
 * description.
 */
package com.dalmetix.motimate.view.compose

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable

object `ComposableSingletons$NavBarKt` {
  internal val `lambda-1`: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "") }
}
