/*
 * Draws the protocol-audit section. Any kind other than 0 emits a SectionCard titled "协议审计 (F8)",
 * whose body is a new CaptureSectionContent of kind 0 with the same palette and showLog state.
 * Kind 0 draws a caption, a spacer and a button whose click action is built from showLog once and
 * then remembered in the composition.
 */
package app.transfer.ui

import app.compose.Material3
import app.compose.LayoutModifiers
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.theme.AppPalette
import app.theme.Dimens
import app.theme.packed
import app.ui.MutableStateAction
import app.compose.ComposeRuntime
import app.compose.Layouts
import app.compose.Shapes
import androidx.compose.ui.Modifier

@OptIn(androidx.compose.runtime.InternalComposeApi::class)
class CaptureSectionContent(
    @JvmField val colors: AppPalette,
    @JvmField val showLog: MutableState<Any?>,
    @JvmField val kind: Int,
) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * The arguments arrive untyped, and composer and changed are cast before use, so anything
     * other than a Composer and a Number throws ClassCastException.
     */
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?) {
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        // 参数未变化且可跳过时直接跳过重组
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            when (kind) {
                0 -> {
                    val textStyle = (composer.consume(Material3.LocalTypography) as Typography).labelMedium
                    // The caption uses the palette's textSecondary as its color and labelMedium as
                    // its style.
                    Material3.text(
                        "捕获 UDP 广播、HTTP 分片与 WebSocket 帧，保留最近 500 条。",
                        null, colors.textSecondary.packed, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        textStyle, composer, 6, 0, 65530,
                    )
                    Layouts.spacer(composer, LayoutModifiers.height(Modifier, 6f))
                    // The replace group gives the remembered slot a fixed key, so each
                    // recomposition reads the same slot. Composer.Empty marks the first pass,
                    // where the action is created and stored.
                    composer.startReplaceGroup(-1335881183)
                    // 点击回调只创建一次并记住
                    var onClick = composer.rememberedValue()
                    if (onClick == Composer.Empty) {
                        onClick = MutableStateAction(showLog, 10)
                        composer.updateRememberedValue(onClick)
                    }
                    val action = onClick as Function0<Unit>
                    composer.endReplaceGroup()
                    // The button's content is the shared FormLambdas.viewProtocolLogLambda, and
                    // its shape rounds the corners by Dimens.cornerRadius.
                    Material3.button(
                        action, null, false, Shapes.rounded(Dimens.cornerRadius.value), null, null, null, null, null,
                        FormLambdas.viewProtocolLogLambda, composer, 805306374, 502,
                    )
                }

                else -> {
                    // The body is wrapped through ComposeRuntime.rememberComposableLambda under a
                    // fixed key. Its instance has kind 0, so it takes the caption-and-button
                    // branch.
                    DeviceComposables.SectionCard(
                        "协议审计 (F8)",
                        ComposeRuntime.rememberComposableLambda(-285916587, CaptureSectionContent(colors, showLog, 0), composer),
                        composer,
                        54,
                    )
                }
            }
        }
    }
}
