package com.dalmetix.motimate.networking.media.steps

import com.cloudinary.utils.ObjectUtils
import com.dalmetix.motimate.utils.execute
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Formatter
import java.util.Locale
import okhttp3.ResponseBody
import org.cloudinary.json.JSONObject

/**
 * CloudUpload step that will update [Info.data.uploadMediaOptions] with all the options fetched from the cloud.
 *
 * @property info - context passed by [CloudService].
 * @property parameters - additional parameters sent with the cloud signature query.
 */
class CloudUploadMediaMetadataStep(info: CloudUploadStep.Info, private val parameters: String? = null) :
    CloudUploadStep(info) {
    // region - Companion
    companion object {
        // Format string used for the image quality parameter.
        private const val QUALITY_STRING_TEMPLATE = "quality=%.1f"

        // Image quality in percent. Range 0.0 - 100.0.
        private const val IMAGE_QUALITY_PERCENTAGE = 90.0F

        /**
         * Returns image quality parameters.
         */
        fun imagesParameters(): String =
            StringBuilder().also { Formatter(it, Locale.US).format(QUALITY_STRING_TEMPLATE, IMAGE_QUALITY_PERCENTAGE / 100) }.toString()
    }
    // endregion

    // region - overridden
    override suspend fun start() {
        try {
            logStart("Starting media metadata query")
            val responseBody = execute {
                // Query for actual signature from the backend, taking into account all the metadata defined like tags
                val params = parameters ?: ""
                // Tags are joined with commas, so ["a", "b"] becomes "a,b"; null tags become "".
                val tags = info.data.tags?.joinToString(",") ?: ""
                info.data.api.cloudSignature(params, tags)
            }
            // Parsing happens before the merge, so a bad response leaves the existing upload
            // options untouched.
            val additionalOptions = additionalUploadOptions(responseBody)
            logEnd("Media metadata query completed $additionalOptions")

            // Added additional uploading options on top of existing options...
            info.data.uploadMediaOptions.putAll(additionalOptions)

            // Mark it as a success...
            info.progressReporter.reportProgressForCurrentStep(100.0)
            info.progressReporter.currentStepCompleted()
        } catch (error: Throwable) {
            // Any failure here, whether network or JSON parsing, fails the step instead of
            // propagating.
            logFail("Media metadata query failed", error)

            info.progressReporter.currentStepFailed(error)
        }
    }
    // endregion

    // region - Utilities
    /**
     * Parses JSON response from *cloudSignature* query and gets [Map] of options to apply to media's [Info.data.uploadMediaOptions].
     *
     * @param body  - response [ResponseBody]
     *
     * @return [Map] of options
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    private fun additionalUploadOptions(body: ResponseBody): Map<String, Any> {
        var line: String?
        val buffer = StringBuilder()
        val reader = BufferedReader(InputStreamReader(body.byteStream(), "UTF-8"))

        // readLine drops line breaks, so lines are joined directly; JSON allows no raw newlines
        // inside strings, so the parsed structure is unchanged.
        reader.use {
            while (reader.readLine().also { line = it } != null) {
                buffer.append(line)
            }
        }

        // Throws if the body is not a JSON object; start() catches this and fails the step.
        val json = JSONObject(buffer.toString())
        val result = ObjectUtils.toMap(json)

        return result
    }
    // endregion
}
