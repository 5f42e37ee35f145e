// Stand-in for the mods backend that RestApi calls, whose server can't be had here. It serves the
// mods of a JSON file in the Mod format: GET /maps?page=N answers page N (from 1) of PAGE_SIZE
// mods, POST /map with a mod answers the file's mod with the same title, or 404 where none has it.
package modsbackend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class ModsBackend(file: File, port: Int) {
    private val mods: List<JsonElement> = JsonParser.parseString(file.readText()).asJsonArray.toList()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The address to give RestApi.BASE_URL. */
    val url get() = "http://127.0.0.1:" + server.address.port

    init {
        server.createContext("/maps") { exchange ->
            val page = Regex("(?:^|&)page=(-?\\d+)").find(exchange.requestURI.rawQuery ?: "")
                ?.groupValues?.get(1)?.toInt() ?: 1
            reply(exchange, 200, Gson().toJson(mods.filterIndexed { i, _ -> i / PAGE_SIZE == page - 1 }))
        }
        server.createContext("/map") { exchange ->
            val title = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject["title"]
            val mod = mods.firstOrNull { it.asJsonObject["title"] == title }
            if (mod == null) reply(exchange, 404, "{\"error\":\"no mod with that title\"}")
            else reply(exchange, 200, mod.toString())
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun reply(exchange: HttpExchange, status: Int, json: String) {
        val body = json.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    companion object {
        const val PAGE_SIZE = 3

        /** Arguments: the port (8080) and the JSON file (the app's src/main/assets/mods.json). */
        @JvmStatic
        fun main(args: Array<String>) {
            val backend = ModsBackend(
                File(args.getOrElse(1) { "src/main/assets/mods.json" }),
                args.getOrElse(0) { "8080" }.toInt()
            )
            println("Mods backend at " + backend.url)
        }
    }
}
