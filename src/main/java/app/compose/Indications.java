/*
 * Exposes foundation's LocalIndication, read once when the class initialises, and an indication
 * modifier that applies IndicationKt.indication only when an indication is supplied.
 */
package app.compose;

import androidx.compose.foundation.Indication;
import androidx.compose.foundation.IndicationKt;
import androidx.compose.foundation.interaction.InteractionSource;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.ui.Modifier;

/** foundation's LocalIndication and indication modifier (IndicationKt). */
public abstract class Indications {
    public static final ProvidableCompositionLocal<Indication> LocalIndication;

    static {
        // Read in the static initialiser, so all callers share one reference for as long as the
        // class is loaded.
        LocalIndication = IndicationKt.getLocalIndication();
    }

    public static final Modifier indication(Modifier modifier, InteractionSource interactionSource, Indication indication) {
        // A null indication returns the modifier unchanged.
        if (indication == null) {
            return modifier;
        }
        return IndicationKt.indication(modifier, interactionSource, indication);
    }
}
