package com.dalmetix.motimate.components.dependencies

/** Receives the shared RetrofitProvider instance. **/
interface RetrofitConsumer {
	fun consumeRetrofitProvider(provider: RetrofitProvider)
}
