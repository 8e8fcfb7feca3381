package app.compose;

import androidx.compose.foundation.DarkThemeKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Compose members that compiled-form Kotlin cannot call itself (composables, which Kotlin calls only without an
 * explicit composer, and Kotlin-internal members), with the compiled forms' argument order; Java calls the real
 * members directly.
 */
public final class ComposeRuntime {
    private ComposeRuntime() {
    }

    /** Updater.set with the compiled forms' argument order (composer, setter, value). */
    public static void updateNode(Composer composer, Function2 setter, Object value) {
        if (composer.getInserting() || !java.util.Objects.equals(composer.rememberedValue(), value)) {
            composer.updateRememberedValue(value);
            composer.apply(value, setter);
        }
    }

    /**
     * The tail of Updater.set for the compound key hash, which the compiled layout blocks reach once the hash
     * differs from the remembered one: remember it and apply it to the node ({@code hash} repeats {@code value}).
     */
    public static void updateCompositeKeyHash(int hash, Composer composer, int value, Function2 setter) {
        composer.updateRememberedValue(value);
        composer.apply(value, setter);
    }

    public static void invalidApplier() {
        ComposablesKt.invalidApplier();
    }

    public static int updateChangedFlags(int flags) {
        return RecomposeScopeImplKt.updateChangedFlags(flags);
    }

    public static Modifier materializeModifier(Composer composer, Modifier modifier) {
        return ComposedModifierKt.materializeModifier(composer, modifier);
    }

    /** rememberComposableLambda, tracked, with the callers' changed flags 54. */
    public static ComposableLambda rememberComposableLambda(int key, Object block, Composer composer) {
        return ComposableLambdaKt.rememberComposableLambda(key, true, block, composer, 54);
    }

    /** LaunchedEffect(key, block) with the compiled argument order. */
    public static void launchedEffect(Composer composer, Function2 block, Object key) {
        EffectsKt.LaunchedEffect(key, block, composer, 0);
    }

    /** collectAsState() of a StateFlow. */
    public static State collectAsState(StateFlow flow, Composer composer) {
        return SnapshotStateKt.collectAsState(flow, null, composer, 0, 1);
    }

    public static boolean isSystemInDarkTheme(Composer composer) {
        return DarkThemeKt.isSystemInDarkTheme(composer, 0);
    }
}
