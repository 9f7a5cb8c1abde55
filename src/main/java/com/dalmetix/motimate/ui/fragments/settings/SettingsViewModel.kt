/*
 * Loads the selected account's settings from the API and turns them into a list of recycler models
 * for a settings screen. The supported language list, the selected language index and two
 * visibility flags are cached in fields and read by createModels. The switch and selector handlers
 * change that local state first and then upload the change through updateSettings. If the upload
 * fails, they revert the state and push rebuilt models through onData. The same models hold
 * buttons that copy a debug report and, in debug or staging builds, a push-test curl command to
 * the clipboard.
 */
package com.dalmetix.motimate.ui.fragments.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.SpannableStringBuilder
import android.util.Range
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.components.dependencies.UserPreferences
import com.dalmetix.motimate.extensions.appendImage
import com.dalmetix.motimate.extensions.dp
import com.dalmetix.motimate.extensions.scaled
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toDrawable
import com.dalmetix.motimate.extensions.toISO8601TimeString
import com.dalmetix.motimate.extensions.toPrettyString
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.extensions.trimAllLines
import com.dalmetix.motimate.model.settings.Settings
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.networking.interceptors.HeaderInterceptor
import com.dalmetix.motimate.ui.App
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.LanguageUtils
import com.dalmetix.motimate.utils.resource.ColorResource
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.models.ButtonModel
import com.dalmetix.motimate.viewmodels.recycler.models.SelectorModel
import com.dalmetix.motimate.viewmodels.recycler.models.SpacerModel
import com.dalmetix.motimate.viewmodels.recycler.models.SwitchModel
import com.dalmetix.motimate.viewmodels.recycler.models.TextBlockModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent
import java.util.Date

/**
 * The state type is the list of recycler models; it reaches the screen through onLoad's data
 * callback and through onData after a revert.
 */
