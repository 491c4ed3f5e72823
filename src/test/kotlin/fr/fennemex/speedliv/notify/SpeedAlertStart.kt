package fr.fennemex.speedliv.notify

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.ApiServer

/**
 * Starts the app under Robolectric, with the stand-in API and the accounts of stubs/accounts.txt:
 * prints the texts on screen and draws it to target/speedalert.png. Not a test: the README's start
 * command runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SpeedAlertStart {
  @get:Rule val rule = createEmptyComposeRule()

  private fun SemanticsNode.texts(): List<String> =
    config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

  @Test
  fun start() {
    ApiServer(File("stubs/accounts.txt").readLines(), null).start()
    launchApp().onActivity { activity ->
      rule.waitForIdle()
      rule.onNode(isRoot()).fetchSemanticsNode().texts().forEach { println("SpeedAlert | $it") }
      val view = activity.window.decorView
      val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
      view.draw(Canvas(bitmap))
      File("target/speedalert.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
  }
}
