/*
 * Holds the fixed catalogue of alert sounds offered in the settings and turns a stored identifier
 * into one entry. alertSoundById returns the entry whose id matches exactly, and falls back to the
 * entry named by DEFAULT_ALERT_SOUND_ID for a null or unknown id. The "off" entry has no raw
 * resource, so callers must handle a null rawRes.
 */
package fr.fennemex.speedliv.notify

/**
 * Must equal the id of an entry in ALERT_SOUNDS, or the fallback's first() throws
 * NoSuchElementException whenever an unknown id is looked up.
 */
const val DEFAULT_ALERT_SOUND_ID = "pop-ding-upbeat"

/**
 * Catalogue des sons d'alerte proposés.
 */
val ALERT_SOUNDS: List<AlertSound> = listOf(
    AlertSound("off", "Aucun son", null),
    AlertSound("classic", "Classique", R.raw.snd_classic),
    AlertSound("new-message", "Nouveau message", R.raw.snd_new_message),
    AlertSound("sms", "SMS", R.raw.snd_sms),
    AlertSound("incoming", "Arrivée", R.raw.snd_incoming),
    AlertSound("soft", "Discret", R.raw.snd_soft),
    AlertSound("chime", "Carillon", R.raw.snd_chime),
    AlertSound("phone", "Téléphone", R.raw.snd_phone),
    AlertSound("pop", "Léger", R.raw.snd_pop),
    AlertSound("pop-ding", "Pop ding", R.raw.snd_pop_ding),
    AlertSound("pop-ding-upbeat", "Pop dynamique", R.raw.snd_pop_ding_upbeat),
    AlertSound("pop-effect", "Pop effet", R.raw.snd_pop_effect),
    AlertSound("alert", "Alerte", R.raw.snd_alert),
    AlertSound("announcement", "Annonce", R.raw.snd_announcement),
    AlertSound("ding", "Ding", R.raw.snd_ding),
    AlertSound("revealed", "Ouverture", R.raw.snd_revealed),
    AlertSound("soundjay", "Clair", R.raw.snd_soundjay),
)

/** Son correspondant à [id], ou le son par défaut si l'identifiant est inconnu. */
fun alertSoundById(id: String?): AlertSound =
    ALERT_SOUNDS.firstOrNull { it.id == id }
        ?: ALERT_SOUNDS.first { it.id == DEFAULT_ALERT_SOUND_ID }
