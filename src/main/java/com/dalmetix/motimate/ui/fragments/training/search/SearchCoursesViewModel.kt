/*
 * Loads course search results for a query and turns them into recycler models grouped into titled
 * sections. onLoad skips the request when the query is null or empty; otherwise it calls
 * searchCourses through execute, and modelsFromResults buckets each result by match type into list
 * builders. It then flattens the buckets in a fixed order (courses, tags, then each category) and
 * passes the list to updateActions. Section titles are uppercased, and a category title fills the
 * placeholder of a localized pattern with the category name, with matches of the query in bold.
 */
package com.dalmetix.motimate.ui.fragments.training.search

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.extensions.splitWithDelimiters
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.extensions.uppercaseDefault
import com.dalmetix.motimate.model.training.CourseCategory
import com.dalmetix.motimate.model.training.CourseSearchResults
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.networking.api.OneAppApi
import com.dalmetix.motimate.networking.api.TrainingApi
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.helpers.TrainingModelsListBuilder
import com.dalmetix.motimate.viewmodels.recycler.models.CourseModel
import com.dalmetix.motimate.viewmodels.recycler.models.SectionTitleModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseCourseViewModel

class SearchCoursesViewModel(retrofit: RetrofitProvider) :
    BaseCourseViewModel<List<RecyclerAdapter.Model>?>() {

    private val api: TrainingApi = retrofit.apiProvider().trainingApi()
    private val oneAppApi: OneAppApi = retrofit.apiProvider().oneAppApi()
    /**
     * Set by loadArguments or directly before a load; null or empty makes onLoad deliver null data
     * without a request.
     */
    var query: String? = null

    override suspend fun onLoad(
        data: (List<RecyclerAdapter.Model>?) -> Unit,
        error: (Throwable) -> Unit
    ) {
        try {
            // The local copy allows the smart cast and keeps one value for the whole load, even if
            // the field changes meanwhile.
            val query = query
            if (query == null) {
                data(null)
                return
            }
            if (query.isEmpty()) {
                data(null)
                return
            }

            // Any exception from the request or from building models below goes to error through
            // the catch.
            val results = execute { api.searchCourses(query) }
            data(modelsFromResults(results, query, appContext))
        } catch (exception: Throwable) {
            error(exception)
        }
    }

    fun loadArguments(bundle: Bundle?) {
        bundle?.let {
            val args = SearchCoursesFragmentArgs.fromBundle(it)
            query = args.query
        }
    }

    fun modelIndex(model: CourseModel): Int {
        // Returns -1 when there is no data yet or the model is absent; the lookup uses equals.
        return getData()?.indexOf(model) ?: -1
    }

    // region Helpers

    private sealed class SearchGroup {
        /**
         * Course and Tag are single keys, so every title or tag match shares one section, while
         * equal Category values share one section per category.
         */
        object Course : SearchGroup()
        object Tag : SearchGroup()
        data class Category(val category: CourseCategory) : SearchGroup()
    }

    private fun groupResultsIntoSections(
        query: String,
        model: SearchCoursesViewModel,
        results: CourseSearchResults?,
    ): MutableMap<SearchGroup, TrainingModelsListBuilder> {

        val groupedItems = mutableMapOf<SearchGroup, TrainingModelsListBuilder>()
        results?.results?.let { results ->

            for (courseResult in results) {
                when (courseResult.match.type) {
                    CourseSearchResults.Match.Type.CATEGORY -> {
                        // A CATEGORY match must carry a category; a null one throws
                        // NullPointerException, which onLoad reports through error.
                        val group = SearchGroup.Category(courseResult.match.category!!)
                        groupedItems.appendOrInsert(query, model, group, courseResult)
                    }
                    CourseSearchResults.Match.Type.TITLE,
                    CourseSearchResults.Match.Type.TITLE_TRANSLATIONS ->
                        groupedItems.appendOrInsert(query, model, SearchGroup.Course, courseResult)
                    CourseSearchResults.Match.Type.TAG ->
                        groupedItems.appendOrInsert(query, model, SearchGroup.Tag, courseResult)
                    else -> {}
                }
            }
        }

        return groupedItems
    }

    private fun MutableMap<SearchGroup, TrainingModelsListBuilder>.appendOrInsert(
        query: String,
        model: SearchCoursesViewModel,
        group: SearchGroup,
        data: CourseSearchResults.CourseData,
    ) {
        // The first result for a group creates a builder wired with this view model's click
        // listeners; later results only call search on that builder.
        val builder = this[group]
        if (builder != null)
            builder.search(query, data)
        else
            this[group] = TrainingModelsListBuilder()
                .search(query, data)
                .learningPathClickListener(model.learningPathClickListener)
                .courseClickListener(model.courseClickListener)
                .tagClickListener(model.tagClickListener)
    }

    private fun prepareResultsFromGroups(
        model: SearchCoursesViewModel,
        context: Context,
        query: String,
        groupedItems: Map<SearchGroup, TrainingModelsListBuilder>,
    ): List<RecyclerAdapter.Model>? {
        // Null when no result matched a handled type, so the screen sees the same value as for an
        // empty query.
        return if (groupedItems.isEmpty()) null
        else ListBuilder<RecyclerAdapter.Model>().apply {

            // Moties.
            groupedItems[SearchGroup.Course]?.let { builder ->
                group {
                    add(SectionTitleModel(model.run {
                        toExpectedFormat(R.string.favoritesSectionTitleMoties.toString(context))
                    }))
                    add(builder.get())
                }
            }

            // Tags.
            groupedItems[SearchGroup.Tag]?.let { builder ->
                group {
                    add(SectionTitleModel(model.run {
                        toExpectedFormat(R.string.resultsTags.toString(context))
                    }))
                    add(builder.get())
                }
            }

            // Categories.
            groupedItems
                .asSequence()
                .filter { it.key is SearchGroup.Category }
                .forEach {
                    group {
                        add(SectionTitleModel(model.categoryTitleSpannable(it.key, query, context)))
                        add(it.value.get())
                    }
                }
        }.get()
    }

    private fun modelsFromResults(
        results: CourseSearchResults?,
        query: String,
        context: Context,
    ): List<RecyclerAdapter.Model>? {
        return prepareResultsFromGroups(
            this,
            context,
            query,
            groupResultsIntoSections(query, this, results)
        ).also {
            // updateActions gets the final list, which may be null.
            updateActions(oneAppApi, it)
        }
    }

    // endregion

    // region Text manipulation

    private fun categoryTitleSpannable(
        group: SearchGroup,
        query: String,
        context: Context,
    ): Spannable {
        // Fetch patterns.
        val rawTitle = toExpectedFormat("%s")
        // Both the pattern and the "%s" placeholder pass through the same uppercasing, so the
        // placeholder still matches inside the pattern.
        val rawPattern = toExpectedFormat(R.string.resultsCategory.toString(context))

        // Construct cases.
        // - Template message.
        val texts = rawPattern.splitWithDelimiters(rawTitle)
        // With at most one piece, the pattern has no placeholder to fill and is returned unstyled.
        if (texts.size <= 1) return SpannableString(texts.firstOrNull())
        // - Preparations.
        val categoryTitle = (group as SearchGroup.Category).run {
            // The cast holds because prepareResultsFromGroups passes only Category keys here.
            toExpectedFormat(category.title.toString(context))
        }
        val spannable = SpannableStringBuilder()

        // Step through pieces.
        for (text in texts)
            // The query is uppercased to match the uppercased category title, e.g. query "sales"
            // against title "SALES BASICS".
            if (text == rawTitle) appendCategoryName(spannable, categoryTitle, toExpectedFormat(query))
            else spannable.append(text)

        return spannable as Spannable
    }

    private fun appendCategoryName(
        spannable: SpannableStringBuilder,
        categoryTitle: String,
        query: String,
    ) {
        val substrings = categoryTitle.splitWithDelimiters(query)
        // No pieces appends the title plainly, one piece bolds the whole title, and more pieces
        // bold only those equal to the query. For example, if "SALES BASICS" splits into "SALES"
        // and " BASICS", only "SALES" is bold.
        when (substrings.size) {
            0 -> spannable.append(toExpectedFormat(categoryTitle))
            1 -> {
                val style = StyleSpan(Typeface.BOLD)
                val start = spannable.length
                spannable.append(toExpectedFormat(categoryTitle))
                // With INCLUSIVE_EXCLUSIVE, text appended later at the span's end stays outside
                // it, so the rest of the title is not bold.
                spannable.setSpan(style, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            else ->
                for (substring in substrings)
                    if (substring == query) {
                        val style = StyleSpan(Typeface.BOLD)
                        val start = spannable.length
                        spannable.append(toExpectedFormat(substring))
                        spannable.setSpan(style, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    } else spannable.append(toExpectedFormat(substring))
        }
    }

    /**
     * Every title, query and pattern compared above must pass through this same uppercasing, or
     * the equality checks against pieces would fail.
     */
    private fun toExpectedFormat(text: String) = text.uppercaseDefault()

    private fun toExpectedFormat(text: CharSequence) = toExpectedFormat(text.toString())

    // endregion
}
