/*
 * Stand-in for the download library's listener and status types, which no registry serves. The
 * request (b.c.n) holds one of each listener; every call reaches them on the main thread.
 */
package b.c

/** What a failed download reports. */
class a(val cause: Exception)

/** Told when the file is complete (b) or the download failed (a). */
interface c {
    fun a(progress: a)
    fun b()
}

/** Told when the download starts running. */
interface d {
    fun a()
}

/** Told how many bytes have arrived, of total (-1 when the server does not say). */
interface e {
    fun a(bytes: Long, total: Long)
}

/** Told when the download is cancelled. */
interface f {
    fun a()
}

enum class h_2 { QUEUED, RUNNING, COMPLETED, FAILED, CANCELLED }
