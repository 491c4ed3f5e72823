package fr.fennemex.speedliv.notify.ui

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import fr.fennemex.speedliv.notify.ALERT_SOUNDS
import fr.fennemex.speedliv.notify.ALERT_VIBRATIONS
import fr.fennemex.speedliv.notify.ApiClient
import fr.fennemex.speedliv.notify.SessionStore
import fr.fennemex.speedliv.notify.SpeedAlertApkRelease
import fr.fennemex.speedliv.notify.SpeedAlertChannels
import fr.fennemex.speedliv.notify.SpeedAlertFlavor
import fr.fennemex.speedliv.notify.SpeedAlertUpdates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Étape d'ouverture : accueil sans session, puis là où le parcours s'était arrêté. */
fun launchStep(store: SessionStore): SpeedAlertStep = when {
    !store.hasSession -> SpeedAlertStep.WELCOME
    !store.onboardingDone -> SpeedAlertStep.PERMISSION
    !store.settingsConfirmed -> SpeedAlertStep.SETTINGS
    else -> SpeedAlertStep.LISTENING
}

/** Racine de l'app : tient l'état du parcours et passe d'une étape à l'autre. */
@Composable
fun SpeedAlertRoot(store: SessionStore) {
    val context = LocalContext.current
    val api = remember { ApiClient(store) }
    val scope = rememberCoroutineScope()
    var step by remember { mutableStateOf(launchStep(store)) }
    var flavor by remember { mutableStateOf(store.flavor ?: SpeedAlertFlavor.SPEEDEATS) }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var loginBusy by remember { mutableStateOf(false) }
    var loginError by remember { mutableStateOf<String?>(null) }
    var release by remember { mutableStateOf<SpeedAlertApkRelease?>(null) }
    var updateBusy by remember { mutableStateOf(false) }
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        store.onboardingDone = true
        step = SpeedAlertStep.SETTINGS
    }
    LaunchedEffect(step) {
        if (step == SpeedAlertStep.LISTENING) {
            release = withContext(Dispatchers.IO) { SpeedAlertUpdates.newerRelease(flavor) }
        }
    }
    val content = SpeedAlertRootContent(
        onContinue = { step = SpeedAlertStep.entries[step.ordinal + 1] },
        onChoose = { flavor = it; step = SpeedAlertStep.LOGIN },
        flavor = flavor,
        email = email,
        password = password,
        loginBusy = loginBusy,
        loginError = loginError,
        onEmailChange = { email = it },
        onPasswordChange = { password = it },
        onLogin = {
            loginBusy = true
            loginError = null
            scope.launch {
                withContext(Dispatchers.IO) {
                    api.login(flavor, email.trim(), password).onSuccess {
                        store.rememberLogin(flavor, it.id, it.name)
                        if (store.fcmToken.isNotBlank()) api.registerFcm(flavor, store.fcmToken)
                    }
                }.onSuccess {
                    password = ""
                    step = SpeedAlertStep.PERMISSION
                }.onFailure { loginError = it.message }
                loginBusy = false
            }
        },
        onBackToChoose = { step = SpeedAlertStep.CHOOSE },
        onRequestPermission = { permission.launch(Manifest.permission.POST_NOTIFICATIONS) },
        alertsOn = store.alertsOn,
        soundId = store.soundId,
        vibrationId = store.vibrationId,
        onSaveSettings = { on, sound, vibration ->
            store.alertsOn = on
            store.soundId = sound
            store.vibrationId = vibration
            store.settingsConfirmed = true
            SpeedAlertChannels.ensure(context, store)
            step = SpeedAlertStep.LISTENING
        },
        onLogout = {
            scope.launch {
                withContext(Dispatchers.IO) {
                    api.unregisterFcm(flavor, store.fcmToken)
                    api.logout(flavor)
                }
                store.clearSession()
                step = SpeedAlertStep.WELCOME
            }
        },
        userName = store.userName,
        onOpenSettings = { step = SpeedAlertStep.SETTINGS },
        updateAvailable = release?.versionName,
        updateBusy = updateBusy,
        onUpdate = {
            release?.let { r ->
                updateBusy = true
                scope.launch {
                    val apk = withContext(Dispatchers.IO) { runCatching { SpeedAlertUpdates.download(context, r) } }
                    updateBusy = false
                    apk.onSuccess { SpeedAlertUpdates.install(context, it) }
                }
            }
        },
    )
    SpeedAlertTheme {
        Box(Modifier.fillMaxSize().drawBehind(SpeedBackdropDrawBehind)) {
            AnimatedContent(step, transitionSpec = SpeedAlertRootTransition, label = "step") { target ->
                content(this, target, currentComposer, 0)
            }
        }
    }
}

