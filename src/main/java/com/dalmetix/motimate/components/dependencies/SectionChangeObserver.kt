/*
 * Property delegate that passes the property, old and new Section to
 * navigation.requestSectionChange. ObservableProperty calls afterChange after storing the value on
 * every assignment, even an unchanged one.
 */
package com.dalmetix.motimate.components.dependencies

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class SectionChangeObserver(
    initialValue: MainNavigation.Section,
    private val navigation: MainNavigation,
): ObservableProperty<MainNavigation.Section>(initialValue) {

    override fun afterChange(property: KProperty<*>, oldValue: MainNavigation.Section, newValue: MainNavigation.Section) = navigation.requestSectionChange(property, oldValue, newValue)
}
