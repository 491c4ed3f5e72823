/*
 * Implements OkHttp's CookieJar by storing every cookie as one JSON array string in
 * SessionStore.cookieBlob. Each call parses the whole blob and writes the full list back.
 * saveFromResponse merges incoming cookies into the stored list. loadForRequest drops expired
 * cookies from storage and returns only the ones that match the URL.
 */
package fr.fennemex.speedliv.notify

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import org.json.JSONArray
import org.json.JSONObject

/**
 * Jar de cookies persisté (SharedPreferences, via SessionStore.cookieBlob).
 */
internal class PersistedCookieJar(private val store: SessionStore) : CookieJar {

  override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
    // An empty response leaves the stored preferences untouched.
    if (cookies.isEmpty()) return
    val kept = load().toMutableList()
    for (c in cookies) {
      // Cookie identity is name, domain and path. A cookie with the same three values replaces the
      // stored one, so the list never holds duplicates of that triple.
      kept.removeAll { it.name == c.name && it.domain == c.domain && it.path == c.path }
      kept.add(c)
    }
    save(kept)
  }

  override fun loadForRequest(url: HttpUrl): List<Cookie> {
    val now = System.currentTimeMillis()
    // Drops expired cookies from storage; cookies for other hosts stay stored, only matching ones are sent.
    val stored = load()
    val alive = stored.filter { it.expiresAt > now }
    // Writes back only when something expired, so ordinary requests cause no preference write.
    if (alive.size != stored.size) save(alive)
    return alive.filter { it.matches(url) }
  }

  private fun load(): List<Cookie> {
    val raw = store.cookieBlob
    if (raw.isBlank()) return emptyList()
    return try {
      val arr = JSONArray(raw)
      buildList {
        for (i in 0 until arr.length()) {
          // Entries that are not JSON objects are skipped.
          val o = arr.optJSONObject(i) ?: continue
          val builder = Cookie.Builder()
            .name(o.optString("name"))
            .value(o.optString("value"))
            .path(o.optString("path", "/"))
          val domain = o.optString("domain")
          // A missing flag counts as host-only, which binds the cookie to the exact host.
          if (o.optBoolean("hostOnly", true)) builder.hostOnlyDomain(domain) else builder.domain(domain)
          val exp = o.optLong("expiresAt", 0)
          // Zero or missing expiry leaves the builder's default expiry.
          if (exp > 0) builder.expiresAt(exp)
          if (o.optBoolean("secure")) builder.secure()
          if (o.optBoolean("httpOnly")) builder.httpOnly()
          add(builder.build())
        }
      }
    } catch (_: Exception) {
      // Any malformed entry discards the whole stored jar, not just that entry.
      emptyList()
    }
  }

  private fun save(cookies: List<Cookie>) {
    val arr = JSONArray()
    for (c in cookies) {
      arr.put(
        JSONObject()
          .put("name", c.name)
          .put("value", c.value)
          .put("domain", c.domain)
          .put("path", c.path)
          .put("expiresAt", c.expiresAt)
          .put("secure", c.secure)
          .put("httpOnly", c.httpOnly)
          .put("hostOnly", c.hostOnly)
      )
    }
    // Replaces the entire blob.
    store.cookieBlob = arr.toString()
  }
}
