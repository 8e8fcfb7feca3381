package androidx.lifecycle;

import androidx.lifecycle.viewmodel.CreationExtras;

public final class P_2 implements ViewModelProvider.Factory {
    @Override
    public final ViewModel create(Class modelClass, CreationExtras extras) {
        // Ignores the requested class and the extras; every call returns a new SavedStateHandlesVM.
        return new SavedStateHandlesVM();
    }
}
