/*
 * Lets an object be handed a Debugger after construction.
 */
package com.dalmetix.motimate.components.dependencies

interface DebuggerConsumer {
    fun consumeDebugger(debugger: Debugger)
}
