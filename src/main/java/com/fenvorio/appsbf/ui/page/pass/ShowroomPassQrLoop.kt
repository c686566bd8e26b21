/*
 * Refreshes the QR image of the selected licence in an endless loop, once every four minutes. Each
 * round reads the datum chosen in current, asks boothLicence for the content behind its number,
 * encodes that content with ZXing as a QR matrix and publishes the drawn bitmap through qrCore.
 * The loop has no exit of its own and runs until its coroutine is cancelled.
 */
package com.fenvorio.appsbf.ui.page.pass

import android.graphics.Bitmap
import android.graphics.Color

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.BoothLicenceList1ResponseDatum
import com.fenvorio.applib.api.boothLicence

import kotlinx.coroutines.delay

internal suspend fun ShowroomPassQrLoop(
    current: MutableState<BoothLicenceList1ResponseDatum?>,
    clientState: ClientState,
    qrCore: MutableState<ImageBitmap?>
) {
    var datum=current.value
    while (true){
        // With nothing selected, waits a full round before looking at current again.
        if(datum==null){
            delay(4*60*1000L)
            datum=current.value
            continue
        }
        val qrCode=datum.number?:""
        // Clears the old image first; if the licence or its data is null, qrCore stays null until
        // a later round succeeds.
        qrCore.value=null
        val licence=clientState.boothLicence(qrCode)
        val content=licence?.data
        if(content!=null){
            // Asks for high error correction, UTF-8 text and a one-module quiet zone, drawn at 600
            // by 600 pixels.
            val bitmap= hashMapOf<EncodeHintType, Any>().let { hintMap ->
                hintMap[EncodeHintType.ERROR_CORRECTION]= ErrorCorrectionLevel.H
                hintMap[EncodeHintType.CHARACTER_SET]="utf-8"
                hintMap[EncodeHintType.MARGIN]=1
                MultiFormatWriter().encode(
                    content,
                    BarcodeFormat.QR_CODE, 600, 600,
                    hintMap
                ).let { bitmapMatrix ->
                    Bitmap.createBitmap(bitmapMatrix.width, bitmapMatrix.height, Bitmap.Config.RGB_565)
                        .let { colorBitmap ->
                            for (x in 0 until bitmapMatrix.width) {
                                for (y in 0 until bitmapMatrix.height) {
                                    // Set modules become black pixels, all others white.
                                    colorBitmap.setPixel(
                                        x,
                                        y,
                                        if (bitmapMatrix.get(x, y)) Color.BLACK else Color.WHITE
                                    )
                                }
                            }
                            colorBitmap.asImageBitmap()
                        }
                }
            }
            qrCore.value=bitmap
        }
        delay(4*60*1000L)
        // Re-reads current here, so a new selection takes effect within four minutes.
        datum=current.value
    }
}
