package com.dalmetix.motimate.model.app

/**
 * Class representing assets of an organization.
 */
data class OrganizationAssets (
        val logo: String?,
        )
