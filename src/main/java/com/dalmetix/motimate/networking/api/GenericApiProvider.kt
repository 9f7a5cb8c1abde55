/*
 * Fluent builder that creates Retrofit service interfaces. Callers set a base URL, optional
 * interceptors and an optional timeout, then call build. Build constructs an OkHttp client and a
 * Gson converter from that state and creates the requested interface.
 */
package com.dalmetix.motimate.networking.api

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.internal.bind.DateTypeAdapter
import com.dalmetix.motimate.networking.interceptors.LoggingInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Date
import java.util.concurrent.TimeUnit

class GenericApiProvider<T> {

    /**
     * Required before build; there is no default.
     */
    private var baseUrl: String? = null
    private val interceptors = mutableListOf<Interceptor>()
    private var timeout: Long? = null

    /**
     * build declares its own reified T, which picks the interface to create; the class's type
     * parameter only types the chained setters. Because build is public and inline, the baseUrl(),
     * client() and gson() members it calls must also be public.
     */
    inline fun <reified T> build(): T {
        // Throws IllegalArgumentException if baseUrl(String) was never called.
        require(baseUrl() != null)
        return Retrofit
            .Builder()
            .addConverterFactory(GsonConverterFactory.create(gson()))
            .baseUrl(baseUrl()!!)
            .client(client())
            .build()
            .create(T::class.java)
    }

    fun baseUrl(value: String): GenericApiProvider<T> {
        baseUrl = value
        return this
    }

    fun interceptor(interceptor: Interceptor): GenericApiProvider<T> {
        interceptors += interceptor
        return this
    }

    fun timeout(value: Long): GenericApiProvider<T> {
        timeout = value
        return this
    }

    fun baseUrl(): String? {
        return baseUrl
    }

    fun client(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        interceptors.forEach { builder.addInterceptor(it) }
        // The logging interceptor is added after the caller's interceptors, so it sees each
        // request after they have modified it.
        builder.addInterceptor(LoggingInterceptor())
        // The value is in milliseconds and sets the read and write timeouts; connect timeout is
        // untouched. Null keeps OkHttp's defaults.
        timeout?.let {
            builder.readTimeout(it, TimeUnit.MILLISECONDS)
            builder.writeTimeout(it, TimeUnit.MILLISECONDS)
        }
        return builder.build()
    }

    fun gson(): Gson {
        // Maps camelCase Kotlin properties to snake_case JSON keys, so a userProfileId property
        // reads and writes the key user_profile_id.
        return GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Date::class.java, DateTypeAdapter())
            .disableHtmlEscaping()
            .create()
    }
}
