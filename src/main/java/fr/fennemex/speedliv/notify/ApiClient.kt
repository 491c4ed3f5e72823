/*
 * Talks to one of two backends chosen by SpeedAlertFlavor: it logs in, registers or unregisters an
 * FCM token, and logs out, all as JSON POSTs through one OkHttpClient. Cookies go through
 * PersistedCookieJar backed by the shared SessionStore, so the session cookie set during login is
 * what authenticates the later token and logout calls, which is why login has to come first. Every
 * request goes through execJson, which turns transport errors and non-2xx replies into Result
 * failures. Companion helpers build per-flavor base URLs, endpoint paths, and the links used to
 * open pages and fetch update files.
 */
package fr.fennemex.speedliv.notify

import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Client HTTP minimal : login (session cookie persisté) + enregistrement token FCM + logout.
 */
class ApiClient(private val store: SessionStore) {

    data class LoginOk(val id: String, val name: String)

    /**
     * Shared by every request body so the server receives JSON declared as UTF-8.
     */
    private val jsonMedia = "application/json; charset=utf-8".toMediaType()

    /**
     * A single client per instance; the cookie jar set here is what carries the login session to
     * every other call.
     */
    private val http: OkHttpClient = OkHttpClient.Builder()
        .cookieJar(PersistedCookieJar(store))
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * execJson uses OkHttp's synchronous execute, so this blocks the calling thread until the
     * reply or a 30-second timeout.
     */
    fun login(flavor: SpeedAlertFlavor, email: String, password: String): Result<LoginOk> {
        val body = JSONObject().put("email", email).put("password", password)
        /**
         * Only the courier backend receives a role field in the login request.
         */
        if (flavor == SpeedAlertFlavor.SPEEDLIV) {
            body.put("role", "driver")
        }
        val req = Request.Builder()
            .url(baseUrl(flavor) + "/" + loginPath(flavor))
            .post(body.toString().toRequestBody(jsonMedia))
            .build()
        /**
         * mapCatching turns any exception thrown in this block into a failed Result, so the checks
         * below reject the login without escaping to the caller.
         */
        return execJson(req).mapCatching { json ->
            val u = json.optJSONObject("user") ?: JSONObject()
            val id = (u.opt("") ?: "").toString().ifBlank { "" }
            if (id.isBlank()) throw IllegalStateException("Réponse login sans identifiant.")
            // Display name falls back in order: restaurantName, full_name, the email in the reply,
            // then the email typed in; optString returns "" for missing keys, which is what lets
            // the ifBlank chain work.
            val name = u.optString("restaurantName")
                .ifBlank { u.optString("full_name") }
                .ifBlank { u.optString("email") }
                .ifBlank { email }
            val role = u.optString("role")
            if (flavor == SpeedAlertFlavor.SPEEDEATS && role == "admin") {
                throw IllegalStateException("Ce compte n’est pas un compte restaurant.")
            }
            // For SPEEDLIV any role other than exactly "driver", including a missing one read as
            // "", is refused.
            if (flavor == SpeedAlertFlavor.SPEEDLIV && role != "driver") {
                throw IllegalStateException("Ce compte n’est pas un compte livreur.")
            }
            LoginOk(id, name)
        }
    }

    fun registerFcm(flavor: SpeedAlertFlavor, token: String): Result<Unit> {
        val body = JSONObject()
            .put("fcm_token", token)
            .put("platform", "android")
            .toString()
            .toRequestBody(jsonMedia)
        val req = Request.Builder()
            .url(baseUrl(flavor) + "/" + registerPath(flavor))
            .post(body)
            .build()
        // The reply body is dropped; only success or failure is reported.
        return execJson(req).map { }
    }

    fun unregisterFcm(flavor: SpeedAlertFlavor, token: String): Result<Unit> {
        // A blank token has nothing to unregister, so no request is sent.
        if (token.isBlank()) return Result.success(Unit)
        val body = JSONObject().put("fcm_token", token).toString().toRequestBody(jsonMedia)
        val req = Request.Builder()
            .url(baseUrl(flavor) + "/" + unregisterPath(flavor))
            .post(body)
            .build()
        // recover turns every failure into success, so callers never see an unregister error.
        return execJson(req).map { }.recover { }
    }

    fun logout(flavor: SpeedAlertFlavor): Result<Unit> {
        val req = Request.Builder()
            .url(baseUrl(flavor) + "/" + logoutPath(flavor))
            .post("{}".toRequestBody(jsonMedia))
            .build()
        // As with unregister, a failed logout is reported as success.
        return execJson(req).map { }.recover { }
    }

