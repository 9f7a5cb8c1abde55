/*
 * Runs a multi-step cloud upload of images, videos, documents and caller-supplied steps, reporting
 * combined progress. Builder calls collect the inputs, and upload() creates an Uploader. On a
 * background thread, the Uploader has StepsBuilder turn those inputs into an ordered list of
 * CloudUploadStep, each owning a slice of a 0–100 progress range worked out by determineWeights.
 * Steps run one at a time and report back through the ProgressReporting callbacks, which advance
 * to the next step and forward progress, failure or success to the listener on the main thread.
 * BuilderImplementation is also the CloudUploadStep.Data every step receives, so its metadata maps
 * are what Results reads when the upload ends.
 */
package com.dalmetix.motimate.networking.media

import android.content.Context
import android.net.Uri
import android.util.Size
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.cloud.CloudDocumentMetadata
import com.dalmetix.motimate.model.cloud.CloudMediaMetadata
import com.dalmetix.motimate.model.cloud.FileInfo
import com.dalmetix.motimate.networking.api.CloudApi
import com.dalmetix.motimate.networking.media.steps.CloudUploadDocumentMetadataStep
import com.dalmetix.motimate.networking.media.steps.CloudUploadDocumentStep
import com.dalmetix.motimate.networking.media.steps.CloudUploadCompressVideoStep
import com.dalmetix.motimate.networking.media.steps.CloudUploadFailureCheckStep
import com.dalmetix.motimate.networking.media.steps.CloudUploadGenericStep
import com.dalmetix.motimate.networking.media.steps.CloudUploadMediaMetadataStep
import com.dalmetix.motimate.networking.media.steps.CloudUploadMediaStep
import com.dalmetix.motimate.networking.media.steps.CloudUploadStep
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onBackground
import com.dalmetix.motimate.utils.onMain
import kotlin.math.min

