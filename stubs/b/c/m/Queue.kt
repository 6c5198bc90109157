/*
 * Stand-in for the download library's queue and download runnable, which no registry serves.
 * b_2.a maps each request id to its request; it is concurrent, so entries can be removed while
 * it is walked. c fetches the request's URL into its temp file, then moves that to the file.
 */
package b.c.m

import b.c.h_2
import java.io.File
import java.io.IOException
import java.net.URL
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import b.c.n.a as Request

object b_2 {
    val a = ConcurrentHashMap<Int, Request>()
    val b = AtomicInteger()

    fun a() = this
}

class c(private val request: Request) : Runnable {
    override fun run() {
        if (request.p == h_2.CANCELLED) return
        request.p = h_2.RUNNING
        deliver { request.m?.a() }
        val temp = File(f.s.a.d(request.b_4, request.c))
        try {
            val connection = URL(request.a_4).openConnection()
            val total = connection.contentLengthLong
            var bytes = 0L
            connection.getInputStream().use { input ->
                temp.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (request.p != h_2.CANCELLED) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        output.write(buffer, 0, count)
                        bytes += count
                        val arrived = bytes
                        deliver { request.k?.a(arrived, total) }
                    }
                }
            }
            if (request.p == h_2.CANCELLED) {
                temp.delete()
                return
            }
            Files.move(temp.toPath(), File(request.b_4, request.c).toPath(), StandardCopyOption.REPLACE_EXISTING)
            request.p = h_2.COMPLETED
            deliver { request.l?.b() }
        } catch (error: IOException) {
            temp.delete()
            if (request.p == h_2.CANCELLED) return
            request.p = h_2.FAILED
            deliver { request.l?.a(b.c.a(error)) }
        } finally {
            b_2.a.remove(request.o, request)
        }
    }

    /** Runs the call on the main thread unless the request has been cancelled by then. */
    private fun deliver(call: () -> Unit) =
        b.c.i.a.a().a.c.execute { if (request.p != h_2.CANCELLED) call() }
}
