package androidx.compose.foundation;

import B0.g_2;

import W.n_2;
import W.q_2;

import d0.M_2;

import o.S_2;
import o.X_2;
import o.v_2;

import r.k_2;

public abstract class a_2 {
    public static final q_2 a(q_2 modifier, long color, M_2 shape) {
        return modifier.c(new BackgroundElement(color, shape));
    }

    public static q_2 c(q_2 modifier, k_2 interactionSource, S_2 indication, boolean enabled, g_2 role, b2.a_2 onClick, int mask) {
        // Bit 4 of mask defaults enabled to true and bit 16 defaults role to null. onClickLabel is
        // always null on this path.
        if ((mask & 4) != 0) {
            enabled = true;
        }
        return b(modifier, interactionSource, indication, enabled, null, (mask & 16) != 0 ? null : role, onClick);
    }

    public static final q_2 b(q_2 modifier, k_2 interactionSource, S_2 indication, boolean enabled, String onClickLabel, g_2 role, b2.a_2 onClick) {
        q_2 modifierThen;
        q_2 modifier2;
        // An X_2 indication goes straight into ClickableElement. Other non-null indications are
        // applied apart, through d_2.a when an interaction source exists, otherwise through a
        // composed modifier.
        if (indication instanceof X_2) {
            modifier2 = new ClickableElement(interactionSource, (X_2) indication, enabled, onClickLabel, role, onClick);
        } else if (indication == null) {
            modifier2 = new ClickableElement(interactionSource, null, enabled, onClickLabel, role, onClick);
        } else {
            n_2 modifierCompanion = n_2.b;
            if (interactionSource != null) {
                modifierThen = d_2.a(modifierCompanion, interactionSource, indication).c(new ClickableElement(interactionSource, null, enabled, onClickLabel, role, onClick));
            } else {
                modifierThen = W.a_2.b(modifierCompanion, new b_2(indication, enabled, onClickLabel, role, onClick));
            }
            modifier2 = modifierThen;
        }
        return modifier.c(modifier2);
    }

    public static q_2 d(q_2 modifier, boolean enabled, String onClickLabel, b2.a_2 onClick, int mask) {
        // Bits 1 and 2 of mask default enabled to true and onClickLabel to null.
        if ((mask & 1) != 0) {
            enabled = true;
        }
        if ((mask & 2) != 0) {
            onClickLabel = null;
        }
        return W.a_2.b(modifier, new v_2(enabled, onClickLabel, null, onClick));
    }
}
