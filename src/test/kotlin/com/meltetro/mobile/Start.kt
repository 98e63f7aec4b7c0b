/*
 * Passes a screen path to MainActivity through its intent extra, then alternates clicks with
 * snapshots. Before each snapshot it waits for Compose to go idle. It then draws every shown
 * window root over the activity's decor view, so that popups appear in the picture.
 */
package com.meltetro.mobile

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.core.view.drawToBitmap
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README), not a test: runs MainActivity under Robolectric with the host
 * stand-in serving `-Dscreen=<file>`, presses the nodes named in `-Dpress=a,b` (by text or content
 * description) one after another, and saves a PNG of the window after each step under target/.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class Start {
    /**
     * The activity sets its own content, so this rule is used only to find nodes, click them and
     * wait for idle.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // A relative path is resolved against this process's working directory before it goes into
        // the intent.
        val screen = File(System.getProperty("screen") ?: MainActivity.DEFAULT_SCREEN).absolutePath
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_SCREEN, screen)
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            val presses = System.getProperty("press").orEmpty().split(',').filter { it.isNotBlank() }
            // Step 0 is the screen as first drawn, before any press.
            save(scenario, 0)
            presses.forEachIndexed { i, label ->
                println("[start] press \"$label\"")
                // The unmerged tree is searched so that a label inside a merged control can still
                // be matched. When several nodes share the label, the first is clicked.
                compose.onAllNodes(hasText(label) or hasContentDescription(label), useUnmergedTree = true).onFirst().performClick()
                // Press i is saved as step i+1, so the first press writes screen-1.png.
                save(scenario, i + 1)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun windowRoots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        // Copied with toList, so windows added or removed later do not change the list the caller
        // iterates.
        return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
    }

    private fun save(scenario: ActivityScenario<MainActivity>, step: Int) {
        // Lets pending recomposition and layout finish, so the picture shows the state after the
        // click.
        compose.waitForIdle()
        scenario.onActivity { activity ->
            val png = File("target/screen-$step.png")
            val screen = activity.window.decorView.drawToBitmap(Bitmap.Config.ARGB_8888)
            // Dialogs, sheets and menus are windows of their own: draw each over the activity's.
            val canvas = Canvas(screen)
            // Skips the activity's own root, which is already in the bitmap, and any root that is
            // hidden or has zero width, since such a view cannot be drawn to a bitmap.
            for (view in windowRoots().filter { it !== activity.window.decorView && it.isShown && it.width > 0 }) {
                val at = IntArray(2).also { view.getLocationOnScreen(it) }
                canvas.drawBitmap(view.drawToBitmap(Bitmap.Config.ARGB_8888), at[0].toFloat(), at[1].toFloat(), null)
            }
            // PNG is lossless, so the quality argument of 100 has no effect.
            png.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("[start] saved ${png.path}")
        }
    }
}
