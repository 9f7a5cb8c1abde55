package com.dalmetix.motimate.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalmetix.motimate.ui.activities.main.helpers.BackNavigationHandler
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory

/**
 * The activity this fragment is attached to, or null while it is detached.
 */
val Fragment.lifecycleActivity: FragmentActivity? get() = activity

/* -------------------------------------------------------------------------- */
// MARK: - Getters
/* -------------------------------------------------------------------------- */

/**
 * Gets or creates a ViewModel of type [T] for this Fragment.
 *
 * This function retrieves an existing ViewModel of type [T] associated with this Fragment,
 * or creates a new one if it doesn't exist. It uses the Android Jetpack ViewModel mechanism
 * to manage the lifecycle of the ViewModel.
 *
 * The ViewModel is scoped to the lifecycle of this Fragment, meaning it will be cleared
 * when the Fragment is destroyed.
 *
 * @return An instance of [T], either newly created or retrieved from the ViewModelStore.
 *
 * @see ViewModelProvider
 * @see Fragment.lifecycle
 *
 * @example
 * ```
 * class MyFragment : Fragment() {
 *     private val viewModel: MyViewModel by lazy { getViewModel() }
 *     // ...
 * }
 * ```
 */
inline fun <reified T : ViewModel> Fragment.getViewModel(
    noinline creator: (() -> T)? = null,
): T {
    // ViewModelProvider returns the stored instance for T if one exists. The creator runs only
    // when none does. Without a creator, the default factory must be able to construct T.
    return when {
        // Instances are keyed by class, so repeated calls for the same T in this fragment share
        // one instance.
        creator == null -> ViewModelProvider(this)[T::class.java]
        else -> ViewModelProvider(this, BaseViewModelFactory(creator))[T::class.java]
    }
}

/**
 * Retrieves or creates a shared ViewModel of type [T] for this Fragment.
 *
 * This function allows you to obtain a ViewModel that is scoped to the Activity,
 * meaning it can be shared between Fragments within the same Activity.
 *
 * If a ViewModel of type [T] is already associated with the parent Activity,
 * it will be returned. Otherwise, a new ViewModel instance will be created.
 *
 * @return An instance of [T], either retrieved from the existing Activity ViewModelStore
 *         or newly created if it doesn't exist.
 *
 * @throws IllegalStateException if the Fragment is not attached to an Activity.
 *
 * @see ViewModel
 * @see FragmentActivity
 *
 * @sample
 * // In a Fragment
 * val sharedViewModel: MySharedViewModel = getSharedViewModel()
 */
inline fun <reified T : ViewModel> Fragment.getSharedViewModel(
    noinline creator: (() -> T)? = null,
): T {
    // A null lifecycleActivity ends the call with IllegalStateException before any provider is
    // built.
    val activity = this.lifecycleActivity ?: throw IllegalStateException("Fragment is detached")
    return when {
        // Scoping to the activity's store gives every fragment of that activity the same T. Only
        // the first caller's creator is ever used.
        creator == null -> ViewModelProvider(activity)[T::class.java]
        else -> ViewModelProvider(activity, BaseViewModelFactory(creator))[T::class.java]
    }
}

/**
 * Handles back navigation events for this Fragment.
 *
 * This function checks if the Fragment implements the BackNavigationHandler interface
 * and delegates the back navigation handling to it if so. Otherwise, it returns false.
 *
 * @param trigger The [BackNavigationHandler.BackNavigationTrigger] indicating how the back navigation was triggered.
 * @return Boolean value indicating whether the back navigation was handled by this Fragment.
 * @see BackNavigationHandler
 */
fun Fragment.handleBackNavigation(trigger: BackNavigationHandler.BackNavigationTrigger): Boolean {
    // Fragments not implementing the handler return false, leaving back handling to the caller.
    return if (this is BackNavigationHandler) this.handleBackNavigation(trigger) else false
}

/* -------------------------------------------------------------------------- */
