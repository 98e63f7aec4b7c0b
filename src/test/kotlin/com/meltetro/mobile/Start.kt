package com.meltetro.mobile

import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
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
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val screen = File(System.getProperty("screen") ?: MainActivity.DEFAULT_SCREEN).absolutePath
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_SCREEN, screen)
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            val presses = System.getProperty("press").orEmpty().split(',').filter { it.isNotBlank() }
            save(scenario, 0)
            presses.forEachIndexed { i, label ->
                println("[start] press \"$label\"")
                compose.onNode(hasText(label) or hasContentDescription(label), useUnmergedTree = true).performClick()
                save(scenario, i + 1)
            }
        }
    }

    private fun save(scenario: ActivityScenario<MainActivity>, step: Int) {
        compose.waitForIdle()
        scenario.onActivity { activity ->
            val png = File("target/screen-$step.png")
            png.outputStream().use { activity.window.decorView.drawToBitmap(Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("[start] saved ${png.path}")
        }
    }
}
