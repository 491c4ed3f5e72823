package fr.fennemex.speedliv.notify

/** Son d'alerte proposé dans les réglages. */
data class AlertSound(
    val id: String,
    val label: String,
    /** null pour « off » (aucun son). */
    val rawRes: Int?,
)
