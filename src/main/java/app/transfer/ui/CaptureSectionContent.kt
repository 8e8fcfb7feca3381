package app.transfer.ui

import H.W0_2
import H.p3
import H.v3_2
import H.w3_2
import K.f0_2
import K.q_2
import M1.C_2
import actions.StateActions
import androidx.compose.foundation.layout.c_2
import b2.o_2
import theme.AppNavigator
import theme.DeviceColors

/**
 * Kind 0 draws the section body. Any other kind wraps a kind-0 instance in a SectionCard.
 */
class CaptureSectionContent(
    @JvmField val capture: AppNavigator,
    @JvmField val listState: f0_2,
    @JvmField val kind: Int,
) : o_2<Any?, q_2, Int, C_2> {
    /**
     * The scope argument is not read by either branch.
     */
    override fun invoke(scope: Any?, composer: q_2, changed: Int): C_2 {
        // 参数未变化且可跳过时直接跳过重组
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            when (kind) {
                0 -> {
                    val textStyle = (composer.l(w3_2.a) as v3_2).n
                    p3.b(
                        "捕获 UDP 广播、HTTP 分片与 WebSocket 帧，保留最近 500 条。",
                        null, capture.secondaryText, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        textStyle, composer, 6, 0, 65530,
                    )
                    s.e_2.a(composer, c_2.d(W.n_2.b, 6f))
                    composer.U(-1335881183)
                    // 点击回调只创建一次并记住
                    var onClick = composer.K()
                    // The action is created only when nothing was stored yet. Later compositions
                    // reuse the stored instance instead of building a new one.
                    if (onClick == K.m_2.a) {
                        onClick = StateActions(listState, 8)
                        composer.e0(onClick)
                    }
                    val action = onClick as b2.a_2
                    composer.r(false)
                    W0_2.b(
                        action, null, false, x.e_2.a(DeviceColors.cornerRadius), null, null, null, null, null,
                        ScreenLambdas.captureButtonContent, composer, 805306374, 502,
                    )
                }

                else -> {
                    // The nested instance is created with kind 0, so it renders the body. A
                    // non-zero kind here would produce another card rather than the content.
                    SectionCard(
                        "协议审计 (F8)",
                        S.g_2.b(-285916587, CaptureSectionContent(capture, listState, 0), composer),
                        composer,
                        54,
                    )
                }
            }
        }
        return C_2.a
    }
}
