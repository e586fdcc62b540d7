/*
 * Reads the SearchView's private mSearchPlate field by reflection and sets that view's background
 * to color 0, which is transparent.
 */
package app.ext

import android.view.View
import android.widget.SearchView

fun SearchView.hideSearchPlate(){
    val searchPlate = javaClass.getDeclaredField("mSearchPlate")
    searchPlate.setAccessible(true)
    val mSearchPlate = searchPlate.get(this) as? View
    mSearchPlate?.setBackgroundColor(0)
}
