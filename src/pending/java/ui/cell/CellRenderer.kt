/*
 * Renders one grid cell into a TextView and its root view: label cells show a single character,
 * while selectable cells show their count and get a background, enabled state and click handler
 * chosen by asking minMaxController about the cell's key. Every selectable bind first resets the
 * views so nothing from an earlier bind of the same views carries over.
 */
package ui.cell

import resources.StyleAttrs
import resources.ThemeAttrs
import controllers.MinMaxController
import items.CellItem
import items.LabelKind
import utils.DrawableUtils
import utils.color
import utils.onClick
import utils.resolveColor
import utils.withAlpha
import models.CellKey
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.TextView

class CellRenderer(
    private val context: Context,
    typedArray: TypedArray,
    private val normalFont: Typeface,
    private val minMaxController: MinMaxController
) {

    /**
     * Despite its name, this holds a colour: StyleAttrs.selectionColor from the typed array, or
     * the theme's selectionColor resolved in the lambda.
     */
    private val textSize = typedArray.color(StyleAttrs.selectionColor) {
        context.resolveColor(ThemeAttrs.selectionColor)
    }

    private val textColor = typedArray.color(StyleAttrs.disabledColor) {
        context.resolveColor(android.R.attr.textColorSecondary).withAlpha(0.3f)
    }

    fun bind(
        item: CellItem,
        rootView: View,
        textView: TextView,
        onSelection: (CellItem.Selectable) -> Unit
    ) {
        when (item) {
            is CellItem.Label -> bindLabel(item.kind,textView)
            is CellItem.Selectable -> bindSelectableCell(item, rootView, textView, onSelection)
        }
    }

    private fun formatCount(count: Int): String {
        // Counts below 1 give empty text: 0 and -1 show nothing, while 7 shows "7".
        return if (count < 1) "" else count.toString()
    }

    private fun bindSelectableCell(
        item: CellItem.Selectable,
        view: View,
        textView: TextView,
        onSelection: (CellItem.Selectable) -> Unit
    ) {
        view.background = null
        textView.setTextColor(DrawableUtils.textColorSelector(textView.context, textSize))
        textView.text = formatCount(item.count)
        textView.typeface = normalFont
        textView.gravity = Gravity.CENTER
        textView.background = null
        textView.setOnClickListener(null)

        // Empty cell
        if (item.count == -1) {
            view.isEnabled = false
            textView.isSelected = false
            return
        }

        // Set isSelected status
        val cellData = CellKey(item.range.start,item.count,item.range.end)
        textView.isSelected = item.isSelected

        // h is checked before g, so a key both accept gets f's colour; either way the cell is
        // coloured and disabled.
        if (minMaxController.h(cellData)) {
            val color = minMaxController.f(cellData)
            view.background = DrawableUtils.coloredBackground(view.context,color,textColor)
            view.isEnabled = false
        } else if (minMaxController.g(cellData)) {
            val color = minMaxController.e(cellData)
            view.background = DrawableUtils.coloredBackground(view.context,color,textColor)
            view.isEnabled = false
        } else {
            // CellItem interactable
            view.isEnabled = textView.text.toString().isNotEmpty()
            textView.background = DrawableUtils.selectionBackground(textSize)

            textView.onClick { onSelection(item) }
        }
    }

    private fun bindLabel(kind: LabelKind,textView: TextView) {
        textView.setTextColor(textView.context.resolveColor(android.R.attr.textColorSecondary))
        textView.text = kind.name.first().toString()
        textView.typeface = normalFont
    }


}
