/*
 * Describes a color that becomes a color Int only when a Context is supplied: a literal value, a
 * color resource id, or the selected account's organization main color. Callers keep a
 * ColorResource and resolve it late through toColor.
 */
package com.dalmetix.motimate.utils.resource

import android.content.Context
import androidx.annotation.ColorRes
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.extensions.toColor

sealed class ColorResource {

    abstract fun toColor(context: Context): Int

    data class Color(val value: Int) : ColorResource() {
        override fun toColor(context: Context) = value
    }

    data class Resource(
        @ColorRes val id: Int,
    ) : ColorResource() {
        override fun toColor(context: Context) = id.toColor(context)
    }

    object OrganizationColor : ColorResource() {
        /**
         * Stays null until DependencyInjector calls the consumer registered below, which runs when
         * this object is first initialized.
         */
        private var accountService: AccountService? = null

        init {
            DependencyInjector.inject(object : AccountServiceConsumer {
                override fun consumeAccountService(service: AccountService) {
                    accountService = service
                }
            })
        }

        /**
         * Any null along the chain, such as no service, account, organization or colors, falls
         * back to R.color.motimate.
         */
        override fun toColor(context: Context) = accountService
            ?.selectedAccount
            ?.organization?.colors?.mainColor
            ?: R.color.motimate.toColor(context)
    }

}
