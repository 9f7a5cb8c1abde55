/*
 * Shows a horizontally scrolling row of selectable tabs inside a LinearLayout, backed by a
 * RecyclerView that is driven through a RecyclerViewModel. Callers pass a list and a selected
 * index to bind. Bind copies each Item, marks the selected one, links it back to this view and
 * schedules a refresh that pushes the list to the model and scrolls to the selection. Each Item
 * creates and binds a ViewHolder, which styles itself from this view's two ItemColors sets and its
 * stretch flag. Taps are reported to registered Listener objects, and the selection moves only
 * when a caller binds again or sets selectedItemIndex.
 */
package com.dalmetix.motimate.view.application

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.MarginLayoutParamsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemTopNavigationBinding
import com.dalmetix.motimate.extensions.dp
import com.dalmetix.motimate.extensions.isIndexValid
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.widthWithoutPadding
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.lazyMutable
import com.dalmetix.motimate.utils.containers.WeakObservers
import com.dalmetix.motimate.utils.onMain
import com.dalmetix.motimate.utils.onMainAfter
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.view.status.RoundedRectTextView
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

import kotlin.properties.Delegates
import kotlin.reflect.KProperty
import kotlin.reflect.full.staticFunctions

import kotlinx.coroutines.Job

/**
 * attrs and defStyleAttr go straight to LinearLayout, and init fills the layout with a
 * RecyclerView that matches the parent in both directions.
 */
