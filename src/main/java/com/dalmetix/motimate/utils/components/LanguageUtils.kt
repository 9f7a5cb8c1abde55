/*
 * Chooses the app's UI language and pushes it into the Android resource configuration. initialize
 * injects the dependencies, applies a locale once, and hooks activity creation and configuration
 * changes so both re-run applyLocale. applyLocale picks a language from the saved preference, the
 * account setting or the device locales, depending on a backend feature flag. It then narrows the
 * result to a supported code or "en", sets the JVM default locale and updates resources on both
 * the given and the application context. Shared state is forcedLocale, recorded when a language
 * was chosen explicitly; systemLocales filters it out so the app's own choice is not mistaken for
 * a device locale.
 */
package com.dalmetix.motimate.utils.components

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import androidx.core.app.ActivityCompat
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.MobileFeaturesConsumer
import com.dalmetix.motimate.components.dependencies.UserPreferences
import com.dalmetix.motimate.components.dependencies.UserPreferencesConsumer
import com.dalmetix.motimate.model.settings.Settings
import com.dalmetix.motimate.utils.Log
import java.util.Locale

/**
 * Dependencies start null and are filled through the consume callbacks when
 * DependencyInjector.inject runs; before that, every read through them yields null and the code
 * falls back to system locales or "en".
 */
object LanguageUtils : AccountServiceConsumer, MobileFeaturesConsumer, UserPreferencesConsumer {
    private const val LOG_DOMAIN = "Languages"
    private var accountService: AccountService? = null
    private var userPreferences: UserPreferences? = null
    private var mobileFeatures: MobileFeatures? = null

    /**
     * Set only in initialize; while null, preferredLanguage skips the system-locale fallback and
     * returns the raw preference.
     */
    private var applicationContextProvider: (() -> Context?)? = null

    /**
     * The keys double as the set of supported languages for pickSupportedLocale,
     * languageWithFallDown and supportedLanguages. They are bare language codes, so a full tag
     * such as "es_us" never matches directly and lookups fall through to the language part.
     */
    internal val supportedLanguageCodes: Map<String, Int> = mapOf(
        Pair("en", R.drawable.flag_en),
        Pair("cs", R.drawable.flag_cs),
        Pair("da", R.drawable.flag_da),
        Pair("de", R.drawable.flag_de),
        Pair("es", R.drawable.flag_es),
        Pair("fi", R.drawable.flag_fi),
        Pair("fr", R.drawable.flag_fr),
        Pair("hr", R.drawable.flag_hr),
        Pair("hu", R.drawable.flag_hu),
        Pair("it", R.drawable.flag_it),
        Pair("lt", R.drawable.flag_lt),
        Pair("lv", R.drawable.flag_lv),
        Pair("nb", R.drawable.flag_nb),
        Pair("nl", R.drawable.flag_nl),
        Pair("nn", R.drawable.flag_nn),
        Pair("pl", R.drawable.flag_pl),
        Pair("pt", R.drawable.flag_pt),
        Pair("ro", R.drawable.flag_ro),
        Pair("ru", R.drawable.flag_ru),
        Pair("se", R.drawable.flag_se),
        Pair("sq", R.drawable.flag_sq),
        Pair("sr", R.drawable.flag_sr),
        Pair("sv", R.drawable.flag_sv),
        Pair("tr", R.drawable.flag_tr),
    )

    override fun consumeAccountService(service: AccountService) {
        this.accountService = service
    }
    override fun consumeMobileFeatures(features: MobileFeatures) {
        this.mobileFeatures = features
    }
    override fun consumeUserPreferences(preferences: UserPreferences) {
        this.userPreferences = preferences
    }

