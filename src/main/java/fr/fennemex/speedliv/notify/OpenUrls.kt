/*
 * Opens a business link: the raw value is resolved to a full URL by ApiClient.openUrl, wrapped in
 * a browsable VIEW intent, and pinned to an installed HTTPS handler that looks like a web app when
 * the package manager lists one. open starts that intent and, if launching the pinned component
 * fails, retries with the component cleared so Android picks the handler.
 */
package fr.fennemex.speedliv.notify

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build

/**
 * Ouvre une URL métier (absolue ou relative au site du flavor).
 *
 * Si une app installée est enregistrée comme gestionnaire HTTPS et ressemble à une PWA
 * (WebAPK en priorité), on ouvre le lien dans cette app. Sinon le navigateur.
 */
object OpenUrls {

    fun buildOpenIntent(context: Context, rawUrl: String?, flavor: SpeedAlertFlavor?): Intent {
        // A null flavor is treated as SPEEDLIV.
        val resolved = flavor ?: SpeedAlertFlavor.SPEEDLIV
        val url = ApiClient.openUrl(resolved, rawUrl)
        val uri = Uri.parse(url)
        val view = Intent(Intent.ACTION_VIEW, uri).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            // NEW_TASK lets this start from a context that is not an activity, such as a service.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // Naming an exact activity bypasses the chooser; without a match the intent stays
        // implicit.
        findInstalledPwa(context, view)?.let { ri ->
            view.setClassName(ri.activityInfo.packageName, ri.activityInfo.name)
        }
        return view
    }

    fun open(context: Context, rawUrl: String?, flavor: SpeedAlertFlavor?): Boolean {
        val intent = buildOpenIntent(context, rawUrl, flavor)
        return try {
            context.startActivity(intent)
            true
        } catch (_: Exception) {
            try {
                // Clearing the component makes the retry implicit so the system resolves any
                // handler.
                intent.component = null
                context.startActivity(intent)
                true
            } catch (_: Exception) {
                false
            }
        }
    }

    /** Cherche une app installée pouvant servir de PWA pour HTTPS (priorité WebAPK). */
    private fun findInstalledPwa(context: Context, view: Intent): ResolveInfo? {
        val handlers = queryHttpsHandlers(context, view)
        // Packages starting with org.chromium.webapk win; the name-based search below runs only
        // when none is found.
        return handlers.firstOrNull { it.activityInfo.packageName.startsWith("org.chromium.webapk") }
            ?: handlers.firstOrNull {
                val n = it.activityInfo.name.orEmpty()
                n.contains("webapp", true) ||
                    n.contains("webapk", true) ||
                    n.contains("", true)
            }
    }

    private fun queryHttpsHandlers(context: Context, view: Intent): List<ResolveInfo> {
        val pm = context.packageManager
        return try {
            // API 33 added the ResolveInfoFlags overload; older versions use the int-flag form.
            // MATCH_ALL lists every matching activity, not only defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.queryIntentActivities(
                    view,
                    PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_ALL.toLong())
                )
            } else {
                @Suppress("DEPRECATION")
                pm.queryIntentActivities(view, PackageManager.MATCH_ALL)
            }
        } catch (_: Exception) {
            // A failed query counts as no handler, so the URL opens without pinning.
            emptyList()
        }
    }
}
