package factories;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.internal.DefaultViewModelProviderFactory;

/** The factory of an owner without a default one. */
public final class DefaultFactory {
    public static final ViewModelProvider.Factory instance = DefaultViewModelProviderFactory.INSTANCE;

    private DefaultFactory() {
    }
}
