package androidx.compose.foundation;

import androidx.compose.foundation.interaction.InteractionSource;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.ui.Modifier;

public abstract class d_2 {
    public static final ProvidableCompositionLocal<Indication> a;

    static {
        a = IndicationKt.getLocalIndication();
    }

    public static final Modifier a(Modifier modifier, InteractionSource interactionSource, Indication indication) {
        // A null indication returns the modifier unchanged.
        if (indication == null) {
            return modifier;
        }
        return IndicationKt.indication(modifier, interactionSource, indication);
    }
}
