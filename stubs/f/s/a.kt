/* Stand-in for the download library's path helper: where a request's file is written until complete. */
package f.s

import java.nio.file.Paths

object a {
    fun d(dirPath: String, fileName: String) = Paths.get(dirPath).resolve("$fileName.temp").toString()
}
