/*
 * Holds a task being composed across several screens, and posts it together with its media.
 * loadArguments stores the text and attachment URIs from the navigation bundle, and
 * initializeSharedViewModel then builds a fresh task and the option templates from them, so it
 * must run after loadArguments and before any template mutator. Each mutator edits task and then
 * fires taskUpdated. postNewTask hands the media to CloudService, and createPostTaskHandler runs
 * as the step after the upload to send the task with the uploaded URLs. uploadJob is shared by
 * postNewTask, its completion callback and cancelPostNewTask.
 */
package com.dalmetix.motimate.ui.fragments.tasks.newtask.viewmodels

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.extensions.isIndexValid
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toHexColor
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.cloud.FileInfo
import com.dalmetix.motimate.model.tasks.NewTask
import com.dalmetix.motimate.model.tasks.NewTaskWrapper
import com.dalmetix.motimate.networking.api.TasksApi
import com.dalmetix.motimate.networking.media.CloudService
import com.dalmetix.motimate.networking.media.steps.CloudUploadGenericStep
import com.dalmetix.motimate.ui.fragments.tasks.newtask.NewTaskFragmentArgs
import com.dalmetix.motimate.ui.fragments.tasks.newtask.models.NewTaskRecipients
import com.dalmetix.motimate.viewmodels.viewmodel.BaseSharedViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

/**
 * mobileFeatures may be null and is passed on to CloudService unchanged when an upload starts.
 */
