package fr.fennemex.speedliv.notify

/**
 * Type d'application cible ; la clé sert aussi de valeur `payloadApp` :
 *  - SpeedEats -> "speedeats"
 *  - SpeedLiv  -> "speedliv"
 */
enum class SpeedAlertFlavor(val key: String, val label: String) {
  SPEEDEATS("speedeats", "SpeedEats"),
  SPEEDLIV("speedliv", "SpeedLiv");

  /**
   * Same string as key.
   */
  val payloadApp: String get() = key

  companion object {
    /**
     * Trims and lowercases before comparing, so " SpeedLiv " matches; null or unknown gives null.
     */
    fun fromKey(raw: String?): SpeedAlertFlavor? =
      entries.firstOrNull { it.key == raw?.trim()?.lowercase() }
  }
}
