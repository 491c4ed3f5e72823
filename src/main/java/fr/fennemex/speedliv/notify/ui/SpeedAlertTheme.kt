/*
 * Defines the dark palette, a Material 3 dark color scheme built from it, two shared shapes, and a
 * wrapper that applies the scheme to its content.
 */
package fr.fennemex.speedliv.notify.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/* ---------------------------------------------------------------- theme */

val AlertVoid = Color(0xFF0B1220)
val AlertInk = Color(0xFF101828)
val AlertAurora = Color(0xFF1A2333)
val AlertCoral = Color(0xFFF97316)
val AlertAmber = Color(0xFFFBBF24)
val AlertSky = Color(0xFF38BDF8)
/**
 * Translucent white: alpha 0xAD is about 68% and 0x1A about 10%.
 */
val AlertMist = Color(0xADFFFFFF)
val AlertCard = Color(0x1AFFFFFF)

private val SpeedAlertColors = darkColorScheme(
    primary = AlertCoral,
    onPrimary = Color.White,
    background = AlertVoid,
    onBackground = Color.White,
    surface = AlertAurora,
    onSurface = Color.White,
    error = Color(0xFFFCA5A5)
)

/**
 * A 999 dp radius exceeds half the height of ordinary controls, so the ends render fully round.
 */
val PillShape = RoundedCornerShape(999.dp)
val CardShape = RoundedCornerShape(28.dp)

@Composable
fun SpeedAlertTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = SpeedAlertColors, content = content)
}
