package com.meltetro.mobile.ui.nativerender

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Flex container that handles both column (vertical stack) and row (horizontal) layouts.
 *
 * @param direction 0 = column, 1 = row
 * @param justifyContent 0=start, 1=center, 2=end, 3=space_between, 4=space_around, 5=space_evenly
 * @param alignItems 1=center, 2=end, 3=stretch, otherwise start
 * @param gap spacing between children in dp
 * @param wrap 1 = allow wrapping (row only), 0 = no wrap
 */
@Composable
fun FlexContainer(
    direction: Int = FlexDirection.COLUMN,
    justifyContent: Int = 0,
    alignItems: Int = AlignItems.STRETCH,
    gap: Float = 0f,
    wrap: Int = 0,
    childNodes: List<NativeUINode>,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // If any child is position absolute, wrap in a Box so children can use
    // Modifier.align() and Modifier.offset(). The Box must not do default
    // centering — use TopStart as base and let absolute children align individually.
    val hasAbsolute = childNodes.any { (it.layout?.positionType ?: 0) == 1 }

    // Flow children and absolute children share one TopStart Box; absolute ones are drawn after
    // the flow layout, so they sit above it.
    if (hasAbsolute) {
        // The Box hands its min size on, so a sized container's flow layout takes the whole size
        // and arranges its children within it.
        Box(modifier = modifier, contentAlignment = Alignment.TopStart, propagateMinConstraints = true) {
            if (direction == FlexDirection.ROW) {
                // The inner layout gets a bare Modifier because the caller's modifier already
                // sizes the outer Box; passing it twice would apply padding and size twice.
                FlexRow(justifyContent, alignItems, gap, wrap, childNodes, Modifier, content)
            } else {
                FlexColumn(justifyContent, alignItems, gap, childNodes, Modifier, content)
            }
            // Position absolute children on top
            for (child in childNodes) {
                val childLayout = child.layout
                if ((childLayout?.positionType ?: 0) == 1) {
                    val left = childLayout?.positionLeft ?: 0f
                    val top = childLayout?.positionTop ?: 0f
                    val right = childLayout?.positionRight ?: 0f
                    val bottom = childLayout?.positionBottom ?: 0f

                    // Determine alignment from which edges are set
                    val hasLeft = left.isSet()
                    val hasRight = right.isSet()
                    val hasTop = top.isSet()
                    val hasBottom = bottom.isSet()

                    val boxAlignment = when {
                        // An edge counts only when its opposite is unset; if both left and right
                        // are set, left wins and right is ignored, and likewise top over bottom.
                        hasRight && !hasLeft && hasBottom && !hasTop -> Alignment.BottomEnd
                        hasRight && !hasLeft -> Alignment.TopEnd
                        hasBottom && !hasTop -> Alignment.BottomStart
                        else -> Alignment.TopStart
                    }

                    // Offset from the edge (negative for right/bottom)
                    val xOffset = if (hasRight && !hasLeft) (-right).dp else left.dp
                    val yOffset = if (hasBottom && !hasTop) (-bottom).dp else top.dp

                    Box(
                        modifier = Modifier
                            .align(boxAlignment)
                            .offset(xOffset, yOffset)
                            // Measured from no min size, so the container's size doesn't stretch it.
                            .wrapContentSize(boxAlignment)
                    ) {
                        // Absolute children get no child modifier, so their margins, size
                        // constraints and flex settings are not applied here.
                        NodeView(child)
                    }
                }
            }
        }
    } else {
        if (direction == FlexDirection.ROW) {
            FlexRow(justifyContent, alignItems, gap, wrap, childNodes, modifier, content)
        } else {
            FlexColumn(justifyContent, alignItems, gap, childNodes, modifier, content)
        }
    }
}

