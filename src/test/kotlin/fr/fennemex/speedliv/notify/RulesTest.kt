package fr.fennemex.speedliv.notify

import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {
  @Test
  fun unknownChoicesFallBackToTheDefaults() {
    assertEquals(DEFAULT_ALERT_SOUND_ID, alertSoundById("nope").id)
    assertEquals(DEFAULT_ALERT_VIBRATION_ID, alertVibrationById(null).id)
    val store = SessionStore(app)
    store.soundId = "nope"
    assertEquals(DEFAULT_ALERT_SOUND_ID, store.soundId)
  }

  @Test
  fun openUrlResolvesAgainstTheFlavorsSite() {
    assertEquals("https://x.test/a", ApiClient.openUrl(SpeedAlertFlavor.SPEEDEATS, " https://x.test/a "))
    assertEquals("https://restaurants.example/orders/3", ApiClient.openUrl(SpeedAlertFlavor.SPEEDEATS, "./orders/3"))
    assertEquals("https://couriers.example/driver.html?id=3", ApiClient.openUrl(SpeedAlertFlavor.SPEEDLIV, "?id=3"))
    assertEquals("https://couriers.example/driver.html", ApiClient.openUrl(SpeedAlertFlavor.SPEEDLIV, null))
    assertEquals("https://couriers.example/orders/3", ApiClient.openUrl(SpeedAlertFlavor.SPEEDLIV, "orders/3"))
  }

  @Test
  fun clearSessionKeepsTheTokenAndTheAlertChoices() {
    val store = SessionStore(app)
    store.rememberLogin(SpeedAlertFlavor.SPEEDLIV, "7", "Paul")
    store.onboardingDone = true
    store.fcmToken = "tok"
    store.vibrationId = "double"
    store.clearSession()
    assertFalse(store.hasSession || store.onboardingDone)
    assertEquals(listOf("tok", "double"), listOf(store.fcmToken, store.vibrationId))
  }

  @Test
  fun cookieJarKeepsLiveCookiesAcrossInstancesAndDropsExpiredOnes() {
    val url = "https://restaurants.example/api/auth/login.php".toHttpUrl()
    val live = Cookie.Builder().name("sid").value("a").hostOnlyDomain(url.host).secure().build()
    val expired = Cookie.Builder().name("old").value("b").domain(url.host).expiresAt(1).build()
    PersistedCookieJar(SessionStore(app)).saveFromResponse(url, listOf(live, expired))

    val loaded = PersistedCookieJar(SessionStore(app)).loadForRequest(url)
    assertEquals(listOf(listOf("sid", "a", true, true)), loaded.map { listOf(it.name, it.value, it.hostOnly, it.secure) })
    assertTrue(PersistedCookieJar(SessionStore(app)).loadForRequest("https://couriers.example/".toHttpUrl()).isEmpty())
  }
}
