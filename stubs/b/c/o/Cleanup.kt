/* Stand-in for the download library's clean-up of a cancelled request: deletes its temp file. */
package b.c.o

import java.io.File

class a(val id: Int, private val tempPath: String) : Runnable {
    override fun run() {
        File(tempPath).delete()
    }
}
