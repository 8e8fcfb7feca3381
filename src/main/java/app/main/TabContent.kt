/*
 * Builds the main screen's composable bodies from one class. Case 0 fills a box inside the
 * scaffold padding with the body of the selected MobileTab. Cases 2 and 4 wrap settings rows in an
 * InfoCard, cases 1 and 3 draw rows of filter chips for chunk size and theme, and any other id
 * draws the transfer-queue header. Each body builds its layout node by hand through the composer:
 * start a reusable node, create or reuse it, push measure policy, composition locals, key hash and
 * modifier, then emit children and close the node. Chip and button clicks reach the viewModel
 * through callbacks remembered in composer slots, rebuilt only when the viewModel instance or the
 * option value changes.
 */
package app.main

import app.compose.RowScopeAdapter
import app.compose.LayoutModifiers
import app.status.isFinished
import app.compose.endGroup
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.compose.ComposeRuntime
import androidx.compose.foundation.layout.Arrangement
import app.compose.Layouts
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import app.compose.SpacedArrangement
import androidx.compose.foundation.lazy.LazyItemScope
import app.compose.Material3
import androidx.compose.material3.Typography
import app.compose.Material3Named
import app.compose.ComposeNodeProperties
import org.zenmevo.core.model.TransferTask
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import app.transfer.ui.ButtonContent
import app.ui.LabelContent
import app.ui.SpeedSelectCallback
import app.data.AppSettings
import app.theme.ThemeChangeCallback
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding

/**
 * One class serves several composable bodies. caseId picks the body and also fixes what state must
 * hold: a MobileTab for 0, AppSettings for 1 to 4 (2 and 4 only pass it on to 1 and 3), and a
 * list of TransferTask for any other id. A mismatch fails with ClassCastException on the first
 * read of state.value.
 */
