package app.lifecycle;

import androidx.lifecycle.SavedStateHandlesVM;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

/** The view model factory of lifecycle's SavedStateHandleSupport (savedStateHandlesVM). */
public final class SavedStateHandlesVMFactory implements ViewModelProvider.Factory {
    @Override
    public final ViewModel create(Class modelClass, CreationExtras extras) {
        // Ignores the requested class and the extras; every call returns a new SavedStateHandlesVM.
        return new SavedStateHandlesVM();
    }
}
