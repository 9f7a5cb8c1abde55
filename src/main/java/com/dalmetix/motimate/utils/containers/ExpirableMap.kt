/*
 * Holds key-value pairs that lapse a fixed time after being added, five seconds by default. Every
 * public call locks the instance and first purges entries whose expiry has passed, so contains and
 * consume never see an expired entry.
 */
package com.dalmetix.motimate.utils.containers

class ExpirableMap<K, V>(val expirationTimeMillis: Long = 5 * 1000) {
	private val items: MutableMap<K, Item<V>> = mutableMapOf()
	
	fun add(key: K, data: V) =
		synchronized(this) {
			collectExpiredItems()
			// An existing key keeps its first value and expiry; adding it again neither replaces
			// the value nor extends its time.
			if (!items.containsKey(key)) {
				val expirationTime = System.currentTimeMillis() + expirationTimeMillis
				items[key] = Item(data = data, expirationTimeMillis = expirationTime)
			}
		}
	
	fun consume(key: K, handler: (K, V) -> Unit) {
		synchronized(this) {
			collectExpiredItems()
			items[key]?.let { item ->
				items.remove(key)
				handler(key, item.data)
			}
		}
	}
	
	fun contains(key: K): Boolean =
		synchronized(this) {
			collectExpiredItems()
			items.containsKey(key)
		}
	
	fun remove(key: K) {
		synchronized(this) {
			collectExpiredItems()
			items.remove(key)
		}
	}
	
	private fun collectExpiredItems() {
		val currentTime = System.currentTimeMillis()
		val expiredItems =
			items.mapValues { (key, value) -> key to value }.filter { (_, keyValue) ->
				val (_, item) = keyValue
				item.expirationTimeMillis <= currentTime
			}
		expiredItems.forEach { (_, keyValue) ->
			val (key, _) = keyValue
			items.remove(key)
		}
	}
	
	private data class Item<T>(val data: T, val expirationTimeMillis: Long)
}
