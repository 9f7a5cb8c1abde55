/*
 * Keeps one lazily created in-memory cart of selected Course and LearningPath items behind the
 * provider interface. Each mutating call (toggleSelection, remove, clear) changes the backing
 * list, then copies its size into itemCount, then posts a change callback through onMain to every
 * still-referenced registered observer. Entries match by kind plus id, so two distinct objects of
 * the same kind and id count as one entry. Adds and removes are sent to remote logging with the
 * cart size and the item's id, slug and type.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.model.training.TrainingModel
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.containers.WeakObservers
import com.dalmetix.motimate.utils.onMain
import kotlinx.coroutines.flow.MutableStateFlow

class DefaultAssignmentsShoppingCartProvider : AssignmentsShoppingCartProvider {

    /**
     * Lazy delegate, so every call to provideAssignmentsShoppingCart on this provider returns the
     * same cart instance.
     */
    private val assignmentsShoppingCart: DefaultAssignmentsShoppingCart by lazy {
        DefaultAssignmentsShoppingCart()
    }
    override fun provideAssignmentsShoppingCart(): AssignmentsShoppingCart {
        return assignmentsShoppingCart
    }

    private class DefaultAssignmentsShoppingCart : AssignmentsShoppingCart,
        Log.RemoteLogSetupCollector {
        /**
         * Mirrors learnings.size but is only refreshed by updateItemCount after each mutation, so
         * any list change that skips it leaves the count stale.
         */
        override val itemCount: MutableStateFlow<Int> = MutableStateFlow(0)
        private val observers =
            WeakObservers<AssignmentsShoppingCart.Observer>("DefaultAssignmentsShoppingCartProvider")
        private val learnings = mutableListOf<TrainingModel>()

        override fun isEmpty(): Boolean {
            return learnings.isEmpty()
        }

        override fun all(): List<TrainingModel> {
            // Returns a copy, so callers cannot change the backing list and must go through the
            // cart's methods.
            return learnings.toList()
        }

        override fun remove(learning: TrainingModel) {
            removeSelection(learning)
            updateItemCount()
            notifyObservers()
        }

        override fun clear() {
            learnings.clear()
            updateItemCount()
            notifyObservers()
        }

        override fun toggleSelection(learning: TrainingModel?) {
            if (learning == null) return

            // Example: toggling a Course with id 5 on an empty cart adds it (count 1); toggling it
            // again removes it (count 0).
            val alreadySelected = contains(learning)
            if (alreadySelected) {
                removeSelection(learning)
            } else if (!alreadySelected) {
                addSelection(learning)
            }
            updateItemCount()
            notifyObservers()
        }

        override fun contains(learning: TrainingModel): Boolean {
            learnings.forEach {
                if (isSame(learning, it)) return true
            }
            return false
        }

        private fun addSelection(learning: TrainingModel) {
            learnings.add(learning)
            Log.remote(this).info("learning added") {
                assignments {
                    learning(learning)
                }
            }
        }

        private fun removeSelection(learning: TrainingModel) {
            // Removes every entry that matches by kind and id, not just the same object, so a
            // different instance with the same id also clears the selection.
            learnings.removeAll {
                isSame(learning, it)
            }
            Log.remote(this).info("learning removed") {
                assignments {
                    learning(learning)
                }
            }
        }

        override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
            builder.domain("Assignments: shopping cart")
        }

        private fun isSame(o1: TrainingModel, o2: TrainingModel?): Boolean {
            // Models that are neither Course nor LearningPath never match, so contains returns
            // false for them and toggleSelection adds them each time.
            if (o1 !is Course && o1 !is LearningPath) return false

            val sameCourses = o1 is Course && o2 is Course
            val sameLearningPaths = o1 is LearningPath && o2 is LearningPath
            // Example: Course id 7 against LearningPath id 7 gives false; Course id 7 against
            // another Course id 7 gives true.
            return (sameCourses || sameLearningPaths) && o2 != null && o1.id == o2.id
        }

        private fun updateItemCount() {
            itemCount.value = learnings.size
        }

        private fun Log.RemoteMessageBuilder.assignments(block: Log.RemoteMessageBuilder.() -> Unit) {
            key("assignments") {
                // Read when the log message is built, so it shows the size after the add or
                // removal.
                key("shopping_cart_size", learnings.size)
                block()
            }
        }

        private fun Log.RemoteMessageBuilder.learning(learning: TrainingModel) {
            key("learning") {
                key("id", learning.id)
                key("slug", learning.slug)
                key(
                    "type", when {
                        // Unrecognised subclasses fall back to their class's simple name.
                        learning is Course && learning.type == Course.Type.COURSE -> "course"
                        learning is Course && learning.type == Course.Type.PACKAGE -> "package"
                        learning is LearningPath -> "learning_path"
                        else -> learning.javaClass.simpleName
                    }
                )
            }
        }

        override fun registerAndNotifyObserver(observer: AssignmentsShoppingCart.Observer) {
            registerObserver(observer)
            // Delivers the current state straight away on the calling thread, unlike
            // notifyObservers, which posts through onMain.
            observer.onShoppingCartChange(this)
        }

        override fun registerObserver(observer: AssignmentsShoppingCart.Observer) {
            observers.register(observer)
        }

        override fun unregisterObserver(observer: AssignmentsShoppingCart.Observer) {
            observers.unregister(observer)
        }

        private fun notifyObservers() {
            with(observers) {
                // Drops collected references first, then walks the registry's list while holding
                // its lock so registrations cannot change it mid-loop.
                clearCollectedObservers()
                synchronized(this) {
                    // Only still-alive references that hold an observer of this type
                    this.observers.asSequence()
                        .filter { it.get() != null && it.get() is AssignmentsShoppingCart.Observer }
                        .map { it.get()!! as AssignmentsShoppingCart.Observer }
                        .forEach {
                            Log.d(tag) { "notify $it" }
                            onMain {
                                // Passes the cart itself, so an observer reads the state at the
                                // time the posted callback runs, which may include later changes.
                                it.onShoppingCartChange(this@DefaultAssignmentsShoppingCart)
                            }
                        }
                }
            }
        }
    }
}
