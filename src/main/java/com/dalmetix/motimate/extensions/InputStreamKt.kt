package com.dalmetix.motimate.extensions

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Writes the whole content of this stream into [output], closing both streams afterwards.
 */
@Throws(IOException::class)
fun InputStream.copy(output: File) {
    var fos: FileOutputStream? = null
    try {
        // use closes the input even when a read or write throws.
        this.use { input: InputStream ->
            val stream = output.outputStream()
            // The output is kept outside the use block so finally can close it on failure as well.
            fos = stream
            val buffer = ByteArray(1024) // buffer size
            while (true) {
                val byteCount = input.read(buffer)
                // read returns -1 at end of stream. A zero-byte read also ends the copy.
                if (byteCount <= 0) break
                stream.write(buffer, 0, byteCount)
            }
        }
    } finally {
        fos?.close()
    }
}
