package app.lambda

import io.ktor.client.request.BuildersJvmKt
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.HttpRequestKt
import io.ktor.http.URLBuilder
import io.ktor.http.auth.HttpAuthHeaderKt
import io.ktor.server.engine.internal.AutoReloadUtilsKt
import kotlinx.serialization.KSerializer
import org.zenmevo.core.model.TransferStatus
import org.zenmevo.core.model.TransferTask

/**
 * Function object shared by several lambdas that capture nothing; [id] selects the lambda body.
 */
class StatelessLambda(val id: Int) : (Any?) -> Any? {

    /**
     * The id picks the branch, and arg is cast to the type that branch expects. A mismatched
     * argument throws ClassCastException.
     */
    override fun invoke(arg: Any?): Any? {
        when (id) {
            0 -> {
                val kClass = arg as i2.d_2
                // If the first lookup gives nothing, B3.f_2 is built only when F3.c0_2.h accepts
                // the class. Otherwise the result is null.
                var serializer: KSerializer<*>? = m0.c_2.U(kClass)
                if (serializer == null) {
                    serializer = if (F3.c0_2.h(kClass)) B3.f_2(kClass) else null
                }
                return serializer
            }
            1 -> {
                val kClass = arg as i2.d_2
                var serializer: KSerializer<*>? = m0.c_2.U(kClass)
                if (serializer == null) {
                    serializer = if (F3.c0_2.h(kClass)) B3.f_2(kClass) else null
                }
                // This uses the same lookup as branch 0, but the result is passed through a.a_2.C.
                // A null result stays null.
                return serializer?.let { a.a_2.C(it) }
            }
            2 -> return Unit
            3 -> return BuildersJvmKt.n(arg as HttpRequestBuilder)
            4 -> return BuildersJvmKt.m(arg as HttpRequestBuilder)
            5 -> return BuildersJvmKt.d(arg as HttpRequestBuilder)
            6 -> return BuildersJvmKt.a(arg as HttpRequestBuilder)
            7 -> return BuildersJvmKt.p(arg as HttpRequestBuilder)
            8 -> return BuildersJvmKt.g(arg as HttpRequestBuilder)
            9 -> return BuildersJvmKt.i(arg as HttpRequestBuilder)
            10 -> return BuildersJvmKt.o(arg as HttpRequestBuilder)
            11 -> return BuildersJvmKt.l(arg as HttpRequestBuilder)
            12 -> return BuildersJvmKt.h(arg as HttpRequestBuilder)
            13 -> return BuildersJvmKt.f(arg as HttpRequestBuilder)
            14 -> return BuildersJvmKt.k(arg as HttpRequestBuilder)
            15 -> return BuildersJvmKt.c(arg as HttpRequestBuilder)
            16 -> return BuildersJvmKt.e(arg as HttpRequestBuilder)
            17 -> return BuildersJvmKt.j(arg as HttpRequestBuilder)
            18 -> return BuildersJvmKt.b(arg as HttpRequestBuilder)
            19 -> return HttpRequestKt.b(arg as URLBuilder)
            20 -> return HttpRequestKt.a(arg as URLBuilder)
            21 -> return HttpAuthHeaderKt.a(arg as t3.i_2)
            22 -> {
                val builder = arg as D3.a_2
                // All five names are registered in this fixed order, one call per name.
                D3.a_2.a(builder, "JsonPrimitive", G3.l_2(E1.a_2(2)))
                D3.a_2.a(builder, "JsonNull", G3.l_2(E1.a_2(3)))
                D3.a_2.a(builder, "JsonLiteral", G3.l_2(E1.a_2(4)))
                D3.a_2.a(builder, "JsonObject", G3.l_2(E1.a_2(5)))
                D3.a_2.a(builder, "JsonArray", G3.l_2(E1.a_2(6)))
                return Unit
            }
            23 -> {
                val entry = arg as Map.Entry<*, *>
                val key = entry.key as String
                val value = entry.value as kotlinx.serialization.json.b_2
                val builder = StringBuilder()
                // The key is written through H3.K_2.a before the colon. The value is appended
                // using its own string form.
                H3.K_2.a(key, builder)
                return builder.append(':').append(value).toString()
            }
            24 -> return AutoReloadUtilsKt.b(arg as i2.g_2)
            25 -> return AutoReloadUtilsKt.c(arg as i2.g_2)
            26 -> return AutoReloadUtilsKt.a(arg as i2.g_2)
            27 -> {
                val json = arg as G3.g_2
                json.a = true
                json.c = true
                json.b = false
                return Unit
            }
            28 -> {
                // Pausing sets speed and eta to 0.0. Byte and chunk progress are kept.
                return (arg as TransferTask).copy(
                    status = TransferStatus.PAUSED,
                    speed = 0.0,
                    eta = 0.0
                )
            }
            else -> {
                // Only status changes on cancel. Progress and rate fields keep their last values.
                return (arg as TransferTask).copy(status = TransferStatus.CANCELLED)
            }
        }
    }
}
