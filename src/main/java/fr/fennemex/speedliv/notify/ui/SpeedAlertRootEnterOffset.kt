/*
 * Starts an entering screen a fifth of its width to the right, so 1080 gives 216.
 */
package fr.fennemex.speedliv.notify.ui

internal object SpeedAlertRootEnterOffset : (Int) -> Int {

    override fun invoke(fullWidth: Int): Int {
        return fullWidth / 5
    }
}
