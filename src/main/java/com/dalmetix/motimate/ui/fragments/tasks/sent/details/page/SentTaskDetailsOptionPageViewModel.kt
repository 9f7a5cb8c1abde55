package com.dalmetix.motimate.ui.fragments.tasks.sent.details.page

import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.tasks.SentTask
import com.dalmetix.motimate.ui.fragments.tasks.sent.details.page.models.SentTaskOptionPageReplierModel
import com.dalmetix.motimate.utils.Constants
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BasePagingViewModel

/**
 * Pages (one-based, [Constants.PAGE_SIZE] a page) through the answers of one option of a sent
 * task, or through its non-repliers when the option is the "no response" row (negative id).
 */
class SentTaskDetailsOptionPageViewModel(
    retrofit: RetrofitProvider,
    private val taskId: Long,
    val option: SentTask.Option
) : BasePagingViewModel<Int, RecyclerAdapter.Model>() {

    private val api = retrofit.apiProvider().tasksApi()

    private val isNoReplies get() = option.id < 0L

    override suspend fun onLoadInitial(): List<RecyclerAdapter.Model> {
        invalidate()
        return fetchRepliers(1)
    }

    override suspend fun onLoadAfter(after: Int): List<RecyclerAdapter.Model> = fetchRepliers(after)

    /** Page index 0 is API page 1, so the page after index n is API page n + 2. */
    override fun keyForPage(page: Int, models: List<RecyclerAdapter.Model>): Int = page + 2

    private suspend fun fetchRepliers(page: Int): List<RecyclerAdapter.Model> = if (isNoReplies) {
        execute { api.sentTaskNonRepliers(taskId, page, Constants.PAGE_SIZE) }.nonRepliers
            .map { SentTaskOptionPageReplierModel(it, isNoReplier = true) }
    } else {
        execute { api.sentTaskOptionAnswers(taskId, option.id, page, Constants.PAGE_SIZE) }.answers
            .map { SentTaskOptionPageReplierModel(it.asReplier) }
    }
}
