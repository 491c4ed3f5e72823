package fr.fennemex.speedliv.notify

import android.app.Application

/**
 * Application racine : crée les canaux de notification au démarrage.
 */
class SpeedAlertApplication : Application() {
  override fun onCreate() {
    super.onCreate()
    // Runs on every process start so the channel for the stored sound and vibration exists before
    // any notification.
    SpeedAlertChannels.ensure(this, SessionStore(this))
  }
}
