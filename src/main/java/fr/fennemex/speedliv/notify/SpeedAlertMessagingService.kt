package fr.fennemex.speedliv.notify

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Reçoit les pushs : enregistre le token, sonne sur le canal du son et de la vibration choisis et
 * ouvre la commande au tap. Clés lues : `app` (payloadApp), `title`, `body`, `url`.
 */
class SpeedAlertMessagingService : FirebaseMessagingService() {

  override fun onNewToken(token: String) {
    val store = SessionStore(this)
    store.fcmToken = token
    val flavor = store.flavor
    if (store.hasSession && flavor != null) ApiClient(store).registerFcm(flavor, token)
  }

  override fun onMessageReceived(message: RemoteMessage) {
    val store = SessionStore(this)
    if (!store.alertsOn) return
    val channel = SpeedAlertChannels.ensure(this, store)
    val data = message.data
    val id = System.currentTimeMillis().toInt()
    val open = OpenUrls.buildOpenIntent(this, data["url"], SpeedAlertFlavor.fromKey(data["app"]))
    val notification = Notification.Builder(this, channel)
      .setSmallIcon(R.drawable.ic_stat_notify)
      .setContentTitle(data["title"].orEmpty().ifBlank { getString(R.string.app_name) })
      .setContentText(data["body"].orEmpty().ifBlank { getString(R.string.default_body_fallback) })
      .setContentIntent(PendingIntent.getActivity(this, id, open, PendingIntent.FLAG_IMMUTABLE))
      .setAutoCancel(true)
      .build()
    getSystemService(NotificationManager::class.java).notify(id, notification)
  }
}
