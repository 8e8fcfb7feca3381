package app.transfer.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import app.storage.AppEntry
import app.transfer3.ConnectionMode
import app.transfer3.MainViewModel
import io.ktor.client.engine.cio.Endpoint
import io.ktor.network.sockets.Connection
import io.ktor.network.tls.TLSConfigBuilder
import io.ktor.network.tls.TLSKt
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.ServerConfigBuilder
import io.ktor.server.engine.EmbeddedServerKt
import io.ktor.server.http.content.CompressedFileType
import io.ktor.server.http.content.PreCompressedKt
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import javax.net.ssl.X509TrustManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.zenmevo.core.model.DeviceInfo

/**
 * One function object serves several call sites, and caseIndex picks which one. Each case casts
 * the four captured values to its own types, so a mismatched capture throws ClassCastException.
 */
class CaptureLambda(
    val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val caseIndex: Int,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        return when (caseIndex) {
            // The dialog flag is cleared and the callback run before any device lookup, so the
            // dialog closes even when nothing is sent.
            0 -> {
                val entry = arg as AppEntry
                (third as MutableState<Boolean>).value = false
                (first as () -> Unit).invoke()
                val viewModel = second as MainViewModel
                // Prefer the device picked in the dialog, else the currently selected one
                val id = (fourth as State<DeviceInfo?>).value?.id ?: viewModel.selectedDeviceId.value
                // With no device picked and none selected, the entry is dropped without a message.
                if (id != null) {
                    val peers = viewModel.peerManager
                    val info = peers.findDevice(id)
                    // The device may have left since it was chosen, so an error message is posted
                    // instead.
                    if (info == null) {
                        peers.postMessage("error", "\u76ee\u6807\u8bbe\u5907\u5df2\u79bb\u7ebf")
                    } else {
                        // The send runs on the IO dispatcher. The mode switches to TRANSFER at
                        // once, without waiting for the send to finish.
                        viewModel.viewModelScope.launch(Dispatchers.IO) {
                            viewModel.sendEntry(entry, info)
                        }
                        viewModel.connectionMode.value = ConnectionMode.TRANSFER
                    }
                }
                Unit
            }
            // Every case except 0 hands the four captures, then the argument, to a single function
            // and returns its result unchanged; any caseIndex above 3 takes the last branch.
            1 -> Endpoint.e(
                first as ByteReadChannel?,
                second as ByteWriteChannel?,
                third as Connection?,
                fourth as Endpoint?,
                arg as Throwable?
            )
            2 -> TLSKt.a(
                first as X509TrustManager?,
                second as String?,
                third as List<*>?,
                fourth as String?,
                arg as TLSConfigBuilder?
            )
            3 -> EmbeddedServerKt.g(
                first as CoroutineScope?,
                second as CoroutineContext?,
                third as List<*>?,
                fourth as ((Any?) -> Any?)?,
                arg as ServerConfigBuilder?
            )
            else -> PreCompressedKt.g(
                first as String?,
                second as ApplicationCall?,
                third as String?,
                fourth as ((Any?) -> Any?)?,
                arg as CompressedFileType?
            )
        }
    }
}
