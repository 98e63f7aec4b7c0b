/*
 * Checks the navigation renderers. The root stack renderer draws the current screen's title,
 * drawer and actions, and goes back. NavigationCoordinator keeps a uri stack and node cache under
 * push, replace and pop rules. The tabs renderer switches panes and handles pending url tabs. The
 * in-tree top bar, bottom nav and side nav are also covered. Each test connects its own recording
 * host, and the events it records carry the callback id first and the node id second.
 */
package com.meltetro.mobile.ui.nativerender

import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.meltetro.mobile.connectRecordingHost
import com.meltetro.mobile.node
import com.meltetro.plugins.native_ui.registerNativeUIChrome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class NavigationTest {
    @get:Rule val compose = createComposeRule()

    /**
     * The title and text take ids id+1 and id+2, so screen(20, ...) uses ids 20, 21 and 22. extra
     * is placed first among the children and must end with a comma.
     */
    private fun screen(id: Int, title: String, text: String, extra: String = "") = node(
        """{"id":$id,"type":"screen","children":[$extra
        {"id":${id + 1},"type":"top_bar_title","props":{"title":"$title"}},
        {"id":${id + 2},"type":"text","props":{"text":"$text"}}]}"""
    )

    @Test
    fun stackShowsBarPushesAndGoesBack() {
        val host = connectRecordingHost()
        // Registers the chrome renderers before composing, in addition to those that
        // connectRecordingHost registers.
        ApplicationProvider.getApplicationContext<Context>().registerNativeUIChrome()
        // The drawer comes first: as a hosted type it wraps the screen instead of being its content.
        NativeUIBridge.showTree("/inbox", screen(1, "Inbox", "First screen", """
            {"id":5,"type":"drawer","children":[{"id":6,"type":"text","props":{"text":"In drawer"}}]},
            {"id":7,"type":"top_bar_action","on_press":11,"props":{"icon":"search","label":"Search"}},
            {"id":8,"type":"top_bar_action","on_press":12,"props":{"icon":"refresh","label":"Refresh"}},"""))
        // The renderer is handed the bridge's current root and uri, and later showTree calls
        // change what it shows without another setContent.
        compose.setContent { MaterialTheme { NativeRootStackRenderer(NativeUIBridge.root!!, NativeUIBridge.uri) } }

        compose.onNodeWithText("Inbox").assertExists()
        compose.onNodeWithText("First screen").assertExists()
        compose.onNodeWithContentDescription("Open drawer").assertExists()
        compose.onNodeWithContentDescription("Search").assertExists()
        // The only screen on the stack, so there is no back button.
        compose.onNodeWithContentDescription("Back").assertDoesNotExist()
        compose.onNodeWithContentDescription("Refresh").performClick()
        // Refresh is node 8 with on_press 12, so its press arrives as callback 12 from node 8.
        assertEquals(listOf(NativeUIEvent(EventType.PRESS, 12, 8)), host.events)

        // A new uri pushes a second screen, which brings a back button.
        NativeUIBridge.showTree("/mail", screen(20, "Mail", "Second screen"))
        compose.onNodeWithText("Second screen").assertExists()
        compose.onNodeWithText("First screen").assertDoesNotExist()
        // Back returns to the first screen with its own title. It also tells the host through a
        // system back event whose ids are both 0.
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("First screen").assertExists()
        compose.onNodeWithText("Second screen").assertDoesNotExist()
        compose.onNodeWithText("Inbox").assertExists()
        assertEquals(NativeUIEvent(EventType.SYSTEM_BACK, 0, 0), host.events.last())
    }

    @Test
    fun coordinatorPushesReplacesAndPops() {
        val c = NavigationCoordinator()
        val b2 = screen(9, "B", "b2")
        c.show("/a", screen(1, "A", "a"))
        c.show("/b", screen(5, "B", "b"))
        c.show("/b", b2) // the current uri: replaced, not pushed
        assertEquals(listOf("/a", "/b"), c.stack.toList())
        assertEquals(b2, c.rootNodeCache["/b"])
        c.show("/c", screen(13, "C", "c"))
        c.show("/a", screen(17, "A", "a")) // a uri below: pops back to it
        assertEquals(listOf("/a"), c.stack.toList())
        // Popping back to /a drops the cached nodes of every uri above it, here /b and /c.
        assertEquals(setOf("/a"), c.rootNodeCache.keys)
        // pop refuses when only one entry is left.
        assertFalse(c.pop())
        c.show("/b", b2)
        // A successful pop also removes the popped uri's cache entry.
        assertTrue(c.pop())
        assertEquals("/a", c.topUri)
        assertFalse(c.rootNodeCache.containsKey("/b"))

        // A registered root host wraps the content it is given. consumes reports whether a node
        // type is such a host, and a plain type like text is not.
        NativeRootHostRegistry.register("test_host") { _, content -> content() }
        assertTrue(NativeRootHostRegistry.consumes("test_host"))
        assertFalse(NativeRootHostRegistry.consumes("text"))
    }

    /**
     * Builds three tabs, Home, Mail and Profile, with ids 10 to 12, press callbacks 20 to 22 and
     * pane texts with ids 30 to 32. With urls each tab gets /Label as its url, and the badge goes
     * on Mail only.
     */
    private fun tabs(active: Int, urls: Boolean = false, badge: String = "", pane: String = "pane") = node(
        """{"id":1,"type":"tabs","props":{"active_tab":$active},"children":[""" +
            listOf("Home", "Mail", "Profile").mapIndexed { i, label ->
                val url = if (urls) ",\"url\":\"/$label\"" else ""
                val b = if (i == 1) ",\"badge\":\"$badge\"" else ""
                """{"id":${10 + i},"type":"tab","on_press":${20 + i},"props":{"label":"$label"$url$b},
                "children":[{"id":${30 + i},"type":"text","props":{"text":"$label $pane"}}]}"""
            }.joinToString(",") + "]}"
    )

    @Test
    fun tabsSwitchPanesAndSendThePress() {
        val host = connectRecordingHost()
        // Tab 0 is active and Mail carries badge "3", which is looked up in the unmerged tree.
        compose.setContent { MaterialTheme { NativeRootTabsRenderer(tabs(0, badge = "3")) } }
        compose.onNodeWithText("Home pane").assertExists()
        compose.onNodeWithText("3", useUnmergedTree = true).assertExists()
        // Without urls the pane switches locally at once, and the press still goes to the host as
        // callback 22 from node 12.
        compose.onNodeWithText("Profile").performClick()
        compose.onNodeWithText("Profile pane").assertExists()
        compose.onNodeWithText("Home pane").assertDoesNotExist()
        assertEquals(listOf(NativeUIEvent(EventType.PRESS, 22, 12)), host.events)
    }

    @Test
    fun pendingUrlTabWinsOverASupersededAnswer() {
        val host = connectRecordingHost()
        // Held in state, so assigning a new tree below recomposes the renderer as a host answer
        // would.
        var root by mutableStateOf(tabs(0, urls = true))
        compose.setContent { MaterialTheme { NativeRootTabsRenderer(root) } }
        compose.onNodeWithText("Mail").performClick() // pending Mail
        compose.onNodeWithText("Profile").performClick() // pending Profile, Mail superseded
        root = tabs(1, urls = true) // the stale answer to Mail
        // Profile is still pending, so this answer for Mail is ignored and the Profile pane stays.
        compose.onNodeWithText("Profile pane").assertExists()
        root = tabs(2, urls = true, pane = "loaded") // the pending tab arrives: nothing pending any more
        compose.onNodeWithText("Profile loaded").assertExists()
        compose.onNodeWithText("Profile").performClick() // reselecting the active tab sends nothing
        // Only the two real switches sent presses: Mail's 21 and Profile's 22.
        assertEquals(listOf(21, 22), host.events.map { it.callbackId })
        root = tabs(0, urls = true) // the host moves on its own
        // With nothing pending, a change of active tab made by the host is followed.
        compose.onNodeWithText("Home pane").assertExists()
    }

    @Test
    fun inTreeTopBarBottomNavAndSideNav() {
        val host = connectRecordingHost()
        compose.setContent {
            MaterialTheme {
                // The bottom nav and side nav children have no type of their own.
                NodeView(node("""{"id":1,"type":"column","children":[
                {"id":2,"type":"top_bar","props":{"title":"Settings"},"children":[
                  {"id":3,"type":"top_bar_action","on_press":41,"props":{"icon":"share","label":"Share"}}]},
                {"id":4,"type":"bottom_nav","children":[
                  {"id":5,"on_press":42,"props":{"label":"Feed","icon":"home","selected":true}},
                  {"id":6,"on_press":43,"props":{"label":"Saved","icon":"bookmark"}}]},
                {"id":7,"type":"side_nav","props":{"title":"Menu","on_close":44},"children":[
                  {"id":8,"on_press":45,"props":{"label":"Account","icon":"person"}}]}]}"""))
            }
        }
        compose.onNodeWithText("Settings").assertExists()
        compose.onNodeWithContentDescription("Share").performClick()
        compose.onNodeWithText("Saved").performClick()
        compose.onNodeWithText("Account").performClick()
        compose.onNodeWithContentDescription("Close drawer").performClick()
        // Each event pairs the pressed item's callback with that item's node id. The drawer's
        // close button sends the side nav's on_close, 44, from the side nav node 7. Saved sends
        // its press even though it was not the selected item.
        assertEquals(listOf(41 to 3, 43 to 6, 45 to 8, 44 to 7), host.events.map { it.callbackId to it.nodeId })
    }
}
