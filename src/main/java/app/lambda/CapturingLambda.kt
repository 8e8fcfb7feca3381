/*
 * CapturingLambda is one function object whose invoke runs one of several unrelated bodies chosen
 * by id, casting both its argument and the single captured value to types fixed per id. The bodies
 * build serial descriptors for polymorphic serialization, describe descriptor elements, update
 * transfer-task copies, check whether a name already exists in a document tree, the Downloads
 * collection or a directory, filter and map installed apps, and update settings copies. Each id
 * must be paired with its expected captured and argument types, or a ClassCastException follows.
 * Ids without a branch, such as 4, throw IllegalArgumentException.
 */
package app.lambda

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import androidx.documentfile.provider.DocumentFile
import app.data.AppSettings
import app.zenmevo.node.PeerManager
import app.server.Control
import app.storage.AppEntry
import app.storage.DocumentFileSaver
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.http.cio.MultipartEvent
import io.ktor.network.tls.CertificateAndKey
import io.ktor.server.application.ApplicationEnvironment
import io.ktor.server.cio.CIOApplicationEngine
import io.ktor.server.cio.EngineMain
import io.ktor.server.engine.CommandLineConfig
import io.ktor.server.http.content.CompressedFileType
import io.ktor.server.websocket.WebSockets
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.TransferStatus
import org.zenmevo.core.model.TransferTask
import java.io.File
import java.security.Signature
import kotlin.jvm.internal.Ref

/**
 * Function object shared by several lambdas that capture one value; [id] selects the lambda body.
 */
class CapturingLambda(val id: Int, val captured: Any?) : (Any?) -> Any? {

