package fr.fennemex.speedliv.notify

import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
  private val service = Robolectric.setupService(SpeedAlertMessagingService::class.java)
  private val posted get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

  private fun push(vararg data: Pair<String, String>) = service.onMessageReceived(RemoteMessage(mapOf(*data)))

  @Test
  fun pushRingsOnTheStoredChannelAndItsTapOpensTheOrder() {
    SessionStore(app).apply { soundId = "chime"; vibrationId = "double" }
    push("app" to "speedliv", "title" to "Commande 12", "body" to "2 pizzas", "url" to "?order=12")

    val n = posted.single()
    assertEquals("speedalert_chime_double", n.channelId)
    assertEquals("Commande 12", n.extras.getString(Notification.EXTRA_TITLE))
    assertEquals("2 pizzas", n.extras.getString(Notification.EXTRA_TEXT))
    n.contentIntent.send()
    assertEquals(ApiClient.openUrl(SpeedAlertFlavor.SPEEDLIV, "?order=12"), shadowOf(app).nextStartedActivity.dataString)
  }

  @Test
  fun pushWithoutBodyShowsTheFallback() {
    push("app" to "speedeats", "title" to "Commande 13")
    assertEquals(app.getString(R.string.default_body_fallback), posted.single().extras.getString(Notification.EXTRA_TEXT))
  }

  @Test
  fun alertsOffPostNothing() {
    SessionStore(app).alertsOn = false
    push("app" to "speedeats", "body" to "2 pizzas")
    assertTrue(posted.isEmpty())
  }

  @Test
  fun newTokenIsStoredAndRegisteredWithTheSession() {
    val store = SessionStore(app)
    val user = ApiClient(store).login(SpeedAlertFlavor.SPEEDEATS, "chef@resto.test", "secret").getOrThrow()
    store.rememberLogin(SpeedAlertFlavor.SPEEDEATS, user.id, user.name)

    service.onNewToken("tok-new")
    assertEquals("tok-new", store.fcmToken)
    assertTrue("tok-new" in Stub.server.tokens[user.id]!!)
  }
}
