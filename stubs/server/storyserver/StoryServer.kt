// Stand-in for the app's story server, which cannot be had here. It serves the four requests the
// app makes, from stories.json and images/ beside this file, on a loopback port: the ad ids of an
// app, the categories with their story counts, one level's stories, and the category images.
// Compiled for the tests and the start runner only; the app reaches it through the JVM system
// property balvarta.server.
package storyserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class StoryServer(port: Int = 0) {

    private val data = JsonParser.parseString(resource("stories.json")!!.decodeToString()).asJsonObject
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** Scheme, host and port, the value balvarta.server takes. */
    val url: String
        get() = "http://${server.address.hostString}:${server.address.port}"

    init {
        server.createContext("/api/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    fun stop() {
        server.stop(0)
    }

    private fun answer(exchange: HttpExchange) {
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val body = when (val path = exchange.requestURI.path.removePrefix("/api/")) {
            "getAdvertisingIds.php" -> advertisingIds(query["appName"]).toString().toByteArray()
            "balvarta/getCategory.php" -> categories().toString().toByteArray()
            "balvarta/getStory.php" -> stories(query["categoryLevel"]).toString().toByteArray()
            else -> if (path.startsWith("balvarta/images/") && ".." !in path) resource(path.removePrefix("balvarta/")) else null
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        exchange.responseHeaders.add("Content-Type", if (exchange.requestURI.path.endsWith(".png")) "image/png" else "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun advertisingIds(appName: String?): JsonObject {
        val ids = data.getAsJsonObject("advertisingIds").getAsJsonObject(appName ?: "") ?: return status("0")
        return status("1").apply { add("advertisingIds", ids) }
    }

    private fun categories(): JsonObject {
        val categories = JsonArray()
        for (element in data.getAsJsonArray("categories")) {
            val category = element.asJsonObject.deepCopy()
            category.addProperty("categoryCount", storiesOf(category["categoryLevel"].asString).size().toString())
            categories.add(category)
        }
        return status("1").apply { add("category", categories) }
    }

    private fun stories(level: String?): JsonObject {
        val stories = storiesOf(level)
        if (stories.isEmpty) return status("0")
        val name = data.getAsJsonArray("categories").map { it.asJsonObject }
            .first { it["categoryLevel"].asString == level }["categoryName"]
        stories.forEach { it.asJsonObject.add("categoryName", name) }
        return status("1").apply { add("story", stories) }
    }

    private fun storiesOf(level: String?): JsonArray {
        val stories = JsonArray()
        data.getAsJsonArray("stories").filter { it.asJsonObject["categoryLevel"].asString == level }
            .forEach { stories.add(it.deepCopy()) }
        return stories
    }

    private fun status(status: String) = JsonObject().apply { addProperty("status", status) }

    private fun resource(name: String): ByteArray? = javaClass.getResourceAsStream(name)?.use { it.readBytes() }
}
