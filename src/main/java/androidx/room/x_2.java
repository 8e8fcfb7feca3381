package androidx.room;

public abstract class x_2 implements R1.i_2 {
    /**
     * One shared instance, created when the class first loads.
     */
    public static final D1.p_2 a = new D1.p_2(19, false);
}
