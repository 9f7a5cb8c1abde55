/*
 * Supplies a Debugger to code that depends on one.
 */
package com.dalmetix.motimate.components.dependencies

interface DebuggerProvider {
    fun provideDebugger(): Debugger
}
