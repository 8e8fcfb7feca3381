package androidx.lifecycle;

import java.util.Iterator;

public abstract class Y_2 {
    public final s1.c_2 a = new s1.c_2();

    public final void a(String key, AutoCloseable closeable) {
        s1.c_2 impl = this.a;
        if (impl != null) {
            // Once b has run, a newly added closeable is closed at once instead of stored.
            if (impl.d) {
                s1.c_2.a(closeable);
                return;
            }
            AutoCloseable autoCloseablePut;
            synchronized (impl.a) {
                autoCloseablePut = (AutoCloseable) impl.b.put(key, closeable);
            }
            // close whatever was registered under the same key before
            s1.c_2.a(autoCloseablePut);
        }
    }

    public final void b() {
        s1.c_2 impl = this.a;
        if (impl != null && !impl.d) {
            // Setting the flag first makes any later call a no-op. Keyed entries are closed but
            // stay in the map, and only c is cleared.
            impl.d = true;
            synchronized (impl.a) {
                Iterator it = impl.b.values().iterator();
                while (it.hasNext()) {
                    s1.c_2.a((AutoCloseable) it.next());
                }
                Iterator it2 = impl.c.iterator();
                while (it2.hasNext()) {
                    s1.c_2.a((AutoCloseable) it2.next());
                }
                impl.c.clear();
            }
        }
    }

    public final AutoCloseable c(String key) {
        AutoCloseable autoCloseable;
        s1.c_2 impl = this.a;
        if (impl != null) {
            synchronized (impl.a) {
                // Returns null for an unknown key; keyed entries can still be read after b.
                autoCloseable = (AutoCloseable) impl.b.get(key);
            }
            return autoCloseable;
        }
        return null;
    }
}
