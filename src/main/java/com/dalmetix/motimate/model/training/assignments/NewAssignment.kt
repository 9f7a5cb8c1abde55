/*
 * Bundles a playlist id, content id lists and groups, each with a group id and a nullable root
 * group id.
 */
package com.dalmetix.motimate.model.training.assignments

data class NewAssignment(
    val playlistId: Long,
    val courseIds: List<Long>,
    val coursePackageIds: List<Long>,
    val learningPathIds: List<Long>,
    val groups: List<Group>
) {
    data class Group(
        val rootGroupId: Long?,
        val groupId: Long
    )
}
