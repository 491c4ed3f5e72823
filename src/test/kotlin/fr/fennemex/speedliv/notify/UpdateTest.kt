package fr.fennemex.speedliv.notify

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
  @get:Rule val rule = createEmptyComposeRule()

  private fun publish(versionCode: Int) {
    File(Stub.apkDir, "speedalert-apk-latest.json").writeText(
      """{"versionName": "1.0-v$versionCode", "versionCode": $versionCode, "filename": "SpeedAlert-v$versionCode.apk"}"""
    )
  }

  @Before
  fun listening() {
    Stub.server
    SessionStore(app).apply {
      rememberLogin(SpeedAlertFlavor.SPEEDEATS, "1", "Chez Paul")
      onboardingDone = true
      settingsConfirmed = true
    }
  }

  @Test
  fun newerReleaseIsOfferedDownloadedAndHandedToTheInstaller() {
    val apk = byteArrayOf(0x50, 0x4b, 3, 4, 42)
    File(Stub.apkDir, "SpeedAlert-v4.apk").writeBytes(apk)
    publish(4)
    launchApp()
    rule.await("Version 1.0-v4 disponible")
    rule.onNodeWithText("Mettre à jour").performClick()

    var install: Intent? = null
    rule.waitUntil(10_000) {
      install = install ?: shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }
      install != null
    }
    assertEquals("application/vnd.android.package-archive", install!!.type)
    assertArrayEquals(apk, app.contentResolver.openInputStream(install!!.data!!)!!.readBytes())
  }

  @Test
  fun releaseWithTheAppsOwnVersionOffersNothing() {
    publish(BuildConfig.VERSION_CODE)
    launchApp()
    rule.await("À l’écoute")
    Thread.sleep(500)
    rule.waitForIdle()
    assertTrue(rule.onAllNodesWithText("Mettre à jour").fetchSemanticsNodes().isEmpty())
  }
}
