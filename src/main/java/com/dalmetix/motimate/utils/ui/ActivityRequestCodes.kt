/*
 * Holds distinct integer request codes for the media, camera and document pickers.
 */
package com.dalmetix.motimate.utils.ui

class ActivityRequestCodes private constructor() {
    companion object {
        const val MEDIA_PICKER_REQUEST_CODE = 5001
        const val CAMERA_PICKER_REQUEST_CODE = 5002
        const val DOCUMENT_PICKER_REQUEST_CODE = 5003
    }
}
