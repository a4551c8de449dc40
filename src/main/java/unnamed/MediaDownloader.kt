/*
 * Downloads a media URL by asking yt-dlp only for its info JSON, then fetching each listed
 * format's bytes directly over HTTP in ranged pieces and joining them with ffmpeg. download builds
 * one DownloadPart per format, preallocates its part file, and queues fixed-size pieces that eight
 * workers take from a shared counter; each worker calls downloadPiece, which opens its connections
 * through openConnection2. The calling thread polls the pool to report progress with a smoothed
 * speed, then either deletes the parts on cancel or failure or renames or merges them into an
 * output file that doesn't clash with an existing one. cancelledIds is the state shared across
 * threads: an id in it stops the workers and their retries, and download removes the id when it
 * starts.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.antonkarpenko.ffmpegkit.ReturnCode
import com.yausername.youtubedl_android.YoutubeDL
import com.yausername.youtubedl_android.YoutubeDLRequest
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

object MediaDownloader {

    /**
     * Piece length in bytes; a part of 10,000,000 bytes becomes 3 pieces, the last covering bytes
     * 8,388,608 to 9,999,999.
     */
    private const val CHUNK_SIZE = 4_194_304L

    /** Ids of downloads that have been cancelled. */
    @JvmField
    val cancelledIds: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /**
     * Streams one byte range of a part to its place in the part's file. Retries up to
     * eight times with a growing pause, re-opening the part's URL each time, and stops
     * early once the download is cancelled.
     */
    fun downloadPiece(
        id: String,
        part: DownloadPart,
        raf: java.io.RandomAccessFile,
        start: Long,
        end: Long
    ) {
        // end is inclusive, so the range 0 to 4,194,303 wants 4,194,304 bytes.
        val wanted = end - start + 1
        var attempt = 0
        while (true) {
            // Counts only the bytes this attempt added to part.downloaded, so the catch can take
            // them back and a retry of the same range doesn't count them twice.
            var got = 0L
            try {
                val conn = openConnection2(part.url, part.headers, start, end)
                try {
                    val code = conn.responseCode
                    // 206 is the normal reply to a ranged request; 200 is accepted only where it
                    // can't mean the wrong bytes.
                    if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL)
                        throw IOException("HTTP $code")
                    // Off the googlevideo host a 200 means the server ignored Range and is sending
                    // from byte 0, which is wrong for any piece after the first; for start 0 the
                    // body lines up, and reading stops after wanted bytes.
                    if (code == HttpURLConnection.HTTP_OK
                        && !java.net.URL(part.url).host.endsWith("googlevideo.com")
                        && start > 0
                    ) throw IOException("Range not supported")
                    conn.inputStream.use { stream ->
                        val input = ByteArray(65536)
                        while (got < wanted) {
                            // Stop as soon as the download is cancelled.
                            if (id in cancelledIds)
                                return
                            // Never asks for more than is left, so a server that sends past end
                            // doesn't spill into the next piece.
                            val want = min(input.size.toLong(), wanted - got).toInt()
                            val readN = stream.read(input, 0, want)
                            // A stream ending early leaves got below wanted, and the exception
                            // below turns that into a retry.
                            if (readN < 0)
                                break
                            // The positional channel write doesn't move the file's position, so
                            // workers can write different pieces through the same
                            // RandomAccessFile.
                            raf.channel.write(
                                java.nio.ByteBuffer.wrap(
                                    input,
                                    0,
                                    readN
                                ), start + got
                            )
                            got += readN
                            // Live counter that download's polling loop sums for progress.
                            part.downloaded.addAndGet(readN.toLong())
                        }
                    }
                    if (got == wanted)
                        return
                    throw IOException("Piece ended early ($got of $wanted)")
                } finally {
                    conn.disconnect()
                }
            } catch (failure: Throwable) {
                // Takes back this attempt's bytes, since the whole range is fetched again.
                part.downloaded.addAndGet(-got)
                // A cancelled download returns quietly; download then sees the id and throws
                // DownloadCancelledException itself.
                if (id in cancelledIds)
                    return
                // The eighth failure is rethrown, and the worker records it as the first failure.
                if (++attempt >= 8)
                    throw failure
                // Pause is 500 ms shifted by the attempt count, capped at 8 s: 1 s, 2 s, 4 s, then
                // 8 s for attempts 4 to 7.
                Thread.sleep(
                    min(8_000L, 500L shl attempt)
                )
            }
        }
    }

    /**
     * Binary units: 1,572,864 gives "1.50MiB" and 512 gives "0.5KiB"; used for both total size and
     * bytes per second.
     */
    fun formatBytes(bytes: Double): String {
        return when {
            bytes >= 1_073_741_824 -> String.format(Locale.US, "%.2fGiB", bytes / 1_073_741_824)
            bytes >= 1_048_576 -> String.format(Locale.US, "%.2fMiB", bytes / 1_048_576)
            else -> String.format(Locale.US, "%.1fKiB", bytes / 1024)
        }
    }


    /** One URL. Headers first, so the Range that really reaches the server is ours. */
    fun openConnection2(
        url: String,
        headers: LinkedHashMap<String, String>,
        start: Long,
        end: Long
    ): HttpURLConnection {
        // On googlevideo hosts the range goes in a range= query parameter joined with '&', so the
        // URL must already carry a query; other hosts get a Range header instead.
        val youTube = java.net.URL(url).host.endsWith("googlevideo.com")
        val connection =
            java.net.URL(if (youTube) "$url&range=$start-$end" else url).openConnection() as HttpURLConnection
        // A stalled connect or read throws, which downloadPiece counts as a failed attempt.
        connection.connectTimeout = 20_000
        connection.readTimeout = 30_000
        // The caller's Accept-Encoding is skipped because it is replaced just below.
        headers.forEach { (k, v) ->
            if (!k.equals(
                    "Accept-Encoding",
                    ignoreCase = true
                )
            ) connection.setRequestProperty(k, v)
        }
        // Ask for an uncompressed body, so the bytes read match the expected size.
        connection.setRequestProperty("Accept-Encoding", "identity")
        if (!youTube)
            // Both bounds are inclusive, matching downloadPiece's end.
            connection.setRequestProperty("Range", "bytes=$start-$end")
        return connection
    }

    /** No clen and no size in the info JSON: ask the CDN for the file's real end. */
    private fun probeSize(
        url: String,
        headers: LinkedHashMap<String, String>,
    ): Long =
        runCatching {
            // Asks for byte 0 only; a server honouring Range replies with a Content-Range such as
            // "bytes 0-0/52428800", whose part after the slash is the full size.
            val conn = openConnection2(url, headers, 0, 0)
            try {
                // No Content-Range, or a total of "*", gives -1, which makes download return null.
                val range = conn.getHeaderField("Content-Range") ?: return -1L
                range.substringAfterLast('/').toLongOrNull() ?: -1L
            } finally {
                conn.disconnect()
            }
        }.getOrElse {
            // Any exception, a failed connection included, counts as an unknown size.
            Log.w("LafzFast", "size probe failed", it)
            -1L
        }

    /**
     * Asks yt-dlp for the format links, downloads every format in 4 MiB pieces on eight
     * threads straight into part files, and joins them with ffmpeg afterwards. Returns
     * the output path, or null when the formats can't be fetched this way.
     */
    fun download(
        context: Context,
        id: String,
        url: String,
        args: List<String>,
        listener: ProgressListener,
    ): String? {
        // Clears a cancellation left from an earlier run with the same id, or the workers would
        // stop at once.
        cancelledIds.remove(id)
        val request = YoutubeDLRequest(url).apply {
            // Everything but the progress options; an option takes the next argument
            // as its value unless that starts with '-'.
            val list = args.filterNot { it == "--progress" || it == "--newline" }
            // For example "-f best --no-part -o path" becomes -f with best, --no-part alone
            // because the next item starts with '-', and -o with path.
            var i = 0
            while (i < list.size) {
                if (i + 1 < list.size && !list[i + 1].startsWith("-")) {
                    addOption(
                        list[i],
                        list[i + 1]
                    )
                    i += 2
                } else {
                    addOption(list[i])
                    i++
                }
            }
            // -J makes yt-dlp print the info JSON instead of downloading.
            addOption("-J")
            addOption("--no-warnings")
        }
        listener.onProgress(
            0f,
            0,
            "[info] Getting the file links…"
        )
        val infoText = YoutubeDL.getInstance().execute(request, "$id-info").out
        // A cancellation during the info step is noticed only once yt-dlp returns.
        if (id in cancelledIds)
            throw DownloadCancelledException()
        val json =
            org.json.JSONObject(infoText.substring(infoText.indexOf('{')))
        // Only the directory of the -o value is used; the file name is built from the title. With
        // no -o, or a path without a parent, the call returns null.
        val out = if (args.contains("-o"))
            args.getOrNull(args.indexOf("-o") + 1)
        else null
        val dir = java.io.File(out ?: return null
        ).parentFile ?: return null
        dir.mkdirs()
        val parts = ArrayList<DownloadPart>()

        // Merged downloads list each format; a single stream is the info object itself.
        val formats = json.optJSONArray("requested_formats")?.let {
            (0 until it.length()).map { i -> it.getJSONObject(i) }
        }
            ?: listOf(json)
        // File name from the title, safe characters only.
        val base = Regex("[^A-Za-z0-9._-]+").replace(
            json.optString(
                "title",
                "video"
            ), "_"
        )
            .trim('_', '.').take(80).trim('_', '.').ifEmpty { "video" }
        // The largest height among the formats, unless the info object has its own height: formats
        // of 1080 and 0 with no top-level height give "title_[1080p].mp4".
        var res = formats.maxOf {
            it.optInt(
                "height",
                0
            )
        }
        res = json.optInt("height", res)
        val stem = if (res > 0) "${base}_[${res}p]" else base
        val target = java.io.File(dir, "$stem.mp4")
        // Each format's part file is named stem.f<index>.<ext>.part in the output directory.
        for ((index, fmt) in formats.withIndex()) {
            val raw = fmt.optString(
                "url",
                ""
            )
            val proto = fmt.optString(
                "protocol",
                ""
            )
            // Only plain HTTP(S) formats can be fetched directly.
            if (raw.isEmpty() || (proto != "https" && proto != "http"))
                // One format that isn't plain HTTP makes the whole call return null before any
                // file is created.
                return null
            // The format's own headers, else those of the whole video.
            val httpHeaders = LinkedHashMap<String, String>()
            fmt.optJSONObject("http_headers")
                ?.let { h -> h.keys().forEach { httpHeaders[it] = h.getString(it) } }
            // The video's headers are used only when the format has none; the two sets are never
            // merged.
            if (httpHeaders.isEmpty()) json.optJSONObject("http_headers")
                ?.let { h ->
                    h.keys().forEach {
                        httpHeaders[it] = h.getString(
                            it
                        )
                    }
                }
            // Size from the URL's clen, else from the info JSON, else from a probe.
            val clen = Regex("[?&]clen=(\\d+)").find(raw)?.groupValues?.get(1)?.toLong()
            // clen wins over filesize: a URL with clen=1234 gives 1234 whatever filesize says.
            val size = when {
                clen != null -> clen

                fmt.optLong("filesize", 0) > 0 -> fmt.optLong("filesize")
                else -> probeSize(raw, httpHeaders)
            }
            // Without an exact size neither the pieces nor the preallocation can be laid out.
            if (size <= 0)
                return null
            val fExt = fmt.optString(
                "ext",
                "mp4"
            )
            parts.add(
                DownloadPart(
                    raw,
                    httpHeaders,
                    fExt,
                    size,
                    java.io.File(dir, "$stem.f$index.$fExt.part")
                )
            )
        }
        // Sum of all parts, the base for the percentage and the ETA.
        val total = parts.sumOf {
            it.size
        }
        val startTime =
            System.currentTimeMillis()
        val pool = Executors.newFixedThreadPool(8)
        val chunks = mutableListOf<Pair<DownloadPart, Int>>()
        for (part in parts) {
            // Ceiling division; pieces are listed part by part, so the first part's pieces are
            // handed out first.
            val pieceCount = ((part.size + CHUNK_SIZE - 1) / CHUNK_SIZE).toInt()
            for (chunk in 0 until pieceCount) chunks.add(
                Pair(
                    part,
                    chunk
                )
            )
        }
        // getAndIncrement hands each piece to exactly one worker.
        val nextChunk = java.util.concurrent.atomic.AtomicInteger(0)
        // Only the first failure is kept; later ones are dropped.
        val firstFailure = java.util.concurrent.atomic.AtomicReference<Throwable?>(null)
        // Filled before any worker starts and only read by them afterwards.
        val files = mutableMapOf<DownloadPart, java.io.RandomAccessFile>()
        parts.forEach {
            try {
                val raf = java.io.RandomAccessFile(it.file, "rw")
                files[it] = raf
                // Preallocating lets pieces be written at any offset in any order.
                raf.setLength(it.size)
            } catch (failure: Throwable) {
                // A part that can't be opened or preallocated closes the files opened so far and
                // deletes the part files.
                files.values.forEach { raf -> runCatching { raf.close() } }
                parts.forEach { part -> part.file.delete() }
                throw failure
            }
        }
        var done = 0L
        var lastDone = 0L
        var lastTime = startTime
        var speed = 0.0
        try {
            // One task per pool thread.
            repeat(8) {
                pool.execute {
                    // Each worker takes the next piece until all are taken, one has
                    // failed or the download is cancelled.
                    while (firstFailure.get() == null && id !in cancelledIds) {
                        val index = nextChunk.getAndIncrement()
                        if (index >= chunks.size)
                            break
                        val (part, chunk) = chunks[index]
                        val start = chunk * CHUNK_SIZE
                        // For part size 10,000,000 and chunk 2: start 8,388,608, end 9,999,999.
                        val end = min(start + CHUNK_SIZE, part.size) - 1
                        try {
                            downloadPiece(id, part, files.getValue(part), start, end)
                        } catch (failure: Throwable) {
                            // The loop condition then stops this and every other worker after its
                            // current piece.
                            firstFailure.compareAndSet(null, failure)
                        }
                    }
                }
            }
            // awaitTermination wakes every 700 ms to report progress until all workers have
            // exited.
            pool.shutdown()
            while (!pool.awaitTermination(
                    700,
                    TimeUnit.MILLISECONDS
                )
            ) {
                done = parts.sumOf {
                    it.downloaded.get()
                }
                val now = System.currentTimeMillis()
                // Bytes per second since the last tick; max keeps the divisor at least 1 ms.
                var instantSpeed = (done - lastDone) * 1000.0 / max(
                    1,
                    now - lastTime
                )
                // Exponential moving average of the speed
                speed = if (speed == 0.0) instantSpeed else speed * 0.7 + instantSpeed * 0.3
                // ETA in seconds: 100,000,000 bytes left at 5,000,000 per second gives 20, shown
                // as "00:20".
                val eta = if (speed > 0) ((total - done) / speed).toLong() else 0L
                listener.onProgress(
                    (done * 100f / total),
                    eta,
                    String.format(
                        Locale.US,
                        "[download] %.1f%% of %s at %s/s ETA %s",
                        done * 100f / total,
                        formatBytes(total.toDouble()),
                        formatBytes(speed),
                        "%02d:%02d".format(
                            Locale.US,
                            eta / 60,
                            eta % 60
                        ),
                    ),
                )
                lastDone = done
                lastTime = now
            }
        } finally {
            // Interrupts workers only if the loop above threw; the files are closed either way,
            // before any deletion or rename.
            pool.shutdownNow()
            files.values.forEach {
                runCatching {
                    it.close()
                }
            }
        }
        // Cancellation is checked before failure, so a cancelled download throws
        // DownloadCancelledException even if a worker also failed.
        if (id in cancelledIds) {
            parts.forEach {
                it.file.delete()
            }
            throw DownloadCancelledException()
        }
        firstFailure.get()?.let {
            parts.forEach {
                it.file.delete()
            }
            throw it
        }
        Log.i(
            "LafzFast",
            "fetched ${
                formatBytes(
                    total.toDouble()
                )
            } in ${
                (System.currentTimeMillis() - startTime) / 1000
            }s"
        )
        listener.onProgress(
            100f,
            0,
            "[Merger] Joining video and audio…"
        )
        // Never overwrites: an existing "t_[720p].mp4" leads to "t_[720p] (2).mp4", then "(3)",
        // and so on.
        var output = target
        if (output.exists()) {
            val nameStem = output.name.substringBeforeLast('.')
            val ext = output.name.substringAfterLast('.', "")
            var copyNumber = 2
            var candidate: java.io.File
            do {
                candidate = java.io.File(
                    output.parentFile, "$nameStem ($copyNumber).$ext"
                )
                copyNumber++
            } while (candidate.exists())
            output = candidate
        }
        // A lone mp4 part is just renamed, with no ffmpeg; renameTo reports failure as false.
        val ok = if (parts.size == 1 && parts[0].ext == "mp4")
            parts[0].file.renameTo(
                output
            )
        else {
            // Stream copy without re-encoding; -y lets ffmpeg write over the output path.
            val command =
                mutableListOf("-y", "-hide_banner", "-loglevel", "error")
            parts.forEach {
                command.add("-i")
                command.add(
                    it.file.absolutePath
                )
            }
            // Takes the first video stream of input 0 and the first audio stream of input 1;
            // inputs past the second are not mapped.
            if (parts.size >= 2)
                command.addAll(
                    listOf(
                        "-map",
                        "0:v:0",
                        "-map",
                        "1:a:0"
                    )
                )
            command.addAll(
                listOf(
                    "-c",
                    "copy",
                    output.absolutePath
                )
            )
            val session = com.antonkarpenko.ffmpegkit.FFmpegKit.executeWithArguments(
                command.toTypedArray()
            )
            ReturnCode.isSuccess(session.returnCode).also {
                if (!it) Log.e(
                    "LafzFast",
                    "merge failed: ${session.allLogsAsString}")
            }
        }
        // Part files are removed whether the join worked or not.
        parts.forEach {
            it.file.delete()
        }
        if (ok)
            return output.absolutePath
        // A failed join removes the partial output and error throws IllegalStateException.
        output.delete()
        error("Could not join the video and audio")
        return null
    }
}
