/*
 * Builds the rows of a menu list from the account currently selected in AccountService and turns
 * taps on those rows into one-shot LiveEvents. onLoad calls createModels, which reads the selected
 * account's profile, organization, server features, permissions and feature items, and assembles
 * spacers, a profile row, flag-gated option rows, delimiters and settings in a fixed order. The
 * finished list, or any thrown error, is passed to the BaseViewModel callbacks. Each row's click
 * listener logs, then posts to its matching event. Dynamic feature rows also pass the tapped
 * FeatureItem through featureItemSelected.
 */
package com.dalmetix.motimate.ui.fragments.today.helpers

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toDrawable
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.FeatureItem
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.ui.fragments.today.helpers.models.MenuOptionModel
import com.dalmetix.motimate.ui.fragments.today.helpers.models.UserInfoModel
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.resource.ColorResource
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.view.helpers.CornerType
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.models.DelimiterModel
import com.dalmetix.motimate.viewmodels.recycler.models.SpacerModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

/**
 * mobileFeatures is nullable. When it is null, the diplomas check in createModels is false, so the
 * diplomas row is never added.
 */
class TodayMenuViewModel(private val accountService: AccountService, private val mobileFeatures: MobileFeatures?) :
    BaseViewModel<List<RecyclerAdapter.Model>?>() {
    companion object {
        private val tag = "TodayMenuViewModel"
    }

    /**
     * These events carry no payload. The click handlers below fire them with postCall, so
     * observers only learn which row was tapped.
     */
    val profileSelected = LiveEvent<Void?>()
    val settingsSelected = LiveEvent<Void?>()
    val contactsSelected = LiveEvent<Void?>()
    val documentsSelected = LiveEvent<Void?>()
    val insightsSelected = LiveEvent<Void?>()
    val diplomasSelected = LiveEvent<Void?>()
    val feedbackSelected = LiveEvent<Void?>()
    /**
     * Unlike the other events, this one carries the tapped FeatureItem. It is posted with
     * postValue from the listener that featureItemModels builds for each item.
     */
    val featureItemSelected = LiveEvent<FeatureItem>()

    /**
     * A null list from createModels (no selected account, profile or organization) goes to data,
     * not to error. Only a thrown Throwable reaches error.
     */
    override suspend fun onLoad(data: (List<RecyclerAdapter.Model>?) -> Unit, error: (Throwable) -> Unit) {
        try {
            data(createModels())
        } catch (t: Throwable) {
            error(t)
        }
    }

    /**
     * Returns null when the selected account, its user profile or its organization is missing.
     * Rows are added in display order. The second delimiter is added only when dynamic features
     * are on and featureItems is non-empty. For example, with dynamicFeatures true and an empty
     * featureItems list, no item rows are added and only the first delimiter appears before
     * settings.
     */
    private fun createModels(): List<RecyclerAdapter.Model>? {
        val user = accountService.selectedAccount?.userProfile ?: return null
        val organization = accountService.selectedAccount?.organization ?: return null
        val features = accountService.selectedAccount?.serverFeatures
        val featureItems = accountService.selectedAccount?.featureItems

        return ListBuilder<RecyclerAdapter.Model>()
            .add(topSpacerModel())
            .add(userProfileModel(user))
            .addIf(features?.contacts?.value) { contactListModel(organization) }
            .addIf(features?.documents?.value) { documentsModel(organization) }
            .addIf(accountService.selectedAccount?.permissions?.insights) { insightsModel(organization) }
            // Diplomas need both the server and the mobile feature flag
            .addIf((accountService.selectedAccount?.serverFeatures?.trainingDiplomas?.value == true)
                    && (mobileFeatures?.featureDiplomas?.value == true)) { diplomasModel(organization) }
            .add(DelimiterModel())
            .addAllIf(features?.dynamicFeatures?.value) { featureItemModels(featureItems) }
            .addIf(features?.dynamicFeatures?.value == true && !featureItems.isNullOrEmpty()) { DelimiterModel() }
            .add(settingsModel())
            .addIf(features?.feedback?.value) { feedbackModel(organization) }
            .add(bottomSpacerModel())
            .get()
    }

    /**
     * Shared builder for the contacts, documents, insights and diplomas rows. Each of them gets
     * the organization's main color as its background, so they follow the organization's branding.
     */
    private fun orgBackgroundModel(organization: Organization, iconResource: Int, textResource: Int, action: () -> Unit) = MenuOptionModel(
        icon = DrawableResource.Resource(iconResource),
        title = StringResource.Resource(textResource),
        backgroundColor = ColorResource.Color(organization.colors.mainColor),
        onClickListener = action
    )

    private fun userProfileModel(profile: AuthenticatedUserProfile) = UserInfoModel(
        userProfile = profile,
        onClickListener = ::onProfileSelected
    )

    /**
     * Uses positional arguments with raw resource ids and a fixed dark background, so this row
     * never takes the organization color.
     */
    private fun settingsModel(): MenuOptionModel = MenuOptionModel(
        R.drawable.ic_menu_settings,
        R.string.menuSettingsTitle,
        R.color.rounded_button_background_dark,
        ::onSettingsSelected
    )

    private fun contactListModel(organization: Organization) = orgBackgroundModel(
        organization = organization,
        iconResource = R.drawable.ic_menu_contacts,
        textResource = R.string.menuContactListTitle,
        action = ::onContactListSelected
    )

    private fun documentsModel(organization: Organization) = orgBackgroundModel(
        organization = organization,
        iconResource = R.drawable.ic_menu_documents,
        textResource = R.string.menuDocumentsTitle,
        action = ::onDocumentsSelected
    )

    private fun insightsModel(organization: Organization) = orgBackgroundModel(
        organization = organization,
        iconResource = R.drawable.ic_insights,
        textResource = R.string.menuInsightsTitle,
        action = ::onInsightsSelected
    )

    private fun diplomasModel(organization: Organization) = orgBackgroundModel(
        organization = organization,
        iconResource = R.drawable.ic_medal_star,
        textResource = R.string.menuDiplomasTitle,
        action = ::onDiplomasSelected
    )

    /**
     * Resolves its drawable, title and color immediately through appContext. The title is
     * formatted with the organization's name, and the background is a fixed yellow rather than the
     * organization color.
     */
    private fun feedbackModel(organization: Organization) = MenuOptionModel(
        R.drawable.ic_menu_feedback.toDrawable(appContext),
        R.string.give_feedback.toString(appContext, organization.name),
        R.color.standard_yellow.toColor(appContext),
        ::onFeedbackSelected
    )

    /**
     * Dimension values are converted with toInt, which truncates any fractional pixels. The top
     * spacer uses medium padding and the bottom spacer uses extra-large padding.
     */
    private fun topSpacerModel() = SpacerModel.transparent(R.dimen.list_item_padding_medium.toDimension(appContext).toInt())
    private fun bottomSpacerModel() = SpacerModel.transparent(R.dimen.list_item_padding_extra_large.toDimension(appContext).toInt())

    /**
     * Falls back to the motimate color when there is no selected account, organization or colors.
     */
    private fun backgroundColor() : Int = accountService.selectedAccount?.organization?.colors?.mainColor ?:
        R.color.motimate.toColor(appContext)

    /**
     * Returns null when items is null. Each item loads its image from a URL, with a link icon as
     * placeholder, and is center-cropped with MINI rounded corners. backgroundColor() is called
     * again for every item.
     */
    private fun featureItemModels(items : List<FeatureItem>?): List<RecyclerAdapter.Model>? {
        return items?.map {
            MenuOptionModel(
                icon = DrawableResource.Url(
                    url = it.image,
                    placeholder = R.drawable.ic_menu_link,
                    builder = {
                        transform(CenterCrop(), RoundedCorners(CornerType.MINI.dimension(appContext).toInt()))
                    }
                ),
                title = StringResource.String(it.title),
                backgroundColor = ColorResource.Color(backgroundColor()),
                onClickListener = { featureItemSelected.postValue(it) }
            )
        }
    }

    /**
     * Each handler below follows the same two steps: it logs an info line, then fires its
     * payload-free event with postCall.
     */
    private fun onProfileSelected() {
        Log.i(tag) { "Dispatching to profile" }
        profileSelected.postCall()
    }

    private fun onContactListSelected() {
        Log.i(tag) { "Dispatching to contact list" }
        contactsSelected.postCall()
    }

    private fun onDocumentsSelected() {
        Log.i(tag) { "Dispatching to documents" }
        documentsSelected.postCall()
    }

    private fun onInsightsSelected() {
        Log.i(tag) { "Dispatching to insights" }
        insightsSelected.postCall()
    }

    private fun onDiplomasSelected() {
        Log.i(tag) { "Dispatching to diplomas" }
        diplomasSelected.postCall()
    }

    private fun onSettingsSelected() {
        Log.i(tag) { "Dispatching to settings" }
        settingsSelected.postCall()
    }

    private fun onFeedbackSelected() {
        Log.i(tag) { "Dispatching to feedback" }
        feedbackSelected.postCall()
    }
}
