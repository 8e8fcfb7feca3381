/*
 * Renders a row of six navigation items (RADAR, TRANSFER, CHAT, FILES, SPEED, SETTINGS) as an
 * object that implements the composable content function taking a RowScope, a Composer and a flag
 * word. The constructor captures the view model, two badge counts and a State holding the selected
 * tab. invoke reads that state and hands each item the current selection together with its own
 * tab. For each tab, invoke fetches a remembered reference to viewModel::navigate from the
 * composer inside its own replace group and passes it as the item's select callback. The settings
 * icon is assembled from path commands on first use and kept in IconCache, so later passes reuse
 * it.
 */
package app.main

import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.RowScope
import app.compose.isSkipping
import app.compose.endGroup
import app.ui.MobileNavItem
import app.compose.PackedColors
import kotlin.reflect.KFunction1
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Chat
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.Radar
import androidx.compose.material.icons.outlined.Speed
import androidx.compose.material.icons.outlined.SwapVert
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.PathBuilder
import app.compose.IconCache
import app.compose.MaterialIconBuilder

/**
 * Implements the three-argument function type directly, so an instance can be passed wherever a
 * RowScope content function taking a Composer and an Int flag word is expected. transferBadge and
 * chatBadge become the badge counts of the TRANSFER and CHAT items; the other four items always
 * get 0.
 */
