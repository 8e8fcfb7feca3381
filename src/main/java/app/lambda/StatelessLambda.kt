package app.lambda

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.serializerOrNull
import org.zenmevo.core.model.TransferStatus
import org.zenmevo.core.model.TransferTask
import java.lang.reflect.Modifier
import kotlin.reflect.KClass

/**
 * Function object shared by several lambdas that capture nothing; [id] selects the lambda body.
 */
class StatelessLambda(val id: Int) : (Any?) -> Any? {

    /**
     * The id picks the branch, and arg is cast to the type that branch expects. A mismatched
     * argument throws ClassCastException.
     */
    @OptIn(InternalSerializationApi::class)
    override fun invoke(arg: Any?): Any? {
        when (id) {
            0 -> {
                val kClass = arg as KClass<Any>
                // If the first lookup gives nothing, PolymorphicSerializer is built only when isInterface accepts
                // the class. Otherwise the result is null.
                var serializer: KSerializer<*>? = kClass.serializerOrNull()
                if (serializer == null) {
                    serializer = if (Modifier.isInterface(kClass.java.modifiers)) PolymorphicSerializer(kClass) else null
                }
                return serializer
            }
            1 -> {
                val kClass = arg as KClass<Any>
                var serializer: KSerializer<Any>? = kClass.serializerOrNull()
                if (serializer == null) {
                    serializer = if (Modifier.isInterface(kClass.java.modifiers)) PolymorphicSerializer(kClass) else null
                }
                // This uses the same lookup as branch 0, but the result is passed through nullable.
                // A null result stays null.
                return serializer?.let { it.nullable }
            }
            2 -> return Unit
            23 -> {
                val entry = arg as Map.Entry<*, *>
                val key = entry.key as String
                val value = entry.value as JsonElement
                val builder = StringBuilder()
                // The key is written through JsonPrimitive before the colon. The value is appended
                // using its own string form.
                builder.append(JsonPrimitive(key))
                return builder.append(':').append(value).toString()
            }
            27 -> {
                val json = arg as JsonBuilder
                json.encodeDefaults = true
                json.ignoreUnknownKeys = true
                json.explicitNulls = false
                return Unit
            }
            28 -> {
                // Pausing sets speed and eta to 0.0. Byte and chunk progress are kept.
                return (arg as TransferTask).copy(
                    status = TransferStatus.PAUSED,
                    speedBps = 0.0,
                    etaSeconds = 0.0
                )
            }
            else -> {
                // Only status changes on cancel. Progress and rate fields keep their last values.
                return (arg as TransferTask).copy(status = TransferStatus.CANCELLED)
            }
        }
    }
}
