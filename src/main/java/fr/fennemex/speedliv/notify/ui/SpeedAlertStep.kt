package fr.fennemex.speedliv.notify.ui

/** Screens of the speed alert flow, from onboarding to listening. */
enum class SpeedAlertStep {
    /**
     * Order is the forward flow; reordering does not change the when branches, which match by
     * name.
     */
    WELCOME, WHAT, CHOOSE, LOGIN, PERMISSION, SETTINGS, LISTENING
}
