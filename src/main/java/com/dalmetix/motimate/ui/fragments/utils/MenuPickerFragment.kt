/*
 * Shows a menu as a bottom sheet list, built in code rather than from a layout file. The Builder
 * sets the menu, title, cancel flag and listener on one fragment instance before showing it.
 * onCreateView filters items through the listener, groups them by group id with null markers
 * between groups, and turns each entry into a row or a separator. The Listener decides which items
 * are visible, which are drawn in red, what their titles are, and whether a click closes the
 * sheet.
 */
package com.dalmetix.motimate.ui.fragments.utils

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.dp
import com.dalmetix.motimate.extensions.items
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.view.buildingblock.HorizontalDelimiterView
import com.dalmetix.motimate.view.control.RoundedCornersButton

/** @suppress */
class MenuPickerFragment : BottomSheetDialogFragment() {

	/**
	 * Comes from Builder.menu(Menu) or is inflated from the menu id argument; it is pruned in
	 * place before display.
	 */
	private var menu: Menu? = null
    private var title: CharSequence? = null
    private var listener: Listener? = null
    private var showCancel: Boolean = false
	/**
	 * The flattened display list, where a null entry marks a separator row.
	 */
	private var items: List<MenuItem?>? = null

    /**
     * These lazy margins call requireContext, so they must first be read while the fragment is
     * attached, as they are during view creation.
     */
    private val horizontalMargin by lazy { R.dimen.dialog_margins_horizontal.toDimension(requireContext()).toInt() }
    private val verticalMargin by lazy { R.dimen.dialog_margins_vertical.toDimension(requireContext()).toInt() }
    /**
     * Integer quarter of the vertical margin; for example, 18 px gives 4 px.
     */
    private val verticalMarginSmall by lazy { verticalMargin / 4 }

	/**
	 * Returns null (no content) when there is no context or the menu has no items.
	 */
	@Suppress("UNUSED_PARAMETER")
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Fetch the context
        val context = context ?: return null

        // If this was initiated using a menu id, inflate the menu
        arguments?.run {
            // A menu id argument replaces any menu passed directly; getInt gives 0 when the key is
            // missing.
            getInt(MENU_ID_ARG).let {
                // The PopupMenu is used only to obtain an empty Menu instance to inflate into.
                menu = PopupMenu(context, View(context)).menu
                MenuInflater(context).inflate(it, menu)
            }
        }

		// Make sure we have a menu to show
		if ((menu?.size() ?: 0) == 0) {
			// The emptiness check runs before hidden items are removed, so a menu whose items are
			// all hidden still opens, with no item rows.
			return null
		}

		// Remove hidden items and prepare the menu items
		removeInvisibleMenuItems()
		items = prepareMenuItems()

