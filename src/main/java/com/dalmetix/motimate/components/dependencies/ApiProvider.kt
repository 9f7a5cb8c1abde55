/*
 * Gathers one accessor per networking API interface behind a single provider, so code needing
 * several APIs depends only on this interface. authApi and preAuthApi both return AuthApi, so
 * callers must choose between them by name because the types alone do not tell them apart.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.networking.api.AppApi
import com.dalmetix.motimate.networking.api.AuthApi
import com.dalmetix.motimate.networking.api.CloudApi
import com.dalmetix.motimate.networking.api.DocumentsApi
import com.dalmetix.motimate.networking.api.OneAppApi
import com.dalmetix.motimate.networking.api.ProfileApi
import com.dalmetix.motimate.networking.api.PulseApi
import com.dalmetix.motimate.networking.api.TasksApi
import com.dalmetix.motimate.networking.api.TenorApi
import com.dalmetix.motimate.networking.api.TrainingApi

interface ApiProvider {

    fun authApi(): AuthApi

    fun preAuthApi(): AuthApi

    fun pulseApi(): PulseApi

    fun trainingApi(): TrainingApi

    fun tasksApi(): TasksApi

    fun appApi(): AppApi

    fun cloudApi(): CloudApi

    fun profileApi(): ProfileApi

    fun documentsApi(): DocumentsApi

    fun oneAppApi(): OneAppApi

    fun tenorApi(): TenorApi
}
