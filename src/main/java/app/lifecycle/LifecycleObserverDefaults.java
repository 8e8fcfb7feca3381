package app.lifecycle;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A copy of lifecycle's DefaultLifecycleObserver with three of its callbacks (onCreate … onDestroy); which three the
 * names E, e and q stand for cannot be told, since nothing implements or calls them.
 */
public interface LifecycleObserverDefaults extends LifecycleObserver {
    /**
     * All three callbacks default to doing nothing, so implementers override only the ones they
     * need.
     */
    default void E(LifecycleOwner owner) {
    }

    default void e(LifecycleOwner owner) {
    }

    default void q(LifecycleOwner owner) {
    }
}
