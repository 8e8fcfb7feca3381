/*
 * Renders two settings-screen sections as Compose content through one Function3, with the kind
 * field picking the branch. Kind 1 wraps a new kind 0 instance in DeviceComposables.SectionCard.
 * Kind 0 emits three switch rows for AppSettings flags read from the shared state, plus a
 * conditional button that opens notification settings. Any other kind draws a device card for a
 * DeviceInfo, with a radar indicator, address, fingerprint and two buttons. The two constructors
 * fill the same untyped fields differently: context and holder are a Context and a MutableState
 * for kinds 0 and 1, but two callbacks for kind 2. Each branch calls skipToGroupEnd instead of
 * composing when its changed bits match and the composer is skipping.
 */
package app.transfer.ui

import app.compose.Material3
import androidx.compose.material3.Typography
import androidx.compose.runtime.State
import app.ui.SettingsClickAction
import android.content.Context
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import app.theme.packed
import app.ui.RadarViews
import app.ui.BoundAction
import app.data.AppSettings
import org.zenmevo.core.model.DeviceInfo
import app.theme.AppPalette
import app.theme.Dimens
import app.main.MainViewModel
import app.main.ToggleHandler
import app.compose.ComposeRuntime
import app.compose.ComposeNodeProperties
import app.compose.Layouts
import app.compose.LayoutModifiers
import app.compose.SpacedArrangement
import app.compose.Shapes
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.fillMaxWidth
import app.compose.PackedColors
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Verified
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.PathBuilder
import app.compose.IconCache
import app.compose.MaterialIconBuilder

@OptIn(androidx.compose.runtime.InternalComposeApi::class)
class SettingsSectionsLambda : Function3<Any?, Any?, Any?, Unit> {
    /**
     * Selects the branch in invoke. Values 0 and 1 come from the first constructor's argument,
     * while the second constructor always stores 2, which falls to the else branch.
     */
    val kind: Int
    /**
     * Holds a MainViewModel for kinds 0 and 1 and a DeviceInfo for kind 2. invoke casts it back
     * according to kind, so kind and payload type have to match.
     */
    val payload: Any
    val colors: AppPalette
    /**
     * In kind 0 this picks the notification subtitle and whether the open-settings button is
     * shown. In kind 2 it goes to RadarIndicator, and its inverse goes to the toggle button.
     */
    val enabled: Boolean
    /**
     * A Context in kinds 0 and 1, used to build the open-settings action. In kind 2 it carries the
     * onToggle callback, which becomes the button's click handler.
     */
    val context: Any
    /**
     * The settings MutableState for kinds 0 and 1, read as AppSettings. In kind 2 it is the
     * onAction callback that BoundAction pairs with the device.
     */
    val holder: Any

    /**
     * Used for kinds 0 and 1. The kind 1 branch calls this constructor again with its own fields
     * and kind 0 to build its section body.
     */
    constructor(
        viewModel: MainViewModel,
        colors: AppPalette,
        enabled: Boolean,
        context: Context,
        state: MutableState<*>,
        kind: Int,
    ) {
        this.kind = kind
        payload = viewModel
        this.colors = colors
        this.enabled = enabled
        this.context = context
        holder = state
    }

    /**
     * Builds the device-card variant. The two callbacks are stored in the context and holder
     * fields, and the else branch of invoke casts them back.
     */
    constructor(
        info: DeviceInfo,
        enabled: Boolean,
        colors: AppPalette,
        onToggle: Function0<Unit>,
        onAction: Function1<DeviceInfo, Unit>,
    ) {
        kind = 2
        payload = info
        this.enabled = enabled
        this.colors = colors
        context = onToggle
        holder = onAction
    }

