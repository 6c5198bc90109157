/*
 * Stand-in for the mods server, which is not served by any registry: a small HTTP server on
 * loopback. GET /mods answers with mods.json from this folder, its {server} marks replaced by the
 * server's own address; GET /files/NAME answers with files/NAME from this folder, 404 when absent.
 */
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

object ModsServer {
    fun start(port: Int, folder: File = File("stubs/server")): HttpServer {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        val address = "http://" + http.address.hostString + ":" + http.address.port
        http.createContext("/mods") { exchange ->
            send(exchange, File(folder, "mods.json").readText().replace("{server}", address).toByteArray())
        }
        http.createContext("/files/") { exchange ->
            val file = File(folder, "files/" + exchange.requestURI.path.substringAfter("/files/"))
            send(exchange, if (file.isFile) file.readBytes() else null)
        }
        http.executor = Executors.newCachedThreadPool()
        http.start()
        return http
    }

    private fun send(exchange: HttpExchange, body: ByteArray?) {
        exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
        exchange.responseBody.use { if (body != null) it.write(body) }
    }
}
