package androidx.lifecycle;

public final class P_2 implements a0_2 {
    @Override
    public final Y_2 b(Class modelClass, q1.b_2 extras) {
        // Ignores the requested class and the extras; every call returns a new T_2.
        return new T_2();
    }
}
