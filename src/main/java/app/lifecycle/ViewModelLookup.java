package app.lifecycle;

import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;
import androidx.lifecycle.viewmodel.internal.DefaultViewModelProviderFactory;

/**
 * What the compiled form of viewModel() reads that Kotlin cannot reach: LocalViewModelStoreOwner's composition local
 * (a private field of that object, read once) and the factory of an owner without a default one (Kotlin-internal).
 */
public final class ViewModelLookup {
    public static final ProvidableCompositionLocal<ViewModelStoreOwner> LocalViewModelStoreOwner = read();

    public static final ViewModelProvider.Factory defaultFactory = DefaultViewModelProviderFactory.INSTANCE;

    private ViewModelLookup() {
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
