package app.transfer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.device.Label
import app.theme.AppPalette

// The parts of DeviceCard: the connection status pill and the button labels (ButtonContent 6, 7, 8
// through their holders).

/** A status pill: [text] in [color] on [background]. */
@Composable
fun StatusBadge(text: String, color: Color, background: Color) {
    Text(
        text,
        modifier = Modifier
            .background(background, RoundedCornerShape(50))
            .padding(horizontal = 8.dp, vertical = 3.dp),
        color = color,
        style = MaterialTheme.typography.labelSmall,
    )
}

/** "发送文件" with its icon. */
@Composable
fun RowScope.SendFileLabel() = Label(ProbeSettingLambdas.sendFileLambda)

/** "发消息" with its icon. */
@Composable
fun RowScope.SendMessageLabel() = Label(ProbeSettingLambdas.sendMessageLambda)

/** "发起 6 位动态码配对" with its icon. */
@Composable
fun RowScope.PairLabel(colors: AppPalette) = Label(ProbeSettingLambdas.pairCodeLambda)