class CloudService(
    private val mobileFeatures: MobileFeatures?,
    private val retrofit: RetrofitProvider,
    private val organization: Organization
) {

    companion object {
        private const val TAG = "CloudService"

        val maxVideoResolution = Size(1280, 720)
        val maxVideoDuration: Long? = null
        val maxVideoFileSizeMB: Long? = 100
        /**
         * Converts with decimal megabytes, so 100 becomes 100,000,000 bytes; it is null whenever
         * maxVideoFileSizeMB is null.
         */
        val maxVideoFileSize = maxVideoFileSizeMB?.let { it * 1000 * 1000 }
    }

    /**
     * Any listener passed to the builder is wrapped so that each of these callbacks runs on the
     * main thread; onUploadMediaFailed has an empty default, so implementers may ignore it.
     */
    interface Listener {
        fun onUploadProgress(step: Int, stepPercentage: Int, steps: Int, overallPercentage: Int)
        fun onUploadFailure(error: Throwable)
        fun onUploadSuccess(results: Results)
        fun onUploadMediaFailed(files: List<FileInfo>) {}
    }

    interface Builder {
        fun tags(vararg tags: String): Builder
        fun images(vararg images: Uri): Builder
        fun videos(vararg videos: Uri): Builder
        fun documents(vararg documents: Uri): Builder

        fun listener(listener: Listener): Builder
        /**
         * Adds a caller-defined step; all of these run last, after media and documents, in the
         * order they were added.
         */
        fun step(step: (results: Results, callback: CloudUploadGenericStep.Callback) -> Unit): Builder

        fun upload(): Cancellable
    }

    interface Cancellable {
        fun cancel()
    }

    /**
     * Each call returns a new builder with its own file lists and metadata maps, so separate
     * uploads from one service do not share state.
     */
    fun builder(context: Context): Builder =
        BuilderImplementation(retrofit, organization, mobileFeatures, context)

    /**
     * Wraps the shared step data; both lookups go through URI strings, so a Uri matches when its
     * toString() equals the stored key.
     */
    data class Results(private val metadata: CloudUploadStep.Data) {

        private val mediaByPath by lazy { createMediaByPathMap() }
        private val documentsByPath by lazy { createDocumentByPathMap() }

        // Requires every file in uploadMediaFiles to have a metadata entry under the same URI
        // string, otherwise the !! throws when this is first read.
        val mediaFiles by lazy { metadata.uploadMediaFiles.map { mediaInfo(it.uri)!! } }
        val documentFiles by lazy { metadata.uploadDocumentFiles.map { documentInfo(it.uri)!! } }

        fun mediaInfo(uri: Uri?) = uri?.let { mediaByPath[it.toString()] }
        fun documentInfo(uri: Uri?) = uri?.let { documentsByPath[it.toString()] }

        // Keys media by FileInfo.uri; mapKeys keeps the later entry when two FileInfo give the
        // same string.
        private fun createMediaByPathMap(): Map<String, CloudMediaMetadata> {
            return metadata.uploadMediaMetadata
                .mapKeys { (fileInfo, _) ->
                    fileInfo.uri.toString()
                }
        }

        // Unlike media, documents are keyed by FileInfo.source rather than uri, and documentInfo
        // looks them up by that string.
        private fun createDocumentByPathMap(): Map<String, CloudDocumentMetadata> {
            return metadata.uploadDocumentMetadata
                .mapKeys { (fileInfo, _) ->
                    fileInfo.source.toString()
                }
        }
    }

    //region Builder

    private class BuilderImplementation(
        retrofit: RetrofitProvider,
        organization: Organization,
        private val mobileFeatures: MobileFeatures?,
        override val context: Context
    ) : Builder, CloudUploadStep.Data {
        /**
         * Stays null until tags() is called; each call replaces the previous list rather than
         * appending.
         */
        override var tags: List<String>? = null

        /**
         * The API is obtained once, when the builder is created, and shared by every step through
         * Data.
         */
        override val api: CloudApi = retrofit.apiProvider().cloudApi()
        /**
         * Seeded with the organization's cloud name and endpoint; it is a mutable map handed to
         * every step through Data.
         */
        override val uploadMediaOptions: MutableMap<String, Any?> = mutableMapOf(
            "cloud_name" to organization.cloudinaryCloudName,
            "upload_prefix" to organization.cloudinaryApiEndpoint
        )

        /**
         * These lists and maps start empty and the builder never fills them; they are reached only
         * through the Data interface and are read back by Results.
         */
        override val uploadMediaFiles: MutableList<FileInfo> = mutableListOf()
        override val uploadDocumentFiles: MutableList<FileInfo> = mutableListOf()
        override val uploadMediaMetadata: MutableMap<FileInfo, CloudMediaMetadata> = mutableMapOf()
        override val uploadDocumentMetadata: MutableMap<FileInfo, CloudDocumentMetadata> = mutableMapOf()

        /**
         * Only listener() sets this, so it always holds the main-thread wrapper, or null when no
         * listener was given.
         */
        var listener: Listener? = null
            private set
        /**
         * Repeated calls to images(), videos() or documents() append, and duplicates are kept, so
         * each duplicate becomes its own upload step.
         */
        private val images: MutableList<Uri> = mutableListOf()
        private val videos: MutableList<Uri> = mutableListOf()
        private val documents: MutableList<Uri> = mutableListOf()
        private val genericSteps: MutableList<(Results, CloudUploadGenericStep.Callback) -> Unit> =
            mutableListOf()

        /**
         * These counts drive how many steps StepsBuilder creates and how determineWeights splits
         * the progress range.
         */
        val mediaCount: Int
            get() = images.size + videos.size
        val imagesCount: Int
            get() = images.size
        val videosCount: Int
            get() = videos.size
        val documentsCount: Int
            get() = documents.size
        val genericCount: Int
            get() = genericSteps.size

        val hasMedia: Boolean
            get() = mediaCount > 0
        val hasImages: Boolean
            get() = images.isNotEmpty()
        val hasVideos: Boolean
            get() = videos.isNotEmpty()
        val hasDocuments: Boolean
            get() = documents.isNotEmpty()

        /**
         * These accessors throw for an out-of-range index; StepsBuilder only passes indices from 0
         * until the matching count.
         */
        fun image(at: Int): Uri = images[at]
        fun video(at: Int): Uri = videos[at]
        fun document(at: Int): Uri = documents[at]
        fun generic(at: Int): (Results, CloudUploadGenericStep.Callback) -> Unit = genericSteps[at]

        override fun tags(vararg tags: String) = apply {
            this.tags = tags.toList()
        }

        override fun images(vararg images: Uri) = apply {
            this.images.addAll(images)
        }

        override fun videos(vararg videos: Uri) = apply {
            this.videos.addAll(videos)
        }

        override fun documents(vararg documents: Uri) = apply {
            this.documents.addAll(documents)
        }

        /**
         * Calling listener() again replaces the earlier wrapper; the Uploader invokes it from the
         * background, and onMain moves each call to the main thread.
         */
        override fun listener(listener: Listener) = apply {
            this.listener = object : Listener {
                override fun onUploadProgress(step: Int, stepPercentage: Int, steps: Int, overallPercentage: Int) {
                    onMain { listener.onUploadProgress(step, stepPercentage, steps, overallPercentage) }
                }

                override fun onUploadFailure(error: Throwable) {
                    onMain { listener.onUploadFailure(error) }
                }

                override fun onUploadSuccess(results: Results) {
                    onMain { listener.onUploadSuccess(results) }
                }

                override fun onUploadMediaFailed(files: List<FileInfo>) {
                    onMain { listener.onUploadMediaFailed(files) }
                }
            }
        }

        override fun step(step: (results: Results, callback: CloudUploadGenericStep.Callback) -> Unit) = apply {
            genericSteps.add(step)
        }

        /**
         * Returns at once; the steps are built and started later, on the background thread.
         */
        override fun upload(): Cancellable {
            return Uploader(this).start()
        }

        /**
         * Builds a fresh step list each time it is called, with the given reporter in every step's
         * Info.
         */
        fun steps(reporter: CloudUploadStep.ProgressReporting): List<CloudUploadStep> {
            return StepsBuilder(this, reporter, mobileFeatures).steps()
        }
    }

    //endregion

    //region Steps building

    private class StepsBuilder(
        val builder: BuilderImplementation,
        private val reporter: CloudUploadStep.ProgressReporting,
        private val mobileFeatures: MobileFeatures?
    ) {

        /**
         * Both fields are working state for one steps() call; stepsCoverage is the progress
         * percentage at which the next step's range begins.
         */
        private var steps = mutableListOf<CloudUploadStep>()
        private var stepsCoverage = 0.0

        /**
         * Steps are added in a fixed order: media metadata, images, videos, failure check,
         * documents, then generic steps. A kind whose weight is 0 is skipped entirely.
         */
        fun steps(): List<CloudUploadStep> {
            val weights = determineWeights()
            // Resetting here keeps a second call from adding to the previous list or starting its
            // ranges past 100.
            steps = mutableListOf()
            stepsCoverage = 0.0

            // Media metadata
            weights.metadata { weight ->
                addStep(weight) {
                    CloudUploadMediaMetadataStep(it, CloudUploadMediaMetadataStep.imagesParameters())
                }
            }

            // Images
            weights.images { weight ->
                addSteps(weight, builder.imagesCount) { index, info ->
                    CloudUploadMediaStep(info, FileInfo(builder.image(index)), CloudUploadMediaStep.imageOptions())
                }
            }

            // Videos
            weights.videos { weight ->
                addComplexSteps(weight, builder.videosCount) { index, createInfo ->
                    val file = FileInfo(builder.video(index))
                    // Each video's share is split 30/70 between compression and upload; with 87
                    // for one video, compression gets 26.1 and upload 60.9.
                    listOf(
                        CloudUploadCompressVideoStep(createInfo(0.3), file),
                        CloudUploadMediaStep(createInfo(0.7), file, CloudUploadMediaStep.videoOptions())
                    )
                }
            }

            // Upload failure check
            weights.checks { weight ->
                addStep(weight) {
                    // The check step receives the main-thread listener wrapper, which is null when
                    // no listener was set.
                    CloudUploadFailureCheckStep(it, builder.context, builder.listener)
                }
            }

            // Documents
            weights.documents { weight ->
                addComplexSteps(weight, builder.documentsCount) { index, createInfo ->
                    val file = FileInfo(builder.document(index))
                    // Each document's share is split 10/90 between metadata and upload, so one
                    // document weighted 12 gives 1.2 and 10.8.
                    listOf(
                        CloudUploadDocumentMetadataStep(createInfo(0.1), file),
                        CloudUploadDocumentStep(createInfo(0.9), file)
                    )
                }
            }

            // Generic
            weights.generic { weight ->
                addSteps(weight, builder.genericCount) { index, info ->
                    CloudUploadGenericStep(info, builder.generic(index))
                }
            }

            return steps
        }

        /**
         * Chooses one of eight branches by which of images, videos and documents are present.
         * Generic steps take one point per step and media or documents take the rest. Arguments
         * are evaluated left to right, so use(remaining) sees every reservation made before it in
         * the same call.
         */
        private fun determineWeights(): Weights {
            var remaining = 100.0
            // Reserves at most limit points and subtracts what was reserved from remaining, so
            // later use(remaining) calls get whatever is left.
            fun use(amount: Double, limit: Double = 100.0): Double {
                val reservedAmount = min(amount, limit)
                remaining -= reservedAmount
                return reservedAmount
            }

            // Generic
            fun genericWeight() = use(builder.genericCount.toDouble())

            // Splits 100% of the progress between the step kinds present in this upload
            return if (!builder.hasImages && !builder.hasVideos && !builder.hasDocuments) {
                // Generic steps only
                Weights(0.0, 0.0, 0.0, 0.0, 0.0, use(100.0))
            } else if (!builder.hasImages && !builder.hasVideos && builder.hasDocuments) {
                // Documents and generic
                val generic = genericWeight()
                // With two generic steps, generic gets 2 and documents get the remaining 98.
                Weights(0.0, 0.0, 0.0, 0.0, use(remaining), generic)
            } else if (!builder.hasImages && builder.hasVideos && !builder.hasDocuments) {
                // Video steps and generic
                val generic = genericWeight()
                val parameters = use(1.0)
                // The value named parameters fills the checks slot and the first use(1.0) fills
                // metadata; with no generic steps this gives metadata 1, checks 1 and videos 98.
                Weights(use(1.0), 0.0, use(remaining), parameters, 0.0, generic)
            } else if (!builder.hasImages && builder.hasVideos && builder.hasDocuments) {
                // Video steps, documents and generic
                val generic = genericWeight()
                val parameters = use(1.0)
                val videoParameters = use(1.0)
                // Documents get 4 points each, capped at 20; with 3 documents and no generic
                // steps: checks 1, metadata 1, documents 12, videos 86.
                val documentParameters = use(builder.documentsCount * 4.0, 20.0)
                Weights(videoParameters, 0.0, use(remaining), parameters, documentParameters, generic)
            } else if (builder.hasImages && !builder.hasVideos && !builder.hasDocuments) {
                // Image steps and generic
                val generic = genericWeight()
                // No check step is added here because checks is 0; with one generic step, metadata
                // is 1 and images take the unreserved 98.
                Weights(use(1.0), remaining, 0.0, 0.0, 0.0, generic)
            } else if (builder.hasImages && builder.hasVideos && !builder.hasDocuments) {
                // Video and image steps and generic
                val generic = genericWeight()
                val parameters = use(1.0)
                val checks = use(1.0)
                val imageParameters = use(builder.imagesCount * 4.0, 20.0)
                // With 2 images, 1 video and 3 generic steps: generic 3, metadata 1, checks 1,
                // images min(8, 20) = 8, and videos get the remaining 87.
                Weights(parameters, imageParameters, use(remaining), checks, 0.0, generic)
            } else if (builder.hasImages && !builder.hasVideos && builder.hasDocuments) {
                // Image and document steps and generic
                val generic = genericWeight()
                val parameters = use(1.0)
                // Splits what is left evenly per file; with 1 image, 3 documents and no generic
                // steps, 99 / 4 = 24.75, so images get 24.75 and documents 74.25.
                val parameterShare = (remaining / (builder.imagesCount + builder.documentsCount))
                Weights(parameters, use(parameterShare * builder.imagesCount), 0.0, 0.0, use(remaining), generic)
            } else {
                // Image, videos and documents and generic
                val generic = genericWeight()
                val parameters = use(1.0)
                val checks = use(1.0)
                // Reserves 4 points per image or document, capped at 30, then divides that per
                // file; with 2 images, 1 document and no generic steps: 12 / 3 = 4, so images 8,
                // documents 4, videos 86.
                val parameterShare = use((builder.imagesCount + builder.documentsCount) * 4.0, 30.0) / (builder.imagesCount + builder.documentsCount)
                Weights(
                    parameters,
                    parameterShare * builder.imagesCount,
                    use(remaining),
                    checks,
                    parameterShare * builder.documentsCount,
                    generic
                )
            }
        }

        /**
         * The range starts at the current coverage plus weightOffset and spans weight points; the
         * index is the current list size plus indexOffset.
         */
        private fun info(
            weight: Double,
            indexOffset: Int = 0,
            weightOffset: Double = 0.0,
            updateCoverage: Boolean = false
        ): CloudUploadStep.Info {
            return CloudUploadStep.Info(
                steps.size + indexOffset,
                stepsCoverage + weightOffset,
                stepsCoverage + weightOffset + weight,
                builder,
                mobileFeatures,
                reporter
            ).also {
                // Only complex steps advance coverage here, so the next Info they create starts
                // where this one ends even though no step has been added yet.
                if (updateCoverage) {
                    stepsCoverage += it.estimatedProgress
                }
            }
        }

        /**
         * Complex steps pass false because their info() calls already advanced coverage; counting
         * it again would push later ranges too far.
         */
        private fun addStep(step: CloudUploadStep, updateCoverage: Boolean = true) {
            Log.v(TAG) { "- ${step.info} $step" }
            steps.add(step)

            if (updateCoverage) {
                stepsCoverage += step.info.estimatedProgress
            }
        }

        /**
         * Builds the Info without advancing coverage, then the addStep call above advances it once
         * the step is added.
         */
        private fun addStep(weight: Double, creator: (CloudUploadStep.Info) -> CloudUploadStep) =
            addStep(creator(info(weight)))

        private fun addSteps(
            totalWeight: Double,
            count: Int,
            creator: (index: Int, CloudUploadStep.Info) -> CloudUploadStep
        ) {
            // Splits the kind's weight equally, so 2 images weighted 8 get 4 each; a count of 0
            // adds no steps, because the loop never runs.
            val stepWeight = (totalWeight / count)
            for (index in 0 until count) {
                addStep(stepWeight) { info ->
                    creator(index, info)
                }
            }
        }

        /** Informs the steps builder that we will be creating complex steps. This allows for internal info to be created and added later */
        private fun addComplexSteps(
            totalWeight: Double,
            count: Int,
            creator: (index: Int, createInfo: (weightShare: Double) -> CloudUploadStep.Info) -> List<CloudUploadStep>
        ) {
            val stepWeight = (totalWeight / count)
            for (index in 0 until count) {
                // Both Infos for one item are created before either step is added, so they share
                // the same index while their ranges follow one another.
                val steps = creator(index) { weightShare ->
                    info(weight = (stepWeight * weightShare), updateCoverage = true)
                }

                for (step in steps) {
                    addStep(step, false)
                }
            }
        }

        /**
         * Holds the progress points for each step kind; each accessor runs its handler only when
         * the weight is above 0, which is how absent kinds are left out of the step list.
         */
        private data class Weights(
            val metadata: Double,
            val images: Double,
            val videos: Double,
            val checks: Double,
            val documents: Double,
            val generic: Double
        ) {
            fun metadata(handler: (Double) -> Unit) {
                if (metadata > 0.0) handler(metadata)
            }

            fun images(handler: (Double) -> Unit) {
                if (images > 0.0) handler(images)
            }

            fun videos(handler: (Double) -> Unit) {
                if (videos > 0.0) handler(videos)
            }

            fun checks(handler: (Double) -> Unit) {
                if (checks > 0.0) handler(checks)
            }

            fun documents(handler: (Double) -> Unit) {
                if (documents > 0.0) handler(documents)
            }

            fun generic(handler: (Double) -> Unit) {
                if (generic > 0.0) handler(generic)
            }
        }
    }

    //endregion

    //region Uploading

    private class Uploader(private val builder: BuilderImplementation) : CloudUploadStep.ProgressReporting, Cancellable {
        /**
         * Assigned on the background thread in start(); cancel() checks that it is initialized
         * before touching it.
         */
        private lateinit var steps: List<CloudUploadStep>

        /**
         * A value of -1 means no step has started; the first proceedToNextStep call then resets
         * overallProgress to 0.
         */
        private var currentStepIndex = -1
        private var isCancelled = false
        /**
         * Holds the last whole percentage sent for the current step, so that repeated fractional
         * updates within the same percent are dropped.
         */
        private var lastReportedStepProgress = 0
        private var overallProgress = 0.0

        override suspend fun reportProgressForCurrentStep(progress: Double) {
            // Check
            val percentage = progress.toInt()
            if (percentage == lastReportedStepProgress) {
                return
            }

            // Report
            lastReportedStepProgress = percentage
            val step = steps[currentStepIndex]
            // Overall progress is the sum of estimatedProgress for finished steps plus the current
            // step's absoluteProgress for this value.
            val overallPercentage = overallProgress + step.info.absoluteProgress(progress)

            builder.listener?.onUploadProgress(currentStepIndex, percentage, steps.size, overallPercentage.toInt())
        }

        override suspend fun currentStepCompleted() {
            proceedToNextStep()
        }

        /**
         * A null error skips the failure callback, but the upload is still cancelled.
         */
        override suspend fun currentStepFailed(error: Throwable?) {
            error?.let { builder.listener?.onUploadFailure(it) }
            cancel()
        }

        /**
         * Setting the flag stops proceedToNextStep from starting anything, even when cancel()
         * comes before the steps are built; every step, finished or not, then gets cancel().
         */
        override fun cancel() {
            Log.i(TAG) { "Cancelling upload" }
            isCancelled = true

            if (!::steps.isInitialized) return
            for (step in steps) {
                step.cancel()
            }
        }

        /**
         * Returns this immediately, so the caller can cancel while steps are still being built on
         * the background thread.
         */
        fun start(): Cancellable {
            Log.i(TAG) { "Starting upload" }
            onBackground {
                // Create the steps
                steps = builder.steps(this@Uploader)

                // Start uploading
                currentStepIndex = -1
                lastReportedStepProgress = 0
                proceedToNextStep()
            }
            return this
        }

        /**
         * Runs at the start and whenever the current step reports completion; it adds the finished
         * step's estimatedProgress before moving on.
         */
        private suspend fun proceedToNextStep() {
            if (isCancelled) {
                return
            }

            // Update the overall progress
            if (currentStepIndex < 0) {
                overallProgress = 0.0
            } else {
                val step = steps[currentStepIndex]
                overallProgress += step.info.estimatedProgress
            }

            // Proceed to the next step
            currentStepIndex++
            if (currentStepIndex >= steps.size) {
                // This is also reached at once when the list is empty, for example with no files
                // and no generic steps.
                builder.listener?.onUploadSuccess(Results(builder))
            } else {
                val step = steps[currentStepIndex]
                // Reports 0 for the new step; if the previous step's last reported value was also
                // 0, this report is suppressed.
                reportProgressForCurrentStep(0.0)

                // The upload advances only when this step calls currentStepCompleted or
                // currentStepFailed on its reporter.
                step.start()
            }
        }
    }

    //endregion
}
