/*
 * Stand-in for com.daasuu.bl (BubbleLayout library, not served): the arrow sides used by
 * DetailInfoView and PopoverMsgView.
 */
package com.daasuu.bl;

public enum ArrowDirection {
    LEFT, RIGHT, TOP, BOTTOM
}
