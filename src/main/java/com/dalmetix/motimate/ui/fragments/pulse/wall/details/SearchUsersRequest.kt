/*
 * Searches users by name via the view model's api, turning the query into a String and passing
 * groupId, even null, unchanged.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.model.pulse.WallUser

internal suspend fun searchUsersRequest(viewModel: WallPostDetailsViewModel,
                                        query: CharSequence,
                                        groupId: Long?
): List<WallUser> {

    // Search for the user
    return viewModel.api.searchUserByName(query.toString(), groupId)

}