    /**
     * Injection comes first so the applyLocale call at the end already sees preferences and
     * account settings. Each call registers another pair of callbacks, so calling this more than
     * once would apply the locale repeatedly.
     */
    fun initialize(application: Application) {
        DependencyInjector.inject(this)

        applicationContextProvider = { application.applicationContext }
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                applyLocaleToActivity(activity)
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        application.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                applyLocale(application)
            }
            override fun onLowMemory() {}
        })

        applyLocale(application)
    }

    /**
     * Example: with the flag on, an account language of null and a device locale of "fi_FI",
     * languageWithFallDown fails on "fi_fi", matches "fi" and returns "fi". An unsupported device
     * locale yields "en".
     */
    fun preferredLanguage(): String {
        val preferredLanguage: String? =
            if (isBackendSupportingSystemLanguage())
                accountService?.selectedAccount?.settings?.language?.preferredLanguage
            else userPreferences?.appLanguage?.value

        applicationContextProvider?.invoke()?.let {
            return languageWithFallDown(it, preferredLanguage).code
        }

        return preferredLanguage ?: "en"
    }

    /**
     * Returns null when settings carry no language block or no available list; otherwise drops
     * identifiers that have no flag entry.
     */
    fun supportedLanguages(settings: Settings): List<Settings.Language>? {
        return settings.language?.availableLanguages?.filter { language ->
            supportedLanguageCodes.containsKey(language.identifier)
        }
    }

    /**
     * code is the effective language; internalCode is the explicitly chosen one, or null when the
     * code came from the device.
     */
    data class LanguageCode(
        val code: String,
        val internalCode: String?,
        val isBackendSupportingSystemLanguage: Boolean = false
    ) {}

    /**
     * An empty preference is treated like null. Example: first device locale pt_BR gives "pt_br",
     * which is not a key, so the language "pt" is used; with no usable device locale the result is
     * "en".
     */
    private fun languageWithFallDown(context: Context, preferredLanguage: String?): LanguageCode {
        var languageCode: String? = preferredLanguage
        var internalCode: String? = null

        if (languageCode == null || languageCode.isEmpty()) {
            val firstSystemLocale: Locale? = systemLocales(context).firstOrNull()
            var firstSystemLanguage: String? =
                if (firstSystemLocale != null && supportedLanguageCodes.containsKey(firstSystemLocale.toString().lowercase()))
                    firstSystemLocale.toString()
                else null

            if (firstSystemLanguage == null && firstSystemLocale != null && supportedLanguageCodes.containsKey(firstSystemLocale.language.lowercase()))
                firstSystemLanguage = firstSystemLocale.language

            languageCode = firstSystemLanguage ?: "en"
        }
        else
            internalCode = preferredLanguage

        return LanguageCode(languageCode, internalCode, isBackendSupportingSystemLanguage())
    }

    /**
     * True only when the flag value is exactly true; a missing feature set or a null value counts
     * as false.
     */
    private fun isBackendSupportingSystemLanguage(): Boolean {
        return mobileFeatures?.featureAppPreferredLanguageNullable?.value == true
    }

    /**
     * The value is stored only when the backend does not own the setting; storing internalCode
     * means a derived language saves null, so the app keeps following the device.
     */
    fun updateLanguageCode(context: Context, preferredLanguage: String?): LanguageCode {
        val languageCode = languageWithFallDown(context, preferredLanguage)
        if (!languageCode.isBackendSupportingSystemLanguage)
            userPreferences?.appLanguage?.value = languageCode.internalCode
        return languageCode
    }

    /**
     * With a null activity, the selection is saved but nothing is applied until the next activity
     * creation or configuration change. recreate rebuilds views so strings reload under the new
     * locale.
     */
    fun changeLocale(language: String?, activity: Activity?) {
        if (!isBackendSupportingSystemLanguage())
            userPreferences?.appLanguage?.value = language

        if (activity == null)
            return

        applyLocale(activity)
        ActivityCompat.recreate(activity)

        logWithMessage("changed", activity)
    }

    /**
     * currentLanguage prefers the saved preference, then forcedLocale, then the first remaining
     * device locale.
     */
    fun logWithMessage(msg: String, context: Context?) {
        if (context == null)
            return

        val systemLocales = systemLocales(context).map { it.toString() }
        val selectedLocales = systemLocales(context)
        val appLanguage = userPreferences?.appLanguage?.value

        val curLang = appLanguage ?: forcedLocale?.toString() ?: selectedLocales[0].toString()
        Log.remote(LOG_DOMAIN).info(msg) {
            key("systemLocales", systemLocales)
            key("currentLanguage", curLang)
            key("appLanguage", appLanguage)
        }
    }

    fun languageFlag(code: String): Int? {
        return supportedLanguageCodes[code]
    }

    /**
     * Meant for attachBaseContext-style wrapping so a base context carries the chosen locale
     * before the activity inflates anything.
     */
    class ContextWrapper(base: Context) : android.content.ContextWrapper(base) {
        companion object {
            /**
             * On API 24 and up, a new configuration context is created and the default LocaleList
             * is set; on older versions, the resources' configuration is changed in place instead.
             */
            fun wrap(context: Context, newLocale: Locale): ContextWrapper {
                var ctx = context

                val res: Resources = context.resources
                val configuration: Configuration = res.configuration

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration.setLocale(newLocale)
                    val localeList = LocaleList(newLocale)
                    LocaleList.setDefault(localeList)
                    configuration.setLocales(localeList)
                    ctx = context.createConfigurationContext(configuration)
                } else {
                    configuration.locale = newLocale
                    res.updateConfiguration(configuration, res.displayMetrics)
                }

                return ContextWrapper(ctx)
            }

            /**
             * Runs the full locale selection for the activity against the given context, then
             * wraps that context with the resulting locale.
             */
            fun wrap(context: Context, activity: Activity): ContextWrapper {
                return wrap(context, LanguageUtils.applyLocaleToActivity(activity, context))
            }
        }
    }

    /**
     * When context is given, the locale is applied to it instead of the activity, which lets a
     * base context be prepared first. Title and options menu are refreshed so text already shown
     * picks up the new language; failures to read activity info are logged and ignored.
     */
    fun applyLocaleToActivity(activity: Activity, context: Context? = null): Locale {
        val locale = applyLocale(context ?: activity)

        try {
            val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                activity.packageManager.getActivityInfo(activity.componentName, PackageManager.ComponentInfoFlags.of(0L))
            else activity.packageManager.getActivityInfo(activity.componentName, 0)
            // re-set the title so that a label resource is resolved with the new locale
            if (info.labelRes != 0)
                activity.title = activity.title
        } catch (e: Exception) {
            Log.w(LOG_DOMAIN, e) { "Unable to refresh activity title" }
            e.printStackTrace()
        }

        activity.invalidateOptionsMenu()

        return locale
    }

    /**
     * Flag off: the saved preference wins, else the first device locale. Flag on: the saved
     * preference is used once and removed, then the account language, then the device. The locale
     * counts as forced whenever forcedLanguage is non-null.
     */
    internal fun applyLocale(context: Context): Locale {
        val savedPreferredLanguage = userPreferences?.appLanguage?.value
        val preferredLanguage = accountService?.selectedAccount?.settings?.language?.preferredLanguage

        // language which, when set, marks the resulting locale as forced
        val forcedLanguage: String?
        val locale: Locale? =
            if (!isBackendSupportingSystemLanguage()) {
                forcedLanguage = savedPreferredLanguage
                if (savedPreferredLanguage != null) Locale(savedPreferredLanguage)
                else pickSystemLocale(context)
            } else {
                forcedLanguage = preferredLanguage
                if (savedPreferredLanguage != null) {
                    // a locally saved language takes precedence once and is then dropped
                    userPreferences?.appLanguage?.remove()
                    Locale(savedPreferredLanguage)
                }
                else if (preferredLanguage != null) Locale(preferredLanguage)
                else pickSystemLocale(context)
            }
        // Read before updateLocales changes the configuration, and already without forcedLocale,
        // so it lists only the device's own locales.
        val systemLocales = systemLocales(context)
        val supportedLocale = pickSupportedLocale(locale)

        val appContext = context.applicationContext
        val configuration = updateLocales(appContext, supportedLocale, systemLocales, forcedLanguage != null)

        // Both contexts are updated because an activity context and the application context hold
        // separate Resources.
        LanguageUtils.updateResources(context, configuration)

        if (appContext != context)
            LanguageUtils.updateResources(appContext, configuration)

        return supportedLocale
    }

    private fun pickSystemLocale(context: Context): Locale? {
        return systemLocales(context).firstOrNull()
    }

    /**
     * The original locale is returned, region included: Locale("pt","BR") passes on its language
     * "pt" and stays pt_BR. Locale("xx") or null becomes Locale("en").
     */
    private fun pickSupportedLocale(locale: Locale?): Locale {
        if (locale != null) {
            // accept either the full locale (such as es_us) or just its language
            if (supportedLanguageCodes.containsKey(locale.toString().lowercase()))
                return locale
            if (supportedLanguageCodes.containsKey(locale.language))
                return locale
        }

        return Locale("en")
    }

    private fun pickBestMatchInSystemLocales(locale: Locale, systemLocales: List<Locale>): Locale {
        systemLocales.forEach {
            if (it == locale) return it
            if (it.language == locale.language) return it
        }

        return locale
    }

    /**
     * Assigned only in updateLocales when a forced choice is applied; a later forced update
     * replaces it.
     */
    private var forcedLocale: Locale? = null

    /**
     * Works on a copy of the current configuration, so the context is unchanged until
     * updateResources applies it. Example: selected fr with device locales [en_US, fr] gives the
     * list [fr, en_US].
     */
    private fun updateLocales(context: Context, forcedLocale: Locale, systemLocales: List<Locale>, forced: Boolean): Configuration {
        Locale.setDefault(forcedLocale)

        val configuration = Configuration(context.resources.configuration)
        Log.d(LOG_DOMAIN) { "Updating locales" }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d(LOG_DOMAIN) { "|- Configuration.locales: " + configuration.locales }
            Log.d(LOG_DOMAIN) { "System locales:" }

            Log.d(LOG_DOMAIN) { "|- systemLocales: $systemLocales" }

            // selected locale first, followed by the remaining system locales without duplicates
            val locales = mutableListOf<Locale>(forcedLocale)
            systemLocales.forEach {
                if (!locales.contains(it))
                    locales.add(it)
            }
            configuration.setLocales(LocaleList(*(locales.toTypedArray())))

            Log.d(LOG_DOMAIN) { "Selected locale: $forcedLocale, forced: ${LanguageUtils.forcedLocale}" }
            Log.d(LOG_DOMAIN) { "|- Updated: " + locales.toList() }
        } else {
            Log.d(LOG_DOMAIN) { "|- Configuration.locale: " + configuration.locale }

            configuration.setLocale(forcedLocale)

            Log.d(LOG_DOMAIN) { "Updating locale" }
            Log.d(LOG_DOMAIN) { "|- Updated: " + configuration.locale }
        }

        // Only explicit choices are remembered, so locales derived from the device are never
        // hidden by systemLocales.
        if (forced)
            LanguageUtils.forcedLocale = forcedLocale

        return configuration
    }

    /**
     * Uses the older updateConfiguration call, which changes that context's Resources in place so
     * later string lookups use the new locale.
     */
    private fun updateResources(context: Context, configuration: Configuration) {
        val metrics = context.resources.displayMetrics
        context.resources.updateConfiguration(configuration, metrics)
    }

    /**
     * A null context reads the default LocaleList. Below API 24, only the default locale is
     * returned and it is not checked against forcedLocale.
     */
    private fun systemLocales(context: Context?): List<Locale> {
        val systemLocales: List<Locale>
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val collected = mutableListOf<Locale>()
            val locales = when (context) {
                null -> LocaleList.getDefault()
                else -> context.resources.configuration.locales
            }
            for (i in 0 until locales.size()) {
                val locale = locales[i]
                if (locale != forcedLocale)
                    collected.add(locale)
            }

            systemLocales = collected.toList()
        } else systemLocales = listOf(Locale.getDefault())

        return systemLocales
    }
}
