/*
 * Hands out several Retrofit instances and an API provider, and can clear them.
 * existingApiProvider may return null, unlike apiProvider.
 */
package com.dalmetix.motimate.components.dependencies

import retrofit2.Retrofit

interface RetrofitProvider {
	fun tenorRetrofit(): Retrofit
	fun preAuthRetrofit(): Retrofit
	fun authRetrofit(): Retrofit
	fun postAuthRetrofit(): Retrofit
	fun existingApiProvider(): ApiProvider?
	fun apiProvider(): ApiProvider

	fun clear()
}
