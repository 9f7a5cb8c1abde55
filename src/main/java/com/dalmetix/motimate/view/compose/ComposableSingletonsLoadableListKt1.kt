/*
 * Holds a reusable lazy-list item that centers a loading indicator across the full row width. It
 * is padded vertically by the list item dimension.
 */
package com.dalmetix.motimate.view.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.dalmetix.motimate.R

object `ComposableSingletons$LoadableListKt` {
  /**
   * The `LazyItemScope` receiver means this content can only be invoked as an item inside a lazy
   * list.
   */
  internal val `lambda-1`: @Composable LazyItemScope.() -> Unit = {
    Box(modifier = Modifier.fillMaxWidth()) {
      LoadingIndicator(modifier = Modifier.align(Alignment.Center).padding(vertical
          = dimensionResource(R.dimen.list_item_padding_vertical)))
    }
  }
}
