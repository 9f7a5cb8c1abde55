/*
 * Keeps values for a fixed time after they are added, five seconds by default, mapping each value
 * to its expiry record. Each public method locks the instance and first drops expired values.
 * consume removes a present value before calling the handler, still under the lock, so one add is
 * consumed at most once.
 */
package com.dalmetix.motimate.utils.containers

class ExpirableSet<T>(val expirationTimeMillis: Long = 5 * 1000) {
	private val items: MutableMap<T, Item<T>> = mutableMapOf()
	
	fun add(data: T) =
		synchronized(this) {
			collectExpiredItems()
			// Re-adding a live value keeps its original expiry.
			if (!items.containsKey(data)) {
				val expirationTime = System.currentTimeMillis() + expirationTimeMillis
				items[data] = Item(data = data, expirationTimeMillis = expirationTime)
			}
		}
	
	fun consume(data: T, handler: (T) -> Unit) {
		synchronized(this) {
			collectExpiredItems()
			if (items.containsKey(data)) {
				items.remove(data)
				handler(data)
			}
		}
	}
	
	fun contains(data: T): Boolean =
		synchronized(this) {
			collectExpiredItems()
			items.containsKey(data)
		}
	
	fun remove(data: T) {
		synchronized(this) {
			collectExpiredItems()
			items.remove(data)
		}
	}
	
	private fun collectExpiredItems() {
		val currentTime = System.currentTimeMillis()
		val expiredItems =
			items.mapValues { (data, value) -> data to value }.filter { (_, dataValue) ->
				val (_, item) = dataValue
				item.expirationTimeMillis <= currentTime
			}
		
		expiredItems.forEach { (_, dataValue) ->
			val (data, _) = dataValue
			items.remove(data)
		}
	}
	
	private data class Item<T>(val data: T, val expirationTimeMillis: Long)
}
