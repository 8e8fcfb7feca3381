/*
 * Provides the transfer screen's bottom sheets, its countdown confirmation dialog and a clickable
 * labeled icon, each as a restartable composable function. Every function opens a restart group,
 * folds the caller's changed flags and its own comparisons into a dirty mask with three bits for
 * each parameter, skips when all parameters report unchanged and the composer allows it, and
 * otherwise emits its content. It then closes the group and registers a scope that calls it again
 * with the same arguments. The picker sheet holds a remembered flag and, while that flag is true,
 * also composes the app sheet, passing callbacks that capture shared state.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.transfer.ui

import app.compose.Material3
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import app.pairing.PairingResult
import app.storage.AppEntry
import app.theme.Dimens
import app.theme.LocalPalette
import app.theme.packed
import app.ui.ComposeScreen
import com.zenmevo.model.EventLogEntry
import app.compose.ComposeRuntime
import app.main.MainViewModel
import app.ui.StateLambda
import app.ui.ButtonSlot
import app.compose.ComposeNodeProperties
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import app.compose.Layouts
import app.compose.LayoutModifiers
import app.compose.SpacedArrangement
import app.compose.Shapes
import androidx.compose.ui.Alignment
import androidx.compose.foundation.shape.CircleShape
import app.compose.FoundationModifiers
import app.compose.PackedColors

// 传输页的底部浮层与确认对话框

// 应用选择浮层：选中应用后交由回调处理
fun showAppSheet(
    viewModel: MainViewModel,
    onDismiss: () -> Unit,
    onSelect: (AppEntry) -> Unit,
    composer: Composer,
    changed: Int,
) {
    // Each restart group started here is paired with the endRestartGroup at the end of the
    // function, on both the skip path and the emit path.
    composer.startRestartGroup(-1548549576)
    var dirty: Int
    // viewModel's slot is mask 6. When the caller leaves it at 0 the composer compares the
    // instance: 4 means changed and 2 means unchanged. onDismiss uses 32 or 16, and onSelect uses
    // 256 or 128.
    if ((changed and 6) == 0) {
        dirty = (if (composer.changedInstance(viewModel)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.changedInstance(onDismiss)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.changedInstance(onSelect)) 256 else 128)
    }
    // 0x93 keeps bit 0 and each slot's unchanged bit, and 146 is 2 | 16 | 128. If only onSelect
    // changed, dirty has 256 instead of 128, the masked value is 18, and the sheet is emitted
    // again.
    if ((dirty and 0x93) == 146 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        // Both flows are collected as state, so new app lists or a change to the limited flag
        // recompose the sheet content.
        val apps = ComposeRuntime.collectAsState(viewModel.appEntriesFlow, composer)
        val appListLimited = ComposeRuntime.collectAsState(viewModel.appListLimitedFlow, composer)
        val palette = composer.consume(LocalPalette)
        val radius = Dimens.sheetCornerRadius.value
        // dirty shr 3 and 0xe shifts onDismiss's slot into the sheet's first parameter slot. For
        // example, 32 shr 3 = 4, which marks it changed. 384 is passed as the second flag value.
        Material3.modalBottomSheet(onDismiss, null, null, 0.0f, Shapes.roundedTop(radius, radius), 0L, 0L, 0.0f, 0L, null, null, null,
            ComposeRuntime.rememberComposableLambda(1967721915, SheetContent(palette, apps, onSelect, appListLimited), composer), composer,
            dirty shr 3 and 0xe, 384)
    }
    // endRestartGroup returns null when there is nothing to restart. Otherwise the scope gets a
    // DualModeContent built from the same arguments and the original changed value.
    composer.endRestartGroup()?.updateScope(DualModeContent(viewModel, onDismiss, onSelect, changed))
}

// 传入数据确认对话框：附带倒计时，请求 id 变化时重新计算剩余秒数
fun showCountdownConfirm(
    state: PairingResult,
    onConfirm: (Boolean) -> Unit,
    onDismiss: () -> Unit,
    composer: Composer,
    changed: Int,
) {
    composer.startRestartGroup(1335851126)
    var dirty: Int
    if ((changed and 6) == 0) {
        // The pairing state is compared with changed, which compares by value. The callbacks below
        // use changedInstance, which compares by identity.
        dirty = (if (composer.changed(state)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.changedInstance(onConfirm)) 32 else 16)
    }
    // onDismiss's slot, 256 or 128, is folded into dirty2. Everything after this point reads
    // dirty2.
    val dirty2 = if ((changed and 0x180) == 0) dirty or (if (composer.changedInstance(onDismiss)) 256 else 128) else dirty
    if ((dirty2 and 0x93) == 146 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        val palette = composer.consume(LocalPalette)
        composer.startReplaceGroup(765485198)
        val requestId = state.requestId
        // The remaining-seconds state is keyed by requestId, so a new request resets the countdown
        // and an unchanged id keeps the running state.
        val idChanged = composer.changed(requestId)
        var remembered = composer.rememberedValue()
        val empty = Composer.Empty
        if (idChanged || remembered === empty) {
            val now = System.currentTimeMillis()
            // Whole seconds come from integer division, and past deadlines are clamped to zero.
            // For example, a deadline 10,500 ms ahead gives 10, and one 1,500 ms past gives -1,
            // which becomes 0.
            remembered = mutableStateOf(((state.deadlineMs - now) / 1000).coerceAtLeast(0L), structuralEqualityPolicy())
            composer.updateRememberedValue(remembered)
        }
        val remainSec = remembered as MutableState<Any?>
        composer.endReplaceGroup()
        composer.startReplaceGroup(765490539)
        // The effect block is rebuilt when the state slot reads 4, when the remainSec state object
        // differs, or when onDismiss's slot reads 256. A change to onConfirm alone keeps the old
        // block.
        val effectChanged = ((dirty2 and 0xe) == 4) or composer.changed(remainSec) or ((dirty2 and 0x380) == 256)
        var effect = composer.rememberedValue()
        if (effectChanged || effect === empty) {
            // CountdownEffect captures state, onDismiss and the remainSec state object, with null
            // as its last argument.
            effect = CountdownEffect(state, onDismiss, remainSec, null)
            composer.updateRememberedValue(effect)
        }
        val effectBlock = effect as Function2<Any?, Any?, Any?>
        composer.endReplaceGroup()
        // The remembered block is started with requestId as its key.
        ComposeRuntime.launchedEffect(composer, effectBlock, requestId)
        val shape = Shapes.rounded(Dimens.dialogCornerRadius.value)
        // dirty2 shr 6 and 0xe moves onDismiss's slot, bits 7 to 9, into the dialog's first
        // parameter slot. The confirm button, the dismiss button, the icon, the title and the
        // countdown text are each remembered as separate composable lambdas.
        Material3.alertDialog(onDismiss, ComposeRuntime.rememberComposableLambda(-2107685698, ComposeScreen(7, onConfirm), composer), null,
            ComposeRuntime.rememberComposableLambda(-178753472, ButtonSlot(5, onConfirm, palette), composer), ComposeRuntime.rememberComposableLambda(-1361771007, PermissionNoticeContent(palette, 1), composer),
            ComposeRuntime.rememberComposableLambda(1750178754, ComposeScreen(8, state), composer), ComposeRuntime.rememberComposableLambda(567161219, TextContent(state, palette, remainSec, 2), composer), shape,
            0L, 0L, 0L, 0L, 0.0f, null, composer, dirty2 shr 6 and 0xe or 0x1b6c30, 0, 16132)
    }
    // The restart scope is built from state, onConfirm, onDismiss and the original changed value.
    composer.endRestartGroup()?.updateScope(DualModeContent(state, onConfirm, onDismiss, changed))
}

// 协议日志浮层：可按协议筛选，"ALL" 表示全部
fun showProtocolLog(viewModel: MainViewModel, onDismiss: () -> Unit, composer: Composer, changed: Int) {
    composer.startRestartGroup(-805238231)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (composer.changedInstance(viewModel)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.changedInstance(onDismiss)) 32 else 16)
    }
    // This function has two slots, so 0x13 keeps bit 0 plus the unchanged bits 2 and 16, and it
    // skips only when the result is 18.
    if ((dirty and 0x13) == 18 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        val entries = ComposeRuntime.collectAsState(viewModel.history, composer)
        val palette = composer.consume(LocalPalette)
        // The filter starts as "ALL" and is remembered once for this position. A new viewModel
        // does not reset it.
        composer.startReplaceGroup(-1110798344)
        var remembered = composer.rememberedValue()
        val empty = Composer.Empty
        if (remembered === empty) {
            remembered = mutableStateOf("ALL", structuralEqualityPolicy())
            composer.updateRememberedValue(remembered)
        }
        val protocolFilter = remembered as MutableState<Any?>
        composer.endReplaceGroup()
        // Reading entries.value and protocolFilter.value here subscribes this scope to both
        // states.
        val allEntries = entries.value as List<*>
        val selected = protocolFilter.value as String
        composer.startReplaceGroup(-1110796511)
        // changed compares by equality, so an equal new list with the same filter reuses the
        // filtered list already remembered.
        val listChanged = composer.changed(allEntries) or composer.changed(selected)
        var filteredValue = composer.rememberedValue()
        // Filtering reruns only when the list or the selected protocol changes.
        if (listChanged || filteredValue === empty) {
            // "ALL" shows the list unfiltered. Any other value keeps entries whose protocol
            // equals it exactly, and no match gives an empty list.
            if (protocolFilter.value as String == "ALL") {
                filteredValue = entries.value as List<*>
            } else {
                filteredValue = (entries.value as List<*>).filter { (it as EventLogEntry).protocol == protocolFilter.value as String }
            }
            composer.updateRememberedValue(filteredValue)
        }
        val filtered = filteredValue as List<*>
        composer.endReplaceGroup()
        val radius = Dimens.sheetCornerRadius.value
        // The sheet content gets the filtered list, the palette, the viewModel and the filter
        // state object itself, not just its value.
        Material3.modalBottomSheet(onDismiss, null, null, 0.0f, Shapes.roundedTop(radius, radius), 0L, 0L, 0.0f, 0L, null, null, null,
            ComposeRuntime.rememberComposableLambda(1320175788, SheetContent(filtered, palette, viewModel, protocolFilter), composer), composer,
            dirty shr 3 and 0xe, 384)
    }
    // The restart lambda calls this function again with the low force bit set in changed before
    // passing it through updateChangedFlags.
    composer.endRestartGroup()?.updateScope { c, _ -> showProtocolLog(viewModel, onDismiss, c, ComposeRuntime.updateChangedFlags(changed or 1)) }
}

// 可点击的操作项：圆形图标块 + 下方居中标签；停用时图标与文字改用次要色
fun LabeledIcon(
    label: String,
    icon: ImageVector,
    tint: Long,
    background: Long,
    enabled: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
    composer: Composer,
    changed: Int,
) {
    // Each of the seven parameters has a three-bit slot: label 6, icon 0x30, tint 0x180,
    // background 0xc00, enabled 0x6000, modifier 0x30000 and onClick 0x180000.
    composer.startRestartGroup(-915437510)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (composer.changed(label)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.changed(icon)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.changed(tint)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.changed(background)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.changed(enabled)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (composer.changed(modifier)) 131072 else 65536)
    }
    if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (composer.changedInstance(onClick)) 1048576 else 524288)
    }
    // 0x92493 keeps bit 0 and each slot's unchanged bit. 599186 is 0x92492, so skipping needs
    // every slot unchanged and the force bit clear.
    if ((0x92493 and dirty) == 599186 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        // The caller's modifier is clipped to the rounded corner radius before the click handling
        // is added. The padding call comes last in the chain.
        val columnModifier = LayoutModifiers.padding(FoundationModifiers.clickableWithDefaults(modifier.clip(
            Shapes.rounded(Dimens.cornerRadius.value)), enabled, null, onClick, 6), 0.0f, 12f, 1)
        val alignment = Alignment.CenterHorizontally
        val measurePolicy = Layouts.columnMeasurePolicy(SpacedArrangement(6f), alignment, composer, 54)
        val keyHash = composer.compoundKeyHash
        val localMap = composer.currentCompositionLocalMap
        val materialized = ComposeRuntime.materializeModifier(composer, columnModifier)
        val factory = ComposeNodeProperties.constructor
        // The applier check is stored and used again before the inner box is opened, so a single
        // check guards both nodes.
        val validApplier = composer.applier is Applier
        if (!validApplier) {
            ComposeRuntime.invalidApplier()
            throw NullPointerException()
        }
        // Two nested nodes are built: the column opened here and closed by the last endNode, and
        // the icon box opened below and closed after the icon.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        val setMeasurePolicy = ComposeNodeProperties.setMeasurePolicy
        ComposeRuntime.updateNode(composer, setMeasurePolicy, measurePolicy)
        val setLocalMap = ComposeNodeProperties.setResolvedCompositionLocals
        ComposeRuntime.updateNode(composer, setLocalMap, localMap)
        val setKeyHash = ComposeNodeProperties.setCompositeKeyHash
        // The key hash is written only on insert, or when the remembered value differs from the
        // current hash.
        if (composer.inserting || composer.rememberedValue() != keyHash) {
            ComposeRuntime.updateCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
        }
        val setModifier = ComposeNodeProperties.setModifier
        ComposeRuntime.updateNode(composer, setModifier, materialized)
        val companion = Modifier
        // The circle is 44 in size. When disabled, its background is transparent instead of the
        // given color.
        val circleModifier = FoundationModifiers.background(LayoutModifiers.size(companion, 44f),
            if (enabled) background else PackedColors.transparent, CircleShape)
        val boxPolicy = Layouts.boxMeasurePolicy(Alignment.Center, false)
        val boxKeyHash = composer.compoundKeyHash
        val boxLocalMap = composer.currentCompositionLocalMap
        val boxModifier = ComposeRuntime.materializeModifier(composer, circleModifier)
        if (!validApplier) {
            ComposeRuntime.invalidApplier()
            throw NullPointerException()
        }
        // The box reuses the factory and the property setters fetched for the column.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        ComposeRuntime.updateNode(composer, setMeasurePolicy, boxPolicy)
        ComposeRuntime.updateNode(composer, setLocalMap, boxLocalMap)
        if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
            ComposeRuntime.updateCompositeKeyHash(boxKeyHash, composer, boxKeyHash, setKeyHash)
        }
        ComposeRuntime.updateNode(composer, setModifier, boxModifier)
        val iconModifier = LayoutModifiers.size(companion, 21f)
        // The tint choice sits in its own replace group. When disabled, the icon takes the
        // palette's textSecondary instead of tint.
        composer.startReplaceGroup(1636629729)
        val iconTint = if (enabled) tint else composer.consume(LocalPalette).textSecondary.packed
        composer.endReplaceGroup()
        // dirty shr 3 and 0xe moves the icon's slot into the first parameter slot of
        // Material3.icon.
        Material3.icon(icon, null, iconModifier, iconTint, composer, dirty shr 3 and 0xe or 0x1b0, 0)
        composer.endNode()
        val style = (composer.consume(Material3.LocalTypography) as Typography).labelSmall
        val textColor: Long
        // The two branches use different group keys, so switching enabled is recorded as a change
        // of group. An enabled label takes the color scheme's onSurface.
        if (enabled) {
            composer.startReplaceGroup(385019258)
            textColor = (composer.consume(Material3.LocalColorScheme) as ColorScheme).onSurface.packed
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(385020790)
            textColor = composer.consume(LocalPalette).textSecondary.packed
            composer.endReplaceGroup()
        }
        // The label's slot, dirty and 0xe, is passed through as the text's first parameter flags,
        // and the text is centered.
        Material3.text(label, null, textColor, 0L, null, null, null, 0L, null, TextAlign.Center, 0L, 0, false, 0, 0, null, style, composer, dirty and 0xe,
            0, 65018)
        composer.endNode()
    }
    // The restart scope is built from all seven arguments and the original changed value.
    composer.endRestartGroup()?.updateScope(LabeledIconRestart(label, icon, tint, background, enabled, modifier, onClick, changed))
}

// 文件选取浮层；状态开关置位后再叠加应用选择浮层
fun showPickerSheet(
    viewModel: MainViewModel,
    onDismiss: () -> Unit,
    onPickPhotos: () -> Unit,
    onPickDocuments: () -> Unit,
    composer: Composer,
    changed: Int,
) {
    composer.startRestartGroup(1533174478)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (composer.changedInstance(viewModel)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.changedInstance(onDismiss)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.changedInstance(onPickPhotos)) 256 else 128)
    }
    // onPickDocuments's slot, 2048 or 1024, completes dirty2.
    val dirty2 = if ((changed and 0xc00) == 0) dirty or (if (composer.changedInstance(onPickDocuments)) 2048 else 1024) else dirty
    // 0x493 keeps bit 0 and the four unchanged bits. The function skips only when the result
    // equals 1170, which is 2 | 16 | 128 | 1024.
    if ((dirty2 and 0x493) == 1170 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        // The device summary is collected as target and goes both to the sheet content and to the
        // select handler.
        val target = ComposeRuntime.collectAsState(viewModel.deviceSummary, composer)
        val palette = composer.consume(LocalPalette)
        composer.startReplaceGroup(351564133)
        var remembered = composer.rememberedValue()
        val empty = Composer.Empty
        // The flag that controls the app sheet starts false and is remembered once for this
        // position.
        if (remembered === empty) {
            remembered = mutableStateOf(false, structuralEqualityPolicy())
            composer.updateRememberedValue(remembered)
        }
        val appSheetShown = remembered as MutableState<Any?>
        composer.endReplaceGroup()
        val radius = Dimens.sheetCornerRadius.value
        // The picker content gets the flag state itself together with both pick callbacks,
        // viewModel and onDismiss.
        Material3.modalBottomSheet(onDismiss, null, null, 0.0f, Shapes.roundedTop(radius, radius), 0L, 0L, 0.0f, 0L, null, null, null,
            ComposeRuntime.rememberComposableLambda(450134033, PickerSheetContent(palette, target, onPickPhotos, onPickDocuments, viewModel, onDismiss, appSheetShown), composer),
            composer, dirty2 shr 3 and 0xe, 384)
        // The app sheet is composed only while the flag is true, after the picker sheet.
        if (appSheetShown.value as Boolean) {
            composer.startReplaceGroup(351642428)
            var hide = composer.rememberedValue()
            // onHide is built once and reused, keeping its identity stable for showAppSheet.
            if (hide === empty) {
                // StateLambda is built from the flag state with 9 as its second argument.
                hide = StateLambda(appSheetShown, 9)
                composer.updateRememberedValue(hide)
            }
            val onHide = hide as () -> Unit
            composer.endReplaceGroup()
            composer.startReplaceGroup(351644137)
            // dismissChanged is true only when onDismiss's slot reads 32, which is the changed
            // marker.
            val dismissChanged = (dirty2 and 0x70) == 32
            val selectChanged = composer.changedInstance(viewModel) or dismissChanged or composer.changed(target)
            var select = composer.rememberedValue()
            // The handler is rebuilt when viewModel, onDismiss or target changes, so it
            // never keeps an outdated one.
            if (selectChanged || select === empty) {
                // CaptureLambda captures onDismiss, viewModel, the flag state and target, with 0
                // as its last argument.
                val handler = CaptureLambda(onDismiss, viewModel, appSheetShown, target, 0)
                composer.updateRememberedValue(handler)
                select = handler
            }
            val onSelect = select as (AppEntry) -> Unit
            composer.endReplaceGroup()
            // The viewModel slot is forwarded as is. 0x30 fills the onDismiss slot, so
            // showAppSheet does not compare onHide, which stays the same object. (48 and 0x93)
            // = 16 still counts as unchanged. The onSelect slot stays 0, so the callee compares it
            // itself.
            showAppSheet(viewModel, onHide, onSelect, composer, dirty2 and 0xe or 0x30)
        }
    }
    // The restart scope is built from the four arguments and the original changed value.
    composer.endRestartGroup()?.updateScope(PickerSheetRestart(viewModel, onDismiss, onPickPhotos, onPickDocuments, changed))
}