		// Create the dialog's content
		return createLayout(context).apply {
			// An empty layout whose minimum height works as top spacing.
			addView(createLayout(context, forDelimiter = true))
			title?.run {
				addView(createTitle(context, this))
				addView(delimiterView(this@apply))
			}
			items?.forEach {
				addView(createItem(context, it))
			}
			if (showCancel) {
				addView(delimiterView(this@apply))
				addView(createCancel(context, R.string.cancel.toString(context)))
			}
		}
	}

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancel()
    }

    // A utility method to remove hidden menu items from the menu
	private fun removeInvisibleMenuItems() {
		menu?.let {
			var index = 0
			while (index < it.size()) {
				val itemId = it.getItem(index).itemId
				// With no listener, no item counts as visible and every item is removed.
				if (!(listener?.isItemVisible(itemId) ?: false)) {
					it.removeItem(itemId)
					// The index is not advanced because removal shifts the next item into this
					// slot.
					continue
				}
				index += 1
			}
		}
	}

	/**
	 * Marks a separator in the item list as null, which createItem draws as a delimiter.
	 */
	@Suppress("FunctionName")
	private fun Delimiter(): MenuItem? = null

    // Separate the menuItems by group id and add delimiters
	private fun prepareMenuItems(): List<MenuItem?>? {
		val menu = menu ?: return null
		// Keys keep first-seen order, and each value is the same list added to the outer list, so
		// items land in their group's bucket.
		val hash = linkedMapOf<Int, MutableList<MenuItem>>()
		return mutableListOf<MutableList<MenuItem>>().apply {
			menu.items().run {
				forEach {
					hash.getOrPut(it.groupId) {
						mutableListOf<MenuItem>().also { list -> this@apply.add(list) }
					}.add(it)
				}
			}
		}.let {
			// A single group with id 0 gets a separator after every item; otherwise there is one
			// separator after each group. For example, A and B in group 1 and C in group 2 give A,
			// B, null, C, null, and dropLastWhile trims this to A, B, null, C.
			if ((hash.size == 1) && (hash[0] != null)) {
				it.first().map { listOf(it, Delimiter()) }.flatten()
			} else {
				it.map { it + Delimiter() }.flatten()
			}
		}.dropLastWhile { it == null }
	}

    // MARK: Views creation

    private fun createLayout(context: Context, forDelimiter: Boolean = false): LinearLayout {
        // Separator rows use the elevation dimension as their minimum height, and item rows use
        // the list item minimum height.
        val height = if (forDelimiter) R.dimen.list_item_elevation else R.dimen.list_item_min_height
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            minimumHeight = height.toDimension(context).toInt()
        }
    }

    private fun createTitle(context: Context, title: CharSequence): View {
        return TextView(context).apply {
            text = title
            textAlignment = TextView.TEXT_ALIGNMENT_CENTER
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
            (title as? String)?.let {
                // The description text size applies only when the title is a plain String; other
                // CharSequence titles keep the TextView default size.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dialog_text_size_description.toDimension(context))
            }
        }
    }

    private fun createCancel(context: Context, title: CharSequence): View {
		return RoundedCornersButton(context).apply {
			text = title
            textAlignment = TextView.TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    R.dimen.list_item_icon_height.toDimension(context).toInt()
            ).apply {
                gravity = Gravity.CENTER
                setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
            }
            setPadding(horizontalMargin, 0, horizontalMargin, 0)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dialog_text_size_description.toDimension(context))
            setTextColor(R.color.text_faded.toColor(context))
            // dismiss does not go through DialogFragment.onCancel, so Listener.onCancel is not
            // called for this button.
            setOnClickListener { dismiss() }
		}
	}

    /**
     * Destructive items are drawn in red; all others use the normal text color.
     */
    private fun itemColor(item: MenuItem, context: Context): Int {
        return (if (listener?.isItemDestructive(item.itemId) == true) R.color.standard_red else R.color.text_normal).toColor(context)
    }

    private fun itemLayout(context: Context, item: MenuItem?, horizontal: Boolean = true): LinearLayout {
        // A null item yields a separator-height layout with no click handler.
        return createLayout(context, item == null).apply {
            orientation = if (horizontal) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            if (item != null) {
                setOnClickListener {
                    // The sheet closes only when the listener reports that it handled the click.
                    if (listener?.onItemClicked(item.itemId) == true) {
                        dismiss()
                    }
                }
            }
        }
    }

    private fun iconView(context: Context, item: MenuItem): ImageView {
        return ImageView(context).apply {
            val imageSize = R.dimen.list_item_padding_large.toDimension(context).toInt()
            layoutParams = LinearLayout.LayoutParams(imageSize, imageSize).apply {
                marginStart = horizontalMargin
                marginEnd = R.dimen.list_item_padding_medium.toDimension(context).toInt()
            }
            scaleType = ImageView.ScaleType.FIT_XY
            setImageDrawable(item.icon)
			// The icon is tinted the same color as the item text.
			setColorFilter(itemColor(item, context))
        }
    }

    private fun textView(context: Context, item: MenuItem, indented: Boolean = true): TextView {
        return TextView(context, null, 0, R.style.Dialog_Text_Subtitle).apply {
            // A title from the listener takes priority; otherwise the menu item's own title is
            // wrapped and resolved.
            text = (listener?.itemTitle(item.itemId) ?: StringResource.CharSequence(item.title)).toString(context)
            maxLines = 4
            ellipsize = TextUtils.TruncateAt.END
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, verticalMarginSmall, 0, verticalMarginSmall)
            }
            // Rows with an icon pass indented = false because the icon already carries the start
            // margin.
            setPadding((if (indented) horizontalMargin else 0), 0, horizontalMargin, 0)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dialog_text_size_subtitle.toDimension(context))
			setTextColor(itemColor(item, context))
        }
    }

    private fun createItem(context: Context, item: MenuItem?): View {
        return when {
            // Rows nest an inner horizontal layout in an outer vertical one, and both layouts get
            // the same click handler.
            item == null -> itemLayout(context, item, false).apply { addView(delimiterView(this)) }
            item.icon != null -> itemLayout(context, item, horizontal = false).apply {
                addView(itemLayout(context, item).apply {
                    addView(iconView(context, item))
                    addView(textView(context, item, indented = false))
                })
            }
            else -> itemLayout(context, item, false).apply {
                addView(itemLayout(context, item).apply { addView(textView(context, item)) })
            }
        }
    }

	/**
	 * The parent is used only for its context; the returned view is not added to it here.
	 */
	private fun delimiterView(parent: LinearLayout): View {
		return createLayout(parent.context, forDelimiter = true).apply {
			gravity = Gravity.START or Gravity.CENTER_VERTICAL
			// The line is 1 dp tall inside a row that has the separator minimum height.
			addView(HorizontalDelimiterView(context).apply { layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.dp.toInt()
            ) })
		}
	}

    companion object {

        private const val MENU_ID_ARG = "MENU_ID_ARG"

        /**
         * Entry point that returns a Builder around a new fragment for the given manager.
         */
        fun builder(fragmentManager: FragmentManager) =
                Builder(fragmentManager)

    }

    interface Listener {

        fun isItemVisible(itemId: Int): Boolean

        fun isItemDestructive(itemId: Int): Boolean

        /**
         * A null return means the menu item's own title is used.
         */
        fun itemTitle(itemId: Int): StringResource? = null
        fun onCancel() { }

        /**
         * Returning true dismisses the sheet.
         */
        fun onItemClicked(itemId: Int): Boolean

    }

    class Builder (private val fragmentManager: FragmentManager) {

        /**
         * Every setter writes to this one instance, so a Builder presents a single fragment.
         */
        private val fragment = MenuPickerFragment()

        fun menu(identifier: Int): Builder {
            // Replaces any existing arguments bundle, and in onCreateView this id takes precedence
            // over a Menu set with menu(Menu).
            fragment.arguments = Bundle().apply {
                putInt(MENU_ID_ARG, identifier)
            }
            return this
        }

        fun menu(menu: Menu): Builder {
            fragment.menu = menu
            return this
        }

        fun title(text: CharSequence?): Builder {
            fragment.title = text
            return this
        }

        fun showCancel(showCancel: Boolean = true): Builder {
            fragment.showCancel = showCancel
            return this
        }

        fun listener(listener: Listener): Builder {
            fragment.listener = listener
            return this
        }

        fun present() {
            // The show call is wrapped in ignoringException, and the fragment is added under a
            // fixed tag.
            ignoringException {
                fragment.show(fragmentManager, "MenuPickerFragment")
            }
        }

    }

}
