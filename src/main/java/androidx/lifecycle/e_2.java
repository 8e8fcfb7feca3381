package androidx.lifecycle;

public interface e_2 extends u_2 {
    /**
     * All three callbacks default to doing nothing, so implementers override only the ones they
     * need.
     */
    default void E(v_2 owner) {
    }

    default void e(v_2 owner) {
    }

    default void q(v_2 owner) {
    }
}
