package app.transfer.ui;

import H.W0_2;

import android.content.Context;

import androidx.compose.foundation.layout.FillElement;

import app.common.DialogLambdas;
import app.navigation.AppNavigator;
import app.navigation.NavigationLocals;
import app.transfer3.ClearSelectionLambda;
import app.transfer3.MainViewModel;
import app.transfer3.ScreenRestartLambda;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlinx.coroutines.CoroutineScope;

import org.zenmevo.core.model.ReceivedFileItem;

public abstract class ReceivedFilesPanel {
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance must stay on one thread. Its
     * locale is fixed when the class loads.
     */
    public static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    /**
     * Shows received files, a detail dialog for the selected file, and a list that also gets the
     * total size and the count of missing files.
     */
    public static final void ReceivedFilesSection(final MainViewModel viewModel, K.q_2 composer, final int i) {
        composer.W(1968905414);
        // If bits 1–2 of i are clear, they are filled in as 4 when composer.i(viewModel) is true,
        // otherwise 2.
        int changed = (i & 6) == 0 ? i | (composer.i(viewModel) ? 4 : 2) : i;
        if ((changed & 3) == 2 && composer.A()) {
            composer.P();
        } else {
            K.f0_2 filesState = R.c_2.o(viewModel.receivedFiles, composer);
            K.f0_2 receiveState = R.c_2.o(viewModel.receiveState, composer);
            AppNavigator localNavigator = (AppNavigator) composer.l(NavigationLocals.LocalNavigator);
            Context context = (Context) composer.l(v0.Q_2.b);
            // The scope is created only when composer.K() returns the K.m_2.a marker. After that,
            // the stored holder is reused.
            Object rememberedValue = composer.K();
            K.Z_2 empty = K.m_2.a;
            if (rememberedValue == empty) {
                CoroutineScope newScope = K.M_2.e(composer);
                K.z_2 scopeHolder = new K.z_2(newScope);
                composer.e0(scopeHolder);
                rememberedValue = scopeHolder;
            }
            CoroutineScope scope = ((K.z_2) rememberedValue).a;

            // Total size of all received files
            final Iterator sizeIterator = ((List) filesState.getValue()).iterator();
            // The sum is a long, so totals past 2 GB do not wrap. An empty list gives 0.
            long totalSize = 0L;
            while (sizeIterator.hasNext()) {
                totalSize = ((ReceivedFileItem) sizeIterator.next()).getFileSize() + totalSize;
            }

            // Number of received files that no longer exist
            List files = (List) filesState.getValue();
            int missingCount;
            // An empty list skips the loop and counts 0 missing files.
            if (files instanceof Collection && files.isEmpty()) {
                missingCount = 0;
            } else {
                final Iterator iterator = files.iterator();
                missingCount = 0;
                while (iterator.hasNext()) {
                    // If the count ever wraps negative, N1.p_2.Q() is called and then a
                    // NullPointerException is thrown.
                    if (!((ReceivedFileItem) iterator.next()).getExists() && ++missingCount < 0) {
                        N1.p_2.Q();
                        throw null;
                    }
                }
            }

            composer.U(-1677103052);
            Object selectedValue = composer.K();
            // The selection starts as null, so no dialog shows until something sets a file.
            if (selectedValue == empty) {
                selectedValue = K.d_2.F(null, K.Z_2.f);
                composer.e0(selectedValue);
            }
            final K.f0_2 selectedFile = (K.f0_2) selectedValue;
            composer.r(false);
            ReceivedFileItem selected = (ReceivedFileItem) selectedFile.getValue();
            composer.U(-1677100029);
            // The dialog exists only while a file is selected. Its dismiss lambda is built once
            // and then reused.
            if (selected != null) {
                composer.U(370586551);
                Object dismissValue = composer.K();
                if (dismissValue == empty) {
                    dismissValue = new ClearSelectionLambda(selectedFile, 3);
                    composer.e0(dismissValue);
                }
                b2.a_2 onDismiss = (b2.a_2) dismissValue;
                composer.r(false);
                W0_2.a(onDismiss, S.g_2.b(739348669, new ReceivedFileDialogAction(viewModel, selected, selectedFile, 1), composer), null,
                        S.g_2.b(-985259653, new DialogLambdas(5, selectedFile), composer), null, ReceivedFilesLambdas.dialogTitle,
                        S.g_2.b(722795160, new DialogLambdas(6, selected), composer), null, 0L, 0L, 0L, 0L, 0.0F, null, composer, 1772598, 0,
                        16276);
            }
            composer.r(false);
            FillElement filledVertical = androidx.compose.foundation.layout.c_2.b;
            float f = 14;
            // The bottom padding is 96 against 14 on the other sides, which leaves extra room
            // below the last item.
            s.L_2 padding = new s.L_2(f, f, f, 96);
            s.d_2 centerStart = s.l_2.a;
            s.i_2 spacing = new s.i_2(10);
            composer.U(-1677064134);
            // Plain | is used so every input is checked on each pass. The list content is rebuilt
            // if any of them changed.
            boolean contentChanged = composer.g(localNavigator) | composer.g(receiveState) | composer.g(filesState)
                    | composer.f(totalSize) | composer.e(missingCount) | composer.i(scope) | composer.i(viewModel)
                    | composer.i(context);
            Object contentValue = composer.K();
            if (contentChanged || contentValue == empty) {
                ReceivedFilesListContent listContent = new ReceivedFilesListContent(localNavigator, receiveState, totalSize,
                        missingCount, filesState, scope, viewModel, context, selectedFile);
                composer.e0(listContent);
                contentValue = listContent;
            }
            b2.k_2 content = (b2.k_2) contentValue;
            composer.r(false);
            R.c_2.c(filledVertical, null, padding, false, spacing, null, null, false, content, composer, 24966, 234);
        }
        // When restartScope is null, nothing is registered. Otherwise it runs this function again
        // with the same viewModel and i.
        K.x0_2 restartScope = composer.t();
        if (restartScope != null) {
            restartScope.d = new ScreenRestartLambda(viewModel, i, 2);
        }
    }
}
