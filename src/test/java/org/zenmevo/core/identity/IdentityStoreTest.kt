/*
 * Checks that IdentityStore.loadOrCreate creates an identity in a temporary folder and returns the
 * same one on later calls. It also checks that an unreadable identity.json is replaced by a new
 * identity, which then persists. The plain Application keeps the app container from booting.
 */
package org.zenmevo.core.identity

import android.app.Application
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IdentityStoreTest {
    @get:Rule val dir = TemporaryFolder()

    @Test fun createsAnIdentityAndLoadsTheSameOneBack() {
        val first = IdentityStore.loadOrCreate(dir.root)
        // The id is "ls-" plus 16 lowercase hex digits. The fingerprint is eight groups of four
        // hex digits joined by colons.
        assertTrue(first.deviceId.matches(Regex("ls-[0-9a-f]{16}")))
        assertTrue(first.fingerprint.matches(Regex("SHA256:([0-9a-f]{4}:){7}[0-9a-f]{4}")))
        val again = IdentityStore.loadOrCreate(dir.root)
        assertEquals(first.deviceId, again.deviceId)
        assertEquals(first.fingerprint, again.fingerprint)
        assertArrayEquals(first.publicKey, again.publicKey)
    }

    @Test fun aCorruptFileIsReplacedByANewIdentity() {
        val first = IdentityStore.loadOrCreate(dir.root)
        File(dir.root, "identity.json").writeText("{not json")
        val replaced = IdentityStore.loadOrCreate(dir.root)
        assertNotEquals(first.deviceId, replaced.deviceId)
        // The third load returning the replacement's id shows that the replacement was written to
        // disk, not regenerated on each call.
        assertEquals(replaced.deviceId, IdentityStore.loadOrCreate(dir.root).deviceId)
    }
}
