/*
 * Applies a locale to a context's resources and to the JVM default locale, and skips the work when
 * the context's first locale already equals it. Callers can pass an explicit locale, use the
 * device's system locale, or use the selected account's preferred language with the system locale
 * as fallback. The account service comes either from the argument or from DependencyInjector
 * through a consumer callback. updateResources copies the configuration, puts the target locale
 * first in the locale list on API 24+, and pushes the result back with updateConfiguration.
 */
package com.dalmetix.motimate.utils.ui

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import androidx.core.os.ConfigurationCompat
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import java.util.Locale

object LocaleSelector {
    /**
     * On API 24+ this reads this context's configuration locale list, where an empty list gives null;
     * below that it reads this context's configuration.
     */
    private fun getCurrentContextLocale(context: Context): Locale? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        context.resources.configuration.locales.let {
            if (it.isEmpty) null else it[0]
        }
    } else {
        context.resources.configuration.locale
    }

    /**
     * Empty country and variant give a language-only locale, so ("en") becomes Locale("en", "",
     * "").
     */
    fun setLocale(
        context: Context,
        language: String,
        country: String = "",
        variant: String = ""
    ) = setLocale(context, Locale(language, country, variant))

    fun setLocale(
        context: Context,
        locale: Locale
    ) {
        // Only the context's first locale is compared, and on a match Locale.setDefault is skipped
        // too.
        if (locale == getCurrentContextLocale(context)) return
        updateResources(context, locale)
    }

    fun setSystemLocale(context: Context) {
        getCurrentSystemLocale()?.also { setLocale(context, it) }
    }

    fun setMotiLocale(
        context: Context,
        accountService: AccountService? = null
    ) {
        fun setWithAccountService(accountService: AccountService) {
            // A null account, settings, language or preferred language at any step falls back to
            // the system locale.
            val locale = accountService.selectedAccount?.settings?.language?.preferredLanguage
            if (locale != null) setLocale(context, locale)
            else getCurrentSystemLocale()?.also { setLocale(context, it) }
        }
        // also returns the non-null service, so the injector path runs only when no service was
        // passed.
        accountService?.also { setWithAccountService(it) }
            ?: run {
                DependencyInjector.inject(object : AccountServiceConsumer {
                    override fun consumeAccountService(service: AccountService) {
                        setWithAccountService(service)
                    }
                })
            }
    }

    private fun updateResources(context: Context, locale: Locale) {
        Locale.setDefault(locale)
        val res = context.resources
        // Works on a copy, so the live configuration changes only through the updateConfiguration
        // call below.
        val configuration = Configuration(res.configuration)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setLocaleForApi24(configuration, locale)
        } else {
            configuration.setLocale(locale)
        }
        res.updateConfiguration(configuration, res.displayMetrics)
    }

    private fun setLocaleForApi24(config: Configuration, target: Locale) {
        // A linked set keeps insertion order and drops repeats, so target fr with default list
        // [en, fr] gives [fr, en].
        val set = linkedSetOf(target)
        // bring the target locale to the front of the list
        val currentLocales = LocaleList.getDefault()
        val size = currentLocales.size()
        val toAddList = ArrayList<Locale>(size)
        for (i in 0 until size) {
            toAddList.add(currentLocales[i])
        }
        set.addAll(toAddList)
        val locales = set.toTypedArray()
        config.setLocales(LocaleList(*locales))
    }

    private fun getCurrentSystemLocale(): Locale? {
        // Reads the device-wide configuration from Resources.getSystem(), which does not reflect
        // locales set on the app's context.
        val locales = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
        if (locales.isEmpty) {
            return null
        }
        return locales[0]
    }
}
