/*
 * Suspends while handing the new NavController to an ObjectsObserver; passing any other observer
 * type throws ClassCastException.
 */
package com.dalmetix.motimate.components.dependencies

import androidx.navigation.NavController

suspend fun notifyNavControllerChangedObserver(observer: Any, controller: NavController) =
    (observer as MainNavigation.ObjectsObserver).onMainNavigationControllerChanged(controller)