class NavigationTabContent(
    @JvmField val viewModel: MainViewModel,
    @JvmField val transferBadge: Int,
    @JvmField val chatBadge: Int,
    selectedTab: State<MobileTab>
) : (RowScope, Composer, Int) -> Unit {

    /**
     * Held as a State rather than a plain tab value, so invoke reads the selection at the time of
     * each pass instead of a value fixed at construction.
     */
    @JvmField
    val selectedTab: State<MobileTab> = selectedTab

    /**
     * Either skips the whole group or emits the six items in a fixed order. The order and the
     * replace-group keys matter because the composer matches remembered slots by position, so
     * reordering or removing a block would change which stored callback each slot hands back.
     */
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // Working copy of the incoming flags that the next step may extend with scope bits; only
        // its bits under mask 0xe are forwarded to the items.
        var modifiedFlags = changed
        // When neither bit of mask 0x6 is set, the scope bits are filled in here. The result of
        // composer.changed(scope) picks 0x4 or 0x2, so after this step exactly one of the two bits is
        // set.
        if (modifiedFlags and 0x6 == 0) {
            modifiedFlags = modifiedFlags or if (composer.changed(scope)) 0x4 else 0x2
        }
        // The whole body is bypassed only when bits 0x10 and 0x2 are set, bit 0x1 is clear, and
        // composer.isSkipping() also returns true. For example, changed = 0 becomes 0x2 or 0x4, which never
        // equals 0x12 under mask 0x13, so every item is emitted.
        if (modifiedFlags and 0x13 == 0x12 && composer.isSkipping()) {
            // Leaves the previous output in place: no item is emitted and selectedTab.value is not
            // read on this path.
            composer.skipToGroupEnd()
        } else {
            // The stored slot is compared with this sentinel by identity. A match means nothing
            // has been stored yet for that tab, so the callback must be created.
            val empty = Composer.Empty

            // Each tab's callback is remembered and only recreated when the view model instance changes.
            composer.startReplaceGroup(-1863856564)
            // changedInstance compares the view model by identity with the value recorded at this
            // position in the previous pass, so a different MainViewModel object yields true even
            // if it is equal to the old one.
            val radarChanged = composer.changedInstance(viewModel)
            var radarSelect = composer.rememberedValue()
            // The slot is rewritten through updateRememberedValue both on a first visit (sentinel) and when
            // composer.changedInstance(viewModel) reports true. Otherwise the earlier reference is reused
            // unchanged.
            if (radarChanged || radarSelect === empty) {
                // A bound reference to navigate on the current viewModel. The cast at the item
                // call relies on the slot holding a KFunction1, and that holds because only such
                // references are written to this slot.
                radarSelect = viewModel::navigate
                composer.updateRememberedValue(radarSelect)
            }
            // Every startReplaceGroup(key) call is closed by r(false) before its MobileNavItem call, so all six
            // tabs follow the same open/close order.
            composer.endGroup(false)
            // The flag word forwards bits 0x2, 0x4 and 0x8 of modifiedFlags. For example,
            // modifiedFlags 0x4 gives 0x6180 or 0x4 = 0x6184. Items whose badge is the literal 0
            // get base 0x6180, while the two items with field badges get 0x180.
            MobileNavItem.item(
                scope,
                selectedTab.value,
                MobileTab.RADAR,
                Icons.Outlined.Radar,
                0,
                radarSelect as KFunction1<MobileTab, Unit>,
                composer,
                0x6180 or (modifiedFlags and 0xe)
            )

            // Same remember pattern as the RADAR block but under its own key, so TRANSFER keeps a
            // separate slot; the six blocks store separate navigate references and never share
            // one.
            composer.startReplaceGroup(-1863852052)
            val transferChanged = composer.changedInstance(viewModel)
            var transferSelect = composer.rememberedValue()
            if (transferChanged || transferSelect === empty) {
                transferSelect = viewModel::navigate
                composer.updateRememberedValue(transferSelect)
            }
            composer.endGroup(false)
            // transferBadge is passed as given, with no range check here, so zero or negative
            // counts reach MobileNavItem unchanged.
            MobileNavItem.item(
                scope,
                selectedTab.value,
                MobileTab.TRANSFER,
                Icons.Outlined.SwapVert,
                transferBadge,
                transferSelect as KFunction1<MobileTab, Unit>,
                composer,
                0x180 or (modifiedFlags and 0xe)
            )

            // CHAT block under a distinct key, so updating this block's remembered value leaves
            // the other blocks' slots untouched.
            composer.startReplaceGroup(-1863848500)
            val chatChanged = composer.changedInstance(viewModel)
            var chatSelect = composer.rememberedValue()
            if (chatChanged || chatSelect === empty) {
                chatSelect = viewModel::navigate
                composer.updateRememberedValue(chatSelect)
            }
            composer.endGroup(false)
            // Uses the AutoMirrored icon set, unlike the other tabs, and chatBadge as its badge
            // count.
            MobileNavItem.item(
                scope,
                selectedTab.value,
                MobileTab.CHAT,
                Icons.AutoMirrored.Outlined.Chat,
                chatBadge,
                chatSelect as KFunction1<MobileTab, Unit>,
                composer,
                0x180 or (modifiedFlags and 0xe)
            )

            // FILES block, identical in shape to RADAR: badge 0 and flag base 0x6180.
            composer.startReplaceGroup(-1863845588)
            val filesChanged = composer.changedInstance(viewModel)
            var filesSelect = composer.rememberedValue()
            if (filesChanged || filesSelect === empty) {
                filesSelect = viewModel::navigate
                composer.updateRememberedValue(filesSelect)
            }
            composer.endGroup(false)
            MobileNavItem.item(
                scope,
                selectedTab.value,
                MobileTab.FILES,
                Icons.Outlined.Folder,
                0,
                filesSelect as KFunction1<MobileTab, Unit>,
                composer,
                0x6180 or (modifiedFlags and 0xe)
            )

            // SPEED block. Like the four before it, it reads selectedTab.value at its own item
            // call rather than sharing one read.
            composer.startReplaceGroup(-1863842836)
            val speedChanged = composer.changedInstance(viewModel)
            var speedSelect = composer.rememberedValue()
            if (speedChanged || speedSelect === empty) {
                speedSelect = viewModel::navigate
                composer.updateRememberedValue(speedSelect)
            }
            composer.endGroup(false)
            MobileNavItem.item(
                scope,
                selectedTab.value,
                MobileTab.SPEED,
                Icons.Outlined.Speed,
                0,
                speedSelect as KFunction1<MobileTab, Unit>,
                composer,
                0x6180 or (modifiedFlags and 0xe)
            )

            // The selected tab is read into settingsTab before the icon is prepared, and that same
            // value is passed to the SETTINGS item.
            val settingsTab = selectedTab.value
            // The settings icon is built once and cached for later calls.
            val settingsIcon = IconCache.settings ?: run {
                // Runs only while IconCache.settings is null; the name string and the false flag
                // go straight to MaterialIconBuilder.
                val builder = MaterialIconBuilder("Outlined.Settings", false)
                // Single solid fill applied to the whole path.
                val fill = SolidColor(Color.Black)
                // Four subpaths, each opened by an absolute moveTo and ended by close(). Most
                // segments between them are relative to the previous point, so editing one value
                // shifts every later point in that subpath.
                val path = PathBuilder().apply {
                    moveTo(19.43f, 12.98f)
                    curveToRelative(0.04f, -0.32f, 0.07f, -0.64f, 0.07f, -0.98f)
                    curveToRelative(0f, -0.34f, -0.03f, -0.66f, -0.07f, -0.98f)
                    lineToRelative(2.11f, -1.65f)
                    curveToRelative(0.19f, -0.15f, 0.24f, -0.42f, 0.12f, -0.64f)
                    lineToRelative(-2f, -3.46f)
                    curveToRelative(-0.09f, -0.16f, -0.26f, -0.25f, -0.44f, -0.25f)
                    curveToRelative(-0.06f, 0f, -0.12f, 0.01f, -0.17f, 0.03f)
                    lineToRelative(-2.49f, 1f)
                    curveToRelative(-0.52f, -0.4f, -1.08f, -0.73f, -1.69f, -0.98f)
                    lineToRelative(-0.38f, -2.65f)
                    curveTo(14.46f, 2.18f, 14.25f, 2f, 14f, 2f)
                    horizontalLineToRelative(-4f)
                    curveToRelative(-0.25f, 0f, -0.46f, 0.18f, -0.49f, 0.42f)
                    lineToRelative(-0.38f, 2.65f)
                    curveToRelative(-0.61f, 0.25f, -1.17f, 0.59f, -1.69f, 0.98f)
                    lineToRelative(-2.49f, -1f)
                    curveToRelative(-0.06f, -0.02f, -0.12f, -0.03f, -0.18f, -0.03f)
                    curveToRelative(-0.17f, 0f, -0.34f, 0.09f, -0.43f, 0.25f)
                    lineToRelative(-2f, 3.46f)
                    curveToRelative(-0.13f, 0.22f, -0.07f, 0.49f, 0.12f, 0.64f)
                    lineToRelative(2.11f, 1.65f)
                    curveToRelative(-0.04f, 0.32f, -0.07f, 0.65f, -0.07f, 0.98f)
                    curveToRelative(0f, 0.33f, 0.03f, 0.66f, 0.07f, 0.98f)
                    lineToRelative(-2.11f, 1.65f)
                    curveToRelative(-0.19f, 0.15f, -0.24f, 0.42f, -0.12f, 0.64f)
                    lineToRelative(2f, 3.46f)
                    curveToRelative(0.09f, 0.16f, 0.26f, 0.25f, 0.44f, 0.25f)
                    curveToRelative(0.06f, 0f, 0.12f, -0.01f, 0.17f, -0.03f)
                    lineToRelative(2.49f, -1f)
                    curveToRelative(0.52f, 0.4f, 1.08f, 0.73f, 1.69f, 0.98f)
                    lineToRelative(0.38f, 2.65f)
                    curveToRelative(0.03f, 0.24f, 0.24f, 0.42f, 0.49f, 0.42f)
                    horizontalLineToRelative(4f)
                    curveToRelative(0.25f, 0f, 0.46f, -0.18f, 0.49f, -0.42f)
                    lineToRelative(0.38f, -2.65f)
                    curveToRelative(0.61f, -0.25f, 1.17f, -0.59f, 1.69f, -0.98f)
                    lineToRelative(2.49f, 1f)
                    curveToRelative(0.06f, 0.02f, 0.12f, 0.03f, 0.18f, 0.03f)
                    curveToRelative(0.17f, 0f, 0.34f, -0.09f, 0.43f, -0.25f)
                    lineToRelative(2f, -3.46f)
                    curveToRelative(0.12f, -0.22f, 0.07f, -0.49f, -0.12f, -0.64f)
                    lineToRelative(-2.11f, -1.65f)
                    close()
                    // Starts the second subpath at an absolute point, so its position does not
                    // depend on where the first subpath ended.
                    moveTo(17.45f, 11.27f)
                    curveToRelative(0.04f, 0.31f, 0.05f, 0.52f, 0.05f, 0.73f)
                    curveToRelative(0f, 0.21f, -0.02f, 0.43f, -0.05f, 0.73f)
                    lineToRelative(-0.14f, 1.13f)
                    lineToRelative(0.89f, 0.7f)
                    lineToRelative(1.08f, 0.84f)
                    lineToRelative(-0.7f, 1.21f)
                    lineToRelative(-1.27f, -0.51f)
                    lineToRelative(-1.04f, -0.42f)
                    lineToRelative(-0.9f, 0.68f)
                    curveToRelative(-0.43f, 0.32f, -0.84f, 0.56f, -1.25f, 0.73f)
                    lineToRelative(-1.06f, 0.43f)
                    lineToRelative(-0.16f, 1.13f)
                    lineToRelative(-0.2f, 1.35f)
                    horizontalLineToRelative(-1.4f)
                    lineToRelative(-0.19f, -1.35f)
                    lineToRelative(-0.16f, -1.13f)
                    lineToRelative(-1.06f, -0.43f)
                    curveToRelative(-0.43f, -0.18f, -0.83f, -0.41f, -1.23f, -0.71f)
                    lineToRelative(-0.91f, -0.7f)
                    lineToRelative(-1.06f, 0.43f)
                    lineToRelative(-1.27f, 0.51f)
                    lineToRelative(-0.7f, -1.21f)
                    lineToRelative(1.08f, -0.84f)
                    lineToRelative(0.89f, -0.7f)
                    lineToRelative(-0.14f, -1.13f)
                    curveToRelative(-0.03f, -0.31f, -0.05f, -0.54f, -0.05f, -0.74f)
                    reflectiveCurveToRelative(0.02f, -0.43f, 0.05f, -0.73f)
                    lineToRelative(0.14f, -1.13f)
                    lineToRelative(-0.89f, -0.7f)
                    lineToRelative(-1.08f, -0.84f)
                    lineToRelative(0.7f, -1.21f)
                    lineToRelative(1.27f, 0.51f)
                    lineToRelative(1.04f, 0.42f)
                    lineToRelative(0.9f, -0.68f)
                    curveToRelative(0.43f, -0.32f, 0.84f, -0.56f, 1.25f, -0.73f)
                    lineToRelative(1.06f, -0.43f)
                    lineToRelative(0.16f, -1.13f)
                    lineToRelative(0.2f, -1.35f)
                    horizontalLineToRelative(1.39f)
                    lineToRelative(0.19f, 1.35f)
                    lineToRelative(0.16f, 1.13f)
                    lineToRelative(1.06f, 0.43f)
                    curveToRelative(0.43f, 0.18f, 0.83f, 0.41f, 1.23f, 0.71f)
                    lineToRelative(0.91f, 0.7f)
                    lineToRelative(1.06f, -0.43f)
                    lineToRelative(1.27f, -0.51f)
                    lineToRelative(0.7f, 1.21f)
                    lineToRelative(-1.07f, 0.85f)
                    lineToRelative(-0.89f, 0.7f)
                    lineToRelative(0.14f, 1.13f)
                    close()
                    // Third subpath: four quarter curves of radius 4 around (12, 12). Each
                    // reflective curve mirrors the previous control point to keep the joins
                    // smooth; tracing from (12, 8) the curves reach (8, 12), (12, 16), (16, 12)
                    // and back to (12, 8).
                    moveTo(12f, 8f)
                    curveToRelative(-2.21f, 0f, -4f, 1.79f, -4f, 4f)
                    reflectiveCurveToRelative(1.79f, 4f, 4f, 4f)
                    reflectiveCurveToRelative(4f, -1.79f, 4f, -4f)
                    reflectiveCurveToRelative(-1.79f, -4f, -4f, -4f)
                    close()
                    // Fourth subpath: radius 2 around the same centre, starting from (12, 14) and
                    // passing (10, 12), (12, 10) and (14, 12).
                    moveTo(12f, 14f)
                    curveToRelative(-1.1f, 0f, -2f, -0.9f, -2f, -2f)
                    reflectiveCurveToRelative(0.9f, -2f, 2f, -2f)
                    reflectiveCurveToRelative(2f, 0.9f, 2f, 2f)
                    reflectiveCurveToRelative(-0.9f, 2f, -2f, 2f)
                    close()
                }
                // The path is attached only after all of its subpaths have been closed.
                // builder.build() is called after that, so the stored icon contains the complete
                // outline.
                MaterialIconBuilder.addPath(builder, path.nodes, fill)
                // The built vector is the single value used both for the cache and for this pass.
                val icon = builder.build()
                // The icon is stored before it is returned, so from the second call onward the run
                // block is skipped.
                IconCache.settings = icon
                icon
            }

            // SETTINGS block with the same remember pattern; it is the last group opened in
            // invoke.
            composer.startReplaceGroup(-1863839892)
            val settingsChanged = composer.changedInstance(viewModel)
            var settingsSelect = composer.rememberedValue()
            if (settingsChanged || settingsSelect === empty) {
                settingsSelect = viewModel::navigate
                composer.updateRememberedValue(settingsSelect)
            }
            composer.endGroup(false)
            // Unlike the other five items, this one receives the cached or newly built
            // settingsIcon and the earlier settingsTab read instead of reading selectedTab.value
            // at the call.
            MobileNavItem.item(
                scope,
                settingsTab,
                MobileTab.SETTINGS,
                settingsIcon,
                0,
                settingsSelect as KFunction1<MobileTab, Unit>,
                composer,
                0x6180 or (modifiedFlags and 0xe)
            )
        }
    }

}
