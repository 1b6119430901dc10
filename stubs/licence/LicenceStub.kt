// Stand-in for the licence server, for the tests and the start: a JDK HttpServer on 127.0.0.1 and a free
// port that refuses every request (403), so no licence is ever granted by it.
package stubs.licence

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class LicenceStub : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /** The licence API base the app is pointed at (system property `licence.api`). */
    val url = "http://127.0.0.1:${server.address.port}/api/v1"

    init {
        server.createContext("/") { x ->
            x.requestBody.readAllBytes()
            val body = """{"error":"No licence for this device"}""".toByteArray()
            x.sendResponseHeaders(403, body.size.toLong())
            x.responseBody.use { it.write(body) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
