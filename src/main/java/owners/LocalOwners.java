package owners;

import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;

/** LocalViewModelStoreOwner's composition local (a private field of that object, read once). */
public final class LocalOwners {
    public static final ProvidableCompositionLocal<ViewModelStoreOwner> viewModelStoreOwner = read();

    private LocalOwners() {
    }

    @SuppressWarnings("unchecked")
    private static ProvidableCompositionLocal<ViewModelStoreOwner> read() {
        try {
            java.lang.reflect.Field field = LocalViewModelStoreOwner.class.getDeclaredField("LocalViewModelStoreOwner");
            field.setAccessible(true);
            return (ProvidableCompositionLocal<ViewModelStoreOwner>) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