    /**
     * All three arguments arrive untyped, as in any Function3, and each branch casts them. Only
     * kind 0 reads scopeArg, which it treats as a ColumnScope.
     */
    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?) {
        // Values read from composer.rememberedValue() are compared by identity against this marker. A match
        // means nothing is held yet, so a new action object is built.
        val empty = Composer.Empty
        when (kind) {
            0 -> {
                val scope = scopeArg as ColumnScope
                val composer = composerArg as Composer
                var changed = (changedArg as Number).toInt()
                // Bits under mask 6 describe scope. If neither is set, one is chosen from
                // composer.changed(scope): 4 when it returns true, 2 otherwise. For example, changed = 0
                // becomes 4 or 2.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(scope)) 4 else 2
                }
                // The body is skipped only when (changed and 0x13) is exactly 18 and composer.skipping
                // is true. For example, changed = 18 qualifies, while 19 or 22 do not.
                if ((changed and 0x13) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Build the bolt icon once and cache it
                    var boltIcon = IconCache.bolt
                    // The icon is built only while IconCache.bolt is null. Later calls reuse the stored
                    // vector instead of rebuilding the path.
                    if (boltIcon == null) {
                        val builder = MaterialIconBuilder("Outlined.Bolt", false)
                        val fill = SolidColor(Color.Black)
                        val path = PathBuilder()
                        path.moveTo(11.0f, 21.0f)
                        path.horizontalLineToRelative(-1.0f)
                        path.lineToRelative(1.0f, -7.0f)
                        path.horizontalLineTo(7.5f)
                        path.curveToRelative(-0.88f, 0.0f, -0.33f, -0.75f, -0.31f, -0.78f)
                        path.curveTo(8.48f, 10.94f, 10.42f, 7.54f, 13.01f, 3.0f)
                        path.horizontalLineToRelative(1.0f)
                        path.lineToRelative(-1.0f, 7.0f)
                        path.horizontalLineToRelative(3.51f)
                        path.curveToRelative(0.4f, 0.0f, 0.62f, 0.19f, 0.4f, 0.66f)
                        path.curveTo(12.97f, 17.55f, 11.0f, 21.0f, 11.0f, 21.0f)
                        path.close()
                        MaterialIconBuilder.addPath(builder, path.nodes, fill)
                        boltIcon = builder.build()
                        IconCache.bolt = boltIcon
                    }
                    // The same State is read once per switch row, so each row sees the AppSettings
                    // value current at that point in the composition.
                    val state = holder as State<*>
                    val keepAliveChecked = (state.value as AppSettings).foregroundServiceEnabled
                    // Each remembered handler sits in its own replace group with a fixed key.
                    // rememberedValue reads slots in call order, so moving or removing a row
                    // changes which cached object each slot returns.
                    composer.startReplaceGroup(-1336109614)
                    val viewModel = payload as MainViewModel
                    val viewModelChanged = composer.changedInstance(viewModel)
                    var keepAliveToggle = composer.rememberedValue()
                    // A new ToggleHandler is made only when composer.changedInstance(viewModel) is true or the
                    // slot held the empty marker. Otherwise the earlier handler is reused, so the
                    // row gets the same lambda across calls.
                    if (viewModelChanged || keepAliveToggle === empty) {
                        // The integer passed here, and 2 and 3 for the later rows, is the only
                        // difference between the three handlers built from the same view model.
                        keepAliveToggle = ToggleHandler(viewModel, 1)
                        composer.updateRememberedValue(keepAliveToggle)
                    }
                    composer.endReplaceGroup()
                    DeviceComposables.SwitchRow(
                        boltIcon,
                        "前台服务保活",
                        "传输时持有 CPU 唤醒锁与 Wi-Fi 高性能锁，防止切后台或锁屏被系统冻结",
                        keepAliveChecked,
                        keepAliveToggle as Function1<Boolean, Unit>,
                        composer,
                        432,
                    )
                    // The divider colour comes from the palette's divider entry, packed into the
                    // form Material3.horizontalDivider takes.
                    Material3.horizontalDivider(null, 0.0f, colors.divider.packed, composer, 0)
                    // Build the notifications icon once and cache it
                    var notificationsIcon = IconCache.notifications
                    // Same lazy build as the bolt icon, keyed on IconCache.notifications being null.
                    if (notificationsIcon == null) {
                        val builder = MaterialIconBuilder("Outlined.Notifications", false)
                        val fill = SolidColor(Color.Black)
                        val path = PathBuilder()
                        path.moveTo(12.0f, 22.0f)
                        path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        path.horizontalLineToRelative(-4.0f)
                        path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        path.close()
                        path.moveTo(18.0f, 16.0f)
                        path.verticalLineToRelative(-5.0f)
                        path.curveToRelative(0.0f, -3.07f, -1.63f, -5.64f, -4.5f, -6.32f)
                        path.lineTo(13.5f, 4.0f)
                        path.curveToRelative(0.0f, -0.83f, -0.67f, -1.5f, -1.5f, -1.5f)
                        path.reflectiveCurveToRelative(-1.5f, 0.67f, -1.5f, 1.5f)
                        path.verticalLineToRelative(0.68f)
                        path.curveTo(7.64f, 5.36f, 6.0f, 7.92f, 6.0f, 11.0f)
                        path.verticalLineToRelative(5.0f)
                        path.lineToRelative(-2.0f, 2.0f)
                        path.verticalLineToRelative(1.0f)
                        path.horizontalLineToRelative(16.0f)
                        path.verticalLineToRelative(-1.0f)
                        path.lineToRelative(-2.0f, -2.0f)
                        path.close()
                        path.moveTo(16.0f, 17.0f)
                        path.lineTo(8.0f, 17.0f)
                        path.verticalLineToRelative(-6.0f)
                        path.curveToRelative(0.0f, -2.48f, 1.51f, -4.5f, 4.0f, -4.5f)
                        path.reflectiveCurveToRelative(4.0f, 2.02f, 4.0f, 4.5f)
                        path.verticalLineToRelative(6.0f)
                        path.close()
                        MaterialIconBuilder.addPath(builder, path.nodes, fill)
                        notificationsIcon = builder.build()
                        IconCache.notifications = notificationsIcon
                    }
                    // For example, enabled = true gives the progress description. enabled = false
                    // gives the warning text and also adds the settings button below the switch.
                    val notificationSubtitle = if (enabled) {
                        "实时更新进度、速率，并提供暂停/取消按钮"
                    } else {
                        "\u26a0\ufe0f 系统通知权限未开启，进度卡片不会显示"
                    }
                    val notificationChecked = (state.value as AppSettings).notificationProgressEnabled
                    composer.startReplaceGroup(-1336093579)
                    val viewModelChanged2 = composer.changedInstance(viewModel)
                    var notificationToggle = composer.rememberedValue()
                    if (viewModelChanged2 || notificationToggle === empty) {
                        notificationToggle = ToggleHandler(viewModel, 2)
                        composer.updateRememberedValue(notificationToggle)
                    }
                    composer.endReplaceGroup()
                    DeviceComposables.SwitchRow(
                        notificationsIcon,
                        "通知栏常驻进度与快捷按键",
                        notificationSubtitle,
                        notificationChecked,
                        notificationToggle as Function1<Boolean, Unit>,
                        composer,
                        48,
                    )
                    // This outer group isolates the conditional button's slots. When enabled flips
                    // between calls, only this group's contents are inserted or removed, and the
                    // auto-accept handler's slot stays in place.
                    composer.startReplaceGroup(-1336089733)
                    if (!enabled) {
                        composer.startReplaceGroup(-1336087650)
                        val appContext = context as Context
                        // The second term makes a scope change force a rebuild as well. With
                        // changed = 4, (4 and 0xe) == 4 is true even when the context instance is
                        // unchanged. With changed = 2 the term is false, and changedInstance alone
                        // decides.
                        val contextChanged = composer.changedInstance(appContext) or ((changed and 0xe) == 4)
                        var openSettings = composer.rememberedValue()
                        if (contextChanged || openSettings === empty) {
                            // The action captures both the context and the scope, which is why
                            // both feed the rebuild test above.
                            openSettings = SettingsClickAction(appContext, scope)
                            composer.updateRememberedValue(openSettings)
                        }
                        composer.endReplaceGroup()
                        Material3.textButton(
                            openSettings as Function0<Unit>, null, false, null, null, null, null, null, null,
                            FormLambdas.openNotificationSettingsLambda, composer, 805306368, 510,
                        )
                    }
                    composer.endReplaceGroup()
                    Material3.horizontalDivider(null, 0.0f, colors.divider.packed, composer, 0)
                    // Unlike the first two rows, this row uses the stock Material Verified icon,
                    // so nothing is built or cached here.
                    val autoAcceptIcon = Icons.Outlined.Verified
                    val autoAcceptChecked = (state.value as AppSettings).autoAcceptTrusted
                    composer.startReplaceGroup(-1336063797)
                    val viewModelChanged3 = composer.changedInstance(viewModel)
                    var autoAcceptToggle = composer.rememberedValue()
                    if (viewModelChanged3 || autoAcceptToggle === empty) {
                        autoAcceptToggle = ToggleHandler(viewModel, 3)
                        composer.updateRememberedValue(autoAcceptToggle)
                    }
                    composer.endReplaceGroup()
                    DeviceComposables.SwitchRow(
                        autoAcceptIcon,
                        "自动接收已配对设备的文件",
                        "未配对设备发来的文件一律挂起等待人工确认，不会自动落盘",
                        autoAcceptChecked,
                        autoAcceptToggle as Function1<Boolean, Unit>,
                        composer,
                        432,
                    )
                }
            }
            // Wraps the settings rows in a section card. Skipping uses (changed and 0x11) == 16:
            // for example, changed = 16 skips when composer.skipping is true, while 17 always
            // composes.
            1 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // holder is cast back to MutableState because the first constructor requires
                    // that type for the nested instance.
                    val state = holder as MutableState<*>
                    // A new kind 0 instance is created on every run of this branch. It receives
                    // the current view model, colors, enabled flag, context and state, and goes to
                    // rememberComposableLambda under a fixed key.
                    DeviceComposables.SectionCard(
                        "Android 系统级适配与保活 (F5)",
                        ComposeRuntime.rememberComposableLambda(
                            375702138,
                            SettingsSectionsLambda(payload as MainViewModel, colors, enabled, context as Context, state, 0),
                            composer,
                        ),
                        composer,
                        54,
                    )
                }
            }
            else -> {
                // Reached for kind 2 and for any kind other than 0 or 1. It builds a full-width
                // column with padding 18 and spacing 10, emitting the layout node directly.
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = Modifier
                    val columnModifier = LayoutModifiers.padding(
                        modifier.fillMaxWidth(1.0f),
                        18f,
                    )
                    val alignment = Alignment.CenterHorizontally
                    val column = Layouts.columnMeasurePolicy(SpacedArrangement(10f), alignment, composer, 54)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalMap
                    val materializedModifier = ComposeRuntime.materializeModifier(composer, columnModifier)
                    val nodeFactory = ComposeNodeProperties.constructor
                    // invalidApplier is called when the composer's applier is not an Applier. The
                    // same result is reused for the nested button row.
                    val hasApplier = composer.applier is Applier
                    if (!hasApplier) {
                        ComposeRuntime.invalidApplier()
                    }
                    // Node emission follows a fixed order. First it starts the reusable node, then
                    // creates it when inserting or reuses the existing one otherwise. Next it sets
                    // the measure policy, composition locals, key hash and modifier. Children are
                    // emitted last, and endNode closes the node at the end of the branch.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeNodeProperties.setMeasurePolicy
                    ComposeRuntime.updateNode(composer, setMeasurePolicy, column)
                    val setLocals = ComposeNodeProperties.setResolvedCompositionLocals
                    ComposeRuntime.updateNode(composer, setLocals, locals)
                    val setKeyHash = ComposeNodeProperties.setCompositeKeyHash
                    // The composite key hash is written only on insertion or when the remembered
                    // value differs from the current hash. An unchanged hash therefore costs no
                    // node update.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        ComposeRuntime.updateCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    val setModifier = ComposeNodeProperties.setModifier
                    ComposeRuntime.updateNode(composer, setModifier, materializedModifier)
                    // payload is a DeviceInfo here because only the second constructor yields kind
                    // 2.
                    val info = payload as DeviceInfo
                    // The same isDiscoverable flag later selects the visibility caption, so the
                    // indicator and the caption always agree.
                    RadarViews.RadarIndicator(info.isDiscoverable, enabled, composer, 0)
                    val typographyLocal = Material3.LocalTypography
                    Material3.text(
                        "局域网对等雷达 (UDP 53317)", null, 0L, 0L, null, null, null,
                        0L, null, null, 0L, 0, false, 0, 0, null, (composer.consume(typographyLocal) as Typography).titleSmall, composer, 6, 0, 65534,
                    )
                    // Built by plain concatenation of the local label, the ip, a colon and the
                    // port. It is drawn in the accent colour with the monospace family.
                    val address = "本机 " + info.ip + ":" + info.port
                    val addressStyle = (composer.consume(typographyLocal) as Typography).labelMedium
                    val fontFamily = FontFamily.Monospace
                    Material3.text(
                        address, null, colors.accent.packed, 0L, null, null, fontFamily, 0L, null, null, 0L, 0, false, 0, 0, null,
                        addressStyle, composer, 0, 0, 65466,
                    )
                    // The fingerprint is shown as stored, in the secondary text colour, with the
                    // monospace family and the labelSmall style.
                    val fingerprint = info.publicKeyFingerprint
                    val fingerprintStyle = (composer.consume(typographyLocal) as Typography).labelSmall
                    Material3.text(
                        fingerprint, null, colors.textSecondary.packed, 0L, null, null, fontFamily, 0L, null, null, 0L, 2, false, 1, 0,
                        null, fingerprintStyle, composer, 0, 3120, 55226,
                    )
                    // A nested row holds the two buttons. It repeats the node emission steps with
                    // its own key hash, locals and modifier, and is closed by the endNode after
                    // the icon button.
                    val row = Layouts.rowMeasurePolicy(SpacedArrangement(8f), Alignment.CenterVertically, composer, 54)
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalMap
                    val rowModifier = ComposeRuntime.materializeModifier(composer, modifier)
                    if (!hasApplier) {
                        ComposeRuntime.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    ComposeRuntime.updateNode(composer, setMeasurePolicy, row)
                    ComposeRuntime.updateNode(composer, setLocals, rowLocals)
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        ComposeRuntime.updateCompositeKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    ComposeRuntime.updateNode(composer, setModifier, rowModifier)
                    val buttonShape = Shapes.rounded(Dimens.cornerRadius.value)
                    val toggleContent = ComposeRuntime.rememberComposableLambda(-1639556366, RadarButtonContent(enabled), composer)
                    // The click handler is the onToggle callback stored in context. The third
                    // argument passed is the inverse of enabled.
                    Material3.button(
                        context as Function0<Unit>, null, !enabled, buttonShape, null, null, null, null, null,
                        toggleContent, composer, 805306368, 498,
                    )
                    composer.startReplaceGroup(1212798270)
                    val onAction = holder as Function1<DeviceInfo, Unit>
                    // composer.changed compares by equality for both the callback and the
                    // DeviceInfo. A new but equal DeviceInfo keeps the cached action, while a
                    // DeviceInfo that compares unequal rebuilds it.
                    val actionChanged = composer.changed(onAction) or composer.changed(info)
                    var action = composer.rememberedValue()
                    if (actionChanged || action === empty) {
                        // BoundAction receives 5, the callback and the device, and is stored so
                        // later compositions reuse it until the test above fires.
                        action = BoundAction(5, onAction, info)
                        composer.updateRememberedValue(action)
                    }
                    composer.endReplaceGroup()
                    Material3.filledTonalIconButton(
                        action as Function0<Unit>, null, false, null, null, null,
                        ComposeRuntime.rememberComposableLambda(-2078760648, VisibilityButtonContent(info, 0), composer), composer,
                        1572864, 62,
                    )
                    // Closes the button row. The visibility caption after it belongs to the outer
                    // column.
                    composer.endNode()
                    // For example, isDiscoverable = true gives the discoverable caption, and false
                    // gives the hidden-mode caption.
                    val visibilityText = if (info.isDiscoverable) {
                        "允许被局域网内的设备发现"
                    } else {
                        "隐身中：不广播、不响应探测，但仍可主动连接别人"
                    }
                    val visibilityStyle = (composer.consume(typographyLocal) as Typography).labelSmall
                    Material3.text(
                        visibilityText, null, colors.textSecondary.packed, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, visibilityStyle, composer, 0, 0, 65530,
                    )
                    // Closes the column node opened at the start of this branch.
                    composer.endNode()
                }
            }
        }
    }
}
