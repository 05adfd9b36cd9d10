/*
 * Runs the application on a background thread with a German locale and a temporary user.home, and
 * polls the Swing frames for up to 60 seconds. It looks for a showing frame with three menus whose
 * accessibility tree holds the opening message. It then checks the menu titles, the first menu's
 * last item and the database file, clicks that item, and expects the application thread to end
 * within 20 seconds.
 */
package de.lorrevik.cashdesk

import androidx.compose.ui.window.application
import java.awt.EventQueue
import java.awt.Frame
import java.io.File
import java.nio.file.Files
import java.util.Locale
import java.util.concurrent.FutureTask
import javax.accessibility.AccessibleContext
import javax.swing.JFrame
import kotlin.concurrent.thread
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.junit.Test

// Starts the program as main() does, in a real window (needs a display, e.g. xvfb-run), finds the
// menu bar, the opening message and the database, then ends the program through Program → Exit.
class StartTest {
    /**
     * Swing components are read on the AWT event thread; get() waits for the result and rethrows
     * any failure wrapped in an ExecutionException.
     */
    private fun <T> onEdt(f: () -> T): T = FutureTask(f).also(EventQueue::invokeAndWait).get()

    // The texts Compose hands to the desktop's accessibility, the window's own menu bar included.
    private fun texts(c: AccessibleContext): List<String> = listOfNotNull(c.accessibleName) +
        (0 until c.accessibleChildrenCount).flatMap { i -> c.getAccessibleChild(i)?.accessibleContext?.let(::texts).orEmpty() }

    private fun startAndExit(locale: Locale, menus: List<String>, message: String) {
        val home = Files.createTempDirectory("cashdesk").toFile()
        System.setProperty("user.home", home.path)
        Locale.setDefault(locale)
        val err = System.err // the program sends System.err into its log; a second start in this JVM would loop
        // exitProcessOnExit = false lets Exit end only application() and this thread, not the
        // test's JVM, so join can see the program stop.
        val app = thread { application(exitProcessOnExit = false) { CashDeskWindow() } }
        try {
            val deadline = System.currentTimeMillis() + 60_000
            fun window() = onEdt { Frame.getFrames().filterIsInstance<JFrame>().lastOrNull { it.isShowing && it.jMenuBar?.menuCount == 3 } }
            // Polls every 200 ms until some accessible name contains the message; the deadline
            // check turns a hang into a failure.
            while (window()?.let { w -> onEdt { texts(w.accessibleContext) }.any { message in it } } != true) {
                assertTrue(System.currentTimeMillis() < deadline, "no window with menu bar and \"$message\"")
                Thread.sleep(200)
            }
            val bar = window()!!.jMenuBar
            // The expected list is the three menu titles followed by the text of the first menu's
            // last item, for example "Beenden" for the German locale.
            assertEquals(menus, onEdt { (0 until bar.menuCount).map { bar.getMenu(it).text } + bar.getMenu(0).let { it.getItem(it.itemCount - 1).text } })
            assertTrue(File(home, "lorrevik/CashDesk.db").isFile)
            onEdt { bar.getMenu(0).let { it.getItem(it.itemCount - 1).doClick() } }
            // Waits at most 20 s; the isAlive check turns a program that keeps running into a
            // failure.
            app.join(20_000)
            assertFalse(app.isAlive, "Exit did not end the program")
        } finally {
            System.setErr(err)
            home.deleteRecursively()
        }
    }

    @Test fun startAndExit() =
        startAndExit(Locale.GERMANY, listOf("Programm", "Kasse", "Hilfe", "Beenden"), "Kasse öffnen, um zu beginnen")
}
