/*
 * Paints the backdrop in layers, each drawn over the last: a diagonal gradient across the whole
 * area, then a coral glow at the top center, then a faint sky circle off the left edge.
 */
package fr.fennemex.speedliv.notify.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal object SpeedBackdropDrawBehind : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        drawScope.drawRect(brush = Brush.linearGradient(colors = listOf(AlertInk, AlertAurora, AlertVoid), start = Offset(drawScope.size.width * 0.2f, 0.0f), end = Offset(drawScope.size.width, drawScope.size.height)))
        // The glow centre sits above the top edge; on a 1000 by 2000 area it lands at (500, -80)
        // with radius 620.
        val glowCenter = Offset(drawScope.size.width * 0.5f, drawScope.size.height * -0.04f)
        val glowRadius = drawScope.size.minDimension * 0.62f
        drawScope.drawCircle(brush = Brush.radialGradient(colors = listOf(AlertCoral.copy(alpha = 0.36f), Color.Transparent), center = glowCenter, radius = glowRadius), radius = glowRadius, center = glowCenter)
        drawScope.drawCircle(color = AlertSky.copy(alpha = 0.14f), radius = drawScope.size.minDimension * 0.28f, center = Offset(drawScope.size.width * -0.05f, drawScope.size.height * 0.72f))
    }
}
