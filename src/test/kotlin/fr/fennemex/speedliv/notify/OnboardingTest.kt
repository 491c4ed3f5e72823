package fr.fennemex.speedliv.notify

import android.app.NotificationManager
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
  @get:Rule val rule = createEmptyComposeRule()

  @Test
  fun welcomeLeadsToTheLoginOfTheChosenFlavor() {
    launchApp()
    rule.onNodeWithText("Continuer").performClick()
    rule.onNodeWithText("Comment ça marche ?").assertExists()
    rule.onNodeWithText("Continuer").performClick()
    rule.onNodeWithText("SpeedLiv").performClick()
    rule.onNodeWithText("Connexion SpeedLiv").assertExists()
  }

  @Test
  fun savingSettingsStoresThemAndMakesTheirChannel() {
    SessionStore(app).apply {
      rememberLogin(SpeedAlertFlavor.SPEEDEATS, "1", "Chez Paul")
      onboardingDone = true
    }
    launchApp()
    rule.onNode(isToggleable()).performClick()
    rule.onNodeWithText("Carillon").performScrollTo().performClick()
    rule.onNodeWithText("2 coups rapides").performScrollTo().performClick()
    rule.onNodeWithText("Enregistrer").performScrollTo().performClick()
    rule.onNodeWithText("À l’écoute").assertExists()

    val store = SessionStore(app)
    assertEquals(listOf("chime", "double"), listOf(store.soundId, store.vibrationId))
    assertFalse(store.alertsOn)
    assertTrue(store.settingsConfirmed)
    val channel = app.getSystemService(NotificationManager::class.java).getNotificationChannel("speedalert_chime_double")
    assertArrayEquals(longArrayOf(0, 90, 70, 110), channel.vibrationPattern)
    assertTrue(channel.sound.toString().endsWith("/${R.raw.snd_chime}"))
  }
}
