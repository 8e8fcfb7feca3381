/*
 * Groups twenty single-argument functions in one class, chosen by the case index fixed at
 * construction. Each case casts its argument to one expected type, so an argument of another type
 * throws ClassCastException. Each case either returns an altered copy, sets configuration fields
 * in place and returns Unit, or pulls an id or a derived value from the argument.
 */
package app.server

import android.content.pm.ApplicationInfo
import app.data.AppSettings
import app.pairing.PairingResult
import app.storage.AppEntry
import app.main.ChatItem
import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.server.websocket.WebSockets
import java.net.Inet4Address
import androidx.compose.ui.graphics.drawscope.DrawScope
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.ReceivedFileItem
import org.zenmevo.core.model.TransferStatus
import org.zenmevo.core.model.TransferTask

/**
 * Indexes 0 to 19 select a case; any other index returns Unit without touching the argument.
 */
class DispatchLambda(val caseIndex: Int) : Function1<Any?, Any?> {
  override fun invoke(other: Any?): Any? {
    when(caseIndex) {
      0 -> {
        val task = other as TransferTask
        // The original task is left as it is; cancelling also zeroes speed and ETA, as cases 4 and
        // 5 do.
        return task.copy(status = TransferStatus.CANCELLED, speedBps = 0.0, etaSeconds = 0.0)
      }
      1 -> {
        val task = other as TransferTask
        return task.copy(status = TransferStatus.NEGOTIATING, error = null)
      }
      2 -> {
        val config = other as HttpTimeoutConfig
        // A whole request may take 2 minutes, connecting 5 seconds, and up to 60 seconds may pass
        // between socket reads or writes.
        config.requestTimeoutMillis = 120_000
        config.connectTimeoutMillis = 5_000
        config.socketTimeoutMillis = 60_000
        return Unit
      }
      3 -> {
        val task = other as TransferTask
        return task.copy(status = TransferStatus.PENDING)
      }
      4 -> {
        val task = other as TransferTask
        return task.copy(status = TransferStatus.CANCELLED, speedBps = 0.0, etaSeconds = 0.0)
      }
      5 -> {
        val task = other as TransferTask
        return task.copy(status = TransferStatus.CANCELLED, speedBps = 0.0, etaSeconds = 0.0)
      }
      6 -> {
        val options = other as WebSockets.WebSocketOptions
        // Pings every 15 seconds; the connection times out after 30 seconds, twice the ping
        // period.
        options.pingPeriodMillis = 15_000
        options.timeoutMillis = 30_000
        return Unit
      }
      7 -> {
        val task = other as TransferTask
        return task.copy(status = TransferStatus.TRANSFERRING)
      }
      8 -> {
        val appInfo = other as ApplicationInfo
        return !(appInfo.flags.and(ApplicationInfo.FLAG_SYSTEM) != 0)
      }
      9 -> {
        val ip = other as Inet4Address
        // Bytes are signed in Kotlin, so masking maps e.g. -64 to 192 before the octets are
        // compared.
        val octets = ip.address.asSequence().map { it.toInt() and 0xFF }.toList()
        val rank = if(octets[0] == 192 && octets[1] == 168) 0 else if(octets[0] == 10) 1 else if(octets[0] == 172 && octets[1] in
            16..31) 2 else if(octets[0] == 169 && octets[1] == 254) 4 else 3
        return rank
      }
      10 -> {
        val byte = other as Byte
        // Two lowercase hex digits, zero-padded: 10 gives 0a and -1 gives ff.
        return "%02x".format(byte)
      }
      11 -> {
        val item = other as ChatItem
        return item.message.msgId
      }
      12 -> {
        val item = other as ReceivedFileItem
        return item.fileId
      }
      13 -> {
        val device = other as DeviceInfo
        return device.id
      }
      14 -> {
        val settings = other as AppSettings
        return settings.copy(customSaveTreeUri = "")
      }
      15 -> {
        val app = other as AppEntry
        return app.packageName
      }
      16 -> {
        val result = other as PairingResult
        return result.requestId
      }
      17 -> {
        // Only the cast happens; a non-DrawScope argument throws, otherwise nothing is drawn.
        other as DrawScope
        return Unit
      }
      18 -> {
        val task = other as TransferTask
        return task.fileId
      }
      19 -> {
        other as DrawScope
        return Unit
      }
      else -> {
        return Unit
      }
    }
  }
}