@Composable
private fun FlexColumn(
    justifyContent: Int,
    alignItems: Int,
    gap: Float,
    childNodes: List<NativeUINode>,
    modifier: Modifier,
    content: @Composable () -> Unit,
) {
    val verticalArrangement = when (justifyContent) {
        // spacedBy with an alignment keeps the gap between children and still centers or
        // end-aligns the whole group; plain Center or Bottom would drop the gap.
        1 -> if (gap > 0f) Arrangement.spacedBy(gap.dp, Alignment.CenterVertically) else Arrangement.Center
        2 -> if (gap > 0f) Arrangement.spacedBy(gap.dp, Alignment.Bottom) else Arrangement.Bottom
        // The distributed modes ignore gap entirely, so gap only matters for start, center and
        // end.
        3 -> Arrangement.SpaceBetween
        4 -> Arrangement.SpaceAround
        5 -> Arrangement.SpaceEvenly
        else -> if (gap > 0f) Arrangement.spacedBy(gap.dp) else Arrangement.Top
    }

    // Value 3 (stretch) falls through to Start here; stretching is done per child with
    // fillMaxWidth in buildChildModifier.
    val horizontalAlignment = when (alignItems) {
        AlignItems.CENTER -> Alignment.CenterHorizontally
        AlignItems.END -> Alignment.End
        else -> Alignment.Start
    }

    Column(
        modifier = modifier,
        verticalArrangement = verticalArrangement,
        horizontalAlignment = horizontalAlignment,
    ) {
        for (child in childNodes) {
            val childLayout = child.layout
            // A hidden child takes no space and is never composed.
            if ((childLayout?.display ?: Display.FLEX) == Display.NONE) continue  // skip display:none
            // Absolute children are drawn by FlexContainer's Box; drawing them here too would show
            // them twice.
            if ((childLayout?.positionType ?: 0) == 1) continue  // handled by Box wrapper
            NodeView(child, buildChildModifier(child, false, alignItems, this))
        }
    }
}

@Composable
private fun FlexRow(
    justifyContent: Int,
    alignItems: Int,
    gap: Float,
    wrap: Int,
    childNodes: List<NativeUINode>,
    modifier: Modifier,
    content: @Composable () -> Unit,
) {
    val horizontalArrangement = when (justifyContent) {
        1 -> if (gap > 0f) Arrangement.spacedBy(gap.dp, Alignment.CenterHorizontally) else Arrangement.Center
        2 -> if (gap > 0f) Arrangement.spacedBy(gap.dp, Alignment.End) else Arrangement.End
        3 -> Arrangement.SpaceBetween
        4 -> Arrangement.SpaceAround
        5 -> Arrangement.SpaceEvenly
        else -> if (gap > 0f) Arrangement.spacedBy(gap.dp) else Arrangement.Start
    }

    // Stretch (3) maps to Top; the child fills height only when its own heightMode is 2.
    val verticalAlignment = when (alignItems) {
        AlignItems.CENTER -> Alignment.CenterVertically
        AlignItems.END -> Alignment.Bottom
        else -> Alignment.Top
    }

    if (wrap != 0) {
        // FlowRow wraps items that exceed container width (for tag lists, flex-wrap)
        FlowRow(
            modifier = modifier,
            horizontalArrangement = horizontalArrangement,
            verticalArrangement = if (gap > 0f) Arrangement.spacedBy(gap.dp) else Arrangement.Top,
        ) {
            for (child in childNodes) {
                val childLayout = child.layout
                if ((childLayout?.display ?: Display.FLEX) == Display.NONE) continue  // skip display:none
                // FlowRow children get the horizontal child modifier, but align-self and weight
                // only take effect for a RowScope receiver, so they are dropped here.
                if ((child.layout?.positionType ?: 0) == 1) continue  // handled by Box wrapper
                NodeView(child, buildChildModifier(child, true, alignItems, this))
            }
        }
    } else {
        Row(
            modifier = modifier,
            horizontalArrangement = horizontalArrangement,
            verticalAlignment = verticalAlignment,
        ) {
            for (child in childNodes) {
                val childLayout = child.layout
                if ((childLayout?.display ?: Display.FLEX) == Display.NONE) continue  // skip display:none
                if ((childLayout?.positionType ?: 0) == 1) continue  // handled by Box wrapper
                NodeView(child, buildChildModifier(child, true, alignItems, this))
            }
        }
    }
}

/**
 * True for any nonzero value and also for -0f, whose raw bits are nonzero, so an edge written as
 * negative zero still counts as set even though it compares equal to 0f.
 */