@OptIn(androidx.compose.runtime.InternalComposeApi::class)
class TabContent(
    val viewModel: MainViewModel,
    state: State<*>,
    val caseId: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * The tab, settings or task list this body reads; cases 2 and 4 hand it on to 1 and 3.
     */
    val state: State<*> = state

    /**
     * scopeArg is the receiver scope, composerArg the composer and changedArg the changed flags; every branch returns
     * Unit.
     */
    override operator fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? = when (caseId) {
        // Case 0 is the only body that takes PaddingValues as its scope, and it computes its own
        // dirty flags so that a change in padding is noticed as well as a change in the incoming
        // flags.
        0 -> {
            val padding = scopeArg as PaddingValues
            val composer = composerArg as Composer
            val flags = (changedArg as Number).toInt()
            // When flags masked with 6 are zero, the padding is compared here: a changed padding
            // adds 4, an equal one adds 2. For flags 16, equal padding gives dirty 18 and changed
            // padding gives dirty 20.
            val dirty = if ((flags and 6) == 0) flags or (if (composer.changed(padding)) 4 else 2) else flags
            // The box is skipped only when dirty masked with 19 is 18 and the composer is
            // skipping. Dirty 18 skips, while dirty 20 masks to 16 and redraws, so a padding found
            // changed above never takes the skip path.
            if ((dirty and 19) == 18 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Box filling the screen inside the scaffold padding
                val modifier = Modifier.fillMaxSize().padding(padding)
                // The box aligns its content to the top start, and it holds exactly one child, the
                // tab body chosen below.
                val measurePolicy = Layouts.boxMeasurePolicy(Alignment.TopStart, false)
                // Key hash, locals and the materialized modifier are taken before
                // startReusableNode, while the composer still sits at the box's own position; they
                // are pushed onto the node only after it exists.
                val keyHash = composer.compoundKeyHash
                val localMap = composer.currentCompositionLocalMap
                val materialized = ComposeRuntime.materializeModifier(composer, modifier)
                val factory = ComposeNodeProperties.constructor
                // invalidApplier is reached only if the composer's applier fails the Applier type
                // check.
                if (composer.applier !is Applier<*>) {
                    ComposeRuntime.invalidApplier()
                }
                composer.startReusableNode()
                // On first composition a fresh node comes from the factory; on recomposition the
                // existing node is reused, so the updates below run against both new and reused
                // nodes.
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                // updateNode targets the node created or reused just above, so these calls must
                // follow startReusableNode and the create-or-reuse step.
                ComposeRuntime.updateNode(composer, ComposeNodeProperties.setMeasurePolicy, measurePolicy)
                ComposeRuntime.updateNode(composer, ComposeNodeProperties.setResolvedCompositionLocals, localMap)
                val setKeyHash = ComposeNodeProperties.setCompositeKeyHash
                // The key hash is remembered in a composer slot and applied to the node only when
                // inserting or when it differs from the stored value, so an unchanged position
                // does not re-run setCompositeKeyHash.
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    composer.updateRememberedValue(keyHash)
                    composer.apply(keyHash, setKeyHash)
                }
                // The modifier is set last, after measure policy, locals and key hash, and the
                // children are emitted only once all four are on the node.
                ComposeRuntime.updateNode(composer, ComposeNodeProperties.setModifier, materialized)
                // The tab body is picked by MobileTab ordinal. Each body sits in its own
                // replaceable group with a distinct key, so switching from ordinal 0 to 1 drops
                // the radar tab's group and starts the transfer tab's group instead of reusing its
                // slots.
                when ((state.value as MobileTab).ordinal) {
                    0 -> {
                        composer.startReplaceableGroup(-1863822802)
                        TabBodies.radarTab(viewModel, composer, 0)
                        composer.endGroup(false)
                    }

                    1 -> {
                        composer.startReplaceableGroup(-1863821071)
                        TabBodies.transferTab(viewModel, composer, 0)
                        composer.endGroup(false)
                    }

                    2 -> {
                        composer.startReplaceableGroup(-1863819379)
                        TabBodies.ChatScreen(viewModel, composer, 0)
                        composer.endGroup(false)
                    }

                    3 -> {
                        composer.startReplaceableGroup(-1863817778)
                        TabBodies.ReceivedFilesSection(viewModel, composer, 0)
                        composer.endGroup(false)
                    }

                    4 -> {
                        composer.startReplaceableGroup(-1863816142)
                        TabBodies.SpeedTestScreen(viewModel, composer, 0)
                        composer.endGroup(false)
                    }

                    5 -> {
                        composer.startReplaceableGroup(-1863814287)
                        TabBodies.SettingsScreen(viewModel, composer, 0)
                        composer.endGroup(false)
                    }

                    else -> {
                        // Any ordinal without a branch, such as 6, opens and closes an empty group
                        // and then throws NoWhenBranchMatchedException from inside the box.
                        composer.startReplaceableGroup(-1863824007)
                        composer.endGroup(false)
                        throw NoWhenBranchMatchedException()
                    }
                }
                // Closes the box node begun by startReusableNode; each tab group above has already
                // been closed with endGroup(false).
                composer.endGroup(true)
            }
            Unit
        }

        // Case 1 draws one row of chunk-size chips inside a ColumnScope and is reached through the
        // lambda that case 2 passes to InfoCard.
        1 -> {
            val column = scopeArg as ColumnScope
            val composer = composerArg as Composer
            val flags = (changedArg as Number).toInt()
            if ((flags and 17) != 16 || !composer.skipping) {
                // Option values are byte counts. 1048576 is 1024 × 1024, and 2097152 and 4194304
                // are twice and four times that, matching the 1MB, 2MB and 4MB labels.
                val sizeOptions = listOf(
                    Pair(1048_576L, "1MB (默认)"),
                    Pair(2097_152L, "2MB"),
                    Pair(4194_304L, "4MB (极速)")
                )
                // Children are spaced 8 apart with top alignment. The row node is then built with
                // the same start, create-or-reuse, update and close steps as case 0, but with a
                // plain Modifier.
                val measurePolicy = Layouts.rowMeasurePolicy(SpacedArrangement(8), Alignment.Top, composer, 6)
                val keyHash = composer.compoundKeyHash
                val localMap = composer.currentCompositionLocalMap
                val materialized = ComposeRuntime.materializeModifier(composer, Modifier)
                val factory = ComposeNodeProperties.constructor
                if (composer.applier !is Applier<*>) {
                    ComposeRuntime.invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                ComposeRuntime.updateNode(composer, ComposeNodeProperties.setMeasurePolicy, measurePolicy)
                ComposeRuntime.updateNode(composer, ComposeNodeProperties.setResolvedCompositionLocals, localMap)
                val setKeyHash = ComposeNodeProperties.setCompositeKeyHash
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    composer.updateRememberedValue(keyHash)
                    composer.apply(keyHash, setKeyHash)
                }
                ComposeRuntime.updateNode(composer, ComposeNodeProperties.setModifier, materialized)
                // One replaceable group wraps the whole loop and is closed by endGroup(false)
                // after it, so the three chips together form a single group.
                composer.startReplaceableGroup(1361619810)
                // Iteration order fixes chip order in the row: 1MB, then 2MB, then 4MB.
                for ((chunkSize, label) in sizeOptions) {
                    // A chip is selected only when the stored chunk size equals its option
                    // exactly. A stored value such as 3145728 leaves all three chips unselected.
                    val isSelected: Boolean = (state.value as AppSettings).chunkSizeBytes == chunkSize
                    composer.startReplaceableGroup(-298539516)
                    // Each chip's callback lives in its own small group. The non-short-circuit or
                    // lets both changed checks run and record their values on every pass. The
                    // callback is rebuilt when the viewModel instance or this chip's size changes,
                    // or when the slot is still Composer.Empty; otherwise the stored
                    // SpeedSelectCallback is reused.
                    val invalid = composer.changedInstance(viewModel) or composer.changed(chunkSize)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === Composer.Empty) {
                        onClick = SpeedSelectCallback(viewModel, chunkSize)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endGroup(false)
                    // Every chip in this row shares the lambda key 693789922; only the
                    // LabelContent built around the label text differs between them.
                    val chipLabel = ComposeRuntime.rememberComposableLambda(693789922, LabelContent(label, 0), composer)
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                    }
                    // The slot value is cast back to () -> Unit, which holds only because the slot
                    // is filled with a SpeedSelectCallback above. Every chip gets the same weight
                    // of 1.0 in the row.
                    Material3Named.filterChip(
                        isSelected,
                        onClick = onClick as () -> Unit,
                        label = chipLabel,
                        modifier = RowScopeAdapter.layoutWeight(1.0f.coerceAtMost(Float.MAX_VALUE), true),
                        enabled = false,
                        leadingIcon = null,
                        trailingIcon = null,
                        border = null,
                        colors = null,
                        elevation = null,
                        shape = null,
                        interactionSource = null,
                        composer = composer,
                        changed = 384,
                        changed1 = 0,
                        defaults = 4080
                    )
                }
                // The first call closes the loop's group and the second closes the row node, in
                // reverse of the order they were opened.
                composer.endGroup(false)
                composer.endGroup(true)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }

        // Case 2 is a lazy-list item: an InfoCard titled with the chunk-size heading, whose
        // content is case 1 built on the same viewModel and state, so the chips read the same
        // AppSettings.
        2 -> {
            val scope = scopeArg as LazyItemScope
            val composer = composerArg as Composer
            val flags = (changedArg as Number).toInt()
            if ((flags and 17) != 16 || !composer.skipping) {
                TabBodies.InfoCard(
                    "分片协商大小 (Chunk Size)",
                    ComposeRuntime.rememberComposableLambda(
                        111054648,
                        TabContent(viewModel, state, 1),
                        composer
                    ),
                    composer,
                    54
                )
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }

        // Case 3 follows the same steps as case 1, with three theme chips instead of chunk sizes,
        // and is reached through the InfoCard built in case 4.
        3 -> {
            val column = scopeArg as ColumnScope
            val composer = composerArg as Composer
            val flags = (changedArg as Number).toInt()
            if ((flags and 17) != 16 || !composer.skipping) {
                val measurePolicy = Layouts.rowMeasurePolicy(SpacedArrangement(8), Alignment.Top, composer, 6)
                val keyHash = composer.compoundKeyHash
                val localMap = composer.currentCompositionLocalMap
                val materialized = ComposeRuntime.materializeModifier(composer, Modifier)
                val factory = ComposeNodeProperties.constructor
                if (composer.applier !is Applier<*>) {
                    ComposeRuntime.invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                ComposeRuntime.updateNode(composer, ComposeNodeProperties.setMeasurePolicy, measurePolicy)
                ComposeRuntime.updateNode(composer, ComposeNodeProperties.setResolvedCompositionLocals, localMap)
                val setKeyHash = ComposeNodeProperties.setCompositeKeyHash
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    composer.updateRememberedValue(keyHash)
                    composer.apply(keyHash, setKeyHash)
                }
                ComposeRuntime.updateNode(composer, ComposeNodeProperties.setModifier, materialized)
                // The loop's group key differs from case 1's, so the two chip rows keep separate
                // slot layouts.
                composer.startReplaceableGroup(1361712155)
                // null follows the system setting
                val themeOptions = listOf(
                    Pair<Boolean?, String>(null, "跟随系统"),
                    Pair<Boolean?, String>(false, "浅色"),
                    Pair<Boolean?, String>(true, "深色")
                )

                for ((darkThemeOption, label) in themeOptions) {
                    // The comparison is on Boolean?, so the follow-system chip is selected only
                    // when darkTheme is null, the light chip only when it is false, and the dark
                    // chip only when it is true.
                    val isSelected: Boolean = (state.value as AppSettings).darkTheme == darkThemeOption
                    composer.startReplaceableGroup(-298447264)
                    // As in case 1, or keeps both changed checks running. The callback is rebuilt
                    // when the viewModel instance or this chip's option changes, and the null
                    // option is compared like any other value.
                    val invalid = composer.changedInstance(viewModel) or composer.changed(darkThemeOption)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === Composer.Empty) {
                        onClick = ThemeChangeCallback(6, viewModel, darkThemeOption)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endGroup(false)
                    // Lambda key 429142432 and LabelContent(label, 1) set these labels apart from
                    // the chunk-size chips' labels.
                    val chipLabel = ComposeRuntime.rememberComposableLambda(429142432, LabelContent(label, 1), composer)
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                    }
                    Material3Named.filterChip(
                        isSelected,
                        onClick = onClick as () -> Unit,
                        label = chipLabel,
                        modifier = RowScopeAdapter.layoutWeight(1.0f.coerceAtMost(Float.MAX_VALUE), true),
                        enabled = false,
                        leadingIcon = null,
                        trailingIcon = null,
                        border = null,
                        colors = null,
                        elevation = null,
                        shape = null,
                        interactionSource = null,
                        composer = composer,
                        changed = 384,
                        changed1 = 0,
                        defaults = 4080
                    )
                }
                // Closes the loop group, then the row node, mirroring the order they were opened.
                composer.endGroup(false)
                composer.endGroup(true)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }

        // Case 4 wraps case 3 in an InfoCard titled with the appearance heading, passing the same
        // viewModel and state on.
        4 -> {
            val scope = scopeArg as LazyItemScope
            val composer = composerArg as Composer
            val flags = (changedArg as Number).toInt()
            if ((flags and 17) != 16 || !composer.skipping) {
                TabBodies.InfoCard(
                    "外观",
                    ComposeRuntime.rememberComposableLambda(
                        -153592842,
                        TabContent(viewModel, state, 3),
                        composer
                    ),
                    composer,
                    54
                )
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }

        else -> {
            // Every id other than 0 to 4 lands here, and state must then hold a List. Elements are
            // cast to TransferTask inside any, up to the first finished task, so a non-task
            // element met before that fails the cast.
            val scope = scopeArg as LazyItemScope
            val composer = composerArg as Composer
            val flags = (changedArg as Number).toInt()
            if ((flags and 17) != 16 || !composer.skipping) {
                // A full-width row with space-between arrangement puts the title at the start and
                // the optional button at the end, with both centered vertically.
                val modifier = Modifier.fillMaxWidth(1.0f)
                val measurePolicy = Layouts.rowMeasurePolicy(
                    Arrangement.SpaceBetween,
                    Alignment.CenterVertically,
                    composer,
                    54
                )
                val keyHash = composer.compoundKeyHash
                val localMap = composer.currentCompositionLocalMap
                val materialized = ComposeRuntime.materializeModifier(composer, modifier)
                val factory = ComposeNodeProperties.constructor
                if (composer.applier !is Applier<*>) {
                    ComposeRuntime.invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                ComposeRuntime.updateNode(composer, ComposeNodeProperties.setMeasurePolicy, measurePolicy)
                ComposeRuntime.updateNode(composer, ComposeNodeProperties.setResolvedCompositionLocals, localMap)
                val setKeyHash = ComposeNodeProperties.setCompositeKeyHash
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    composer.updateRememberedValue(keyHash)
                    composer.apply(keyHash, setKeyHash)
                }
                ComposeRuntime.updateNode(composer, ComposeNodeProperties.setModifier, materialized)
                // The title shows the list size; for example, a list of 3 tasks gives 传输任务队列 (3).
                // It uses the titleMedium style read from LocalTypography, with a bold weight.
                Material3Named.text(
                    "传输任务队列 (${(state.value as List<*>).size})",
                    modifier = null,
                    color = 0L,
                    fontSize = 0L,
                    fontStyle = null,
                    fontWeight = FontWeight.Bold,
                    fontFamily = null,
                    letterSpacing = 0L,
                    textDecoration = null,
                    textAlign = null,
                    lineHeight = 0L,
                    overflow = 0,
                    softWrap = false,
                    maxLines = 0,
                    minLines = 0,
                    onTextLayout = null,
                    style = (composer.consume(Material3.LocalTypography) as Typography).titleMedium,
                    composer = composer,
                    changed = 196608,
                    changed1 = 0,
                    defaults = 65502
                )
                // This outer group is opened whether or not the button appears, so the conditional
                // button group has a fixed parent and the slots after it keep their place when the
                // button comes and goes.
                composer.startReplaceableGroup(-1532254579)
                // the button only shows while some task has finished
                if ((state.value as List<*>).any { (it as TransferTask).status.isFinished() }) {
                    // The clear callback depends only on the viewModel instance;
                    // ViewModelAction(viewModel, 5) is created once and reused until that instance
                    // changes.
                    composer.startReplaceableGroup(-1532252271)
                    val invalid = composer.changedInstance(viewModel)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === Composer.Empty) {
                        onClick = ViewModelAction(viewModel, 5)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endGroup(false)
                    // The button's content is the shared ButtonContent.clearFinished composable,
                    // so no per-call lambda is remembered here.
                    Material3Named.button(
                        onClick = onClick as () -> Unit,
                        modifier = null,
                        enabled = false,
                        shape = null,
                        border = null,
                        colors = null,
                        elevation = null,
                        contentPadding = null,
                        interactionSource = null,
                        content = ButtonContent.clearFinished,
                        composer = composer,
                        changed = 805306368,
                        defaults = 510
                    )
                }
                composer.endGroup(false)
                // Closes the row node after the conditional group has been closed.
                composer.endGroup(true)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
    }

}
