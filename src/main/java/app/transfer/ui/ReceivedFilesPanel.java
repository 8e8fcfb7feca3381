/*
 * Composes the received-files section. It collects the view model's recent-files and settings
 * flows as state, sums the size of all files, counts those whose getExists is false, and keeps the
 * tapped file in a remembered state. A non-null selection opens an alert dialog. The list itself
 * is a LazyColumn whose content lambda is remembered and rebuilt only when one of its inputs
 * changes. After the restart group ends, a restart lambda is registered so Compose can call this
 * function again.
 */
package app.transfer.ui;

import app.compose.Material3;

import android.content.Context;

import androidx.compose.ui.Modifier;

import app.ui.ComposeScreen;
import app.theme.AppPalette;
import app.theme.AppPaletteKt;
import app.main.StateAction;
import app.main.MainViewModel;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.LazyDslKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlinx.coroutines.CoroutineScope;

import org.zenmevo.core.model.ReceivedFileItem;
import androidx.compose.runtime.EffectsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import app.compose.SpacedArrangement;
import app.compose.DpPaddingValues;
import androidx.compose.foundation.layout.SizeKt;
import kotlin.collections.CollectionsKt;

public abstract class ReceivedFilesPanel {
    /**
     * Shared by every caller. The pattern gives month-day and hour:minute, and the default locale
     * is read once when the class loads, so a later locale change does not affect it.
     */
    public static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    public static final void ReceivedFilesSection(final MainViewModel viewModel, Composer composer, final int changed) {
        composer.startRestartGroup(1968905414);
        // If bits 1–2 of changed are clear, they are filled in as 4 when composer.changedInstance(viewModel) is true,
        // otherwise 2.
        int dirty = (changed & 6) == 0 ? changed | (composer.changedInstance(viewModel) ? 4 : 2) : changed;
        // When the skip bits equal 2 and the composer is skipping, the whole body is skipped and
        // only the restart registration below runs.
        if ((dirty & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            State filesState = SnapshotStateKt.collectAsState(viewModel.getRecentFiles(), null, composer, 0, 1);
            State receiveState = SnapshotStateKt.collectAsState(viewModel.getSettings(), null, composer, 0, 1);
            AppPalette palette = composer.consume(AppPaletteKt.getLocalPalette());
            Context context = (Context) composer.consume(androidx.compose.ui.platform.AndroidCompositionLocals_androidKt.getLocalContext());
            // The scope is created only when composer.rememberedValue() returns the Composer.Companion.getEmpty() marker. After that,
            // the stored holder is reused.
            Object rememberedValue = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            if (rememberedValue == empty) {
                CoroutineScope newScope = EffectsKt.createCompositionCoroutineScope(EmptyCoroutineContext.INSTANCE, composer);
                CompositionScopedCoroutineScopeCanceller scopeHolder = new CompositionScopedCoroutineScopeCanceller(newScope);
                composer.updateRememberedValue(scopeHolder);
                rememberedValue = scopeHolder;
            }
            // Because the holder is remembered, the same scope serves every recomposition; the
            // holder cancels the scope when it leaves the composition.
            CoroutineScope scope = ((CompositionScopedCoroutineScopeCanceller) rememberedValue).getCoroutineScope();

            // Total size of all received files
            final Iterator sizeIterator = ((List) filesState.getValue()).iterator();
            // Files whose getExists is false still count toward the total; for sizes 100 and 250
            // the total is 350.
            long totalSize = 0L;
            while (sizeIterator.hasNext()) {
                totalSize = ((ReceivedFileItem) sizeIterator.next()).getFileSize() + totalSize;
            }

            // Number of received files that no longer exist
            List files = (List) filesState.getValue();
            int missingCount;
            // An empty list skips the loop and gives 0; for three files of which two no longer
            // exist, the count is 2.
            if (files instanceof Collection && files.isEmpty()) {
                missingCount = 0;
            } else {
                final Iterator iterator = files.iterator();
                missingCount = 0;
                while (iterator.hasNext()) {
                    // If the count ever wraps negative, CollectionsKt.throwCountOverflow() is called and then a
                    // NullPointerException is thrown.
                    if (!((ReceivedFileItem) iterator.next()).getExists() && ++missingCount < 0) {
                        CollectionsKt.throwCountOverflow();
                        throw null;
                    }
                }
            }

            composer.startReplaceGroup(-1677103052);
            Object selectedValue = composer.rememberedValue();
            if (selectedValue == empty) {
                // Null means no file is selected. With structural equality, setting an equal item
                // does not trigger recomposition.
                selectedValue = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
                composer.updateRememberedValue(selectedValue);
            }
            final MutableState selectedFile = (MutableState) selectedValue;
            composer.endReplaceGroup();
            ReceivedFileItem selected = (ReceivedFileItem) selectedFile.getValue();
            // This outer group is started whether or not a file is selected, so the slot layout
            // after it stays the same in both cases.
            composer.startReplaceGroup(-1677100029);
            if (selected != null) {
                composer.startReplaceGroup(370586551);
                Object dismissValue = composer.rememberedValue();
                if (dismissValue == empty) {
                    // Built only once and holding the same selectedFile holder; it is passed as
                    // the dialog's dismiss callback.
                    dismissValue = new StateAction(selectedFile, 3);
                    composer.updateRememberedValue(dismissValue);
                }
                Function0 onDismiss = (Function0) dismissValue;
                composer.endReplaceGroup();
                // Each composable slot of the dialog gets a remembered lambda.
                // ReceivedFileDialogAction gets the view model, the selected item and the holder;
                // the two ComposeScreen lambdas get the holder and the item respectively.
                Material3.alertDialog(onDismiss, ComposableLambdaKt.rememberComposableLambda(739348669, true, new ReceivedFileDialogAction(viewModel, selected, selectedFile, 1), composer, 54), null,
                        ComposableLambdaKt.rememberComposableLambda(-985259653, true, new ComposeScreen(5, selectedFile), composer, 54), null, ListItemLambdas.removeFromListLambda,
                        ComposableLambdaKt.rememberComposableLambda(722795160, true, new ComposeScreen(6, selected), composer, 54), null, 0L, 0L, 0L, 0L, 0.0F, null, composer, 1772598, 0,
                        16276);
            }
            composer.endReplaceGroup();
            Modifier fillMaxSize = SizeKt.fillMaxSize(Modifier.Companion, 1.0f);
            float edge = 14;
            // Padding is 14 on start, top and end and 96 at the bottom; list items are spaced 10
            // apart.
            PaddingValues padding = new DpPaddingValues(edge, edge, edge, 96);
            Arrangement.Horizontal centerStart = Arrangement.INSTANCE.getStart();
            SpacedArrangement spacing = new SpacedArrangement(10);
            composer.startReplaceGroup(-1677064134);
            // selectedFile is not among the keys because it comes from the remembered holder
            // above. Every other value the list content reads is compared here, so a new total,
            // count, palette, scope or context rebuilds it.
            boolean contentChanged = composer.changed(palette) | composer.changed(receiveState) | composer.changed(filesState)
                    | composer.changed(totalSize) | composer.changed(missingCount) | composer.changedInstance(scope) | composer.changedInstance(viewModel)
                    | composer.changedInstance(context);
            Object contentValue = composer.rememberedValue();
            if (contentChanged || contentValue == empty) {
                ReceivedFilesListContent listContent = new ReceivedFilesListContent(palette, receiveState, totalSize,
                        missingCount, filesState, scope, viewModel, context, selectedFile);
                composer.updateRememberedValue(listContent);
                contentValue = listContent;
            }
            Function1 content = (Function1) contentValue;
            composer.endReplaceGroup();
            // fillMaxSize with 1.0f makes the list take the whole available width and height.
            LazyDslKt.LazyColumn(fillMaxSize, null, padding, false, spacing, null, null, false, content, composer, 24966, 234);
        }
        // When restartScope is null, nothing is registered. Otherwise it runs this function again
        // with the same viewModel and changed.
        ScopeUpdateScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.updateScope(new ReceivedFilesSectionRestart(viewModel, changed, 2));
        }
    }
}
