/*
 * Renders a single-line search box whose text lives in local Compose state, reporting the query to
 * the caller only through onSearch. The keyboard's Search action sends the current text and then
 * drops focus, while the clear button empties the field and sends an empty query. The decoration
 * row places a search icon that focuses the field, a placeholder layered under the editable text,
 * and the clear button.
 */
package com.dalmetix.motimate.view.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.dalmetix.motimate.R
import com.dalmetix.motimate.view.compose.theme.TextStyles

@Composable
fun SearchInput(
    input: String = "",
    modifier: Modifier = Modifier,
    placeholderText: String = "",
    onSearch: (String) -> Unit
) {
    // The remember has no key, so input only seeds the first composition; a later, different input
    // value does not replace text the user has typed.
    val textField = remember { mutableStateOf(TextFieldValue(input)) }
    // The same requester is attached to the field below and triggered by the leading search icon,
    // so tapping the icon moves focus into the field.
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    Column(modifier = modifier) {
        BasicTextField(
            value = textField.value,
            onValueChange = { textField.value = it },
            modifier = Modifier
                .focusRequester(focusRequester)
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.login_input_height))
                .background(colorResource(R.color.background), RoundedCornerShape(dimensionResource(R.dimen.small_button_corner_radius))),
            textStyle = TextStyles.medium(),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {
                onSearch(textField.value.text)
                focusManager.clearFocus()
            }),
            singleLine = true,
            decorationBox = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Requesting focus only works because focusRequester is already in the
                    // BasicTextField modifier chain.
                    IconButton(onClick = { focusRequester.requestFocus() }) {
                        Icon(painter = painterResource(R.drawable.ic_search_white), contentDescription = "",
                            tint = colorResource(R.color.text_unimportant))
                    }
                    // weight(1f) gives this box whatever width the icons leave, so the text and
                    // placeholder stretch between them.
                    Box(modifier = Modifier.weight(1f)) {
                        // The placeholder is drawn in the same Box as the inner field, so the two
                        // overlap rather than sit side by side.
                        if(textField.value == TextFieldValue("")) {
                            Text(
                                text = placeholderText,
                                color = colorResource(R.color.text_unimportant)
                            )
                        }
                        // This is the inner editable field that BasicTextField passes to
                        // decorationBox; without this call no typed text would be shown.
                        it()
                    }
                    // Clear button, shown only while there is text
                    if (textField.value != TextFieldValue("")) {
                        // Clearing also calls onSearch(""), so the caller can reset its results
                        // without a Search key press; focus is left unchanged here.
                        IconButton(onClick = {
                            textField.value = TextFieldValue("")
                            onSearch("")
                        }) {
                            Icon(Icons.Default.Close, "", tint = colorResource(R.color.background_gray_light))
                        }
                    }
                }
            },
        )
    }
}

@Composable
@Preview
fun SearchInputPreview() {
    SearchInput(modifier = Modifier.fillMaxWidth().padding(10.dp), onSearch = {}, placeholderText = "Search")
}