private fun Float.isSet(): Boolean = this != 0f || this.toRawBits() != 0

/** Apply minWidth/minHeight/maxWidth/maxHeight constraints from NodeLayout */
fun Modifier.applySizeConstraints(layout: NodeLayout?): Modifier {
    // With no layout, nothing is added and the receiver comes back unchanged.
    if (layout == null) return this
    var m = this
    // Zero or negative bounds mean unset and become Dp.Unspecified, so a min alone leaves the max
    // open.
    if (layout.minWidth > 0f || layout.maxWidth > 0f) {
        m = m.widthIn(
            min = if (layout.minWidth > 0f) layout.minWidth.dp else Dp.Unspecified,
            max = if (layout.maxWidth > 0f) layout.maxWidth.dp else Dp.Unspecified,
        )
    }
    if (layout.minHeight > 0f || layout.maxHeight > 0f) {
        m = m.heightIn(
            min = if (layout.minHeight > 0f) layout.minHeight.dp else Dp.Unspecified,
            max = if (layout.maxHeight > 0f) layout.maxHeight.dp else Dp.Unspecified,
        )
    }
    return m
}

/**
 * Build a Modifier for a child node inside a flex container.
 * Handles margins, min/max constraints, align-self, weight, and fixed/percentage sizes.
 */
