/*
 * Builds foundation's spacedBy arrangement and PaddingValues from plain dp numbers and delegates
 * all their members to those objects.
 */
package app.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

/** Arrangement.spacedBy(space.dp). */
class SpacedArrangement(space: Float) : Arrangement.HorizontalOrVertical by Arrangement.spacedBy(space.dp) {
    /**
     * An Int space widens to Float, so 8 gives spacedBy(8.dp).
     */
    constructor(space: Int) : this(space.toFloat())
}

/** PaddingValues(start, top, end, bottom) in dp. */
class DpPaddingValues(start: Float, top: Float, end: Float, bottom: Float) :
    PaddingValues by PaddingValues(start.dp, top.dp, end.dp, bottom.dp)
