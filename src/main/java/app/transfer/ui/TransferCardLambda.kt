/*
 * Draws two cards of the transfer screen. One shows the folder where received files are saved. The
 * other shows a throughput chart with running byte totals and any error. One class switches on
 * caseIndex. Each list-item case wraps a Card whose content is a second instance of this class
 * with the matching content case, sharing colors and stateHolder. The type of stateHolder.value
 * must fit the case: AppSettings for the save-folder cases and SpeedTestResult for the throughput
 * cases, otherwise the cast throws.
 */
package app.transfer.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.compose.Material3
import app.data.AppSettings
import app.server.SpeedTestResult
import app.util.FileNetUtils
import app.theme.AppPalette
import app.theme.Dimens
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Folder

/**
 * 按 caseIndex 绘制传输页内容：0 / 2 为保存目录卡片与吞吐曲线卡片的内容，
 * 1 / 其他为包着对应卡片的列表项。
 */
class TransferCardLambda(
    private val colors: AppPalette,
    private val stateHolder: State<Any?>,
    private val caseIndex: Int
) {
    /**
     * scope is untyped so one class can serve both Column content and lazy list items. Pairing a
     * case with the wrong scope fails the cast, for example caseIndex 1 with a ColumnScope.
     */
    @Composable
    operator fun invoke(scope: Any?) {
        // Any caseIndex other than 0, 1 or 2 (for example 5) falls through to the throughput list
        // item.
        when (caseIndex) {
            0 -> saveDirCard(scope as ColumnScope)
            1 -> saveDirItem(scope as LazyItemScope)
            2 -> throughputCard(scope as ColumnScope)
            else -> throughputItem(scope as LazyItemScope)
        }
    }

    @Composable
    private fun saveDirCard(col: ColumnScope) {
        // The 14 dp padding and 6 dp spacing apply inside whichever Card hosts this content.
        Column(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = androidx.compose.ui.Alignment.Start
        ) {
            Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
                Icon(
                    imageVector = Icons.Outlined.Folder,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = colors.accent
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = "接收文件保存目录",
                    style = Material3.LocalTypography.current.titleSmall
                )
            }
            // For case 0, stateHolder must hold AppSettings. A null or blank customSaveTreeUri
            // shows "Download/ZenmeVo", so the line is never empty.
            val saveDirText = (stateHolder.value as AppSettings).customSaveTreeUri
                ?.takeIf { it.isNotBlank() }
                ?: "Download/ZenmeVo"
            // The value shown here is the stored tree URI as it is, or the fixed default path when
            // none is set.
            Text(
                text = saveDirText,
                color = colors.accent,
                fontFamily = FontFamily.Monospace,
                style = Material3.LocalTypography.current.labelMedium
            )
            // This note is fixed text and does not depend on stateHolder.
            Text(
                text = "通过系统媒体库写入公共下载目录，无需授予存储权限；完成后自动出现在文件管理器与相册中。",
                color = colors.textSecondary,
                style = Material3.LocalTypography.current.labelSmall
            )
        }
    }

    @Composable
    fun saveDirItem(item: LazyItemScope) {
        // The corner radius comes from Dimens.cardCorner, which this card shares with
        // throughputItem.
        Card(
            shape = RoundedCornerShape(Dimens.cardCorner)
        ) {
            // Card content runs in a ColumnScope, so this hands it to a case-0 instance that
            // shares the same colors and stateHolder.
            TransferCardLambda(colors, stateHolder, 0).invoke(this)
        }
    }

    @Composable
    fun throughputCard(scope: ColumnScope) {
        // Uses the same 14 dp padding as the save-folder card, but Arrangement.Top with explicit
        // Spacers instead of even spacing.
        Column(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = androidx.compose.ui.Alignment.Start
        ) {
            // The title and the two captions are centered together as one group within the
            // full-width row.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
            ) {
                Text(
                    text = "吞吐曲线",
                    style = Material3.LocalTypography.current.titleSmall
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Each direction's caption is paired with its own color: colorPrimary for 下行
                    // and colorSecondary for 上行.
                    showLabel("下行", colorPrimary)
                    showLabel("上行", colorSecondary)
                }
            }
            Spacer(Modifier.height(10.dp))
            // stateHolder.value is read during composition, so a new SpeedTestResult in the State
            // recomposes this card.
            val speedResult = stateHolder.value as SpeedTestResult
            showSpeedChart(speedResult)
            Spacer(Modifier.height(8.dp))
            // Both byte counts go through FileNetUtils.formatFileSize and are joined as "累计 下行
            // <size> · 上行 <size>".
            val totalText = (stateHolder.value as SpeedTestResult).let {
                "累计 下行 " +
                    FileNetUtils.formatFileSize(it.downloadBytes) +
                    " · 上行 " +
                    FileNetUtils.formatFileSize(it.uploadBytes)
            }
            Text(
                text = totalText,
                color = colors.textSecondary,
                style = Material3.LocalTypography.current.labelSmall
            )
            val errMsg = (stateHolder.value as SpeedTestResult).error
            // The failure line appears only when error is non-null. An empty error string still
            // shows "失败：" with nothing after it.
            if (errMsg != null) {
                Text(
                    text = "失败：".plus(errMsg),
                    color = colors.error,
                    style = Material3.LocalTypography.current.labelSmall
                )
            }
        }
    }

    @Composable
    fun throughputItem(item: LazyItemScope) {
        Card(
            shape = RoundedCornerShape(Dimens.cardCorner)
        ) {
            // Case 2 is the ColumnScope content for this item, in the same way that saveDirItem
            // uses case 0.
            TransferCardLambda(colors, stateHolder, 2).invoke(this)
        }
    }
}
