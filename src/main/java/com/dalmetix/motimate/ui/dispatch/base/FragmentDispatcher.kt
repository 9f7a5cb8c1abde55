/*
 * Turns a dispatch request into a navigation action run from whichever fragment is currently on
 * screen. The source fragment comes either straight from the caller or from the context's
 * activity. When dispatched, the class may first switch the activity to another main graph. It
 * then re-reads the activity's current fragment and hands it to the subclass with a Navigator
 * wrapping that fragment's controller. Subclasses implement only the two-argument onDispatch and
 * call isRoot when needed.
 */
package com.dalmetix.motimate.ui.dispatch.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.extensions.activity
import com.dalmetix.motimate.extensions.currentFragment
import com.dalmetix.motimate.extensions.mainNavGraphHandler
import com.dalmetix.motimate.ui.activities.main.helpers.FeaturesProvider
import com.dalmetix.motimate.ui.activities.main.helpers.NavigationProvider
import com.dalmetix.motimate.extensions.lifecycleActivity

abstract class FragmentDispatcher : Dispatcher {

	/**
	 * Used only to find the hosting activity and to build fragmentName; the subclass receives the
	 * activity's current fragment, which can be a different one.
	 */
	private val fragment: Fragment?
	protected val fragmentName: String

	constructor (fragment: Fragment?) {
		this.fragment = fragment
		this.fragmentName = this.fragmentName(fragment)
	}

	/**
	 * Resolves the fragment once, at construction, from the activity's current fragment; a null
	 * context or activity leaves it null, which makes dispatch throw.
	 */
	constructor (context: Context?) {
		this.fragment = context?.activity()?.currentFragment()
		this.fragmentName = this.fragmentName(fragment)
	}

	protected abstract fun onDispatch(fragment: Fragment, navigator: Navigator)

	/**
	 * Throws when there is no fragment, when the fragment has no activity, or when the activity
	 * shows no fragment.
	 */
	final override fun onDispatch() {
		this.fragment?.let { fragment ->
			fragment.lifecycleActivity?.let { dispatchingActivity ->
				// check if we need to redirect to another main graph
				val navigationHandler = (dispatchingActivity as Activity).mainNavGraphHandler()
				// A GraphDispatcher subclass may trigger a graph switch first, so the current
				// fragment is looked up only after that.
				if (this is GraphDispatcher) {
					val intendedGraphs = this.intendedGraphs()
					if (!intendedGraphs.contains(navigationHandler?.navigationSection)) {
						// we are currently on another graph than the one we need, so we redirect
						navigationHandler?.navigateToFirstAvailableGraph(intendedGraphs)
					}
				}

				// Read from the activity rather than taken from the stored fragment, so a graph
				// switch just above is reflected.
				val currentFragment = dispatchingActivity.currentFragment()
					?: throw Throwable("No fragment on activity $dispatchingActivity")
				// fragments outside a navigation host have no controller
				val findNavController: NavController? = try {
					currentFragment.findNavController()
				} catch (e: Throwable) {
					null
				}

				// The return is needed so that a successful dispatch does not fall through to the
				// throw below.
				this.onDispatch(currentFragment, this.createNavigator(findNavController))
				return
			}
		}
		throw Throwable("No activity on fragment ${this.fragment}")
	}

	/**
	 * Builds fresh providers on every call, then reports whether the identifier is shown in the
	 * bottom navigation.
	 */
	protected fun isRoot(identifier: MainNavigation.Identifier): Boolean {
		val featureProvider = FeaturesProvider()
		val navigationProvider = NavigationProvider(
			serverFeatures = featureProvider.serverFeatures,
			mobileFeatures = featureProvider.mobileFeatures
		)
		return navigationProvider.showInBottomNavigation(identifier)
	}

	/**
	 * With a null controller, navigate does nothing and gives no error.
	 */
	private fun createNavigator(navController: NavController?): Navigator {
		return object: Navigator {
			override fun navigate(actionId: Int, parameters: Bundle?) {
				navController?.navigate(actionId, parameters)
			}
		}
	}

	private fun fragmentName(fragment: Fragment?): String {
		// Gives an empty string when there is no fragment.
		return fragment?.javaClass?.simpleName ?: ""
	}

	interface Navigator {

		fun navigate(actionId: Int, parameters: Bundle? = null)

	}

}
