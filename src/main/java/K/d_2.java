package K;

import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.SnapshotStateKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Runtime members the compiled forms call: Updater.set, invalidApplier, updateChangedFlags, mutableStateOf. */
public final class d_2 {
    private d_2() {
    }

    /** Updater.set with the compiled forms' argument order (composer, setter, value). */
    public static void M(Composer composer, Function2 setter, Object value) {
        if (composer.getInserting() || !java.util.Objects.equals(composer.rememberedValue(), value)) {
            composer.updateRememberedValue(value);
            composer.apply(value, setter);
        }
    }

    public static void A() {
        ComposablesKt.invalidApplier();
    }

    public static int P(int flags) {
        return RecomposeScopeImplKt.updateChangedFlags(flags);
    }

    public static MutableState F(Object value, SnapshotMutationPolicy policy) {
        return SnapshotStateKt.mutableStateOf(value, policy);
    }
}
