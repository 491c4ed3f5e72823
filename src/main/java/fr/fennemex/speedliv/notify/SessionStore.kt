/*
 * Keeps session state and user preferences in a private SharedPreferences file. Each property
 * reads its key on get and writes it in its own apply() edit on set. rememberLogin and
 * clearSession batch several keys into one edit. cookieBlob is raw storage that PersistedCookieJar
 * reads and writes.
 */
package fr.fennemex.speedliv.notify

import android.content.Context
import android.content.SharedPreferences

/**
 * Persistance de session et préférences (SharedPreferences), y compris le jar
 * de cookies HTTP sérialisé.
 */
class SessionStore(context: Context) {
  private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

  /**
   * Null is stored as an empty string, which fromKey maps back to null because no flavor has an
   * empty key.
   */
  var flavor: SpeedAlertFlavor?
    get() = SpeedAlertFlavor.fromKey(prefs.getString(KEY_FLAVOR, ""))
    set(v) = prefs.edit().putString(KEY_FLAVOR, v?.key ?: "").apply()

  var userId: String
    get() = prefs.getString(KEY_USER_ID, "") ?: ""
    set(v) = prefs.edit().putString(KEY_USER_ID, v).apply()

  var userName: String
    get() = prefs.getString(KEY_USER_NAME, "") ?: ""
    set(v) = prefs.edit().putString(KEY_USER_NAME, v).apply()

  /** Session active. */
  var linked: Boolean
    get() = prefs.getBoolean(KEY_LINKED, false)
    set(v) = prefs.edit().putBoolean(KEY_LINKED, v).apply()

  // --- Onboarding ---
  var onboardingDone: Boolean
    get() = prefs.getBoolean(KEY_ONBOARDING, false)
    set(v) = prefs.edit().putBoolean(KEY_ONBOARDING, v).apply()

  var settingsConfirmed: Boolean
    get() = prefs.getBoolean(KEY_SETTINGS_OK, false)
    set(v) = prefs.edit().putBoolean(KEY_SETTINGS_OK, v).apply()

  var fcmToken: String
    get() = prefs.getString(KEY_FCM, "") ?: ""
    set(v) = prefs.edit().putString(KEY_FCM, v).apply()

  /** Alertes commandes actives. */
  var alertsOn: Boolean
    get() = prefs.getBoolean(KEY_ALERTS_ON, true)
    set(v) = prefs.edit().putBoolean(KEY_ALERTS_ON, v).apply()

  // --- Choix Son/Vibration ---
  var soundId: String
    get() = prefs.getString(KEY_SOUND, DEFAULT_ALERT_SOUND_ID) ?: DEFAULT_ALERT_SOUND_ID
    set(v) {
      // Stores the id returned by the lookup rather than the raw argument, so the saved value
      // always comes from alertSoundById.
      val id = alertSoundById(v).id
      prefs.edit().putString(KEY_SOUND, id).apply()
    }

  var vibrationId: String
    get() = prefs.getString(KEY_VIB, DEFAULT_ALERT_VIBRATION_ID) ?: DEFAULT_ALERT_VIBRATION_ID
    set(v) {
      // Normalized the same way as soundId, through alertVibrationById.
      val id = alertVibrationById(v).id
      prefs.edit().putString(KEY_VIB, id).apply()
    }

  // --- Jar de cookies persisté (utilisé par PersistedCookieJar) ---
  var cookieBlob: String
    get() = prefs.getString(KEY_COOKIES, "") ?: ""
    set(v) = prefs.edit().putString(KEY_COOKIES, v).apply()

  /**
   * All three must hold. For example, linked is true but userId is blank gives false.
   */
  val hasSession: Boolean
    get() = linked && flavor != null && userId.isNotBlank()

  /**
   * One edit writes the flavor, the id, the name and linked=true together.
   */
  fun rememberLogin(chosen: SpeedAlertFlavor, id: String, name: String) {
    prefs.edit()
      .putString(KEY_FLAVOR, chosen.key)
      .putString(KEY_USER_ID, id)
      .putString(KEY_USER_NAME, name)
      .putBoolean(KEY_LINKED, true)
      .apply()
  }

  /**
   * Removes the identity keys and the cookies, and resets the onboarding and settings flags so
   * that setup runs again. The FCM token, alertsOn, sound and vibration choices are kept.
   */
  fun clearSession() {
    prefs.edit()
      .remove(KEY_FLAVOR)
      .remove(KEY_USER_ID)
      .remove(KEY_USER_NAME)
      .remove(KEY_COOKIES)
      .putBoolean(KEY_LINKED, false)
      .putBoolean(KEY_ONBOARDING, false)
      .putBoolean(KEY_SETTINGS_OK, false)
      .apply()
  }

  /**
   * These strings are the stored key names, so renaming one loses the values already saved under
   * it.
   */
  companion object {
    private const val PREFS = "speedalert"
    private const val KEY_FLAVOR = "flavor"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_USER_NAME = "user_name"
    private const val KEY_LINKED = "linked"
    private const val KEY_ONBOARDING = "onboarding_done"
    private const val KEY_SETTINGS_OK = "settings_confirmed"
    private const val KEY_FCM = "fcm_token"
    private const val KEY_ALERTS_ON = "alerts_on"
    private const val KEY_SOUND = "sound_id"
    private const val KEY_VIB = "vib_id"
    private const val KEY_COOKIES = "cookie_blob"
  }
}
