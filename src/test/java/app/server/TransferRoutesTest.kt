/*
 * Calls the HTTP routes of one PeerManager's server directly with HttpURLConnection, posing as a
 * peer that listens nowhere. Uploads follow the server's order. send-request registers a PENDING
 * task, and chunks are refused until the task is accepted through updateTransfer. Each PUT then
 * carries the offset the previous answer returned, and the last answer reports the hash check.
 * Other tests cover probe, cancel, the speed-test routes, the LAN address check and binding a
 * second server when the port is taken.
 */
package app.server

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.config.AppDefaults
import app.zenmevo.node.PeerManager
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.UUID
import kotlin.random.Random
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.DeviceType
import org.zenmevo.core.model.ProbeRequest
import org.zenmevo.core.model.ProbeResponse
import org.zenmevo.core.model.ReceivedFilesResponse
import org.zenmevo.core.model.SendRequestPayload
import org.zenmevo.core.model.SendRequestResponse
import org.zenmevo.core.model.SpeedUploadResponse
import org.zenmevo.core.model.StatusResponse
import org.zenmevo.core.model.TransferStatus
import org.zenmevo.core.model.UploadChunkResponse

/** The app's HTTP server, started by its own bindAvailablePort on loopback, answering a peer's calls. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TransferRoutesTest {
    private lateinit var core: PeerManager
    /**
     * The port the server bound in start(), used to build every request URL.
     */
    private var port = 0
    private val json = AppDefaults.json

    // The sender listens nowhere (port 1), so the closing chat file card cannot reach it.
    private val sender = DeviceInfo("ls-00000000000000aa", "peer", DeviceType.PC_LINUX, "127.0.0.1", 1, "SHA256:aa")

    /**
     * The host property is set before the container builds its server, so the server binds to
     * 127.0.0.1.
     */
    @Before fun start() {
        System.setProperty("zenmevo.http.host", "127.0.0.1")
        core = PeerManager(ApplicationProvider.getApplicationContext())
        // bindAvailablePort suspends, so runBlocking waits until the port is bound.
        port = runBlocking { core.transferHandler.bindAvailablePort() }
    }

    @After fun stop() {
        core.transferHandler.stop()
        core.scope.cancel()
    }

    /**
     * Returns the status code with the raw response body, read from the error stream for codes of
     * 400 and above.
     */
    private fun call(method: String, path: String, body: ByteArray? = null, type: String = "application/json"): Pair<Int, ByteArray> {
        val c = URL("http://127.0.0.1:$port$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        // Every request sends this version header, as a peer would.
        c.setRequestProperty("X-ZenmeVo-Version", "1")
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", type)
            c.outputStream.use { it.write(body) }
        }
        val code = c.responseCode
        // HttpURLConnection throws from inputStream on error codes, so errorStream is read
        // instead; a missing body becomes an empty array.
        val bytes = (if (code < 400) c.inputStream else c.errorStream)?.use { it.readBytes() } ?: ByteArray(0)
        return code to bytes
    }

    /**
     * Lower-case hex of the SHA-256 digest, 64 characters long, the form the routes compare.
     */
    private fun sha256(bytes: ByteArray) =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    private fun sendRequest(fileId: String, content: ByteArray, sha: String, chunk: Long): SendRequestResponse {
        // Registers the task under fileId, from sender and for this device's id, with the declared
        // hash and chunk size.
        val payload = SendRequestPayload(fileId, "photo.bin", content.size.toLong(), "application/octet-stream", sha, chunk, sender, core.getLocalDevice().id)
        val (code, body) = call("POST", "/api/send-request", json.encodeToString(SendRequestPayload.serializer(), payload).toByteArray())
        assertEquals(200, code)
        return json.decodeFromString(SendRequestResponse.serializer(), body.decodeToString())
    }

    private fun upload(fileId: String, content: ByteArray, chunk: Int): UploadChunkResponse {
        var offset = 0
        var last: UploadChunkResponse? = null
        // For 300,000 bytes in 131,072-byte chunks the offsets run 0, 131,072 and 262,144, and the
        // last PUT carries 37,856 bytes.
        while (offset < content.size) {
            val end = minOf(offset + chunk, content.size)
            val (code, body) = call("PUT", "/api/upload/$fileId?offset=$offset", content.copyOfRange(offset, end), "application/octet-stream")
            assertEquals(body.decodeToString(), 200, code)
            last = json.decodeFromString(UploadChunkResponse.serializer(), body.decodeToString())
            // The next offset comes from the server's answer, so the loop follows what the server
            // has stored.
            offset = last.offset.toInt()
        }
        // The last response, which carries completion and the hash result.
        return last!!
    }

    @Test fun probeAnswersWithTheLocalDeviceAndListsTheProber() {
        val request = json.encodeToString(ProbeRequest.serializer(), ProbeRequest(sender.id, sender))
        val (code, body) = call("POST", "/api/probe", request.toByteArray())
        assertEquals(200, code)
        val device = json.decodeFromString(ProbeResponse.serializer(), body.decodeToString()).device
        assertEquals(core.getLocalDevice().id, device.id)
        // Probing also lists the prober as a device on the server side.
        assertNotNull(core.getDevice(sender.id))
    }

    @Test fun acceptedUploadIsVerifiedArchivedAndListed() {
        val content = Random(7).nextBytes(300_000)
        val fileId = UUID.randomUUID().toString()
        val hs = sendRequest(fileId, content, sha256(content), 131_072)
        // The sender is not trusted here, so the request waits for the user as PENDING.
        assertFalse(hs.accepted)
        assertEquals(TransferStatus.PENDING, hs.status)
        // Chunks before the user accepts are refused.
        assertEquals(403, call("PUT", "/api/upload/$fileId?offset=0", content.copyOf(10), "application/octet-stream").first)
        // The incoming card's accept (TransferTaskAction 3).
        core.updateTransfer(fileId, DispatchLambda(7))
        val status = json.decodeFromString(StatusResponse.serializer(), call("GET", "/api/status/$fileId").second.decodeToString())
        // After the accept, the status route reports the task as transferring.
        assertEquals(TransferStatus.TRANSFERRING, status.session.status)

        val done = upload(fileId, content, 131_072)
        assertTrue(done.isCompleted)
        assertEquals(true, done.hashVerified)
        // The server's computed hash equals the declared one, so the task completes and is
        // archived.
        assertEquals(sha256(content), done.calculatedHash)
        assertEquals(TransferStatus.COMPLETED, core.getTransfer(fileId)!!.status)

        val row = runBlocking { core.database.receivedFiles().getAllOnce() }.single { it.fileId == fileId }
        // The received-file row records the sender id and the hash.
        assertEquals(sender.id, row.fromDeviceId)
        assertEquals(sha256(content), row.sha256)
        // The saved URI opens through the content resolver and holds exactly the uploaded bytes.
        val saved = ApplicationProvider.getApplicationContext<Application>().contentResolver
            .openInputStream(android.net.Uri.parse(row.savedUri))!!.use { it.readBytes() }
        assertArrayEquals(content, saved)

        val listed = json.decodeFromString(ReceivedFilesResponse.serializer(), call("GET", "/api/received-files").second.decodeToString())
        // The received-files route lists this file.
        assertEquals(listOf(fileId), listed.files.map { it.fileId })
    }

    @Test fun wrongHashFailsTheTask() {
        val content = Random(8).nextBytes(50_000)
        val fileId = UUID.randomUUID().toString()
        // Declares a hash that is not the content's; the 1,048,576-byte chunk size sends all
        // 50,000 bytes in one PUT.
        sendRequest(fileId, content, "0".repeat(64), 1_048_576)
        core.updateTransfer(fileId, DispatchLambda(7))
        val done = upload(fileId, content, 1_048_576)
        // The upload still completes, but the hash check fails.
        assertTrue(done.isCompleted)
        assertEquals(false, done.hashVerified)
        assertEquals(TransferStatus.FAILED, core.getTransfer(fileId)!!.status)
        // A failed hash check leaves no received-file row.
        assertTrue(runBlocking { core.database.receivedFiles().getAllOnce() }.none { it.fileId == fileId })
    }

    @Test fun cancelledTransferRefusesFurtherChunksWith409() {
        val content = Random(9).nextBytes(20_000)
        val fileId = UUID.randomUUID().toString()
        sendRequest(fileId, content, sha256(content), 8_192)
        core.updateTransfer(fileId, DispatchLambda(7))
        // The first 8,192-byte chunk is taken while the task is transferring.
        assertEquals(200, call("PUT", "/api/upload/$fileId?offset=0", content.copyOf(8_192), "application/octet-stream").first)
        assertEquals(200, call("POST", "/api/cancel/$fileId").first)
        val status = json.decodeFromString(StatusResponse.serializer(), call("GET", "/api/status/$fileId").second.decodeToString())
        assertEquals(TransferStatus.CANCELLED, status.session.status)
        // After cancel, the next chunk gets 409, whereas chunks sent before acceptance got 403.
        assertEquals(409, call("PUT", "/api/upload/$fileId?offset=8192", content.copyOfRange(8_192, 16_384), "application/octet-stream").first)
    }

    @Test fun lanCheckAdmitsLoopbackAndPrivateRangesOnly() {
        val routes = core.transferHandler
        // Loopback and a 192.168 address pass; a public address does not.
        assertTrue(routes.isLanAddress("127.0.0.1"))
        assertTrue(routes.isLanAddress("192.168.1.20"))
        assertFalse(routes.isLanAddress("8.8.8.8"))
    }

    @Test fun speedTestDownloadStreamsAndUploadCounts() {
        val (code, bytes) = call("GET", "/api/speedtest/download?bytes=200000")
        assertEquals(200, code)
        // The download route streams exactly the byte count asked for.
        assertEquals(200_000, bytes.size)
        val payload = ByteArray(300_000) { (it * 31 and 0xFF).toByte() }
        val (upCode, body) = call("POST", "/api/speedtest/upload", payload, "application/octet-stream")
        assertEquals(200, upCode)
        // The upload route reports how many bytes it received, all 300,000 here.
        assertEquals(300_000L, json.decodeFromString(SpeedUploadResponse.serializer(), body.decodeToString()).received)
    }

    @Test fun aTakenPortMovesTheNextServerUp() {
        // A second route set on the same container, binding while the first still holds its port.
        val second = TransferRoutes(core)
        val other = runBlocking { second.bindAvailablePort() }
        // The second bind skips the taken port and returns a different one.
        assertNotEquals(port, other)
        // Only the second server is stopped here; the @After method stops the first.
        second.stop()
    }
}