class SettingsViewModel(retrofit: RetrofitProvider,
                                    private val accountService: AccountService,
                                    private val mobileFeatures: MobileFeatures,
                                    private val userPreferences: UserPreferences,
                                    private val appInfo: AppInfo)
	: BaseViewModel<List<RecyclerAdapter.Model>>() {

	/**
	 * The API is taken from the provider once at construction and reused for both the load and the
	 * update calls.
	 */
	private val api = retrofit.apiProvider().oneAppApi()

	/**
	 * Holds the index range of the conditional rows at the top of the list; it is posted each time
	 * createModels runs.
	 */
	val delimiterRanges = MutableLiveData<List<Range<Int>>>()
	/**
	 * Carries the internal code returned by LanguageUtils after a language pick.
	 */
	val languageSelectionChanged = LiveEvent<String>()
	/**
	 * Carries the current settings object so the receiver can open the password change flow.
	 */
	val changePasswordSelected = LiveEvent<Settings>()
	val acknowledgmentsSelected = LiveEvent<Void?>()

	/**
	 * Set on a successful load and replaced by the server response after each successful update;
	 * createModels checks isInitialized before using it.
	 */
	private lateinit var settings: Settings
	/**
	 * After a load, index 0 is always the added System language entry.
	 */
	private var supportedLanguages: List<Settings.Language> = listOf()
	/**
	 * Index into supportedLanguages, so it is only meaningful after that list has been built.
	 */
	private var selectedLanguageIndex = 0

	/**
	 * Local copies of the settings flags, seeded by updateLocalCachedValues and flipped before
	 * each upload so the switches can change state at once.
	 */
	private var isShowingPhoneNumber = false
	private var isShownOnScoreboard = false


	//
	// MARK: Loading and creating content
	//

	override suspend fun onLoad(data: (List<RecyclerAdapter.Model>?) -> Unit, error: (Throwable) -> Unit) {
		// When the selected account is not logged in, neither the data callback nor the error
		// callback is called.
		if (accountService.isSelectedAccountLoggedIn) {
			val response = try {
				execute {
					api.settings()
				}
			}
			catch (e: Throwable) {
				// The failure is reported and the method returns, so no models are built from a
				// missing response.
				error(e)
				return
			}

			// Load and create models for display
			try {
				// Errors while building the models also go to the error callback instead of
				// escaping onLoad.
				settings = response.settings
				// The language list must be assigned before the index is decided, because
				// decideInitialSelectedLanguageIndex searches it.
				supportedLanguages = createSupportedLanguagesList(settings)
				selectedLanguageIndex = decideInitialSelectedLanguageIndex(settings)

				// This must run before createModels so the two switches start from the loaded
				// settings.
				updateLocalCachedValues()
				data(createModels())
			}
			catch (e: Throwable) {
				error(e)
			}
		}
	}

	private fun createModels(): List<RecyclerAdapter.Model>? {
		if (!::settings.isInitialized) return null

		return ListBuilder<RecyclerAdapter.Model>()
			.addIf(settings.language != null) {
				SelectorModel(
					R.string.ProfileLanguageSelectionAppTitle,
					R.string.ProfileLanguageSelectionAppDescription,
					null,
					R.string.ProfileLanguageSelectionPickerTitle,
					supportedLanguages.map { createLanguageItem(it) },
					selectedLanguageIndex
				)
				.onValueChangedListener(::onLanguageModelValueChanged)
			}
			.addIf(accountService.selectedAccount?.organization?.authMechanism?.isMotimateAuth) {
				ButtonModel(R.string.titleChange, R.string.password)
					.onClickListener(::onPasswordChangeSelected)
			}
			.addIf(settings.removedFromScoreboard != null) {
				SwitchModel(
					null,
					R.string.show_on_scoreboard,
					R.string.show_on_scoreboard_description,
					isShownOnScoreboard
				)
				.onValueChangedListener(::onShowOnScoreboardModelValueChanged)
			}
			.addIf(settings.hidePhoneNumber != null) {
				SwitchModel(
					null,
					R.string.settingsShowPhoneNumberTitle,
					null,
					isShowingPhoneNumber
				).onValueChangedListener(::onShowPhoneNumberModelValueChanged)
			}
			.info {
				// info receives the rows added so far, which are only the optional settings rows.
				// For example, with three of them present it posts Range(0, 2), and with none
				// present it posts an empty list.
				delimiterRanges.postValue(if (it.size > 0) listOf(Range(0, it.size - 1)) else listOf())
			}
			.add(SpacerModel.transparent(15.dp.toInt()))
			.add(ButtonModel(
				StringResource.Resource(R.string.openTitle),
				StringResource.Resource(R.string.acknowledgmentsTitle)
			).onClickListener {
				acknowledgmentsSelected.postCall()
			})
			.add(SpacerModel.transparent(35.dp.toInt()))
			.add(ButtonModel(R.string.debugInformationTitle).onClickListener {
				copyToClipboard(debugInformationString())
			})
			.addAllIf(appInfo.isDebug || appInfo.isStaging) {
				listOf(
					TextBlockModel(
						text = StringResource.String("⬇️ DEBUG AND STAGING BUILDS ONLY ⬇️"),
						textSize = R.dimen.dialog_text_size_mini.toDimension(appContext),
						color = ColorResource.Resource(R.color.standard_red),
						textAlignment = 4
					),
					ButtonModel(
						"Copy manual push curl",
						appearance = ButtonModel.Appearance.TIGHT
					).onClickListener {
						copyToClipboard(debugCurlString())
					}
				)
			}
			.get()
	}

	//
	// MARK: User interacting
	//

	fun onLanguageModelValueChanged(model: SelectorModel<*>, itemIndex: Int) {
		Log.i(TAG) { "Changing preferred language to ${supportedLanguages[itemIndex]}" }

		// Update language selection (without uploading to backend)
		val previouslySelectedLanguageIndex = selectedLanguageIndex
		selectedLanguageIndex = itemIndex
		val forcedLanguageCode = supportedLanguages[itemIndex]
		// The language is applied locally before any backend call, and the returned code decides
		// whether an upload follows.
		LanguageUtils.updateLanguageCode(
			appContext, forcedLanguageCode.identifier
		).also { code ->
			// Save to backend if needed
			if (code.isBackendSupportingSystemLanguage) {
				updateSettings({ it.preferredLanguage(code.code) }) { error ->
					if (error != null) {
						// Revert the change on error (but still notify the change)
						selectedLanguageIndex = previouslySelectedLanguageIndex
						// Rebuilding the models resets the selector to the restored index.
						onData(createModels())
					}
				}
			}

			// Send change notification
			languageSelectionChanged.notify(code.internalCode)
		}
	}

	fun onPasswordChangeSelected(model: ButtonModel) {
		changePasswordSelected.postValue(settings)
	}

	fun onShowOnScoreboardModelValueChanged(model: SwitchModel, isChecked: Boolean) {
		// The handler flips its cached flag and ignores isChecked, so the value sent is always the
		// opposite of the last known state.
		Log.i(TAG) { "Toggling shown on scoreboard to ${!isShownOnScoreboard}" }
		isShownOnScoreboard = !isShownOnScoreboard

		// Notify change to backend
		updateSettings({ it.showOnScoreboard(isShownOnScoreboard) }) { error ->
			if (error != null) {
				// Revert change
				isShownOnScoreboard = !isShownOnScoreboard
				// The flag is flipped back and the models are rebuilt, so the switch returns to
				// its state before the tap.
				onData(createModels())
			}
		}

	}

	/**
	 * Works like the scoreboard toggle, but for the phone number flag.
	 */
	fun onShowPhoneNumberModelValueChanged(model: SwitchModel, isChecked: Boolean) {
		Log.i(TAG) { "Toggling show phone number to ${!isShowingPhoneNumber}" }
		isShowingPhoneNumber = !isShowingPhoneNumber

		// Notify change to backend
		updateSettings({ it.showPhoneNumber(isShowingPhoneNumber) }) { error ->
			if (error != null) {
				// Revert change
				isShowingPhoneNumber = !isShowingPhoneNumber
				onData(createModels())
			}
		}
	}


	//
	// MARK: Helper methods
	//

	// Supported languages, including the "System language" option
	private fun createSupportedLanguagesList(settings: Settings): List<Settings.Language> {
		// A null result from LanguageUtils becomes an empty list, so the returned list always
		// holds at least the System language entry at index 0.
		return (LanguageUtils
			.supportedLanguages(settings)
			?.toMutableList() ?: mutableListOf())
			.apply {
				// Adding "System language" as the first item
				// The "System language" has an empty string identifier
				add(index = 0, Settings.Language(
					"",
					R.string.ProfileLanguageSelectionOptionSystemLanguage.toString(appContext),
					""
				))
			}
	}

	// For empty item, this is just a String hence resulting in no icon
	// For others, we create complex items (icon + text)
	private fun createLanguageItem(language: Settings.Language): Any? {
		// The empty identifier marks the System language option, which is shown as plain text
		// without a flag.
		return if (language.identifier.isEmpty()) {
			language.description
		}
		else {
			val context = App.context()

			// When no flag resource is known for the identifier, the item falls back to its plain
			// description.
			LanguageUtils.languageFlag(language.identifier)?.let { flagResourceId ->
				val iconSize = R.dimen.top_navigation_item_preferred_icon_size.toDimension(context).toInt()

				SelectorModel.ComplexItem(
					selectedItemTitle(
						context, flagResourceId, iconSize, language
					),
					language.description,
					DrawableResource.Resource(flagResourceId)
				)
			} ?: language.description // Collapses to simple item if icon unknown
		}
	}

	// Customized selection format
	private fun selectedItemTitle(context: Context,
	                              @DrawableRes flag: Int,
	                              iconSize: Int,
	                              language: Settings.Language): SpannableStringBuilder {
		// The selected title is built as the scaled flag image, followed by two spaces and then
		// the description.
		val selectedItemTitle = SpannableStringBuilder()
		selectedItemTitle.appendImage(
			context,
			flag.toDrawable(context).scaled(iconSize, iconSize)
		)

		selectedItemTitle.append("  ")
		selectedItemTitle.append(language.description)
		return selectedItemTitle
	}

	// Index of the language to initially show as selected
	private fun decideInitialSelectedLanguageIndex(settings: Settings): Int {
		// The feature flag decides the source of the starting language: the server settings when
		// it is on, and the local preferences when it is off.
		val preferredLanguageFeatureAvailable: Boolean = mobileFeatures.featureAppPreferredLanguageNullable.value

		val settingsLanguage = if (preferredLanguageFeatureAvailable) settings.language?.preferredLanguage else null
		val preferredLanguage = userPreferences.appLanguage.value

		// An identifier that is not in the list gives -1 from indexOfFirst, which coerceAtLeast
		// turns into 0, the System entry. For example, a preferred code missing from the list
		// selects index 0. The else branch finds the empty identifier, which is also at index 0.
		return when {
			preferredLanguageFeatureAvailable && settingsLanguage != null -> {
				supportedLanguages.indexOfFirst { l -> l.identifier == settingsLanguage }.coerceAtLeast(0)
			}

			!preferredLanguageFeatureAvailable && preferredLanguage != null -> {
				supportedLanguages.indexOfFirst { l -> l.identifier == preferredLanguage }.coerceAtLeast(0)
			}

			else -> {
				supportedLanguages.indexOfFirst { l -> l.identifier.isEmpty() }
			}
		}
	}


	/**
	 * Any failure is swallowed, and the toast is shown only after the clip has been set.
	 */
	fun copyToClipboard(text: String?) = try {
		val clipboard = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
		val clip = ClipData.newPlainText("text", text)
		clipboard.setPrimaryClip(clip)
		Toast.makeText(
			appContext,
			R.string.copiedToClipboardMessage.toString(appContext),
			Toast.LENGTH_LONG
		).show()
	}
	catch (e: Throwable) {
		// no op
	}

	private fun debugInformationString(): String {
		val account = accountService.selectedAccount

		return StringBuilder().apply {
			// Common
			appendSection(
				Date().toISO8601TimeString(),
				if (Log.canLogSensitiveData()) "Sections marked with ** are only printed if sensitive information is allowed.\n\nThis is typically only enabled for internal builds, but can be enabled on production as well, per-user or per-organization basis upon prior consent from the user or admin. Even then, this option is usually only enabled for a predefined amount of time as an aid in solving particularly challenging issues. Regardless, feel free to remove any data you don't wish to share!" else null
			)

			// Device
			appendSection("DEVICE", mapOf(
				"manufacturer" to appInfo.deviceManufacturer,
				"model" to appInfo.deviceModel,
				"android_os" to appInfo.androidVersionName,
				"android_sdk" to appInfo.androidVersionCode
			).toPrettyString())

			// App
			appendSection("APPLICATION", mapOf(
				"version_name" to appInfo.versionName,
				"version_code" to appInfo.versionCode,
				"build_flavor" to AppInfo.buildFlavor().lowercaseName(),
				"build_type" to AppInfo.buildType().lowercaseName()
			).toPrettyString())

			// Organization
			val organization = account?.organization
			appendSection("ORGANIZATION", mapOf(
				"id" to organization?.id,
				"identifier" to organization?.identifierName,
				"name" to organization?.name
			).toPrettyString())

			// User
			val profile = account?.userProfile
			// This local copy of the settings field is read by every section below.
			val settings = settings

			appendSection("USER", mapOf(
				"id" to profile?.id?.toString(),
				"auth" to settings.authenticationMechanism.name,
				"preferred_language" to settings.language?.preferredLanguage,
				"hide_phone_number" to settings.hidePhoneNumber?.toString(),
				"removed_from_scoreboard" to settings.removedFromScoreboard?.toString()
			).toPrettyString())

			// Sensitive information from User and Settings
			if (Log.canLogSensitiveData()) {
				// Raw JSON user
				appendSection("** USER", profile?.rawJSON?.toPrettyString())

				// Raw JSON settings
				val json = JsonProvider.json.toJson(settings)
				appendSection("** SETTINGS", json.toPrettyString())
			}

			// Server data
			appendSection("SERVER FEATURES", account?.serverFeatures?.rawJSON?.toPrettyString())

			// Mobile data
			appendSection("MOBILE FEATURES", mobileFeatures.toMap().toPrettyString(indent = 1))
		}.toString()
	}

	/**
	 * Each section is the title and a newline; a value adds a blank line, the value and a newline;
	 * a final newline always follows. For example, ("DEVICE", "x") gives "DEVICE\n\nx\n\n".
	 */
	private fun StringBuilder.appendSection(title: String, value: String? = null) {
		append(title)
		append('\n')
		if (value != null) {
			append('\n')
			append(value)
			append('\n')
		}
		append('\n')
	}

	/**
	 * The token and user id are put into the text as they are, so a missing account shows up as
	 * the literal null in the command.
	 */
	fun debugCurlString(): String {
		val account = accountService.selectedAccount
		val token = account?.authToken
		val userId = account?.userProfile?.id

		HeaderInterceptor.headers(appInfo, organization = accountService.selectedAccount?.organization).also { headers ->
			// Standard headers
			val customHeadersCurl = headers.toList().map { "-H \"${it.first}: ${it.second}\" \\" }.joinToString("\n")

			return """
			curl -k -X POST \
			$customHeadersCurl
			-H "Authorization: bearer $token" \
			-d '{"user_id":$userId,"payload":{"aps":{"alert":{"loc-key":"NEW_COURSE","loc-args":["push-title-course"]}},"urn":"web:tenant.web.staging-host.example/training/sample-course","recipient_id": $userId}}' \
			'https://tenant.staging-host.example/api/oneapp/custom_notifications'
			""".trimAllLines()
		}
	}

	/**
	 * Called after the load and after each successful update, so the switches follow the latest
	 * server settings.
	 */
	private fun updateLocalCachedValues() {
		isShownOnScoreboard = settings.isShownOnScoreboard()
		isShowingPhoneNumber = settings.isShowingPhoneNumber()
	}

	/**
	 * The updater sets the changed fields on a builder, and the completion is passed on to upload.
	 * The callers treat a non-null value as a failed upload.
	 */
	private fun updateSettings(updater: (Settings.UpdateBuilder) -> Unit, completion: suspend (Throwable?) -> Unit) {
		Log.d(TAG) { "Updating settings" }

		upload(R.string.titleUploading, completion = completion) {
			// Create update builder, call builder lambda and apply
			Log.v(TAG) { "Preparing update data" }
			// When the builder's apply returns null, the block returns early and nothing is sent.
			val update = settings.update().also(updater).apply() ?: return@upload

			// Upload to server
			Log.v(TAG) { "Updating data on server" }
			execute {
				api.updateSettings(update)
			}.also {
				// The server's response replaces the local settings, so later updates and debug
				// output use what the server stored.
				settings = it.settings
			}

			// Update data dependent on new downloaded data
			Log.v(TAG) { "Updating dependent values" }
			updateLocalCachedValues()

			// Save the data to current account
			Log.v(TAG) { "Updating cached data in account" }
			// The new settings are also written into the selected account.
			accountService.updateAccount().settings(settings).apply()
		}
	}


	//
	// MARK: Constants
	//

	companion object {
		private const val TAG = "SettingsViewModel"
	}
}
