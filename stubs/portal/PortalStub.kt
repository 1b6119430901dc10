// Stand-in for a middleware portal, for the tests and the start: a small working server (JDK HttpServer on
// 127.0.0.1 and a free port) that answers the app's client calls from catalogue.json, doing the paging,
// sorting, letter, search and category filters, EPG and links from each request; it refuses calls without
// a token from its handshake.
package stubs.portal

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID

class PortalStub : AutoCloseable {
    private val data = JSONObject(File("stubs/portal/catalogue.json").readText())
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val tokens = mutableMapOf<String, String>()
    val base = "http://127.0.0.1:${server.address.port}"
    /** The portal URL a service is given. */
    val url = "$base/c/"
    /** Each call as "MAC query", in order. */
    val calls = mutableListOf<String>()

    init {
        server.createContext("/server/load.php", ::handle)
        server.start()
    }

    override fun close() = server.stop(0)

    private fun list(key: String) = data.getJSONArray(key).let { a -> (0 until a.length()).map(a::getJSONObject) }

    private fun handle(x: HttpExchange) {
        val q = x.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val mac = Regex("mac=([^;]+)").find(x.requestHeaders.getFirst("Cookie").orEmpty())
            ?.let { URLDecoder.decode(it.groupValues[1], "UTF-8") }
        val token = x.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val (code, body) = when {
            mac == null -> 401 to JSONObject().put("error", "MAC address missing")
            q["action"] == "handshake" -> 200 to UUID.randomUUID().toString().let { t ->
                tokens[t] = mac; JSONObject().put("js", JSONObject().put("token", t)) }
            tokens[token] != mac -> 401 to JSONObject().put("error", "Authorization failed")
            else -> answer(q, mac)?.let { 200 to JSONObject().put("js", it) }
                ?: (404 to JSONObject().put("error", "Unknown call ${q["type"]}/${q["action"]}"))
        }
        synchronized(calls) { calls += "$mac ${x.requestURI.rawQuery}" }
        val bytes = body.toString().toByteArray()
        x.responseHeaders.add("Content-Type", "application/json")
        x.sendResponseHeaders(code, bytes.size.toLong())
        x.responseBody.use { it.write(bytes) }
    }

    private fun answer(q: Map<String, String>, mac: String): Any? {
        val type = q["type"]
        val items = if (type == "vod") list("movies") else list("series")
        return when (q["action"]) {
            "get_profile" -> JSONObject().put("name", "Stand-in account").put("mac", mac)
            "get_genres" -> data.get("live_categories")
            "get_categories" -> data.get(if (type == "vod") "movie_categories" else "series_categories")
            "get_all_channels" -> JSONObject().put("data", data.get("channels"))
            "get_abc" -> JSONArray(list("movies").map { it.getString("name").take(1).uppercase() }.distinct().sorted())
            "get_info" -> items.find { it.getInt("id").toString() == q["movie_id"] }
            "get_episodes" -> items.find { it.getInt("id").toString() == q["movie_id"] }?.get("episodes")
            "get_epg" -> list("channels").find { it.getInt("id").toString() == q["ch_id"] }?.let { ch ->
                val now = System.currentTimeMillis() / 1000
                // Programme times are made up here as the current time plus the catalogue's minute
                // offsets, so the guide always spans the present, whereas a real portal reports
                // its actual schedule.
                JSONArray(list("epg").map { p -> JSONObject().put("name", "${ch.getString("name")}: ${p.getString("name")}")
                    .put("start", now + p.getLong("start") * 60).put("end", now + p.getLong("end") * 60) })
            }
            "get_ordered_list" -> page(items, q)
            "create_link" -> JSONObject().put("cmd", "ffmpeg $base/stream/$type/" +
                URLEncoder.encode(q["cmd"].orEmpty().substringAfterLast(' '), "UTF-8") +
                (q["start"]?.let { "?start=$it&duration=${q["duration"]}" } ?: ""))
            else -> null
        }
    }

    private fun page(items: List<JSONObject>, q: Map<String, String>): JSONObject {
        val cat = q["category"] ?: "*"
        val found = items.filter { m ->
            val name = m.getString("name")
            (cat == "*" || m.optString("category_id") == cat) &&
                q["abc"].let { it == null || name.startsWith(it, ignoreCase = true) } &&
                q["search"].let { it == null || name.contains(it, ignoreCase = true) }
        }.let { l ->
            when (q["sortby"]) {
                "name" -> l.sortedBy { it.getString("name") }
                "rating" -> l.sortedByDescending { it.optString("rating_imdb") }
                "added" -> l.sortedByDescending { it.getInt("id") }
                else -> l
            }
        }
        val p = q["p"]?.toIntOrNull() ?: 1
        return JSONObject().put("total_items", found.size).put("max_page_items", PAGE)
            .put("data", JSONArray(found.drop((p - 1) * PAGE).take(PAGE)))
    }

    companion object {
        const val PAGE = 6
    }
}
