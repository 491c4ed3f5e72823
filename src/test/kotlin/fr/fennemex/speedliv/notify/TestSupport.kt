package fr.fennemex.speedliv.notify

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import java.nio.file.Files
import org.robolectric.RuntimeEnvironment
import stubs.ApiServer

/** The stand-in API of stubs/server, started once for every test, and its APK folder. */
object Stub {
  val apkDir = Files.createTempDirectory("apk").toFile()
  val server by lazy {
    ApiServer(
      listOf(
        "chef@resto.test secret restaurant Chez Paul",
        "pizza@resto.test secret restaurant Pizzeria",
        "paul@liv.test secret driver Paul Livreur",
        "resto@liv.test secret restaurant Pas Livreur",
      ),
      apkDir,
    ).start()
  }
}

val app get() = RuntimeEnvironment.getApplication()

fun launchApp(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

fun ComposeTestRule.await(text: String) =
  waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** Welcome -> What -> Choose [flavor] -> Login, then submits the credentials. */
fun ComposeTestRule.login(flavor: String, email: String, password: String) {
  Stub.server
  onNodeWithText("Continuer").performClick()
  onNodeWithText("Continuer").performClick()
  onNodeWithText(flavor).performClick()
  onNodeWithText("E-mail").performTextInput(email)
  onNodeWithText("Mot de passe").performTextInput(password)
  onNodeWithText("Se connecter").performClick()
}
