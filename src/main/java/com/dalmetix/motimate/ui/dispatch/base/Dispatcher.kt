/*
 * Runs every dispatcher's work through one entry point. dispatch() logs the subclass's parameters,
 * then calls onDispatch. Any Throwable is caught and sent to the remote log instead of reaching
 * the caller.
 */
package com.dalmetix.motimate.ui.dispatch.base

import com.dalmetix.motimate.utils.Log

abstract class Dispatcher {

    /**
     * Taken from the runtime subclass, so each log line carries the concrete dispatcher's name.
     */
    val dispatcherName = javaClass.simpleName

    fun dispatch() {
        runCatching {
            Log.i(dispatcherName) { "dispatching ${parametersDescription()}" }
            onDispatch()
        }.onFailure { exception ->
            Log.remote(dispatcherName).error("failed dispatching") {
                throwable(exception)
            }
        }
    }

    protected abstract fun onDispatch()

    /**
     * Overrides should call super, so that parent parameters such as URI stay in the logged
     * description.
     */
    protected open fun parameterDescription(builder: (String, Any?) -> Unit) = Unit

    // Collects the non-null parameters reported by subclasses as "[key=value, ...]"
    private fun parametersDescription() =
        mutableListOf<Pair<String, Any>>()
            .apply { parameterDescription { k, v -> if (v != null) add(Pair(k, v)) } }
            .let { params ->
                if (params.isEmpty())
                    ""
                else
                    "[${params.joinToString(", ") { "${it.first}=${it.second}" }}]"
            }
}
