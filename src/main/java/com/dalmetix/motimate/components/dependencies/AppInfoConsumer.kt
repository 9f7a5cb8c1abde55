/*
 * Lets an object be handed the AppInfo it needs after construction.
 */
package com.dalmetix.motimate.components.dependencies

interface AppInfoConsumer {
    fun consumeAppInfo(info: AppInfo)
}
