package fr.fennemex.speedliv.notify

/** Motif de vibration d'alerte : [pattern] = silence, vibration, silence… en ms. */
data class AlertVibration(
    val id: String,
    val label: String,
    val pattern: LongArray,
)
