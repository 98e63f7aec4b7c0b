/*
 * Robolectric Compose tests that render JSON node trees through NodeView and check the result by
 * layout bounds, drawn pixels, semantics or the events the recording host receives. A test builds
 * its tree string with text and texts, then show sets it as content and captures the hosting View.
 * Assertions read unclipped bounds in the root, colours drawn into a bitmap by pixel, or
 * host.events. A recording host is connected before each test, and the modal and refresh tests
 * compare the events it collects against a single expected event.
 */
package com.meltetro.plugins.native_ui.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.meltetro.mobile.RecordingHost
import com.meltetro.mobile.connectRecordingHost
import com.meltetro.mobile.node
import com.meltetro.mobile.ui.nativerender.EventType
import com.meltetro.mobile.ui.nativerender.NativeUIEvent
import com.meltetro.mobile.ui.nativerender.NodeView
import com.meltetro.plugins.native_ui.NativeUITheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Native graphics mode makes view.draw produce real colours in pixel; the background, circle, line
 * and image tests depend on it.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LayoutRenderersTest {
    @get:Rule val compose = createComposeRule()
    private lateinit var host: RecordingHost

    @Before fun connect() { host = connectRecordingHost() }

    /**
     * Only show assigns this, so pixel and webviewLoadsUrl need show first; the modal test sets
     * content itself and never sets it.
     */
    private lateinit var view: View

    /**
     * LocalView is read during composition so pixel and the WebView search can reach the Android
     * View that hosts the tree.
     */
    private fun show(json: String) = compose.setContent { view = LocalView.current; NodeView(node(json)) }
    /**
     * The text is spliced into the JSON unescaped, so it must not contain quotes or backslashes.
     */
    private fun text(id: Int, t: String) = """{"id":$id,"type":"text","props":{"text":"$t"}}"""
    /**
     * Ids start at 100 so they stay clear of the container ids the tests use; texts(3) gives ids
     * 100 to 102 labelled "Item 0" to "Item 2".
     */
    private fun texts(n: Int) = (0 until n).joinToString(",") { text(100 + it, "Item $it") }
    /** The drawn colour at [x], [y] px of the content (which wraps its size), by default its centre. */
    private fun pixel(x: Int? = null, y: Int? = null): Color {
        // The bitmap matches the view's pixel size, which follows the node's own layout size
        // because the content wraps it.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Coordinates are pixels, not dp; for a 40 px wide view the default x is 40 / 2 = 20.
        return Color(bitmap.getPixel(x ?: (view.width / 2), y ?: (view.height / 2)))
    }

    /**
     * Stack children overlap, so both texts share a top edge; the column places the stack above
     * the list, and the list orders its children top to bottom.
     */
    @Test fun columnStacksListAndLayersStack() {
        show("""{"id":1,"type":"column","children":[
            {"id":2,"type":"stack","children":[${text(3, "Under")},${text(4, "Over")}]},
            {"id":5,"type":"list","children":[${text(6, "First")},${text(7, "Second")}]}]}""")
        fun top(t: String) = compose.onNodeWithText(t).assertIsDisplayed().getUnclippedBoundsInRoot().top
        assertEquals(top("Under"), top("Over"))
        assertTrue(top("Over") < top("First") && top("First") < top("Second"))
    }

    /**
     * With justify_content 2 the test expects Flow's right edge at 200dp. The position_type 1
     * child leaves the flow and sits 4dp in from the right and bottom: 200 - 4 = 196 and 40 - 4 =
     * 36.
     */
    @Test fun absoluteChildLeavesTheFlowArrangedAcrossTheContainer() {
        show("""{"id":1,"type":"row","layout":{"width":200,"height":40,"justify_content":2},"children":[${text(2, "Flow")},
            {"id":3,"type":"text","props":{"text":"Pinned"},"layout":{"position_type":1,"right":4,"bottom":4}}]}""")
        assertEquals(200.dp, compose.onNodeWithText("Flow").getUnclippedBoundsInRoot().right)
        val pinned = compose.onNodeWithText("Pinned").getUnclippedBoundsInRoot()
        assertEquals(196.dp to 36.dp, pinned.right to pinned.bottom)
    }

    /**
     * Pixel (2, 2) lies inside the 10dp top and left padding, so red there shows the background is
     * painted under the padding.
     */
    @Test fun backgroundCoversThePadding() {
        show("""{"id":1,"type":"column","layout":{"width":40,"height":40,"padding_top":10,"padding_left":10},"style":{"bg_color":"#FF0000"}}""")
        compose.waitForIdle()
        assertEquals(Color.Red, pixel(2, 2))
    }

    /**
     * A virtual list composes lazily, so Item 199 does not exist until the list scrolls to it.
     */
    @Test fun virtualListOf200ComposesFirstAndScrollsToLast() {
        show("""{"id":1,"type":"virtual_list","children":[${texts(200)}]}""")
        compose.onNodeWithText("Item 0").assertIsDisplayed()
        compose.onNodeWithText("Item 199").assertDoesNotExist()
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(199)
        compose.onNodeWithText("Item 199").assertIsDisplayed()
    }

    @Test fun scrollViewScrollsToLast() {
        show("""{"id":1,"type":"scroll_view","children":[${texts(60)}]}""")
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(59)
        compose.onNodeWithText("Item 59").assertIsDisplayed()
    }

    /**
     * A 1000 px downward swipe over 500 ms is the pull; the one expected event carries on_refresh
     * 4 and node id 1.
     */
    @Test fun refreshablePullSendsOnRefresh() {
        show("""{"id":1,"type":"refreshable","props":{"on_refresh":4},"children":[${text(2, "Feed")}]}""")
        compose.onNodeWithText("Feed").performTouchInput { swipe(center, center + Offset(0f, 1000f), 500) }
        compose.waitForIdle()
        assertEquals(listOf(NativeUIEvent(EventType.PRESS, 4, 1)), host.events)
    }

    @Test fun carouselSwipesToNextPage() {
        show("""{"id":1,"type":"carousel","children":[${text(2, "Page one")},${text(3, "Page two")}]}""")
        compose.onNodeWithText("Page one").assertIsDisplayed()
        compose.onNode(hasScrollAction()).performTouchInput { swipeLeft() }
        compose.onNodeWithText("Page two").assertIsDisplayed()
    }

    /**
     * The tree string reads the snapshot state visible, so setting it true recomposes with a new
     * modal tree.
     */
    @Test fun modalShowsWhileVisibleAndBackSendsDismiss() {
        var visible by mutableStateOf(false)
        compose.setContent {
            NodeView(node("""{"id":1,"type":"modal","props":{"visible":$visible,"on_dismiss":9},"children":[${text(2, "In dialog")}]}"""))
        }
        compose.onNodeWithText("In dialog").assertDoesNotExist()
        visible = true
        compose.onNodeWithText("In dialog").assertIsDisplayed()
        // The dialog is Robolectric's latest one; back must be pressed on the UI thread.
        compose.runOnUiThread { ShadowDialog.getLatestDialog().onBackPressed() }
        compose.onNodeWithText("In dialog").assertDoesNotExist()
        assertEquals(listOf(NativeUIEvent(EventType.SHEET_DISMISS, 9, 1)), host.events)
    }

    @Test fun bottomSheetShowsChildrenAndScrimTapSendsSheetDismiss() {
        show("""{"id":1,"type":"bottom_sheet","props":{"on_dismiss":7},"children":[${text(2, "In sheet")}]}""")
        compose.onNodeWithText("In sheet").assertIsDisplayed()
        compose.onNodeWithContentDescription("Close sheet").performClick()
        compose.onNodeWithText("In sheet").assertDoesNotExist()
        assertEquals(listOf(NativeUIEvent(EventType.SHEET_DISMISS, 7, 1)), host.events)
    }

    /**
     * Each map entry pairs a detents string with the expected result: empty, "medium", "0.4" and
     * the unparseable "abc" count as partial, while "large" and "1" do not.
     */
    @Test fun partialDetentRule() {
        mapOf("" to true, "medium" to true, "large" to false, "0.4" to true, "1" to false, "abc" to true)
            .forEach { (detents, partial) -> assertEquals(detents, partial, hasPartialDetent(detents)) }
    }

    @Test fun textRunsInheritAndOverrideStyle() {
        // Transform 1 uppercases the parent and the span alike, giving "PLAIN BOLD"; the span
        // starts at 6, the length of "plain ".
        show("""{"id":1,"type":"text","props":{"text":"plain ","font_size":20,"text_transform":1},
            "children":[{"id":2,"type":"span","props":{"text":"bold","font_weight":700,"italic":true,"color":"#FF0000"}}]}""")
        val spans = compose.onNodeWithText("PLAIN BOLD").fetchSemanticsNode()
            .config[SemanticsProperties.Text].first().spanStyles
        val outer = spans.single { it.start == 0 }.item
        val inner = spans.single { it.start == 6 }.item
        // The outer run sets no weight and defaults to black, and the inner run inherits 20sp
        // while overriding weight, style and colour.
        assertEquals(20.sp, outer.fontSize); assertNull(outer.fontWeight); assertEquals(Color.Black, outer.color)
        assertEquals(20.sp, inner.fontSize); assertEquals(FontWeight.W700, inner.fontWeight)
        assertEquals(FontStyle.Italic, inner.fontStyle); assertEquals(Color.Red, inner.color)
    }

    /**
     * Mode 0 leaves text as is, 1 uppercases, 2 lowercases and 3 capitalises each word, including
     * the word after a newline.
     */
    @Test fun textTransformRule() {
        assertEquals("hi There", applyTextTransform("hi There", 0))
        assertEquals("HI THERE", applyTextTransform("hi There", 1))
        assertEquals("hi there", applyTextTransform("hi There", 2))
        assertEquals("Hi There\nNow", applyTextTransform("hi there\nnow", 3))
    }

    @Test fun iconDrawsAtItsSize() {
        show("""{"id":1,"type":"icon","props":{"name":"home","size":32,"a11y_label":"Home"}}""")
        compose.onNodeWithContentDescription("Home").assertIsDisplayed().assertWidthIsEqualTo(32.dp)
    }

    /**
     * The .invalid domain never resolves, so the load fails; the test waits up to 5 s for the
     * centre to show the light theme's surfaceVariant.
     */
    @Test fun imageThatFailsToLoadShowsPlaceholder() {
        show("""{"id":1,"type":"image","props":{"src":"https://example.invalid/a.png"},"layout":{"width":40,"height":40}}""")
        compose.waitUntil(5_000) { pixel() == NativeUITheme.light.surfaceVariant }
    }

    /**
     * The centre of a 40 by 40 circle is inside it, while pixel (1, 1) is outside the curve and
     * must not be red.
     */
    @Test fun circleFillsItsCentreNotItsCorner() {
        show("""{"id":1,"type":"circle","props":{"color":"#FF0000"},"layout":{"width":40,"height":40}}""")
        compose.waitForIdle()
        assertEquals(Color.Red, pixel())
        assertTrue(pixel(1, 1) != Color.Red)
    }

    @Test fun lineHasItsThicknessAndColour() {
        // With no height given, the line's thickness of 3 becomes the root's whole height.
        show("""{"id":1,"type":"line","props":{"thickness":3,"color":"#00FF00"},"layout":{"width":100}}""")
        compose.onRoot().assertHeightIsEqualTo(3.dp)
        compose.waitForIdle()
        assertEquals(Color.Green, pixel())
    }

    /**
     * The first bar has a value and must be determinate at 0.4 in 0..1; the second has none and
     * must be indeterminate.
     */
    @Test fun progressBarIsDeterminateOnlyWithValue() {
        show("""{"id":1,"type":"column","children":[{"id":2,"type":"progress_bar","props":{"value":0.4}},{"id":3,"type":"progress_bar"}]}""")
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(0.4f, 0f..1f))).assertExists()
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()
    }

    @Test fun webviewLoadsUrl() {
        show("""{"id":1,"type":"webview","props":{"url":"https://example.com/"},"layout":{"width":200,"height":200}}""")
        compose.waitForIdle()
        // Depth-first search that returns the first WebView found, checking each group's children
        // in order.
        fun find(v: View): WebView? = v as? WebView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Robolectric's WebView shadow records the last URL loaded, which is how the load is
        // observed.
        assertEquals("https://example.com/", shadowOf(find(view.rootView)).lastLoadedUrl)
    }
}
