/*
 * Holds two reusable icon composables, both with empty content descriptions. The first is a search
 * icon tinted with the unimportant-text color, and the second is a close icon tinted with the
 * light gray background color.
 */
package com.dalmetix.motimate.view.compose

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.dalmetix.motimate.R

object `ComposableSingletons$SearchInputKt` {
  internal val `lambda-1`: @Composable () -> Unit = {
    Icon(painter = painterResource(R.drawable.ic_search_white), contentDescription = "",
        tint = colorResource(R.color.text_unimportant))
  }

  internal val `lambda-2`: @Composable () -> Unit = {
    Icon(Icons.Default.Close, "", tint = colorResource(R.color.background_gray_light))
  }
}
