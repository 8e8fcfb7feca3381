package app.transfer.ui;

import androidx.compose.material3.Typography;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import java.util.List;

/**
 * Calls f on the stored viewModel with the index captured at construction.
 */
public final class DismissItemAction implements Function0 {
    public final int $index;
    public final MutableIntState $viewModel;

    public DismissItemAction(final int index, final MutableIntState viewModel) {
        this.$index = index;
        this.$viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        // The index is fixed when the action is created, not looked up on click.
        this.$viewModel.setIntValue(this.$index);
        return Unit.INSTANCE;
    }
}
