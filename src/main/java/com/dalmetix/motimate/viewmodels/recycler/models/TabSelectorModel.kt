package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.validIndex
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.utils.resource.ColorResource
import com.dalmetix.motimate.utils.resource.DimensionResource
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.utils.safeLet
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * Model of recycler item that displays row of tabs that can be easily switched by user.
 *
 * @property items List of [Item] that should be displayed as tabs.
 * @property size Size of displayed tabs. Defaults to [Size.MEDIUM].
 * @property appearance Appearance of displayed tabs. Defaults to [Appearance.SOLID].
 * @property minimumWidth Optional minimum width of whole tab item. Defaults to `null`.
 */
data class TabSelectorModel internal constructor(
    val items: List<Item>,
    val size: Size = Size.MEDIUM,
    val appearance: Appearance = Appearance.SOLID,
    val minimumWidth: DimensionResource? = null,
    private val autoModeData: AutoModeData? = null
): RecyclerAdapter.BaseModel<TabSelectorViewHolder>() {

    /**
     * These are body properties, so equals, hashCode and copy() ignore them. A copy starts at
     * index 0 with no listener. indexOf in the builder therefore matches a model whatever tab it
     * has selected.
     */
    @Transient
    var selectedItemIndex = 0
    @Transient
    var onSelectionChangeListener: ((TabSelectorModel, Int, Int) -> Unit)? = null

    /**
     * Constructor for creating simple tab selector model with array of string resources that should be displayed.
     *
     * @param titleIDs Array of string resources that should be displayed on tabs.
     */
    constructor(vararg titleIDs: Int): this(titleIDs.map {
        // Each Int is a string resource ID, wrapped lazily as a resource rather than resolved to
        // text.
        Item(StringResource.Resource(it))
    })

    /**
     * Constructor for creating a simple tab selector model with array of strings that should be displayed.
     *
     * @param titles Array of strings that should be displayed on tabs.
     */
    constructor(vararg titles: String): this(titles.map {
        Item(StringResource.String(it))
    })

    /**
     * Constructor for creating a simple tab selector model with array of items that should be displayed.
     *
     * @param items Array of items that should be displayed on tabs.
     */
    constructor(vararg items: Item): this(items.toList())

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TabSelectorViewHolder(parent)
    }

    override fun onBind(holder: TabSelectorViewHolder) {
        holder.bind(model = this)
    }

    /**
     * Sets position of selected item. Wont check if [index] is in range of [items] list.
     *
     * @param index Position of selected item.
     * @return Propagated instance for calling further methods.
     */
    fun selectedItem(index: Int): TabSelectorModel {
        // No range check here; an out-of-range index is stored as given.
        selectedItemIndex = index
        return this
    }

    /**
     * Sets listener, that should be called when tab selection changes.
     *
     * @param listener Listener to set.
     * @return Propagated instance for calling further methods.
     */
    fun onSelectionChangeListener(listener: ((TabSelectorModel, Int, Int) -> Unit)?): TabSelectorModel {
        this.onSelectionChangeListener = listener
        return this
    }

    /**
     * Defines size of item displayed as tab.
     *
     * @property dimension Dimension resource that holds height value of item that should be displayed as tab.
     */
    enum class Size(val dimension: DimensionResource) {
        /**
         * The dimension is the tab's height, not its width.
         */
        MEDIUM(dimension = DimensionResource.Resource(R.dimen.list_item_action_height)),
        LARGE(dimension = DimensionResource.Resource(R.dimen.list_item_icon_height))
    }

    /**
     * Defines look and feel of item displayed as tab.
     */
    enum class Appearance {
        SOLID,
        HOLLOW
    }

    /**
     * Model of tab item.
     *
     * @property title String resource that describes tab item.
     * @property image Drawable resource used as tab icon. Defaults to null (no image).
     * @property color Color resource used as tab background. Defaults to null (no background).
     * @property children Models displayed in recycler view after tab is selected. Defaults to null.
     */
    data class Item(
        val title: StringResource,
        val image: DrawableResource? = null,
        val color: ColorResource? = null,
        val children: List<RecyclerAdapter.Model>? = null
    ) {
        /**
         * Constructor for creating simple menu item for auto mode menu.
         *
         * @param titleId String resource that represents menu item.
         * @param imageId Drawable resource used as menu item icon.
         * @param children Models displayed in recycler view after tab is selected.
         */
        constructor(titleId: Int, imageId: Int?, children: List<RecyclerAdapter.Model>?) : this(
            StringResource.Resource(titleId),
            imageId?.let { DrawableResource.Resource(it) },
            children = children
        )

        /**
         * Constructor for creating simple menu item for auto mode menu.
         *
         * @param title String that represents menu item.
         * @param imageUrl Drawable url used as menu item icon.
         * @param children Models displayed in recycler view after tab is selected.
         */
        constructor(title: String, imageUrl: String?, children: List<RecyclerAdapter.Model>?) : this(
            StringResource.String(title),
            imageUrl?.let { DrawableResource.Url(it) },
            children = children
        )
    }

    /**
     * Carries auto mode state into the model. The handler gets the new index and a function that
     * turns the current list, or null, into the list to display.
     */
    data class AutoModeData(
        val headerItemsCount: Int,
        val selectionHandler: ((Int, (List<RecyclerAdapter.Model>?) -> List<RecyclerAdapter.Model>) -> Unit)?
    )

    /**
     * Class for creating tab selector model. Can be used in 2 modes. Standard mode will only display tab selector and
     * will not change displayed recycler view items. Auto mode will display list of [RecyclerAdapter.Model] passed as
     * headers when [headers] is used. First item will always be the tab selector model. After the headers, children
     * that are passed in selected [Item.children] will be displayed. Auto mode can be activated with using
     * [onSelectionChange] function.
     */
    class Builder {

        /**
         * Stays null until items() is called; getAll() then yields just the headers.
         */
        private var items: List<Item>? = null
        private var headerItems: List<RecyclerAdapter.Model>? = null
        private var size = Size.MEDIUM
        private var appearance = Appearance.SOLID
        private var minimumWidth: DimensionResource? = null
        private var initialSelection = 0
        private var onSelectionChangeListener: ((Int, (List<RecyclerAdapter.Model>?) -> List<RecyclerAdapter.Model>) -> Unit)? = null

        /**
         * Sets items that should be displayed in recycler view as tabs.
         *
         * @param items List of items that should be displayed in recycler view as tabs.
         * @return Propagated instance of builder for calling further methods.
         */
        fun items(items: List<Item>): Builder {
            this.items = items
            return this
        }

        /**
         * Header items for auto mode. All header items will be displayed right after tab selector in recycler view.
         *
         * @param items List of items that should be displayed after tab selector as header.
         * @return Propagated instance of builder for calling further methods.
         */
        fun headers(vararg items: RecyclerAdapter.Model): Builder {
            // Replaces any headers given earlier rather than appending to them.
            headerItems = items.toList()
            return this
        }


        /**
         * Sets size of tab. For convenience set to [Size.MEDIUM].
         *
         * @param size Size of tab.
         * @return Propagated instance of builder for calling further methods.
         */
        fun size(size: Size): Builder {
            this.size = size
            return this
        }

        /**
         * Sets appearance of tab. For convenience sets to [Appearance.SOLID].
         *
         * @param appearance Appearance of tab.
         * @return Propagated instance of builder for calling further methods.
         */
        fun appearance(appearance: Appearance): Builder {
            this.appearance = appearance
            return this
        }

        /**
         * Minimum width of whole tab item.
         *
         * @param width Minimum width of whole tab item.
         * @return Propagated instance of builder for calling further methods.
         */
        fun minWidth(width: DimensionResource?): Builder {
            this.minimumWidth = width
            return this
        }

        /**
         * Index of tab item that should be selected by default. Gets validated against [items] list when building.
         * Defaults to `0`.
         *
         * @param index Selected tab item index.
         * @return Propagated instance of builder for calling further methods.
         */
        fun initialSelection(index: Int): Builder {
            this.initialSelection = index
            return this
        }

        /**
         * Sets listener that will be called when tab selection changes. Specifying this method switches builder
         * to auto mode.
         *
         * @param listener Listener to set.
         * @return Propagated instance of builder for calling further methods.
         */
        fun onSelectionChange(listener: ((Int, (List<RecyclerAdapter.Model>?) -> List<RecyclerAdapter.Model>) -> Unit)?): Builder {
            this.onSelectionChangeListener = listener
            return this
        }

        /**
         * Builds final list of models with all items added to it.
         *
         * @return All available recycler items as a list.
         */
        fun getAll(): List<RecyclerAdapter.Model> {
            // With null or empty items the index is 0 and is never used, because neither the tab
            // model nor any children are added below.
            val selectedIndex = if (!items.isNullOrEmpty()) items!!.validIndex(initialSelection) else 0

            // Order is tab model, headers, then the selected tab's children. The splice index in
            // onTabSelectionChanged relies on this layout. Headers are added even when there are
            // no tabs.
            return ListBuilder<RecyclerAdapter.Model>()
                .addIf(items?.isNotEmpty()) { createTabModel(selectedIndex) }
                .add(headerItems)
                .addAllIf(items?.isNotEmpty()) { items?.get(selectedIndex)?.children }
                .get() ?: emptyList()
        }

        private fun createTabModel(selectedIndex: Int): TabSelectorModel {
            val headerItemsCount = headerItems?.size ?: 0
            // The header count is taken now, so calling headers() after building does not change
            // where children are spliced.
            val autoModeData = TabSelectorModel.AutoModeData(headerItemsCount, onSelectionChangeListener)

            // Only called when items is non-empty, so the !! holds here.
            return TabSelectorModel(items!!, size, appearance, minimumWidth, autoModeData)
                .selectedItem(selectedIndex)
                .onSelectionChangeListener(::onTabSelectionChanged)
        }

        private fun createNewList(model: TabSelectorModel, item: Item): MutableList<RecyclerAdapter.Model> {
            val newList = mutableListOf<RecyclerAdapter.Model>()
            newList.add(model)
            headerItems?.let { newList.addAll(it) }
            // A tab with no children gives a list holding only the model and the headers.
            item.children?.let { newList.addAll(it) }
            return newList
        }

        private fun onTabSelectionChanged(model: TabSelectorModel, oldIndex: Int, selectedIndex: Int) {
            // Reselecting the current tab does not call the handler.
            if (oldIndex == selectedIndex) { return }

            // Auto mode only: unless onSelectionChange got a non-null listener, the handler is
            // null and a tab switch leaves the recycler list unchanged.
            safeLet(
                model.items,
                model.autoModeData,
                model.autoModeData?.selectionHandler
            ) { items, autoModeData, selectionHandler ->
                selectionHandler(selectedIndex) { holderList ->
                    val oldTabItem = items[oldIndex]
                    val newTabItem = items[selectedIndex]
                    // With no list from the handler, a fallback is built holding the model, the
                    // headers and the old tab's children, so the removal below has something to take out.
                    val newList = holderList?.toMutableList() ?: createNewList(model, oldTabItem)

                    // Children go right after the model and its headers. With the model at 0 and 2
                    // headers, the new tab's children start at 3. The start is computed before the
                    // old children are removed; this holds as long as those children sit after
                    // that point.
                    val spliceStartIndex = newList.indexOf(model) + autoModeData.headerItemsCount + 1
                    // removeAll drops every element equal to any old child, wherever it is in the
                    // list, not just the run after the headers.
                    oldTabItem.children?.let { newList.removeAll(it) }
                    newTabItem.children?.let { newList.addAll(spliceStartIndex, it) }

                    newList
                }
            }
        }
    }
}
