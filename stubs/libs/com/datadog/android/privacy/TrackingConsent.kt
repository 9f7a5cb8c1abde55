// Stand-in for Datadog's Android SDK v1 (com.datadog.android:dd-sdk-android), which is not served:
// TrackingConsent, with only the value the app uses.
package com.datadog.android.privacy

enum class TrackingConsent {
    GRANTED,
}
