/*
 * Draws a rounded horizontal tab strip from a list of labels and highlights the label at
 * selectedIndex. TabBar places one TabItem per label and sends each tap back as that label's index
 * through onSelect. TabBar holds no selection state itself, so the caller must feed the new index
 * back as selectedIndex for the highlight to move. TabBarPreview shows that loop with remembered
 * state.
 */
package com.dalmetix.motimate.view.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.dalmetix.motimate.R
import com.dalmetix.motimate.view.compose.theme.TextStyles

@Composable
fun TabBar(items:List<String>,
           modifier:Modifier = Modifier,
           selectedIndex:Int,
           onSelect:(Int) -> Unit){

    Row(modifier = modifier
        .fillMaxWidth()
        .background(
            color = colorResource(R.color.background_light_darker),
            shape = RoundedCornerShape(dimensionResource(R.dimen.mini_button_corner_radius))
        )
        .padding(dimensionResource(R.dimen.list_item_padding_smaller)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top){
        // Every tab gets weight 1, so two labels each take half the row. A selectedIndex outside 0
        // until items.size highlights no tab.
        items.forEachIndexed {index, tab ->
            TabItem(title = tab,
                selected = index == selectedIndex,
                modifier = Modifier.weight(1.0f),
                onClick = {
                    onSelect(index)
                })
        }
    }

}

@Composable
private fun TabItem(title:String,
                    modifier:Modifier = Modifier,
                    selected: Boolean,
                    onClick : () -> Unit){

    // Unspecified leaves unselected tabs without a fill, so the bar's darker background shows
    // through.
    val background = if(selected){ Color.White } else{ Color.Unspecified }
    Text(text = title,
        modifier = modifier
            .background(color = background,
                shape = RoundedCornerShape(dimensionResource(R.dimen.mini_button_corner_radius)))
            // Clickable without a ripple indication
            .composed {
                // Wrapping in composed lets remember keep one interaction source per tab. Because
                // clickable comes before padding, the tap area and white fill cover the padded
                // text.
                clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick
                )
            }
            .padding(dimensionResource(R.dimen.list_item_padding_vertical)),
        textAlign = TextAlign.Center,
        style = TextStyles.smallSemiBold())
}

@Composable
@Preview
fun TabBarPreview(){
    // The remembered state keeps the index across recompositions. The trailing lambda below is
    // onSelect and writes the tapped index back.
    val selectedIndex = remember { mutableStateOf(0) }
    val items = listOf("Item 1", "Item 2")
    val padding = Modifier.padding(10.dp)
    TabBar(items = items, modifier = padding, selectedIndex = selectedIndex.value) {
        selectedIndex.value = it
    }
}
