/* Stand-in for the download library's path helper: where a request's file is written until complete. */
package f.s

import java.io.File

object a {
    fun d(dirPath: String, fileName: String) = File(dirPath, "$fileName.temp").path
}
