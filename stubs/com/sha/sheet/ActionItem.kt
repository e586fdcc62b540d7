/*
 * Stand-in for com.sha.sheet.ActionItem (the ActionSheet library, not served): one row of an
 * action sheet, its title, look and what a tap does.
 */
package com.sha.sheet

class ActionItem(val title: String, val style: Style = Style.DEFAULT, val action: () -> Unit) {

    constructor(title: String, action: Runnable) : this(title, Style.DEFAULT, { action.run() })
}
