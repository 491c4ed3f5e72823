/*
 * Shifts an exiting screen left by a sixth of its width, so 1080 gives -180.
 */
package fr.fennemex.speedliv.notify.ui

internal object SpeedAlertRootExitOffset : (Int) -> Int {

    override fun invoke(fullWidth: Int): Int {
        return -fullWidth / 6
    }
}
