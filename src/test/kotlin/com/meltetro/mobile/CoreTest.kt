/*
 * Checks the core rendering path. MainActivity reads a screen file named by an intent extra and
 * draws it, and a tree pushed later through NativeUIBridge.showTree replaces what it shows.
 * NodeCoreTest composes parsed nodes directly with NodeView. It also checks how
 * NativeUINode.fromJson turns loosely typed JSON into props, layout codes, style colours and
 * callback ids, including the defaults returned for missing or malformed keys.
 */
package com.meltetro.mobile

import android.content.Intent
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.meltetro.mobile.ui.nativerender.AlignItems
import com.meltetro.mobile.ui.nativerender.FlexDirection
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    /**
     * An empty rule is used because ActivityScenario launches the activity, which sets its own
     * content. The rule only finds nodes and waits on them.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun startsAndDrawsTheHostsTree() {
        val screen = File.createTempFile("screen", ".json").apply {
            // The text sits inside a column inside the screen, so it is found only if children are
            // drawn at every level.
            writeText("""{"start":"/","screens":{"/":{"id":1,"type":"screen","children":[
                {"id":2,"type":"column","children":[{"id":3,"type":"text","props":{"text":"Hello host"}}]}]}}}""")
        }
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_SCREEN, screen.path)
        ActivityScenario.launch<MainActivity>(intent).use {
            compose.onNodeWithText("Hello host").assertExists()
            // A tree the host sends later redraws the screen.
            compose.runOnUiThread {
                // The new tree keeps root id 1 under the same uri but has a different child. The
                // next check passes only if the screen recomposes from this tree.
                NativeUIBridge.showTree("/", node("""{"id":1,"type":"screen","children":[{"id":5,"type":"text","props":{"text":"Redrawn"}}]}"""))
            }
            compose.onNodeWithText("Redrawn").assertExists()
        }
    }
}

@RunWith(AndroidJUnit4::class)
class NodeCoreTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun displayNoneIsNotDrawn() {
        // Registers the node renderers and connects a host before anything is composed.
        connectRecordingHost()
        compose.setContent {
            NodeView(node("""{"id":1,"type":"column","children":[
                {"id":2,"type":"text","props":{"text":"shown"}},
                {"id":3,"type":"text","layout":{"display":1},"props":{"text":"hidden"}}]}"""))
        }
        compose.onNodeWithText("shown").assertExists()
        // A node whose layout display is 1 is absent from the semantics tree, not merely
        // invisible.
        compose.onNodeWithText("hidden").assertDoesNotExist()
    }

    @Test
    fun propDefaultsAndColourStrings() {
        // Each value arrives in a looser type than the getter asks for: a numeric string is read
        // as an int, 1 as a bool and a float as a string.
        val p = node("""{"id":1,"type":"x","props":{"n":"12","b":1,"s":3.0,"c":"#f80","named":"Red","bad":"#12345"}}""").props
        assertEquals(12, p.getInt("n"))
        assertEquals(5, p.getInt("missing", 5))
        assertTrue(p.getBool("b"))
        assertFalse(p.getBool("missing"))
        // A whole-number float reads back as "3", without a trailing ".0".
        assertEquals("3", p.getString("s"))
        assertEquals("", p.getString("missing"))
        // The three-digit form expands each digit, so f80 becomes FF8800 with an opaque alpha. A
        // colour name such as Red is accepted as well.
        assertEquals(0xFFFF8800.toInt(), p.getColor("c", 0))
        assertEquals(0xFFFF0000.toInt(), p.getColor("named", 0))
        // Five hex digits fit no colour form, so the default passed in, 7, is returned.
        assertEquals(7, p.getColor("bad", 7))
        // An absent callback key reads as 0.
        assertEquals(0, p.getCallbackId("on_change"))
    }

    @Test
    fun layoutAndStyleCodesFromJson() {
        // on_press sits at the node's top level rather than among its props, and is read into
        // onPress.
        val n = node("""{"id":1,"type":"column","on_press":3,
            "layout":{"direction":1,"align_items":4,"width":50,"width_mode":3,"right":8,"position_type":1},
            "style":{"bg_color":"#000000","opacity":0.5}}""")
        val layout = n.layout!!
        assertEquals(FlexDirection.ROW, layout.direction)
        assertEquals(AlignItems.START, layout.alignItems)
        // The width mode stays a raw int, while direction and align items are turned into enums.
        assertEquals(3, layout.widthMode)
        assertEquals(8f, layout.positionRight)
        assertEquals(0xFF000000.toInt(), n.style!!.bgColor)
        assertEquals(0.5f, n.style!!.opacity)
        assertEquals(3, n.onPress)
        // A node with no children key gets an empty list, not null.
        assertTrue(n.children.isEmpty())
    }
}