class NewTaskSharedViewModel(
    private val retrofit: RetrofitProvider,
    private val accountService: AccountService,
    private val mobileFeatures: MobileFeatures?
) : BaseSharedViewModel<NewTask>() {

    /**
     * Types of templates offered natively by the application.
     */
    enum class OptionId {
        /**
         * CUSTOM starts with an empty option list, while the other two come prefilled by
         * OptionTemplates.
         */
        CUSTOM,
        TEMPLATE1,
        TEMPLATE2,
    }

    /**
     * An [OptionId] template bundle.
     */
    data class OptionTemplate(
        val id: OptionId,
        @DrawableRes val iconId: Int,
        val description: String,
        val options: MutableList<NewTask.Option>,
        val allowAddRemove: Boolean = true
    ) {
        /**
         * Returns without a change when isIndexValid rejects the index, so a stale index is
         * ignored rather than thrown.
         */
        fun updateOption(index: Int, option: NewTask.Option) {
            if (!options.isIndexValid(index)) return
            options[index] = option
        }

        /**
         * Same guard as updateOption: an invalid index leaves the list untouched.
         */
        fun removeOption(index: Int) {
            if (!options.isIndexValid(index)) return
            options.removeAt(index)
        }

        /**
         * No check here, so the same option can be appended more than once.
         */
        fun addOption(option: NewTask.Option) {
            options.add(option)
        }
    }

    /**
     * A new [OptionTemplate] list class.
     */
    class OptionTemplates(private val context: Context): MutableList<OptionTemplate> by mutableListOf() {

        /**
         * No options at first; allowAddRemove keeps its default of true.
         */
        private val custom: OptionTemplate =
                OptionTemplate(
                        OptionId.CUSTOM,
                        R.drawable.ic_task_custom,
                        description(R.string.titleEmpty),
                        mutableListOf()
                )

        /**
         * One option whose text reuses the template's string, with a resource colour converted
         * into a hex string for the server model.
         */
        private val accept: OptionTemplate =
            OptionTemplate(
                OptionId.TEMPLATE1,
                R.drawable.ic_task_read_understood,
                description(R.string.new_task_option_read_and_understood),
                mutableListOf(
                    NewTask.Option(
                        icon = "check",
                        text = R.string.new_task_option_read_and_understood.toString(
                            context
                        ),
                        color = R.color.task_option_color_5.toColor(context).toHexColor()
                    )
                )
            )

        /**
         * The description joins the yes and no strings with a single space, for example "Yes No",
         * before it is wrapped by the template title format.
         */
        private val confirm: OptionTemplate =
            OptionTemplate(
                OptionId.TEMPLATE2,
                R.drawable.ic_task_yes_no,
                description(
                    R.string.new_task_option_yes.toString(
                    context) +
                    " " +
                    R.string.new_task_option_no.toString(context)
                ),
            mutableListOf(
                NewTask.Option(
                    icon = "up",
                    text = R.string.new_task_option_yes.toString(context),
                    color = R.color.task_option_color_7.toColor(context).toHexColor()
                ), NewTask.Option(
                    icon = "down",
                    text = R.string.new_task_option_no.toString(context),
                    color = R.color.task_option_color_9.toColor(context).toHexColor()
                )
            )
        )

        /**
         * A resource id is resolved to text first, then both overloads format that text through
         * titleOptionTemplate.
         */
        private fun description(@StringRes nameId: Int) = description(nameId.toString(context))
        private fun description(name: String) = R.string.titleOptionTemplate.toString(context, name)

        /**
         * Kotlin runs initializers in textual order, so this block sees the three templates
         * already built; the order makes index 0 CUSTOM, which matches
         * selectedOptionTemplateIndex's default of 0.
         */
        init {
            addAll(listOf(custom, accept, confirm))
        }
    }

    /**
     * An event used to signal that the [task] has been updated.
     */
    val taskUpdated = LiveEvent<Void?>()

    /**
     * An event that provides the results of a file upload process.
     */
    val uploadFilesResults = LiveEvent<List<FileInfo>>()

    /**
     * The [NewTask] that is being configured. Use available functions to configure the properties
     * of this type instance.
     */
    var task = NewTask()
        /**
         * Replaced only by initializeSharedViewModel; everything else edits this instance in
         * place.
         */
        private set

    /**
     * The available option templates.
     */
    lateinit var optionTemplates: OptionTemplates
        /**
         * Reading this before initializeSharedViewModel throws
         * UninitializedPropertyAccessException, and every template mutator reads it.
         */
        private set

    private var allRecipients = NewTaskRecipients()
    private var selectedOptionTemplateIndex = 0

    /**
     * Captured by loadArguments and applied only when initializeSharedViewModel next runs.
     */
    private var initialText = ""
    private var initialAttachments: List<Uri>? = null

    /**
     * Discards any earlier edits and rebuilds the templates, so options edited in the old
     * templates are lost; attachments go through setMedia, which also fires taskUpdated.
     */
    fun initializeSharedViewModel() {
        task = NewTask()
        task.text = initialText
        optionTemplates = templates(appContext)
        initialAttachments?.let { setMedia(it.map { uri -> NewTask.Media(uri.toString()).uri(uri) }) }
    }

    /**
     * A null bundle keeps whatever initial values were stored before.
     */
    fun loadArguments(bundle: Bundle?) {
        bundle?.let {
            NewTaskFragmentArgs.fromBundle(it).let {
                this.initialText = it.text
                // mapNotNull drops attachment strings that are null, empty or fail to parse.
                this.initialAttachments = it.attachments?.mapNotNull { parseArgumentUri(it) }
            }
        }
    }

    /**
     * Any Throwable from parsing becomes null, so one bad entry never stops the rest.
     */
    private fun parseArgumentUri(value: String?): Uri? {
        return try {
            if (!value.isNullOrEmpty()) Uri.parse(value)
            else null
        }
        catch (e: Throwable) { null }
    }

    // ---> POST ALL THE THINGS!
    //========================================================================================================================

    /**
     * Uploads the task media and then posts a "Post Task" request to the server.
     */
    fun postNewTask() {
        // With no selected account or no organization, nothing starts and no event or progress is
        // reported.
        accountService.selectedAccount?.organization?.let { org ->
            upload(R.string.titleUploading, object : BaseViewModel.UploadHandler() {
                // Every media entry must have a uri here, because the !! throws on the first one
                // without it.
                override fun onUploadStart(progressHandler: BaseViewModel.UploadHandler.ProgressHandler) {
                    uploadJob = CloudService(mobileFeatures, retrofit, org).builder(appContext)
                        .images(*task.media.map { it.uri!! }.toTypedArray())
                        .step(this@NewTaskSharedViewModel::createPostTaskHandler)
                        .listener(createPostUploadListener(progressHandler))
                        .upload()
                }

                // Runs on success and on error alike, so a later cancel finds no job.
                override fun onUploadCompleted(error: Throwable?) { uploadJob = null }
            })
        }
    }

    /**
     * Cancels a "Post Task" request.
     */
    fun cancelPostNewTask() {
        // When no upload is running, uploadJob is null and the call does nothing.
        uploadJob?.cancel()
        uploadJob = null
    }

    /**
     * CloudService calls this after the media upload, and the copy has its media swapped for the
     * uploaded file URLs before the post. Work runs in the background, and the handler is told the
     * result on the main thread.
     */
    internal fun createPostTaskHandler(results: CloudService.Results, handler: CloudUploadGenericStep.Callback) {
        onBackground {
            try {
                val task = this@NewTaskSharedViewModel.task.copy()
                task.media.clear()
                task.media.addAll(results.mediaFiles.map {
                    NewTask.Media(it.url.toString()).uri(Uri.parse(it.url.toString()))
                })

                // Any Throwable from building or sending the request is caught below and passed to
                // onStepFailed.
                execute { api.postTask(NewTaskWrapper(task)) }
                onMain { handler.onStepCompleted() }
            }
            catch (e: Throwable) { onMain { handler.onStepFailed(e) } }
        }
    }

    /**
     * Only overallPercentage feeds the progress handler; the per-step values are ignored.
     */
    private fun createPostUploadListener(progressHandler: BaseViewModel.UploadHandler.ProgressHandler): CloudService.Listener =
        object : CloudService.Listener {
            override fun onUploadProgress(
                step: Int,
                stepPercentage: Int,
                steps: Int,
                overallPercentage: Int
            ) {
                progressHandler.progressed(overallPercentage.toFloat())
            }

            // Failed files go to uploadFilesResults for the UI, and this callback does not mark
            // progress as failed.
            override fun onUploadMediaFailed(files: List<FileInfo>) {
                uploadFilesResults.postValue(files)
            }

            override fun onUploadFailure(error: Throwable) = progressHandler.failed(error)
            override fun onUploadSuccess(results: CloudService.Results) = progressHandler.completed()
        }

    //========================================================================================================================
    // <--- POST ALL THE THINGS

    //========================================================================================================================
    // Notify data changed.

    fun notifyDataChanged() = taskUpdated.postCall()
    /**
     * Requires both content and options, while hasData accepts any one of the four parts.
     */
    fun hasContent() = task.hasContent && task.hasOptions
    fun hasRecipients() = task.hasRecipients
    fun hasData() = task.hasContent || task.hasOptions || task.hasMedia || task.hasRecipients

    //========================================================================================================================
    // Accessors.

    fun text() = task.text
    /**
     * toList returns a new list, so adding or removing through it does not change task.media.
     */
    fun media() = task.media.toList()

    //========================================================================================================================
    // Mutators.

    fun setText(text: String) {
        // Every mutator ends by posting taskUpdated so observers reread the task.
        task.text = text
        notifyDataChanged()
    }

    /**
     * Replaces the whole list; passing an empty list clears all media.
     */
    fun setMedia(media: List<NewTask.Media>) {
        task.media.clear()
        task.media.addAll(media)
        notifyDataChanged()
    }

    /**
     * Copies the template's current options into the task, so later template edits appear only
     * after another call. An index outside the three templates throws from the list lookup.
     */
    fun setOptions(templateIndex: Int) {
        task.options.clear()
        task.options.addAll(optionTemplates[templateIndex].options)
        selectedOptionTemplateIndex = templateIndex
        notifyDataChanged()
    }

    /**
     * Reapplying after the edit keeps the task's options equal to this template and makes it the
     * selected one.
     */
    fun updateTemplateOption(templateIndex: Int, optionIndex: Int, option: NewTask.Option) {
        optionTemplates[templateIndex].updateOption(optionIndex, option)
        setOptions(templateIndex)
    }

    fun removeTemplateOption(templateIndex: Int, optionIndex: Int) {
        optionTemplates[templateIndex].removeOption(optionIndex)
        setOptions(templateIndex)
    }

    fun addTemplateOption(templateIndex: Int, option: NewTask.Option) {
        optionTemplates[templateIndex].addOption(option)
        setOptions(templateIndex)
    }

    /**
     * The full selection is kept in allRecipients, but the task stores only the selected entries.
     * contextId and contextType stay null for entries with no parent.
     */
    fun setRecipients(recipients: NewTaskRecipients) {
        // Earlier recipients are cleared completely, not merged with the new ones.
        allRecipients = recipients
        task.recipients.clear()
        task.recipients.addAll(recipients.selected.map {
            NewTask.Recipient(
                targetId = it.id,
                targetType = it.type,
                contextId = it.parent?.id,
                contextType = it.parent?.type
            )
        })

        notifyDataChanged()
    }

    // Helper functions.

    private fun templates(context: Context?): OptionTemplates {
        // A null context throws IllegalStateException with this message instead of building
        // templates.
        checkNotNull(context) { "Context must be provided!" }
        return OptionTemplates(context)
    }

    /**
     * The getter runs on each access, so the API is fetched from the provider every time it is
     * used.
     */
    private val api: TasksApi get() = retrofit.apiProvider().tasksApi()

    // Private properties.
    private var uploadJob: CloudService.Cancellable? = null
}
