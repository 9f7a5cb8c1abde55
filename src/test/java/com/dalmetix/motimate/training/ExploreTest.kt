package com.dalmetix.motimate.training

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation.Identifier
import com.dalmetix.motimate.shell.ShellTest
import com.dalmetix.motimate.extensions.currentFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExploreTest : ShellTest() {
    fun dump(v: View, depth: Int = 0) {
        if (v.visibility != View.VISIBLE) return
        val name = try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" }
        val loc = IntArray(2); v.getLocationInWindow(loc)
        println("DUMP " + "  ".repeat(depth) + v.javaClass.simpleName + " #" + name + " " + v.width + "x" + v.height + " @" + loc[0] + "," + loc[1] + (if (v is TextView) " '" + v.text + "'" else ""))
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    fun find(v: View, text: String): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text?.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }
    fun View.clickableParent(): View = generateSequence(this) { it.parent as? View }.first { it.isClickable }

    @Test
    fun explore() {
        val activity = launchAsAlice()
        activity.tap(Identifier.TRAINING)
        println("FRAGMENT: " + activity.currentFragment())
        dump(activity.findViewById<View>(R.id.toolbar)!!)
        activity.findViewById<View>(R.id.show_discover_item)?.let { println("MENU VIEW " + it) }
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)!!
        println("MENU items: " + (0 until toolbar.menu.size()).map { toolbar.menu.getItem(it).let { i -> "${i.title} vis=${i.isVisible} av=${i.actionView}" } })
        val discover = toolbar.menu.findItem(R.id.show_discover_item)
        discover.actionView!!.performClick()
        idle()
        println("FRAGMENT2: " + activity.currentFragment())
        dump(activity.currentFragment()!!.requireView())
        val search = activity.currentFragment()!!.requireView().findViewById<androidx.appcompat.widget.SearchView>(R.id.search_view)!!
        search.setQuery("safety", true)
        idle()
        println("FRAGMENT3: " + activity.currentFragment())
        dump(activity.currentFragment()!!.requireView())
        find(activity.currentFragment()!!.requireView(), "Workplace safety")?.clickableParent()?.performClick()
        idle()
        println("FRAGMENT4: " + activity.currentFragment())
        activity.supportFragmentManager.fragments.forEach { println("FM " + it + " " + it.childFragmentManager.fragments) }
    }
}
