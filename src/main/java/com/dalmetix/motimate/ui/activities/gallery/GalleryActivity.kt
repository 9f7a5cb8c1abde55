/*
 * Black full-screen gallery screen that hosts one gallery fragment, built from the launch intent's
 * extras, inside a container view created in code.
 */
package com.dalmetix.motimate.ui.activities.gallery

import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.activities.base.BaseActivity

class GalleryActivity : BaseActivity<ViewBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only on first creation; after recreation the fragment manager restores the fragment, so
        // it is not created again.
        if (savedInstanceState == null) {
            val fragment = GalleryFragment.newInstance(intent.extras)
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .setPrimaryNavigationFragment(fragment)
                .commitAllowingStateLoss()
        }

        val contentScreen = this
        // The binding is null here, so this container becomes the content view; the commit above
        // is asynchronous and finds the container when the transaction runs.
        FrameLayout(contentScreen).apply {
            id = R.id.fragment_container
            setBackgroundColor(Color.BLACK)
            setContentView(this)
        }

        window.statusBarColor = Color.BLACK
    }

    // Closes the gallery with a fade transition.
    override fun finish() {
        super.finish()
        // Called after super.finish() so the transition applies to this exit.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
