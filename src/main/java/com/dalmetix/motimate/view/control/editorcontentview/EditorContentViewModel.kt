/*
 * Builds the rows an editor's recycler shows: one text-editing row, then an optional GIF row and
 * an optional document row. setGif and setAttachments swap in new attachment models only when
 * their content changed, then call load(), whose onLoad hands the list from createModels() to the
 * data callback and passes any thrown error to the error callback. Delete taps on attachment rows
 * do not change the models here; they are posted as LiveEvents so an observer can decide what to
 * remove and then call the setters again.
 */
package com.dalmetix.motimate.view.control.editorcontentview

import android.net.Uri
import com.dalmetix.motimate.model.common.TextBlock
import com.dalmetix.motimate.model.gif.GifResponse
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionEditText
import com.dalmetix.motimate.view.control.DocumentsView
import com.dalmetix.motimate.view.control.editorcontentview.models.DocumentModel
import com.dalmetix.motimate.view.control.editorcontentview.models.EditTextModel
import com.dalmetix.motimate.view.control.editorcontentview.models.GifModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent
import java.io.File

class EditorContentViewModel(
	private val mentionEditTextConfigurator: ((MentionEditText) -> Unit)?,
	private val onEditConfigurationCompleted: ((MentionEditText) -> Unit)? = null
) : BaseViewModel<List<RecyclerAdapter.Model>>() {
	val gifToRemoveSelected = LiveEvent<GifResponse.Items>()
	val documentToRemoveSelected = LiveEvent<DocumentsView.Document>()
	/**
	 * Lazy and kept for the lifetime of this object, so every reload reuses the same text row, and
	 * toggleFormat and toggleLink always act on that instance.
	 */
	val editTextModel: EditTextModel by lazy { createEditTextModel() }

	private var gifModel: GifModel? = null
	private var documentModel: DocumentModel? = null

	override suspend fun onLoad(data: (data: List<RecyclerAdapter.Model>?) -> Unit, error: (Throwable) -> Unit) {
		try {
			data(createModels())
		} catch (ex: Throwable) {
			error(ex)
		}
	}

	internal fun onGifDeleteClick(gif: GifResponse.Items) {
		gifToRemoveSelected.postValue(gif)
	}

	internal fun onDocumentDeleteClick(document: DocumentsView.Document) {
		documentToRemoveSelected.postValue(document)
	}

	private fun createModels(): List<RecyclerAdapter.Model>? = ListBuilder<RecyclerAdapter.Model>()
		.add(editTextModel)
		.add(gifModel)
		.add(documentModel)
		.get()

	private fun createEditTextModel() = EditTextModel(0)
		.configurator(mentionEditTextConfigurator)
		.onConfigurationCompleted(onEditConfigurationCompleted)

	/**
	 * An empty document list yields null, so no DocumentModel exists when there is nothing
	 * attached.
	 */
	private fun createDocumentModel(documents: List<DocumentsView.Document>): DocumentModel? =
		if (documents.isEmpty()) {
			null
		} else {
			DocumentModel(documents).deleteListener { onDocumentDeleteClick(it) }
		}

	private fun createGifModel(gif: GifResponse.Items?): GifModel? = gif?.let {
		GifModel(gif).deleteListener { onGifDeleteClick(it) }
	}

	fun toggleFormat(format: TextBlock.StyleRange.Style) {
		editTextModel.toggleFormat(format)
	}

	fun toggleLink() {
		editTextModel.toggleLink()
	}

	fun setGif(gif: GifResponse.Items?) {
		// Skips the reload when the GIF is unchanged; passing null while no GIF model exists also
		// returns here, since both sides are null.
		if (gif == gifModel?.gif) return
		gifModel = createGifModel(gif)
		load()
	}

	/**
	 * Counts equal lists as the same, and also treats an empty list as the same when there is no
	 * model, so clearing attachments that were never shown does not reload.
	 */
	private fun List<DocumentsView.Document>.isSameContent(model: DocumentModel?): Boolean =
		this == model?.documents || (model == null && isEmpty())

	fun setAttachments(attachments: List<Document>) {
		// Both name and filename come from the last path segment, for example "/a/b/report.pdf"
		// gives "report.pdf".
		val documents = attachments.map { DocumentsView.Document(
			identifier = it.uri,
			name = File(it.path).let { file -> file.name },
			filename = File(it.path).let { file -> file.name }
		) }

		if (documents.isSameContent(documentModel)) return

		documentModel = createDocumentModel(documents)
		load()
	}

	data class Document(
		val uri: Uri,
		val path: String
	)

}