class TopNavigationView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  private val recyclerView: RecyclerView
  private val recyclerViewModel: RecyclerViewModel

  /**
   * The observable callback runs after the new list is stored and only logs. The private setter
   * means outside code changes items through bind.
   */
  var items: List<Item> by Delegates.observable(emptyList()) { prop, old, new -> changeItems(prop, old, new) }
    private set
  /**
   * Assigning this from outside rebinds the current items with the new index, so the selected
   * flags follow it.
   */
  var selectedItemIndex: Int by Delegates.observable(0) { prop, old, new -> changeSelection(prop, old, new) }
  /**
   * These are the colors for unselected items. ViewHolder.bind reads this set or
   * selectedItemColors when it binds, so a changed color shows only after the next refresh.
   */
  val itemColors = ItemColors()
  val selectedItemColors = ItemColors()
  private var selectionListeners = WeakObservers<Listener>()
  /**
   * This holds the last refresh scheduled by bind. Whether it has completed decides if the next
   * refresh runs at once or after UI_REFRESH_INTERVAL.
   */
  private var updateUiJob: Job? = null
  /**
   * ViewHolder.minWidth reads this flag. When it is true, each item gets an equal share of the
   * width as its minimum width.
   */
  private var stretchItemsToFitWidth = false

  /**
   * Returns this for chaining. The mode applies to holders bound after the next refresh.
   */
  fun fitItemsToScreenWidth() =
    apply { stretchItemsToFitWidth = true }

  fun fitItemsToContentWidth() =
    apply { stretchItemsToFitWidth = false }

  fun bind(items: List<Item>, selectedIndex: Int) {
    Log.d(TAG) { "Binding w/ ${items.toLog()}, selection $selectedIndex" }
    // This is the item flagged as selected in the stored list, or null when none is.
    val oldSelection = this.items.firstOrNull { it.isSelected }
    // An out-of-range index gives null here, and mapIndexed below then marks no item as selected.
    val newSelection = if (items.isIndexValid(selectedIndex)) items[selectedIndex] else null
    if (selectedItemIndex == selectedIndex && this.items == items && oldSelection == newSelection) {
      Log.v(TAG) { "Selection and items same, exiting" }
      return
    }
    selectedItemIndex = selectedIndex
    // copy() makes fresh instances, so the flags set here never touch the caller's items.
    // navigationView is a body property, so copy() does not carry it and it must be set on every
    // copy before the adapter creates a holder.
    this.items = items.mapIndexed { index, it -> it.copy().also { it.isSelected = index == selectedIndex } }
      .onEach { it.navigationView = this }
    // Refresh right away when no refresh is pending, otherwise delay the next one
    updateUiJob = updateUiJob.let { job ->
      if (job == null || job.isCompleted) {
        onMain { refreshUI() }
      } else {
        // Example: when two binds come in quick succession, the second finds the first job still
        // pending and waits UI_REFRESH_INTERVAL. Because refreshUI reads items when it runs, it
        // shows whatever list is stored by then.
        onMainAfter(UI_REFRESH_INTERVAL) { refreshUI() }
      }
    }
  }

  fun addOnItemSelectionListener(listener: Listener?) {
    // A null listener is ignored.
    listener ?: return
    selectionListeners.register(listener)
  }

  fun removeOnItemSelectionListener(listener: Listener?) {
    listener ?: return
    selectionListeners.unregister(listener)
  }

  private fun notifyListeners(position: Int) {
    // Example: tapping index 2 while selectedItemIndex is 2 notifies nobody.
    if (!items.isIndexValid(position) || position == selectedItemIndex) {
      return
    }

    // This only reports the tap and leaves selectedItemIndex unchanged, so a listener must bind or
    // set the index for the highlight to move.
    selectionListeners.notify<Listener> { it.onTopNavigationSelectionChanged(position, items[position]) }
  }

  private fun refreshUI() {
    recyclerViewModel.update(items)
    // Keeps the selected item on screen after the new list is pushed.
    recyclerView.scrollToPosition(selectedItemIndex)
  }

  private fun changeItems(prop: KProperty<*>, old: List<Item>, new: List<Item>) {
    if (old == new) {
      return
    }

    Log.v(TAG) { "Changing items to ${new.toLog()}" }
  }

  private fun changeSelection(prop: KProperty<*>, old: Int, new: Int) {
    if (old == new) {
      return
    }

    Log.v(TAG) { "Changing selection to $new" }
    // Rebinds with the current items. Because the observable has already stored the new index,
    // bind continues only when the selected item actually differs.
    bind(items, new)
  }

  private fun List<Item>.toLog() =
    map { it.toLog(context) }

  init {
    orientation = HORIZONTAL
    recyclerView = RecyclerView(context).apply {
      // With nested scrolling off, the horizontal list does not hand its scroll events to an
      // enclosing scrolling parent.
      isNestedScrollingEnabled = false
      layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }
    recyclerViewModel = RecyclerViewModel.create().recyclerView(recyclerView).get()
    addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
  }

  /**
   * This class is inner so its defaults can resolve color resources with the view's context. Each
   * property starts from a resource lookup through lazyMutable and can be reassigned.
   */
  inner class ItemColors {
    var background by lazyMutable { R.color.background_light.toColor(context) }
    var text by lazyMutable { R.color.text.toColor(context) }
    var auxiliaryText by lazyMutable { R.color.text_faded.toColor(context) }
    var auxiliaryTextBackground by lazyMutable { R.color.list_divider.toColor(context) }
  }

  /**
   * isSelected is a constructor property, so equals and copy include it. navigationView is
   * declared in the body, so they do not.
   */
  data class Item(
    val title: StringResource,
    val auxiliaryText: StringResource? = null,
    val explanationText: StringResource? = null,
    val icon: DrawableResource? = null,
    val tag: String? = null,
    var isSelected: Boolean = false,
  ) : RecyclerAdapter.BaseModel<TopNavigationView.ViewHolder>() {

    /**
     * Wraps plain strings and a drawable in the resource types, and leaves nulls as null.
     */
    constructor(
      title: String,
      auxiliaryText: String? = null,
      explanationText: String? = null,
      icon: Drawable? = null,
      tag: String? = null,
      isSelected: Boolean = false
    ) : this(
      title = StringResource.String(title),
      auxiliaryText = auxiliaryText?.let { StringResource.String(it) },
      explanationText = explanationText?.let { StringResource.String(it) },
      icon = icon?.let { DrawableResource.Drawable(it) },
      tag = tag,
      isSelected = isSelected,
    )

    /**
     * Set by bind. onCreateViewHolder reads it, so an Item must pass through bind before the
     * adapter creates a holder for it.
     */
    internal lateinit var navigationView: TopNavigationView

    override fun onCreateViewHolder(parent: ViewGroup) =
      TopNavigationView.ViewHolder(parent, navigationView)

    override fun onBind(holder: TopNavigationView.ViewHolder) =
      holder.bind(this)

    /**
     * Prints the title followed by an asterisk when the item is selected.
     */
    override fun toString() =
      "$title${if (isSelected) "*" else ""}"

    /**
     * Resolves the title with the context when one is given, and otherwise falls back to the
     * resource's own toString.
     */
    fun toLog(context: Context?) =
      context?.run { title.toString(context) } ?: title.toString()
  }

  /**
   * The binding's static inflate functions are looked up by reflection every time a holder is
   * created.
   */
  class ViewHolder(parent: ViewGroup, private val navigationView: TopNavigationView) :
    BaseViewHolder<ItemTopNavigationBinding>(LayoutInflater.from(parent.context).let { inflater ->
      // Prefer inflate(inflater, parent, attachToParent), fall back to inflate(inflater)
      val inflateWithParent = ItemTopNavigationBinding::class.staticFunctions
        .firstOrNull { it.name == "inflate" && it.parameters.size == 3 }
      if (inflateWithParent != null) {
        // Passing false for attachToParent leaves attaching the row to the RecyclerView.
        inflateWithParent.call(inflater, parent, false) as ItemTopNavigationBinding
      } else {
        // first throws when neither inflate overload exists.
        ItemTopNavigationBinding::class.staticFunctions
          .first { it.name == "inflate" && it.parameters.size == 1 }
          .call(inflater) as ItemTopNavigationBinding
      }
    }) {

    private val backgroundView: LinearLayout by lazy { binding.backgroundView }
    private val iconView: ImageView by lazy { binding.iconView }
    private val textView: TextView by lazy { binding.textView }
    private val valueView: RoundedRectTextView by lazy { binding.valueView }

    // Every part of the row is set on each bind, because recycled holders keep the state from
    // their previous item.
    fun bind(item: Item) {
      val colors = item.run { if (isSelected) navigationView.selectedItemColors else navigationView.itemColors }
      bindIconView(item, colors)
      bindTextView(item, colors)
      bindValueView(item, colors)
      bindBackgroundView(item, colors)
    }

    private fun bindIconView(item: Item, colors: ItemColors) {
      item.icon?.run {
        iconView.setImageDrawable(toDrawable(iconView.context))
        // The icon is tinted with the same text color as the title.
        iconView.imageTintList = ColorStateList.valueOf(colors.text)
        iconView.visibility = View.VISIBLE
      } ?: run {
        iconView.visibility = View.GONE
      }
    }

    private fun bindTextView(item: Item, colors: ItemColors) {
      textView.text = SpannableStringBuilder().apply {
        val styleSpan = StyleSpan(Typeface.BOLD)
        // A fresh builder has length 0, so both spans cover the whole title, making it bold and
        // tinted with colors.text.
        val styleStart = length
        val colorSpan = ForegroundColorSpan(colors.text)
        val colorStart = length
        append(item.title.toString(context))
        setSpan(colorSpan, colorStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        setSpan(styleSpan, styleStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
      }
    }

    private fun bindValueView(item: Item, colors: ItemColors) {
      item.auxiliaryText?.run {
        valueView.visibility = View.VISIBLE
        valueView.backgroundTintList = ColorStateList.valueOf(colors.auxiliaryTextBackground)
        valueView.text = toString(valueView.context)
        // Cleared so that accessibility services read the shown text.
        valueView.contentDescription = null
        valueView.setTextColor(colors.text)
      } ?: run {
        valueView.visibility = View.GONE
      }
    }

    private fun bindBackgroundView(item: Item, colors: ItemColors) {
      backgroundView.backgroundTintList = ColorStateList.valueOf(colors.background)
      // Only the selected item is raised. Every other item gets an elevation of 0.
      backgroundView.elevation = item.run { shadowHeight(this) }
      backgroundView.minimumWidth = item.run { minWidth(this) }
      // The position is read when the row is tapped, not when it is bound, so it stays correct
      // after the adapter shifts rows.
      backgroundView.setOnClickListener { navigationView.notifyListeners(bindingAdapterPosition) }
      // This joins the explanation text, a space and the title. Example: with no explanation and
      // the title Home, it gives " Home".
      backgroundView.contentDescription =
        "${item.explanationText?.run { backgroundView.context.run { toString(backgroundView.context) } } ?: ""} ${item.title.toString(backgroundView.context)}"
    }

    // Computed once per holder as itemView's start and end padding plus backgroundView's start and
    // end margins. Margins count as 0 when its layout params carry none.
    private val itemHorizontalPadding by lazy {
      itemView.paddingStart + itemView.paddingEnd +
          (backgroundView.layoutParams.run { if (this is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(this) else 0 } +
              backgroundView.layoutParams.run { if (this is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginEnd(this) else 0 })
    }

    private fun shadowHeight(item: Item) =
      when {
        item.isSelected -> R.dimen.top_navigation_item_selection_shadow_height.dp
        else -> 0f
      }

    private fun minWidth(item: Item) =
      when {
        // Example: a width without padding of 1080 with 4 items and 24 of padding gives 1080/4 -
        // 24 = 246. With 7 items, integer division drops the remainder, so the share is 154.
        navigationView.items.isEmpty() || !navigationView.stretchItemsToFitWidth -> 0
        else -> navigationView.widthWithoutPadding / navigationView.items.size - itemHorizontalPadding
      }
  }

  interface Listener {
    /**
     * Receives the tapped index and the matching stored item.
     */
    fun onTopNavigationSelectionChanged(index: Int, item: Item)
  }

  companion object {
    private const val TAG = "TopNavigationView"
    /**
     * This is the delay passed to onMainAfter when a refresh is still pending.
     */
    private const val UI_REFRESH_INTERVAL = 100L
  }
}
