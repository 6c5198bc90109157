/*
 * Stand-in for the download library's core, which no registry serves: one process-wide holder of
 * its executors. b_2.a runs downloads, b does background file work, c runs on the main thread.
 */
package b.c.i

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object a {
    val a = b_2()

    fun a() = this
}

class b_2 {
    val a: ExecutorService = Executors.newFixedThreadPool(3)
    val b: Executor = Executors.newSingleThreadExecutor()
    val c = Executor { command -> Handler(Looper.getMainLooper()).post(command) }
}
