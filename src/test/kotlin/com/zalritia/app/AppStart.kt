package com.zalritia.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import java.io.File
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start command (README): the app runs under Robolectric, its host here, from its
 * launcher activity with the stand-ins of stubs/, until home shows; then the screen reached is
 * printed and a screenshot written. Not a test: surefire's name pattern leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Ends on either screen, home loaded or the server unreachable, within 60 seconds of real
        // time.
        compose.waitFor(60_000) { compose.hasText("المميز") || compose.hasText("لا يوجد اتصال بالخادم") }
        println(compose.onRoot(useUnmergedTree = true).printToString())
        // The start.screenshot system property overrides the default path. The path is made
        // absolute so the printed path can be opened.
        val shot = File(System.getProperty("start.screenshot", "target/screenshots/start.png")).absoluteFile
        compose.activity.screenshot(shot)
        println("screenshot: $shot")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Starts the server and sets its override property before JUnit launches the activity.
            StandIns.server
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            // Exit code 0 only when the run passed.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
