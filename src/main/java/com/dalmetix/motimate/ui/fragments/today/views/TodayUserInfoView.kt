/*
 * A compound view that inflates a background, an indicator and a label, fills the two texts from
 * XML attributes, and tints the background once it receives an AccountService through
 * DependencyInjector. Setting indicatorText or labelText writes the value straight into its
 * TextView. The init block must find the views before it applies attributes, because the setters
 * write into those views.
 */
package com.dalmetix.motimate.ui.fragments.today.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.typedArray
import kotlin.properties.Delegates

class TodayUserInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), AccountServiceConsumer{

    var indicatorText: CharSequence? by Delegates.observable(null) { _, _, newValue ->
        indicatorView.text = newValue
    }

    var labelText: CharSequence? by Delegates.observable(null) { _, _, newValue ->
        labelView.text = newValue
    }

    private val backgroundView: View
    internal val indicatorView: TextView
    internal val labelView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_today_user_info, this as ViewGroup).run {
            backgroundView = findViewById<View>(R.id.background_view)!!
            indicatorView = findViewById<TextView>(R.id.indicator_view)!!
            labelView = findViewById<TextView>(R.id.label_view)!!
        }

        // This runs after the lookups because these assignments fire the observable setters that
        // write into indicatorView and labelView.
        context.typedArray(attrs, R.styleable.TodayUserInfoView) {
            indicatorText = getString(R.styleable.TodayUserInfoView_indicatorText)
            labelText = getString(R.styleable.TodayUserInfoView_labelText)
        }

        // consumeAccountService reads backgroundView, so this call stays after the view lookups.
        DependencyInjector.inject(this)
    }

    override fun consumeAccountService(service: AccountService) {
        // If the selected account, organization, colors or mainColor is null, the tint falls back
        // to the motimate color resource.
        backgroundView.backgroundTintList = ColorStateList.valueOf(
            service.selectedAccount?.organization?.colors?.mainColor ?: R.color.motimate.toColor(
                context
            )
        )
    }
}
