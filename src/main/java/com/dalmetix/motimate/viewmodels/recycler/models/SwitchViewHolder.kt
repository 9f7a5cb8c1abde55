/*
 * Binds a SwitchModel into a row with an optional icon, a title, an optional description and a
 * switch whose track is tinted with the selected account's organization main color. Construction
 * inflates the binding and runs dependency injection, which has to set the lateinit AccountService
 * before bind reads mainColor. bind runs five steps in a fixed order. Row clicks and the
 * accessibility double-tap action both go through performClick on the switch. Network status
 * changes enable or disable the switch.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.databinding.ItemSwitchBinding
import com.dalmetix.motimate.extensions.setAccessibilityDoubleTapToSuffix
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import kotlin.reflect.full.staticFunctions

class SwitchViewHolder(
    parent: ViewGroup
) : BaseViewHolder<ItemSwitchBinding>(inflateBinding(parent)), AccountServiceConsumer, NotificationCenter.StatusObserver {

    private lateinit var accountService: AccountService
    /**
     * Evaluated on every read, so each bind uses the current selection. It falls back to the app's
     * motimate color when the account, organization, colors or main color is null.
     */
    private val mainColor: Int
        get() = accountService.selectedAccount?.organization?.colors?.mainColor ?: R.color.motimate.toColor(context)

    private val iconView: ImageView by lazy { binding.iconView }
    private val titleView: TextView by lazy { binding.titleView }
    private val descriptionView: TextView by lazy { binding.descriptionView }
    private val switchView: Switch by lazy { binding.switchView }

    init {
        // If injection never calls consumeAccountService, the first read of mainColor in
        // bindSwitch throws UninitializedPropertyAccessException.
        DependencyInjector.inject(this)
    }

    override fun consumeAccountService(service: AccountService) {
        accountService = service
    }

    // Network status
    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        // This sets the enabled state whatever bindSwitch last chose from the model.
        switchView.isEnabled = status.isOnline
    }

    fun bind(model: SwitchModel) {
        bindIcon(model)
        bindTitle(model)
        bindDescription(model)
        bindSwitch(model)
        bindView(model)
    }

    private fun bindIcon(model: SwitchModel) {
        val icon = model.icon
        if (icon != null) {
            icon.loadInto(iconView)
            iconView.visibility = View.VISIBLE
        } else {
            iconView.visibility = View.GONE
        }
    }

    private fun bindTitle(model: SwitchModel) {
        titleView.text = model.title.toString(context)
    }

    private fun bindDescription(model: SwitchModel) {
        model.description?.let {
            descriptionView.text = it.toString(context)
            descriptionView.visibility = View.VISIBLE
        } ?: run {
            descriptionView.visibility = View.GONE
        }
    }

    private fun bindSwitch(model: SwitchModel) {
        // Without a listener the switch is shown unchecked and disabled, whatever model.isChecked
        // holds.
        if (model.onValueChangedListener != null) {
            switchView.isChecked = model.isChecked
            switchView.isEnabled = true
        } else {
            switchView.isChecked = false
            switchView.isEnabled = false
        }

        // A Switch toggles before its click listener runs, so isChecked already holds the new
        // state. The model is updated first, so the listener receives a model that matches the
        // value it is passed.
        switchView.setOnClickListener {
            model.isChecked = switchView.isChecked
            model.onValueChangedListener?.invoke(model, switchView.isChecked)
        }

        // Force color
        val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
        )

        // Colors pair with states by index, so unchecked gives light gray and checked gives the
        // account color. The thumb always uses the background color.
        val accentColor = mainColor
        val colors = intArrayOf(
                Color.LTGRAY,
                accentColor
        )
        switchView.trackTintList = ColorStateList(states, colors)
        switchView.thumbTintList = ColorStateList.valueOf(R.color.background.toColor(context))
        switchView.trackTintMode = PorterDuff.Mode.SRC_OUT
    }

    private fun bindView(model: SwitchModel) {
        itemView.setBackgroundColor(model.backgroundColor)

        // Accessibility
        itemView.setAccessibilityDoubleTapToSuffix(R.string.titleChangeSelection) {
            // Returning true reports the accessibility action as handled.
            switchView.performClick()
            true
        }
        // A tap anywhere on the row toggles the switch along the same path as a direct tap, so the
        // model and listener update the same way.
        itemView.setOnClickListener {
            switchView.performClick()
        }
    }
    
    companion object {
        // Inflation: prefer inflate(inflater, parent, attachToParent), fall back to inflate(inflater)
        private fun inflateBinding(parent: ViewGroup): ItemSwitchBinding {
            val inflater = LayoutInflater.from(parent.context)
            // Picks the binding's static inflate overload by parameter count. The three-argument
            // form gets attachToParent false, so the view is not attached to the parent here. If
            // that overload is missing, the one-argument form is used, and first throws
            // NoSuchElementException if neither exists.
            val inflateWithParent = ItemSwitchBinding::class.staticFunctions.firstOrNull {
                it.name == "inflate" && it.parameters.size == 3
            }
            return if (inflateWithParent != null) {
                inflateWithParent.call(inflater, parent, false) as ItemSwitchBinding
            } else {
                ItemSwitchBinding::class.staticFunctions.first {
                    it.name == "inflate" && it.parameters.size == 1
                }.call(inflater) as ItemSwitchBinding
            }
        }
    }
}
