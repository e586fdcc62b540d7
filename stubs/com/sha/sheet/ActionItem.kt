/*
 * Stand-in for com.sha.sheet (ActionSheet library, not served): one row of an action sheet, its
 * title, style and what a tap runs.
 */
package com.sha.sheet

enum class Style { DEFAULT, DESTRUCTIVE }

class ActionItem @JvmOverloads constructor(
    val title: String,
    val style: Style = Style.DEFAULT,
    val action: () -> Unit,
)
