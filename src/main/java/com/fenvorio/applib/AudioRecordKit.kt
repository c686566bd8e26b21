/*
 * Records microphone audio to a random-named m4a file in the external cache and reports a 0..5
 * loudness level to a callback every 200 ms. The object holds one recorder, polling job and path
 * at a time, because startRecord always calls stopRecord before it begins. stopRecord ends
 * polling, releases the recorder, reads the file's size and duration, then clears that state.
 */
package com.fenvorio.applib

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.net.Uri
import android.util.Log
import java.io.File
import java.util.UUID
import kotlin.math.floor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 录音工具类
 */
object AudioRecordKit {

    private var recorder: MediaRecorder? = null
    private var path: String? = null
    private val scope = CoroutineScope(Dispatchers.IO)
    private var job: Job? = null

    fun startRecord(context: Context, onMaxAmplitudeChange: (Int) -> Unit) {
        // Any earlier session is released first, and its result is discarded.
        stopRecord(context)

        val path = "${context.externalCacheDir}/${UUID.randomUUID()}.m4a"
        this.path = path
        val recorder =
            (if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                MediaRecorder(context)
            } else {
                MediaRecorder()
            }).apply {
                // MediaRecorder needs source, then format, then encoder and output file set before
                // prepare.
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(path)
                try {
                    prepare()
                    start()
                } catch (e: Exception) {
                    // Frees the native recorder before rethrowing, so a failed start leaves no
                    // recorder running.
                    release()
                    throw e
                }
            }
        job = scope.launch {
            delay(200)
            while (true) {
                // 将振幅归一化后映射为 0..5 的等级
                val maxAmplitude = try {
                    recorder.maxAmplitude
                } catch (e: IllegalStateException) {
                    // Once stop or release has run, reading the amplitude throws, which ends the
                    // loop.
                    break
                }
                // Example: 13107 / 32767 ≈ 0.40, so the level is floor(4.0) = 4; values at or
                // below 0.1 give 0, and values at or above 0.6 give 5.
                val level = maxAmplitude.toFloat() / Short.MAX_VALUE
                val amplitude = level.let {
                    if (it <= 0.1f) {
                        0
                    } else if (it >= 0.6f) {
                        5
                    } else {
                        floor(it * 10).toInt()
                    }
                }
                onMaxAmplitudeChange(amplitude)
                Log.d("audio", "audio: $amplitude  $level")

                delay(200)
            }
        }
        this.recorder = recorder
    }

    fun stopRecord(context: Context): AudioRecordInfo {
        // Any failure here, such as stop() on a recording with no data, yields null rather than
        // throwing.
        val info = kotlin.runCatching {
            job?.cancel()
            try {
                recorder?.stop()
            } finally {
                recorder?.release()
            }
            // A null path means no recording was started.
            val path = path ?: return@runCatching null
            val size = File(path).length().toInt()
            val retriever = MediaMetadataRetriever()
            val duration = try {
                retriever.setDataSource(context, Uri.parse(this.path))
                // Duration is in milliseconds, or 0 if the metadata is missing or not a number.
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
            } finally {
                retriever.release()
            }
            AudioRecordInfo(
                path, size, duration
            )
        }.getOrNull()
        // The state is cleared even after a failure, so the next startRecord starts clean.
        job = null
        recorder = null
        path = null
        return info ?: AudioRecordInfo("", 0, 0)
    }


}
