package com.dalmetix.motimate.model.oneapp

import com.google.gson.annotations.SerializedName
import java.util.Date
import java.util.concurrent.TimeUnit

data class Action(
    val type: Type?,
    val collection: List<Item>
) {
    /**
     * Gson yields null for unrecognised strings, which is why the type fields are nullable.
     */
    enum class Type {
        @SerializedName("group_deadline")
        GROUP_DEADLINE,
        @SerializedName("group_recurring")
        GROUP_RECURRING,
        @SerializedName("individual_deadline")
        INDIVIDUAL_DEADLINE,
        @SerializedName("individual_recurring")
        INDIVIDUAL_RECURRING,
    }

    enum class OriginType {
        @SerializedName("course")
        COURSE
    }

    data class Origin(
        val id: Long
    )

    data class Item(
        val id: Long,
        val type: Type?,
        val origin: Origin,
        val dueDate: Date,
        val completedAt: Date?,
        val retakeOpenedAt: Date?,
        val previousDueDate: Date?,
        val previousCompletedAt: Date?
    ) {

        fun info() = Info(this)

        /**
         * Whether an action should be interpreted as done
         */
        fun isDone(): Boolean? {
            // Lazy, so Info is only built when the type needs it.
            val info by lazy { this@Item.info() }
            return when (type) {
                // Null means no override. The only decided answer is false, during an individual
                // retake period.
                Type.INDIVIDUAL_RECURRING -> if (info.isInRetakePeriod) false else null
                else -> null
            }
        }

        /**
         * Whether an action should be interpreted as retake period open
         */
        fun isRetakeOpen(): Boolean {
            val info by lazy { this@Item.info() }
            return when (type) {
                // Open when a previous cycle exists and the current one isn't completed yet.
                Type.GROUP_RECURRING -> info.run { wasPreviousCycleStarted && !isCompleted }
                Type.INDIVIDUAL_RECURRING -> info.retakeOpenedAt.isOverdue
                else -> false
            }
        }

        /**
         * referenceTime is fixed when Info is built, and each lazy value is computed once, so all
         * flags agree on the same instant. Each info() call takes a fresh Date.
         */
        class Info(
            private val action: Item,
            private val referenceTime: Date = Date()
        ) {
            /**
             * Whether the action has been explicitly completed
             */
            val isCompleted: Boolean by lazy {
                action.completedAt != null
            }

            /**
             * Whether the in-system retake period has started
             */
            val isInRetakePeriod: Boolean by lazy {
                retakeOpenedAt.isOverdue
            }

            /**
             * Negation of isInRetakePeriod
             */
            val isOutsideRetakePeriod: Boolean by lazy {
                !isInRetakePeriod
            }

            /**
             * Whether the previous cycle has been started
             */
            val wasPreviousCycleStarted: Boolean by lazy {
                action.previousDueDate != null
            }

            /**
             * Whether action was completed in the previous cycle
             */
            val wasCompletedInPreviousCycle: Boolean by lazy {
                action.previousCompletedAt != null
            }

            /**
             * Info about the due time
             */
            val dueDate: TimeInfo by lazy {
                TimeInfo(
                    action.dueDate,
                    referenceTime
                )
            }

            /**
             * Info about the retake period start time
             */
            val retakeOpenedAt: TimeInfo by lazy {
                TimeInfo(
                    action.retakeOpenedAt,
                    referenceTime
                )
            }

            class TimeInfo(
                private val time: Date?,
                private val referenceTime: Date = Date()
            ) {
                /**
                 * Whether the time has been reached
                 */
                val isOverdue: Boolean by lazy {
                    time?.run { isOverdue(millisToTime) } ?: false
                }

                /**
                 * Whether the time is less than the hard deadline period ahead of the reference time
                 */
                val isHardDeadline: Boolean by lazy {
                    // True only in the 24 hours before the time: millisToTime from -86,400,000 up
                    // to, but not including, 0.
                    time?.run { -MILLIS_TO_HARD_DEADLINE <= millisToTime && millisToTime < 0 } ?: false
                }

                /**
                 * Whether the time is past the soft deadline but before the hard deadline
                 */
                val isSoftDeadline: Boolean by lazy {
                    // Covers 24 hours to 31 days ahead, so it never overlaps isHardDeadline.
                    time?.run { -MILLIS_TO_SOFT_DEADLINE <= millisToTime && millisToTime < -MILLIS_TO_HARD_DEADLINE } ?: false
                }

                /**
                 * The difference between the tested time and the reference time in milliseconds, calculated backwards
                 */
                private val millisToTime: Long by lazy {
                    // Positive once the time has passed: with reference 10:00 and time 09:00 this
                    // is 3,600,000. A null time gives 0, but every caller checks time for null
                    // first.
                    time?.let { referenceTime.time - it.time } ?: 0L
                }

                /**
                 * A time equal to the reference time already counts as reached.
                 */
                private fun isOverdue(millisToDeadline: Long) = millisToDeadline >= 0
            }
        }
    }

    data class Wrapper(
        val actions: List<Action>
    )

    data class Payload(
        val courseIds: List<Long>
    )

    companion object {
        val MILLIS_TO_SOFT_DEADLINE = TimeUnit.DAYS.toMillis(31)
        val MILLIS_TO_HARD_DEADLINE = TimeUnit.HOURS.toMillis(24)
    }
}
