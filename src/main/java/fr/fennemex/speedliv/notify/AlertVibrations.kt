package fr.fennemex.speedliv.notify

/**
 * The fallback in alertVibrationById uses the first catalogue entry, not this id, so keep "single"
 * at the head of ALERT_VIBRATIONS.
 */
const val DEFAULT_ALERT_VIBRATION_ID = "single"

/**
 * Each pattern starts with 0 ms of silence so the vibration begins at once.
 */
val ALERT_VIBRATIONS: List<AlertVibration> = listOf(
    AlertVibration("single", "1 coup", longArrayOf(0, 220)),
    AlertVibration("double", "2 coups rapides", longArrayOf(0, 90, 70, 110)),
)

/** Vibration correspondant à [id], ou la première du catalogue si l'identifiant est inconnu. */
fun alertVibrationById(id: String?): AlertVibration =
    ALERT_VIBRATIONS.firstOrNull { it.id == id } ?: ALERT_VIBRATIONS.first()
