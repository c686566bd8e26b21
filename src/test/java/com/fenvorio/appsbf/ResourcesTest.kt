/*
 * Checks the build's resources and manifest: every id in both modules' R classes resolves back to
 * its own type and name, a few resources load with expected values, and the manifest declares
 * three activities, the launcher and a FileProvider.
 */
package com.fenvorio.appsbf

import android.content.ComponentName
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun everyCommittedIdResolvesToItsResource() {
        var count = 0
        // Each nested class of R is a resource type and each field an id; the id must resolve to
        // that type and that entry name.
        for (r in listOf(com.fenvorio.appsbf.R::class.java, com.fenvorio.applib.R::class.java)) {
            for (type in r.declaredClasses) {
                for (field in type.declaredFields) {
                    val id = field.getInt(null)
                    assertEquals("${type.simpleName}.${field.name}", type.simpleName, context.resources.getResourceTypeName(id))
                    assertEquals("${type.simpleName}.${field.name}", field.name, context.resources.getResourceEntryName(id))
                    count++
                }
            }
        }
        // Guards against the loop passing vacuously over empty R classes.
        assertTrue(count > 300)
        assertNotNull(context.getDrawable(R.drawable.ic_bi_home))
        // 0xFFFFFFFF.toInt() is -1, opaque white.
        assertEquals(0xFFFFFFFF.toInt(), context.getColor(R.color.white))
        assertTrue(context.getString(R.string.app_mode) != "release")
    }

    @Test
    fun manifestDeclaresTheActivitiesAndTheFileProvider() {
        val pm = context.packageManager
        for (name in listOf("com.fenvorio.appsbf.MainActivity", "com.fenvorio.applib.CameraActivity", "com.fenvorio.applib.PickActivity")) {
            // Throws NameNotFoundException if the activity is not declared, which fails the test.
            pm.getActivityInfo(ComponentName(context, name), 0)
        }
        val launcher = pm.getLaunchIntentForPackage(context.packageName)
        assertEquals("com.fenvorio.appsbf.MainActivity", launcher?.component?.className)
        // The authority is the package name plus ".fileprovider".
        val provider = pm.resolveContentProvider("${context.packageName}.fileprovider", PackageManager.GET_META_DATA)
        assertEquals("androidx.core.content.FileProvider", provider?.name)
        // The meta-data holds the resource id of the provider's path rules.
        assertEquals(R.xml.file_paths, provider?.metaData?.getInt("android.support.FILE_PROVIDER_PATHS"))
    }
}
