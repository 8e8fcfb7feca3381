/*
 * Draws one row of two speed figures from the SpeedTestResult held in speedTestState. Variant 0
 * shows the download average and peak, and any other variant shows the upload pair. invoke is
 * passed to Compose as a three-argument composable lambda. On each call it either skips the group,
 * or it emits a row layout node, writes the node's measure policy, locals, key hash and modifier,
 * adds two SpeedStatItem children and closes the node.
 */
package app.transfer.ui

import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composer
import app.server.SpeedTestResult
import app.theme.packed
import androidx.compose.runtime.Applier
import androidx.compose.ui.Modifier
import app.compose.ComposeRuntime
import app.compose.ComposeNodeProperties
import app.compose.Layouts
import app.compose.SpacedArrangement
import app.compose.RowScopeAdapter
import androidx.compose.ui.Alignment

/**
 * Both fields are set once from the constructor and read on every invoke. variant picks the
 * branch, and speedTestState is dereferenced anew on each pass, so each recomposition shows its
 * current value.
 */
@OptIn(androidx.compose.runtime.InternalComposeApi::class)
class SpeedStatsContent(speedTestState: State<*>, variant: Int) : Function3<Any?, Any?, Any?, Any> {
    @JvmField val variant: Int = variant
    @JvmField val speedTestState: State<*> = speedTestState

    /**
     * scope is not read. composerParam must be a Composer and changedParam a Number, or the casts
     * throw ClassCastException. Every path returns Unit.
     */
    override fun invoke(scope: Any?, composerParam: Any?, changedParam: Any?): Any {
        // One adapter instance supplies the weight modifier for all items in both variants.
        val rowScope = RowScopeAdapter.INSTANCE
        val modifier = Modifier
        when (variant) {
            0 -> {
                val composer = composerParam as Composer
                val changed = (changedParam as Number).toInt()
                // When the 0x11 bits of changed are exactly 16 and composer.skipping is true, the row
                // is not built on this pass.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Items are spaced 8 apart and top-aligned. The policy, key hash, locals and
                    // materialized modifier are all gathered before the node is opened, so they
                    // can be written into it straight after createNode or useNode.
                    val rowPolicy = Layouts.rowMeasurePolicy(SpacedArrangement(8f), Alignment.Top, composer, 6)
                    val rowKey = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalMap
                    val rowModifier = ComposeRuntime.materializeModifier(composer, modifier)
                    val nodeFactory = ComposeNodeProperties.constructor
                    // The row is built only when composer.applier is a Applier. Otherwise ComposeRuntime.invalidApplier() runs
                    // and a NullPointerException is thrown.
                    if (composer.applier !is Applier) {
                        ComposeRuntime.invalidApplier()
                        throw NullPointerException()
                    }
                    // startReusableNode must be matched by the endNode after the second item.
                    // createNode runs while the composer is inserting, on the first composition,
                    // and useNode takes the existing node on later passes.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    ComposeRuntime.updateNode(composer, ComposeNodeProperties.setMeasurePolicy, rowPolicy)
                    ComposeRuntime.updateNode(composer, ComposeNodeProperties.setResolvedCompositionLocals, rowLocals)
                    val setCompositeKeyHash = ComposeNodeProperties.setCompositeKeyHash
                    // The key hash is written only on insertion or when the stored value differs
                    // from rowKey, so a row whose key is unchanged skips this write.
                    if (composer.inserting || composer.rememberedValue() != rowKey) {
                        ComposeRuntime.updateCompositeKeyHash(rowKey, composer, rowKey, setCompositeKeyHash)
                    }
                    ComposeRuntime.updateNode(composer, ComposeNodeProperties.setModifier, rowModifier)
                    // 字节/秒换算为 MB/s
                    val avgMb = (speedTestState.value as SpeedTestResult).downloadAvgBps / 1_048_576.0
                    // colorPrimary.packed is shared by both download items, and
                    // colorSecondary.packed plays the same role in the upload branch.
                    val downloadColor = colorPrimary.packed
                    // Both items get rowScope.weight(modifier, true), so they share the row width
                    // equally. This branch passes true and the upload branch passes false.
                    SpeedStatItems.SpeedStatItem("下行平均", avgMb, downloadColor, true, rowScope.weight(modifier, true),
                        composer, 3462)
                    // The peak is converted the same way, reading speedTestState.value a second
                    // time. For example, a downloadPeakBps of 5_242_880 gives 5.0 and 1_572_864
                    // gives 1.5. A value that is not a SpeedTestResult fails the cast here and
                    // above.
                    SpeedStatItems.SpeedStatItem("下行峰值",
                        (speedTestState.value as SpeedTestResult).downloadPeakBps / 1_048_576.0, downloadColor, true,
                        rowScope.weight(modifier, true), composer, 3462)
                    // Closes the row node opened by startReusableNode. Both SpeedStatItem calls
                    // must come before it so that they become the row's children.
                    composer.endNode()
                }
                return Unit
            }
            else -> {
                // The steps match variant 0, with three differences: the upload fields are read,
                // colorSecondary is used, and false is passed as the fourth SpeedStatItem
                // argument.
                val composer = composerParam as Composer
                val changed = (changedParam as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val rowPolicy = Layouts.rowMeasurePolicy(SpacedArrangement(8f), Alignment.Top, composer, 6)
                    val rowKey = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalMap
                    val rowModifier = ComposeRuntime.materializeModifier(composer, modifier)
                    val nodeFactory = ComposeNodeProperties.constructor
                    if (composer.applier !is Applier) {
                        ComposeRuntime.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    ComposeRuntime.updateNode(composer, ComposeNodeProperties.setMeasurePolicy, rowPolicy)
                    ComposeRuntime.updateNode(composer, ComposeNodeProperties.setResolvedCompositionLocals, rowLocals)
                    val setCompositeKeyHash = ComposeNodeProperties.setCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != rowKey) {
                        ComposeRuntime.updateCompositeKeyHash(rowKey, composer, rowKey, setCompositeKeyHash)
                    }
                    ComposeRuntime.updateNode(composer, ComposeNodeProperties.setModifier, rowModifier)
                    // Example: an uploadAvgBps of 3_145_728 divided by 1_048_576.0 gives 3.0.
                    val avgMb = (speedTestState.value as SpeedTestResult).uploadAvgBps / 1_048_576.0
                    val uploadColor = colorSecondary.packed
                    SpeedStatItems.SpeedStatItem("上行平均", avgMb, uploadColor, false, rowScope.weight(modifier, true),
                        composer, 3462)
                    SpeedStatItems.SpeedStatItem("上行峰值",
                        (speedTestState.value as SpeedTestResult).uploadPeakBps / 1_048_576.0, uploadColor, false,
                        rowScope.weight(modifier, true), composer, 3462)
                    // Closes the upload row, pairing with the startReusableNode above, as in
                    // variant 0.
                    composer.endNode()
                }
                return Unit
            }
        }
    }
}
