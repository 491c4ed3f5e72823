/*
 * Shows the screen for one flow step inside an animated content container. For the given
 * SpeedAlertStep it calls exactly one screen composable and hands it the state and callbacks
 * captured in the constructor. It takes four arguments (content scope, step, composer, change
 * mask), and the composer is passed explicitly, so each screen call receives the composer and a
 * mask of its own. Each branch is wrapped in a replaceable group with a distinct key. Trace events
 * bracket the whole body while a trace is running.
 */
package fr.fennemex.speedliv.notify.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import fr.fennemex.speedliv.notify.SpeedAlertFlavor

/**
 * State values and callbacks for every screen. Each is passed through unchanged to whichever
 * screen the step selects, and several screens share the same ones (flavor, onContinue, onLogout).
 */
internal class SpeedAlertRootContent(
    private val onContinue: () -> Unit,
    private val onChoose: (SpeedAlertFlavor) -> Unit,
    private val flavor: SpeedAlertFlavor,
    private val email: String,
    private val password: String,
    private val loginBusy: Boolean,
    private val loginError: String?,
    private val onEmailChange: (String) -> Unit,
    private val onPasswordChange: (String) -> Unit,
    private val onLogin: () -> Unit,
    private val onBackToChoose: () -> Unit,
    private val onRequestPermission: () -> Unit,
    private val alertsOn: Boolean,
    private val soundId: String,
    private val vibrationId: String,
    private val onSaveSettings: (Boolean, String, String) -> Unit,
    private val onLogout: () -> Unit,
    private val userName: String,
    private val onOpenSettings: () -> Unit,
    private val updateAvailable: String?,
    private val updateBusy: Boolean,
    private val onUpdate: () -> Unit,
) : (AnimatedContentScope, SpeedAlertStep, Composer, Int) -> Unit {

    /**
     * The scope argument is not read. The changed mask is only forwarded to the trace event, and
     * each screen receives 0 as its own mask.
     */
    override fun invoke(scope: AnimatedContentScope, step: SpeedAlertStep, composer: Composer, changed: Int) {
        sourceInformation(composer, "C:SpeedAlertScreens.kt#8cirma")
        if (isTraceInProgress()) {
            traceEventStart(-302340247, changed, -1, "fr.fennemex.speedliv.notify.ui.SpeedAlertRoot.<anonymous>.<anonymous>.<anonymous> (SpeedAlertScreens.kt:121)")
        }
        // The when covers all seven steps, so every step renders exactly one screen.
        when (step) {
            SpeedAlertStep.WELCOME -> {
                // The group key differs per branch, which lets the composer drop the old screen's
                // slots and start fresh ones when the step changes.
                composer.startReplaceableGroup(-1769867093)
                sourceInformation(composer, "122@4767L25")
                WelcomeScreen(onContinue, composer, 0)
                composer.endReplaceableGroup()
            }

            SpeedAlertStep.WHAT -> {
                composer.startReplaceableGroup(-1769867024)
                sourceInformation(composer, "123@4836L22")
                WhatScreen(onContinue, composer, 0)
                composer.endReplaceableGroup()
            }

            SpeedAlertStep.CHOOSE -> {
                composer.startReplaceableGroup(-1769866956)
                sourceInformation(composer, "124@4904L22")
                ChooseScreen(onChoose, composer, 0)
                composer.endReplaceableGroup()
            }

            SpeedAlertStep.LOGIN -> {
                composer.startReplaceableGroup(-1769866889)
                sourceInformation(composer, "125@4971L453")
                LoginScreen(flavor, email, password, loginBusy, loginError, onEmailChange, onPasswordChange, onLogin, onBackToChoose, composer, 0)
                composer.endReplaceableGroup()
            }

            SpeedAlertStep.PERMISSION -> {
                composer.startReplaceableGroup(-1769866386)
                sourceInformation(composer, "136@5474L37")
                PermissionScreen(onRequestPermission, composer, 0)
                composer.endReplaceableGroup()
            }

            SpeedAlertStep.SETTINGS -> {
                composer.startReplaceableGroup(-1769866301)
                sourceInformation(composer, "137@5559L311")
                SettingsScreen(flavor, alertsOn, soundId, vibrationId, onSaveSettings, onLogout, composer, 0)
                composer.endReplaceableGroup()
            }

            SpeedAlertStep.LISTENING -> {
                composer.startReplaceableGroup(-1769865941)
                sourceInformation(composer, "145@5919L379")
                ListeningScreen(flavor, userName, onOpenSettings, onLogout, updateAvailable, updateBusy, onUpdate, composer, 0)
                composer.endReplaceableGroup()
            }
        }
        // Pairs with the traceEventStart call above.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
