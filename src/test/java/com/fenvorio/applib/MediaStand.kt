package com.fenvorio.applib

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

/**
 * MediaStore for the tests and the start command (Robolectric has none): rows kept per inserted uri,
 * each backed by its DATA file when there is one, else by a file of its own (SIZE bytes, or what the
 * app writes to a new item), opened in the mode asked; query answers a
 * collection (RELATIVE_PATH LIKE ? honoured) or one item.
 */
class MediaStand : ContentProvider() {
    private val rows = linkedMapOf<Uri, ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = rows.size + 1L
        val item = ContentUris.withAppendedId(uri, id)
        rows[item] = ContentValues(values).apply { put(MediaStore.MediaColumns._ID, id) }
        return item
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID)
        return MatrixCursor(columns).apply {
            rows.filter { (item, v) ->
                (item == uri || item.toString().startsWith("$uri/")) &&
                    args.orEmpty().all { v.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).contains(it.trim('%')) }
            }.values.forEach { v -> addRow(columns.map { v.get(it) }) }
        }
    }

    override fun getType(uri: Uri): String? = rows[uri]?.getAsString(MediaStore.MediaColumns.MIME_TYPE)

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val row = rows[uri]!!
        val file = row.getAsString(MediaStore.MediaColumns.DATA)?.let(::File)?.takeIf { it.isFile }
            ?: File(context!!.cacheDir, "media-${uri.lastPathSegment}").apply {
                if (!exists()) writeBytes(ByteArray(row.getAsInteger(MediaStore.MediaColumns.SIZE) ?: 0))
            }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}
