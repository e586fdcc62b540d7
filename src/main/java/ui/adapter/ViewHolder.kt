/*
 * Base for row holders that SimpleListAdapter keeps in each row view's tag.
 */
package ui.adapter

import android.view.View

abstract class ViewHolder(private val view: View) {
}
