package app.transfer.ui;

import java.util.List;

/**
 * Calls f on the stored viewModel with the index captured at construction.
 */
public final class DismissItemAction implements b2.a_2 {
    public final int $index;
    public final K.k0_2 $viewModel;

    public DismissItemAction(final int index, final K.k0_2 viewModel) {
        this.$index = index;
        this.$viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        List options = DownloadColorProvider.options;
        // The index is fixed when the action is created, not looked up on click.
        this.$viewModel.f(this.$index);
        return M1.C_2.a;
    }
}
