/*
 * Stand-in for the download library's request, its builder and its cancel delivery, which no
 * registry serves. a_4 is the URL, b_4 the folder, c the file name within that folder, o the id under which the
 * queue holds the request, p its status.
 */
package b.c.n

import b.c.h_2
import java.util.concurrent.Future

class e_2(val url: String, val dirPath: String, val fileName: String)

class a(builder: e_2) {
    val a_4 = builder.url
    val b_4 = builder.dirPath
    val c = builder.fileName
    var d = 0
    var e: Future<*>? = null
    var k: b.c.e? = null
    var l: b.c.c? = null
    var m: b.c.d? = null
    var n: b.c.f? = null
    var o = 0
    @Volatile
    var p = h_2.QUEUED
}

/** On the main thread: tells the request's cancel listener, then drops all its listeners. */
class d(private val request: a) : Runnable {
    override fun run() {
        request.n?.a()
        request.k = null
        request.l = null
        request.m = null
        request.n = null
    }
}
