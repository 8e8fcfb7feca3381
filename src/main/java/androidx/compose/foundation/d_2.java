package androidx.compose.foundation;

import C.H_2;

import K.Y0_2;

import W.q_2;

import o.S_2;
import o.U_2;
import o.X_2;

import r.j_2;

public abstract class d_2 {
    public static final Y0_2 a;

    static {
        U_2 defaultValue = U_2.c;
        a = new Y0_2(defaultValue);
    }

    public static final q_2 a(q_2 modifier, j_2 interactionSource, S_2 indication) {
        q_2 modifierComposed;
        // A null indication returns the modifier unchanged. X_2 gets its own element and any other
        // kind a composed modifier.
        if (indication == null) {
            return modifier;
        }
        if (indication instanceof X_2) {
            return modifier.c(new IndicationModifierElement(interactionSource, (X_2) indication));
        }
        modifierComposed = W.a_2.b(modifier, new H_2(2, indication, interactionSource));
        return modifierComposed;
    }
}
