package fr.fennemex.speedliv.notify

import android.Manifest
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {
  @get:Rule val rule = createEmptyComposeRule()

  @Test
  fun speedEatsLoginReachesPermissionWithTheServersName() {
    launchApp()
    rule.login("SpeedEats", "chef@resto.test", "secret")
    rule.await("Notifications")
    assertEquals("Chez Paul", SessionStore(app).userName)
  }

  @Test
  fun wrongPasswordShowsTheServersMessageAndStaysOnLogin() {
    launchApp()
    rule.login("SpeedEats", "chef@resto.test", "faux")
    rule.await("E-mail ou mot de passe incorrect.")
    rule.onNodeWithText("Connexion SpeedEats").assertExists()
    assertFalse(SessionStore(app).hasSession)
  }

  @Test
  fun speedLivRefusesAnAccountThatIsNoDriver() {
    launchApp()
    rule.login("SpeedLiv", "resto@liv.test", "secret")
    rule.await("Ce compte n’est pas un compte livreur.")
    assertFalse(SessionStore(app).hasSession)
  }

  @Test
  fun logoutEndsTheSessionAndDropsTheToken() {
    SessionStore(app).fcmToken = "tok-logout"
    launchApp()
    rule.login("SpeedLiv", "paul@liv.test", "secret")
    rule.await("Notifications")
    val paul = Stub.server.accounts.first { it.email == "paul@liv.test" }
    assertEquals(setOf("tok-logout"), Stub.server.tokens[paul.id])

    shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    rule.onNodeWithText("Autoriser").performClick()
    rule.onNodeWithText("Se déconnecter").performScrollTo().performClick()
    rule.await("Bienvenue sur SpeedAlert")
    assertTrue(Stub.server.tokens[paul.id]!!.isEmpty())
    assertTrue(Stub.server.sessions.values.none { it === paul })
    assertFalse(SessionStore(app).hasSession)
  }

  @Test
  fun restartAfterLoginOpensPastLoginWithTheSession() {
    val first = launchApp()
    rule.login("SpeedEats", "pizza@resto.test", "secret")
    rule.await("Notifications")
    first.close()

    launchApp()
    rule.await("Notifications")
    assertTrue(ApiClient(SessionStore(app)).registerFcm(SpeedAlertFlavor.SPEEDEATS, "tok-restart").isSuccess)
  }
}
