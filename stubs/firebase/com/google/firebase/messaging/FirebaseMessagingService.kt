/*
 * Stand-in for Firebase Cloud Messaging's client library, which no registry here serves: only the
 * members SpeedAlert calls. The push service itself is not rebuilt: a run or a test plays its part
 * by calling onNewToken or onMessageReceived on the service.
 */
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
  open fun onNewToken(token: String) {}

  open fun onMessageReceived(message: RemoteMessage) {}

  override fun onBind(intent: Intent?): IBinder? = null
}

/** A push message: its data payload. */
class RemoteMessage(val data: Map<String, String>)
