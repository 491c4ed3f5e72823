/*
 * Makes sure a notification channel exists for the stored sound and vibration choice, and returns
 * its id for posting. Android fixes a channel's sound and vibration once it is created, so each
 * combination gets its own id. Other speedalert_ channels are then deleted, and the legacy
 * resource-named channel is kept or created.
 */
package fr.fennemex.speedliv.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri

/**
 * Canaux Android par combinaison son + vibration.
 */
object SpeedAlertChannels {
  /**
   * Dashes in the sound id become underscores, but the vibration id is used as is. For example,
   * "a-b" with "v" gives "speedalert_a_b_v".
   */
  fun channelId(soundId: String, vibrationId: String): String =
    "speedalert_${soundId.replace('-', '_')}_$vibrationId"

  fun ensure(context: Context, store: SessionStore): String {
    val nm = context.getSystemService(NotificationManager::class.java)
    val sound = alertSoundById(store.soundId)
    val vib = alertVibrationById(store.vibrationId)
    val id = channelId(sound.id, vib.id)
    // Created only when missing, because an existing channel's settings cannot be altered.
    if (nm.getNotificationChannel(id) == null) {
      val ch = NotificationChannel(id, context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_HIGH).apply {
        description = "Cloche SpeedEats / SpeedLiv"
        enableVibration(true)
        vibrationPattern = vib.pattern
        // A sound with no raw resource makes the channel silent.
        if (sound.rawRes == null) {
          setSound(null, null)
        } else {
          val uri = Uri.parse("android.resource://${context.packageName}/${sound.rawRes}")
          val attrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
          setSound(uri, attrs)
        }
      }
      nm.createNotificationChannel(ch)
    }
    // Supprime les anciens canaux speedalert_* (évite l'accumulation)
    nm.notificationChannels
      .filter { it.id.startsWith("speedalert_") && it.id != id && it.id != context.getString(R.string.channel_id) }
      .forEach { nm.deleteNotificationChannel(it.id) }
    // Canal legacy
    val legacy = context.getString(R.string.channel_id)
    // The legacy channel is created without custom sound or vibration.
    if (nm.getNotificationChannel(legacy) == null) {
      val old = NotificationChannel(legacy, context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_HIGH)
      nm.createNotificationChannel(old)
    }
    return id
  }
}