@Composable
private fun buildChildModifier(
    child: NativeUINode,
    isHorizontal: Boolean,
    containerAlignItems: Int,
    receiverScope: Any,
): Modifier {
    val layout = child.layout
    var modifier: Modifier = Modifier

    // Margins → Modifier.padding (positive part) and Modifier.offset (negative part)
    if (layout != null && (layout.marginTop != 0f || layout.marginRight != 0f || layout.marginBottom != 0f || layout.marginLeft != 0f)) {
        // Positive margins → padding; negative margins → visual offset (pull back)
        modifier = modifier.padding(
            start = layout.marginLeft.coerceAtLeast(0f).dp,
            top = layout.marginTop.coerceAtLeast(0f).dp,
            end = layout.marginRight.coerceAtLeast(0f).dp,
            bottom = layout.marginBottom.coerceAtLeast(0f).dp,
        )
        // Negative margins shift the element visually
        val offsetX = layout.marginLeft.coerceAtMost(0f) - layout.marginRight.coerceAtMost(0f)
        // Negative top pulls up and negative bottom pushes down by the opposite amount; e.g.
        // marginTop -4 and marginBottom -6 give offsetY = -4 - (-6) = 2 dp. Offset moves only the
        // drawing, not the space the child takes.
        val offsetY = layout.marginTop.coerceAtMost(0f) - layout.marginBottom.coerceAtMost(0f)
        if (offsetX != 0f || offsetY != 0f) {
            modifier = modifier.offset(offsetX.dp, offsetY.dp)
        }
    }

    // Min/max size constraints
    modifier = modifier.applySizeConstraints(layout)

    // Per-element align-self overrides container's align-items on the cross axis
    val alignSelf = layout?.alignSelf ?: 0
    // Stretch (3) is handled with fill modifiers below rather than align, and 0 keeps the
    // container's alignment.
    if (alignSelf > 0 && alignSelf != AlignItems.STRETCH) {
        // receiverScope is untyped, so it is checked against the matching scope before align or
        // weight is used; any other receiver skips these steps.
        if (isHorizontal && receiverScope is RowScope) {
            // Horizontal parent: cross axis is vertical
            modifier = with(receiverScope) {
                when (alignSelf) {
                    AlignItems.CENTER -> modifier.align(Alignment.CenterVertically)
                    AlignItems.END -> modifier.align(Alignment.Bottom)
                    else -> modifier.align(Alignment.Top)
                }
            }
        } else if (!isHorizontal && receiverScope is ColumnScope) {
            // Vertical parent: cross axis is horizontal
            modifier = with(receiverScope) {
                when (alignSelf) {
                    AlignItems.CENTER -> modifier.align(Alignment.CenterHorizontally)
                    AlignItems.END -> modifier.align(Alignment.End)
                    else -> modifier.align(Alignment.Start)
                }
            }
        }
    }

    // Flex-grow becomes weight; a fill-mode (2) size on the main axis gets weight 1
    // when no flex-grow is set.
    val flexGrow = layout?.flexGrow ?: 0f

    // The main axis fills: widthMode for rows, heightMode for columns. Mode 2 means fill.
    val fillsMainAxis = if (isHorizontal) {
        layout != null && layout.widthMode == 2
    } else {
        layout != null && layout.heightMode == 2
    }

    if (flexGrow > 0f || fillsMainAxis) {
        // A fill-mode child without flex-grow gets weight 1, sharing leftover space equally with
        // other weighted siblings.
        val fillWeight = if (flexGrow > 0f) flexGrow else 1f
        when {
            isHorizontal && receiverScope is RowScope -> {
                modifier = with(receiverScope) {
                    modifier.weight(fillWeight)
                }
            }
            !isHorizontal && receiverScope is ColumnScope -> {
                modifier = with(receiverScope) {
                    modifier.weight(fillWeight)
                }
            }
        }
    }

    // Fixed size on the main axis.
    if (isHorizontal && layout != null && layout.widthMode == 0 && layout.width > 0f) {
        modifier = modifier.width(layout.width.dp)
    }
    if (!isHorizontal && layout != null && layout.heightMode == 0 && layout.height > 0f) {
        modifier = modifier.height(layout.height.dp)
    }

    // Percentage width inside a container: apply as fraction.
    if (isHorizontal && layout != null && layout.widthMode == 3 && layout.width > 0f) {
        // A percentage becomes a 0..1 fraction, e.g. 50 gives 0.5; values above 100 are clamped to
        // fill.
        modifier = modifier.fillMaxWidth((layout.width / 100f).coerceIn(0f, 1f))
    }
    // Percentage height inside a container: apply as fraction.
    if (!isHorizontal && layout != null && layout.heightMode == 3 && layout.height > 0f) {
        modifier = modifier.fillMaxHeight((layout.height / 100f).coerceIn(0f, 1f))
    }

    // A positive align-self overrides the container's align-items when deciding on stretch below.
    val effectiveAlignSelf = if (layout != null && layout.alignSelf > 0) layout.alignSelf else containerAlignItems

    if (isHorizontal) {
        // Horizontal parent: size on the cross axis (height)
        if (layout != null && layout.heightMode == 0 && layout.height > 0f) {
            // Fixed height in a row
            modifier = modifier.height(layout.height.dp)
        } else if (layout != null && layout.heightMode == 3 && layout.height > 0f) {
            // Percentage height inside row: apply as fraction
            modifier = modifier.fillMaxHeight((layout.height / 100f).coerceIn(0f, 1f))
        } else if (layout != null && layout.heightMode == 2) {
            modifier = modifier.fillMaxHeight()
        }
    } else {
        // Vertical parent: fill cross-axis (width) when the effective alignment is stretch (3) OR
        // when the child is a text with text-align center/end
        val containerJustify = layout?.justifyContent ?: 0
        // Only text nodes read text_align; 1 and 2 need full width so centered or end-aligned text
        // has room to move.
        val textAlign = if (child.type == "text") {
            child.props.getInt("text_align")
        } else 0
        // Center (1) and end (2) alignment keep the child at its natural width, since filling
        // would cancel the alignment.
        val needsFillWidth = effectiveAlignSelf != AlignItems.CENTER && effectiveAlignSelf != AlignItems.END &&
            ((child.type == "text" && (textAlign == 1 || textAlign == 2)) ||
             (child.type == "row" && (containerJustify == 3 || containerJustify == 4 || containerJustify == 5)))

        // Fixed width wins over percentage, and both win over fill and stretch, because only the
        // first matching branch applies.
        if (layout != null && layout.widthMode == 0 && layout.width > 0f) {
            modifier = modifier.width(layout.width.dp)
        } else if (layout != null && layout.widthMode == 3 && layout.width > 0f) {
            modifier = modifier.fillMaxWidth((layout.width / 100f).coerceIn(0f, 1f))
        } else if ((layout != null && layout.widthMode == 2) || effectiveAlignSelf == AlignItems.STRETCH || needsFillWidth) {
            modifier = modifier.fillMaxWidth()
        }
    }

    return modifier
}