    /**
     * Turns one request into a Result<JSONObject>. An empty or unparsable body becomes an empty
     * object instead of an error. On a non-2xx status the message is the reply's "message" field,
     * else the raw body, else "HTTP <code>"; a 500 with an empty body gives "HTTP 500". Network
     * and call exceptions become failures too.
     */
    private fun execJson(req: Request): Result<JSONObject> {
        return try {
            // use closes the response so the connection is released even if reading the body
            // throws.
            http.newCall(req).execute().use { resp ->
                val raw = resp.body?.string().orEmpty()
                val json = try {
                    JSONObject(raw.ifBlank { "{}" })
                } catch (_: Exception) {
                    JSONObject()
                }
                if (!resp.isSuccessful) {
                    val msg = json.optString("message").ifBlank {
                        raw.ifEmpty { "HTTP ${resp.code}" }
                    }
                    Result.failure(IllegalStateException(msg))
                } else {
                    Result.success(json)
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    companion object {
        fun baseUrl(flavor: SpeedAlertFlavor): String {
            return when (flavor) {
                SpeedAlertFlavor.SPEEDEATS -> "https://restaurants.example"
                SpeedAlertFlavor.SPEEDLIV -> "https://couriers.example"
            }
        }

        /** URL à ouvrir (absolue ou relative au site). */
        fun openUrl(flavor: SpeedAlertFlavor, raw: String?): String {
            // Examples for SPEEDLIV: null gives base "/driver.html"; "?order=5" gives
            // ".../driver.html?order=5"; "./orders" gives base "/orders"; "/x" gives base "/x";
            // any http or https URL is returned unchanged.
            val t = raw?.trim().orEmpty()
            if (t.startsWith("http://") || t.startsWith("https://")) return t
            val base = when (flavor) {
                SpeedAlertFlavor.SPEEDEATS -> baseUrl(flavor)
                SpeedAlertFlavor.SPEEDLIV -> baseUrl(flavor) + "/driver.html"
            }
            // Blank input opens the flavor's landing page.
            if (t.isBlank()) return base
            // Une valeur commençant par "?" est une query : on la joint sans "/" pour ne pas la déplacer dans le path.
            val path = t.removePrefix("./")
            // A leading "?" or "/" already separates the part from the host, so no extra "/" is
            // added.
            val sep = if (path.startsWith("?") || path.startsWith("/")) "" else "/"
            return when (flavor) {
                // Fallback livreur : query seule (driver.html sur speedliv) -> on préfixe le chemin, sans "/".
                SpeedAlertFlavor.SPEEDLIV -> if (t.startsWith("?")) {
                    base + path
                } else {
                    baseUrl(flavor) + sep + path
                }
                SpeedAlertFlavor.SPEEDEATS -> baseUrl(flavor) + sep + path
            }
        }

        /** URL descriptif `speedalert-apk-latest.json` (même hôte que l’API). */
        fun updateJsonUrl(flavor: SpeedAlertFlavor): String =
            baseUrl(flavor) + "/apk/download.php?file=speedalert-apk-latest.json"

        fun updateApkUrl(flavor: SpeedAlertFlavor, filename: String): String {
            // A blank filename falls back to the default APK name.
            val f = filename.ifBlank { "SpeedAlert.apk" }
            return baseUrl(flavor) + "/apk/download.php?file=" + f
        }

        /**
         * Paths are relative; callers join them to baseUrl with a "/".
         */
        private fun loginPath(flavor: SpeedAlertFlavor) = when (flavor) {
            SpeedAlertFlavor.SPEEDEATS -> "api/auth/login.php"
            SpeedAlertFlavor.SPEEDLIV -> "api/local/login.php"
        }

        private fun registerPath(flavor: SpeedAlertFlavor) = when (flavor) {
            SpeedAlertFlavor.SPEEDEATS -> "api/auth/register-fcm-token.php"
            SpeedAlertFlavor.SPEEDLIV -> "api/local/register-fcm-token.php"
        }

        private fun unregisterPath(flavor: SpeedAlertFlavor) = when (flavor) {
            SpeedAlertFlavor.SPEEDEATS -> "api/auth/unregister-fcm-token.php"
            SpeedAlertFlavor.SPEEDLIV -> "api/local/unregister-fcm-token.php"
        }

        private fun logoutPath(flavor: SpeedAlertFlavor) = when (flavor) {
            SpeedAlertFlavor.SPEEDEATS -> "api/auth/logout.php"
            SpeedAlertFlavor.SPEEDLIV -> "api/local/logout.php"
        }
    }
}
