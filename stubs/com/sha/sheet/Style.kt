/*
 * Stand-in for com.sha.sheet.Style (the ActionSheet library, not served): how an action row looks.
 */
package com.sha.sheet

enum class Style {
    DEFAULT,
    DESTRUCTIVE
}