/** Rend un corps composable avec le composer reçu par les écrans appelés depuis SpeedAlertRootContent. */
@Suppress("UNCHECKED_CAST")
private fun render(composer: Composer, body: @Composable () -> Unit) =
    (body as (Composer, Int) -> Unit)(composer, 0)

@Composable
private fun Screen(title: String, text: String, body: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(title, style = MaterialTheme.typography.headlineMedium)
        Text(text, color = AlertMist)
        body()
    }
}

@Composable
private fun Action(label: String, enabled: Boolean = true, onClick: () -> Unit) {
    Button(onClick, Modifier.fillMaxWidth(), enabled = enabled, shape = PillShape) { Text(label) }
}

@Composable
private fun Choice(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(CardShape).background(AlertCard).selectable(selected, onClick = onClick).padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(selected, null)
        Text(label)
    }
}

fun WelcomeScreen(onContinue: () -> Unit, composer: Composer, changed: Int) = render(composer) {
    Screen("Bienvenue sur SpeedAlert", "La cloche qui sonne dès qu’une commande arrive.") {
        Action("Continuer", onClick = onContinue)
    }
}

fun WhatScreen(onContinue: () -> Unit, composer: Composer, changed: Int) = render(composer) {
    Screen(
        "Comment ça marche ?",
        "Connectez votre compte restaurant SpeedEats ou livreur SpeedLiv : chaque nouvelle commande fait sonner ce téléphone.",
    ) {
        Action("Continuer", onClick = onContinue)
    }
}

fun ChooseScreen(onChoose: (SpeedAlertFlavor) -> Unit, composer: Composer, changed: Int) = render(composer) {
    Screen("Vous êtes…", "Choisissez l’application de votre compte.") {
        SpeedAlertFlavor.entries.forEach { Action(it.label) { onChoose(it) } }
    }
}

fun LoginScreen(
    flavor: SpeedAlertFlavor,
    email: String,
    password: String,
    loginBusy: Boolean,
    loginError: String?,
    onEmailChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onLogin: () -> Unit,
    onBackToChoose: () -> Unit,
    composer: Composer,
    changed: Int,
) = render(composer) {
    Screen("Connexion ${flavor.label}", "Identifiants de votre compte ${flavor.label}.") {
        OutlinedTextField(
            email, onEmailChange, Modifier.fillMaxWidth(), label = { Text("E-mail") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email), singleLine = true,
        )
        OutlinedTextField(
            password, onPasswordChange, Modifier.fillMaxWidth(), label = { Text("Mot de passe") },
            visualTransformation = PasswordVisualTransformation(), singleLine = true,
        )
        loginError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Action(if (loginBusy) "Connexion…" else "Se connecter", enabled = !loginBusy, onClick = onLogin)
        TextButton(onBackToChoose) { Text("Retour") }
    }
}

fun PermissionScreen(onRequestPermission: () -> Unit, composer: Composer, changed: Int) = render(composer) {
    Screen("Notifications", "Autorisez les notifications pour entendre la cloche à chaque commande.") {
        Action("Autoriser", onClick = onRequestPermission)
    }
}

fun SettingsScreen(
    flavor: SpeedAlertFlavor,
    alertsOn: Boolean,
    soundId: String,
    vibrationId: String,
    onSaveSettings: (Boolean, String, String) -> Unit,
    onLogout: () -> Unit,
    composer: Composer,
    changed: Int,
) = render(composer) {
    var on by remember { mutableStateOf(alertsOn) }
    var sound by remember { mutableStateOf(soundId) }
    var vibration by remember { mutableStateOf(vibrationId) }
    Screen("Réglages", "Comment la cloche ${flavor.label} vous prévient.") {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Alertes commandes", Modifier.weight(1f))
            Switch(on, { on = it })
        }
        Text("Son")
        ALERT_SOUNDS.forEach { Choice(it.label, it.id == sound) { sound = it.id } }
        Text("Vibration")
        ALERT_VIBRATIONS.forEach { Choice(it.label, it.id == vibration) { vibration = it.id } }
        Action("Enregistrer") { onSaveSettings(on, sound, vibration) }
        TextButton(onLogout) { Text("Se déconnecter") }
    }
}

fun ListeningScreen(
    flavor: SpeedAlertFlavor,
    userName: String,
    onOpenSettings: () -> Unit,
    onLogout: () -> Unit,
    updateAvailable: String?,
    updateBusy: Boolean,
    onUpdate: () -> Unit,
    composer: Composer,
    changed: Int,
) = render(composer) {
    Screen("À l’écoute", "$userName · ${flavor.label}\nLa cloche sonnera à chaque nouvelle commande.") {
        updateAvailable?.let {
            Text("Version $it disponible")
            Action(if (updateBusy) "Téléchargement…" else "Mettre à jour", enabled = !updateBusy, onClick = onUpdate)
        }
        Action("Réglages", onClick = onOpenSettings)
        TextButton(onLogout) { Text("Se déconnecter") }
    }
}
