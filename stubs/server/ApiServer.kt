/*
 * Stand-in for the SpeedEats and SpeedLiv web API (https://restaurants.example and
 * https://couriers.example), which cannot be reached from here. It serves what ApiClient and
 * SpeedAlertUpdates call, over HTTPS on port 443, with the JVM's key store as its certificate:
 * login, push-token registration and logout under api/auth (SpeedEats) and api/local (SpeedLiv),
 * and apk/download.php from a folder. Accounts are given at start, one per line:
 * `email password role name`. Sessions and tokens live in memory.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.SSLContext
import org.json.JSONObject

class ApiServer(accounts: List<String>, private val apkDir: File?) {
  class Account(val id: String, val email: String, val password: String, val role: String, val name: String)

  val accounts = accounts.filter { it.isNotBlank() }.mapIndexed { i, line ->
    val (email, password, role, name) = line.trim().split(' ', limit = 4)
    Account("${i + 1}", email, password, role, name)
  }
  /** Session cookie value -> account. */
  val sessions = ConcurrentHashMap<String, Account>()
  /** Account id -> registered push tokens. */
  val tokens = ConcurrentHashMap<String, MutableSet<String>>()
  private val server = HttpsServer.create(InetSocketAddress(443), 0)

  fun start(): ApiServer {
    server.httpsConfigurator = HttpsConfigurator(SSLContext.getDefault())
    server.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
    server.start()
    return this
  }

  private fun handle(ex: HttpExchange) {
    val body = ex.requestBody.readBytes().decodeToString()
    val json = runCatching { JSONObject(body) }.getOrDefault(JSONObject())
    val sid = ex.requestHeaders["Cookie"].orEmpty().flatMap { it.split(';') }
      .map { it.trim() }.firstOrNull { it.startsWith("PHPSESSID=") }?.substringAfter('=')
    val user = sid?.let { sessions[it] }
    when (ex.requestURI.path.substringAfterLast('/')) {
      "login.php" -> {
        val account = accounts.firstOrNull { it.email == json.optString("email") && it.password == json.optString("password") }
          ?: return reply(ex, 401, JSONObject().put("message", "E-mail ou mot de passe incorrect."))
        val session = UUID.randomUUID().toString()
        sessions[session] = account
        ex.responseHeaders.add("Set-Cookie", "PHPSESSID=$session; Path=/; Secure; HttpOnly")
        val name = if (account.role == "driver") "full_name" else "restaurantName"
        reply(ex, 200, JSONObject().put("user", JSONObject().put("", account.id).put(name, account.name)
          .put("email", account.email).put("role", account.role)))
      }
      "register-fcm-token.php", "unregister-fcm-token.php" -> {
        if (user == null) return reply(ex, 401, JSONObject().put("message", "Session expirée."))
        val set = tokens.getOrPut(user.id) { ConcurrentHashMap.newKeySet() }
        if (ex.requestURI.path.endsWith("/register-fcm-token.php")) set += json.optString("fcm_token")
        else set -= json.optString("fcm_token")
        reply(ex, 200, JSONObject().put("ok", true))
      }
      "logout.php" -> {
        sid?.let { sessions.remove(it) }
        reply(ex, 200, JSONObject().put("ok", true))
      }
      "download.php" -> {
        val name = ex.requestURI.query.orEmpty().substringAfter("file=")
        val file = apkDir?.resolve(name)?.takeIf { '/' !in name && it.isFile }
          ?: return reply(ex, 404, JSONObject().put("message", "Fichier introuvable."))
        ex.sendResponseHeaders(200, file.length())
        ex.responseBody.write(file.readBytes())
      }
      else -> reply(ex, 404, JSONObject().put("message", "Introuvable."))
    }
  }

  private fun reply(ex: HttpExchange, code: Int, json: JSONObject) {
    val bytes = json.toString().toByteArray()
    ex.responseHeaders.add("Content-Type", "application/json")
    ex.sendResponseHeaders(code, bytes.size.toLong())
    ex.responseBody.write(bytes)
  }
}

/** Starts the stand-in by itself: `ApiServer ACCOUNTS_FILE [APK_FOLDER]`. */
fun main(args: Array<String>) {
  ApiServer(File(args[0]).readLines(), args.getOrNull(1)?.let(::File)).start()
  println("Stand-in API on https://restaurants.example and https://couriers.example (port 443)")
}
