package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toLighterColor
import com.dalmetix.motimate.model.training.assignments.Playlists
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedGroup
import com.dalmetix.motimate.view.compose.FullScreenContainer
import com.dalmetix.motimate.view.compose.Header
import com.dalmetix.motimate.view.compose.LoadableList
import com.dalmetix.motimate.view.compose.MainContent
import com.dalmetix.motimate.view.compose.NavBar
import com.dalmetix.motimate.view.compose.theme.TextStyles
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

/**
 * This composable top level function defines the UI of the playlist list within the assignments
 * process.
 *
 * @param state The current [BaseViewModel.State] being displayed.
 * @param playlists The [Playlists.Playlist] list state to feed the UI. Playlist on this list will
 * define how many playlist buttons will be displayed.
 * @param selectedGroups The [SelectedGroup] list containing all the groups which are
 * being assigned.
 * @param selectedPlaylist The currently selected [Playlists.Playlist], or null if none. While it
 * is null, the disclosure text is hidden and the action button is disabled.
 * @param onPlaylistSelected The callback to execute when tapping on a playlist button. It receives
 * a [Playlists.Playlist] as input and returns no value.
 * @param onBack The event to execute on the top navigation bar.
 * @param onAction The event to execute on the "Continue" button, which is enabled once a
 * playlist is selected.
 *
 * @see Playlists.Playlist
 * @see SelectedGroup
 * @see BaseViewModel.State
 */
@Composable
fun PlaylistsScreen(
    state: State<BaseViewModel.State?>,
    playlists: MutableState<List<Playlists.Playlist>>,
    selectedGroups: MutableState<List<SelectedGroup>>,
    selectedPlaylist: MutableState<Playlists.Playlist?>,
    onPlaylistSelected: (Playlists.Playlist) -> Unit,
    onBack: () -> Unit,
    onAction: () -> Unit,
) {
    // Get locals:

    val resources = LocalContext.current.resources

    /**
     * Elements composition below.
     */

    FullScreenContainer {
        NavBar(
            title = stringResource(R.string.addToPlaylist),
            onBack = onBack
        )
        Header(false) {
            // The plural form is picked from the number of selected groups, so the wording changes
            // between one and several groups. With zero groups, the platform's rule for zero
            // applies. The result is capitalized with the current locale so it works for languages
            // other than English.
            Text(
                text = resources.getQuantityString(R.plurals.choosePlaylist, selectedGroups.value.size).capitalize(Locale.current),
                modifier = Modifier
                    .padding(horizontal = dimensionResource(R.dimen.list_item_padding_medium)),
                color = colorResource(R.color.text),
                textAlign = TextAlign.Center,
                style = TextStyles.header(),
            )
        }
        // The weight lets the list take all the height left over, which keeps the disclosure and
        // the button pinned to the bottom however many playlists there are.
        MainContent(modifier = Modifier.weight(1.0f)) {
            LoadableList(
                state = state,
                listScope = remember(playlists, selectedPlaylist, onPlaylistSelected) {
                    {
                        // The remember keys are the state holders, not their values. The lambda
                        // reads playlists.value and selectedPlaylist.value each time it runs, so
                        // reloading the list or changing the selection is picked up without
                        // building a new lambda.
                        items(
                            items = playlists.value,
                            itemContent = { playlist ->
                                PlaylistItem(
                                    playlist = playlist,
                                    selected = (selectedPlaylist.value?.id == playlist.id),
                                    onClick = remember(onPlaylistSelected) {
                                        { onPlaylistSelected(it) }
                                    }
                                )
                            }
                        )
                    }
                },
            )
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.default_horizontal_margin_small)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The disclosure only makes sense once there is a playlist to assign to. It uses the
            // same null check as the button's enabled flag, so the two always appear together.
            if (selectedPlaylist.value != null) {
                Text(
                    text = resources.getQuantityString(R.plurals.assignmentDisclosure, selectedGroups.value.size).capitalize(Locale.current),
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.standard_blue),
                    textAlign = TextAlign.Center,
                    style = TextStyles.small(),
                )
                // This gap is only added along with the disclosure, so with no selection the
                // button has no extra space above it.
                Spacer(modifier = Modifier.padding(bottom = dimensionResource(R.dimen.list_item_padding_medium)))
            }
            // The button stays disabled until a playlist is selected. Its disabled background
            // comes from standard_blue through toLighterColor(0.3f), and the text color stays the
            // same in both states.
            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height = dimensionResource(R.dimen.large_button_height)),
                onClick = onAction,
                enabled = selectedPlaylist.value != null,
                shape = RoundedCornerShape(dimensionResource(R.dimen.small_button_corner_radius)),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(R.color.standard_blue),
                    contentColor = colorResource(R.color.text_light),
                    disabledBackgroundColor = Color(R.color.standard_blue.toColor(LocalContext.current).toLighterColor(0.3f)),
                    disabledContentColor = colorResource(R.color.text_light)
                ),
                content = ComposableSingletons.PlaylistsScreenKt.lambda_1,
            )
            // This keeps the button clear of the bottom edge of the screen.
            Spacer(modifier = Modifier.padding(bottom = dimensionResource(R.dimen.default_vertical_margin)))
        }
    }
}

/**
 * This function defines the content for each playlist item within this assignment flow.
 *
 * @param playlist [Playlists.Playlist] object to be represented. Its [Playlists.Playlist.name] value
 * will determine the button title.
 * @param selected [Boolean] value indicating whether the [playlist] should be represented as
 * "selected" or not. Default is false.
 * @param onClick The [onClick] function to be executed when tapping on the item. Takes a
 * [Playlists.Playlist] as a parameter and returns no value.
 *
 * @see PlaylistsScreen
 * @see Playlists.Playlist
 */
@Composable
private fun PlaylistItem(
    playlist: Playlists.Playlist,
    selected: Boolean = false,
    onClick: (Playlists.Playlist) -> Unit,
) {
    /**
     * Elements composition below.
     */

    val stroke = if (selected) {
        // A selected item gets a border twice as wide (2dp against 1dp) in the accent blue, so
        // selection shows even where the two backgrounds look alike.
        BorderStroke(2.dp, colorResource(R.color.standard_blue))
    } else {
        BorderStroke(1.dp, colorResource(R.color.background_light_darker))
    }
    // The background also changes with selection, as a second cue alongside the border.
    val background = if (selected) colorResource(R.color.background) else colorResource(R.color.background_light)

    // Define the layout:

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = dimensionResource(R.dimen.default_horizontal_margin_small),
                vertical = dimensionResource(R.dimen.list_item_padding_vertical)
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The click lambda is remembered per onClick and playlist pair, so each row keeps the same
        // handler across recompositions unless one of them changes.
        OutlinedButton(
            modifier = Modifier
                .fillMaxWidth()
                .height(height = dimensionResource(R.dimen.large_button_height)),
            onClick = remember(onClick, playlist) { { onClick(playlist) } },
            shape = RoundedCornerShape(dimensionResource(R.dimen.small_button_corner_radius)),
            border = stroke,
            colors = ButtonDefaults.outlinedButtonColors(
                backgroundColor = background,
                contentColor = colorResource(R.color.text)
            ),
        ) {
            // The playlist name is the only label on the item.
            Text(
                text = playlist.name,
                style = TextStyles.mediumSemiBold(),
            )
        }
    }
}
