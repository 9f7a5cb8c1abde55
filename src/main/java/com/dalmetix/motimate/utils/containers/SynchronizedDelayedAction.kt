/*
 * Debounces an action. requestAction schedules it through onMainAfter after delayTime
 * milliseconds. While a run is pending, later requests are ignored, or restart the delay when
 * resetDelayOnEachRequest is set. The action gets the data gathered through modifyData plus a
 * callback to replace it, and it runs under the instance lock.
 */
package com.dalmetix.motimate.utils.containers

import com.dalmetix.motimate.utils.onMainAfter
import kotlinx.coroutines.Job

class SynchronizedDelayedAction<T>(
	val resetDelayOnEachRequest: Boolean = false,
	val delayTime: Long = 500,
	val action: (T, (T) -> Unit) -> Unit,
) {
	private var job: Job? = null
	private var data: T? = null
	
	fun modifyData(handler: (T?) -> T) {
		synchronized(this) {
			data = handler(data)
		}
	}
	
	@Suppress("UNCHECKED_CAST")
	fun requestAction() {
		synchronized(this) {
			val job = this.job
			val updateData = { newData: T -> data = newData }
			if (job != null) {
				if (!resetDelayOnEachRequest) return
				job.cancel()
				this.job = null
			}
			this.job = onMainAfter(delayMillis = delayTime) {
				synchronized(this@SynchronizedDelayedAction) {
					// Clearing job before the action runs lets a new request schedule a fresh run.
					this@SynchronizedDelayedAction.job = null
					action(data as T, updateData)
				}
			}
		}
	}
}