    @OptIn(InternalSerializationApi::class)
    override fun invoke(arg: Any?): Any? {
        when (id) {
            // Adds two elements: "type" as a string and "value" as a contextual descriptor with no
            // type parameters, whose name embeds the base class's simple name. For example, a base
            // class named Message gives "kotlinx.serialization.Polymorphic<Message>".
            0 -> {
                val builder = arg as ClassSerialDescriptorBuilder
                builder.element("type", String.serializer().descriptor)
                builder.element(
                    "value",
                    buildSerialDescriptor(
                        "kotlinx.serialization.Polymorphic<" + (captured as PolymorphicSerializer<*>).baseClass.simpleName + ">", SerialKind.CONTEXTUAL,
                        *arrayOf<SerialDescriptor>()
                    )
                )
                builder.annotations = emptyList()
                return Unit
            }
            1 -> {
                val index = arg as Int
                val descriptor = captured as SerialDescriptor
                // The index must be valid for both getElementName and getElementDescriptor. The result looks like "name: "
                // followed by that element's serialName.
                return descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
            }
            // Adds no elements and only clears the annotations.
            2 -> {
                val builder = arg as ClassSerialDescriptorBuilder
                builder.annotations = emptyList()
                return Unit
            }
            // Same as branch 1. For example, element 0 named "type" with a String descriptor gives
            // "type: kotlin.String".
            3 -> {
                val index = arg as Int
                val descriptor = captured as SerialDescriptor
                return descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
            }
            5 -> {
                (captured as PeerManager).putDevice(arg as DeviceInfo)
                return Unit
            }
            // The ref is read at call time, so the copy reflects the latest byte count.
            // completedChunks uses whole-number division that drops any partial chunk. For
            // example, 10,500,000 bytes with a chunkSize of 1,048,576 gives 10.
            6 -> {
                val task = arg as TransferTask
                val bytes = (captured as Ref.LongRef).element
                return task.copy(
                    completedChunks = bytes / task.chunkSize,
                    receivedBytes = bytes,
                    status = TransferStatus.TRANSFERRING
                )
            }
            7 -> {
                // Keep going while the transfer has not been cancelled
                return !(captured as Control).cancelled.get()
            }
            // The error text is a fixed prefix followed by the throwable's message. A null message
            // is appended as the text "null".
            8 -> {
                return (arg as TransferTask).copy(
                    status = TransferStatus.FAILED,
                    error = "\u5f52\u6863\u5931\u8d25: " + (captured as Throwable).message
                )
            }
            9 -> {
                // Lists the children of the document tree and looks for one with the given display name
                val name = arg as String
                // captured is context to the tree's document uri, as DocumentFile.fromTreeUri(context, treeUri).uri
                val tree = captured as Pair<*, *>
                val context = tree.first as Context
                val contentResolver = context.contentResolver
                val treeUri = tree.second as Uri
                // The children URI comes from the tree URI's own document id, so only direct
                // children of the tree root are listed.
                val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(
                    treeUri,
                    DocumentsContract.getDocumentId(treeUri)
                )
                val children = ArrayList<Uri>()
                var cursor: Cursor? = null
                try {
                    cursor = contentResolver.query(childrenUri, arrayOf("document_id"), null, null, null)
                    // If query returns null, the !! throws inside the try. The catch logs it,
                    // leaving children empty, so the result is false.
                    while (cursor!!.moveToNext()) {
                        children.add(DocumentsContract.buildDocumentUriUsingTree(treeUri, cursor.getString(0)))
                    }
                } catch (e: Exception) {
                    Log.w("DocumentFile", "Failed query: $e")
                } finally {
                    // A RuntimeException from close is rethrown, while any other exception from
                    // close is ignored.
                    if (cursor != null) {
                        try {
                            cursor.close()
                        } catch (e: RuntimeException) {
                            throw e
                        } catch (ignored: Exception) {
                        }
                    }
                }
                // One DocumentFile is built per child URI. The name comparison below is exact and
                // case-sensitive, and a child whose name is null never matches.
                val files = children.map { DocumentFile.fromSingleUri(context, it)!! }
                var found: DocumentFile? = null
                for (file in files) {
                    if (name == file.name) {
                        found = file
                        break
                    }
                }
                return found != null
            }
            10 -> {
                val name = arg as String
                val storage = captured as DocumentFileSaver
                var exists = false
                // Below API 29, nothing is queried and the result is always false.
                if (Build.VERSION.SDK_INT >= 29) {
                    exists = runCatching {
                        // LIKE with the trailing % matches any relative path starting with the
                        // given prefix, so subfolders count too. A null cursor or any thrown
                        // exception gives false.
                        storage.context.contentResolver.query(
                            MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                            arrayOf("_id"),
                            "relative_path LIKE ? AND _display_name = ?",
                            arrayOf("Download/ZenmeVo%", name),
                            null
                        )?.use { it.count > 0 } ?: false
                    }.getOrDefault(false)
                }
                return exists
            }
            11 -> {
                // Only checks for a direct child of the captured directory. A directory or a file
                // with that name both count.
                return File(captured as File, arg as String).exists()
            }
            12 -> {
                // Acts as a filter that keeps every app except the one owning the captured
                // context.
                return (arg as ApplicationInfo).packageName != (captured as Context).packageName
            }
            // Returns null when sourceDir is null or the base APK is not a readable file.
            // Otherwise, a failed or null version lookup becomes "", a failed label lookup falls
            // back to the package name, and size covers only the base APK. hasSplits is true only
            // when the split list exists and is non-empty.
            13 -> {
                val info = arg as ApplicationInfo
                val packageManager = captured as PackageManager
                val sourceDir = info.sourceDir
                var entry: AppEntry? = null
                if (sourceDir != null) {
                    val file = File(sourceDir)
                    if (file.isFile && file.canRead()) {
                        val versionName = runCatching {
                            packageManager.getPackageInfo(info.packageName, 0).versionName
                        }.getOrNull() ?: ""
                        val packageName = info.packageName
                        val label = runCatching {
                            packageManager.getApplicationLabel(info).toString()
                        }.getOrDefault(info.packageName)
                        val size = file.length()
                        val splitSourceDirs = info.splitSourceDirs
                        val hasSplits = splitSourceDirs != null && splitSourceDirs.isNotEmpty()
                        entry = AppEntry(packageName, label, versionName, sourceDir, size, hasSplits)
                    }
                }
                return entry
            }
            14 -> {
                // Stores the URI in its string form, replacing any earlier custom save location.
                return (arg as AppSettings).copy(customSaveTreeUri = (captured as Uri).toString())
            }
            15 -> {
                // A null captured value is stored as is, so darkTheme can be cleared as well as
                // set.
                return (arg as AppSettings).copy(darkTheme = captured as Boolean?)
            }
            else -> throw IllegalArgumentException("unknown id $id")
        }
    }
}
