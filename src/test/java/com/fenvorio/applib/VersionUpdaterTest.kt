/*
 * Checks versionCompare against the app's own version: it is true only when a later part is
 * greater.
 */
package com.fenvorio.applib

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VersionUpdaterTest {
    @Test
    fun newerOnlyWhenAPartIsGreater() {
        // against the app's own 1.0.50
        assertTrue(VersionUpdater.versionCompare("1.0.51"))
        assertTrue(VersionUpdater.versionCompare("1.1.0"))
        assertTrue(VersionUpdater.versionCompare("2.0.0"))
        assertFalse(VersionUpdater.versionCompare("1.0.50"))
        // A false result here shows the parts compare as numbers, since 9 is less than 50.
        assertFalse(VersionUpdater.versionCompare("1.0.9"))
    }
}
