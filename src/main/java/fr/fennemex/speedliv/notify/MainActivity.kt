package fr.fennemex.speedliv.notify

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import fr.fennemex.speedliv.notify.ui.SpeedAlertRoot

/** Activité unique : affiche le parcours SpeedAlert. */
class MainActivity : ComponentActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val store = SessionStore(this)
    setContent { SpeedAlertRoot(store) }
  }
}
