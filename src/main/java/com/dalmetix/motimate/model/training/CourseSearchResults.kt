/*
 * Holds parsed course search results, each pairing a course with a Match that records which field
 * the search hit. Gson fills Match using the serialized type names. match() then turns a Match
 * plus a Course into a MatchedEntity: a title split around the term, the matched tag or category,
 * or Unknown when needed data is missing.
 */
package com.dalmetix.motimate.model.training

import com.google.gson.annotations.SerializedName

data class CourseSearchResults(

    val results: List<CourseData>

) {

    data class CourseData(

        val course: TrainingModel,
        val match: Match

    )




    data class Match(

        @SerializedName("type")
        private val typeValue: Type?,
        var term: String?,
        val tag: Tag?,
        val category: CourseCategory?,

        ) {

        /**
         * Reports TITLE when the JSON gave no type, but match() switches on the raw value, so a
         * missing type still yields Unknown there.
         */
        val type: Type get() = typeValue ?: Type.TITLE

        fun match(course: Course): MatchedEntity = when (typeValue) {

            // Both title types split course.title. For example, term "java" in "Intro to Java"
            // gives start 9 and end 13, so the result is Title("Intro to ", "Java", null).
            Type.TITLE, Type.TITLE_TRANSLATIONS -> {

                if (term == null) MatchedEntity.Unknown

                else startEndForString(this, course.title)?.let { (s, m, e) -> MatchedEntity.Title(s, m, e) } ?: MatchedEntity.Unknown
            }

            Type.TAG -> {

                // A tag match needs both a term and a tag, and the term itself is not compared;
                // category matches follow the same rule.
                when {
                    term == null -> MatchedEntity.Unknown
                    tag == null -> MatchedEntity.Unknown
                    else -> MatchedEntity.Tag(tag)
                }
            }
            Type.CATEGORY -> {

                when {
                    term == null -> MatchedEntity.Unknown
                    category == null -> MatchedEntity.Unknown
                    else -> MatchedEntity.Category(category)
                }
            }

            else -> MatchedEntity.Unknown
        }





        sealed class MatchedEntity {

            data class Title(
                val before: String?,
                val match: String,
                val after: String?
            ): MatchedEntity()

            data class Tag(
                val tag: com.dalmetix.motimate.model.training.Tag,
            ): MatchedEntity()

            data class Category(
                val category: CourseCategory,
            ): MatchedEntity()

            object Unknown: MatchedEntity()

        }

        enum class Type {

            @SerializedName("title")
            TITLE,

            @SerializedName("title_translations")
            TITLE_TRANSLATIONS,

            @SerializedName("tag")
            TAG,

            @SerializedName("category")
            CATEGORY

        }






        private companion object {

            // Splits the string around the first case-insensitive occurrence of the term:
            // (text before, matched text, text after); before/after are null when empty.
            fun startEndForString(match: Match, string: String): Triple<String?, String, String?>? {

                val term = match.term ?: return null

                val start = string.indexOf(term, 0, true)

                // A term that never occurs returns the whole string as before with an empty match,
                // so the caller still builds a Title rather than Unknown.
                if (start < 0) return Triple(string, "", null)

                val end = start + match.term!!.length

                val before = if (start == 0) null else string.substring(0, start)
                val after = if (end == string.length) null else string.substring(end, string.length)
                val present = string.substring(start, end)

                return Triple(before, present, after)
            }

        }

    }



}
