package app.room;

import androidx.room.TransactionElement;
import kotlin.coroutines.CoroutineContext;

/** A copy of room's TransactionElement (the coroutine context element of a transaction) with its key. */
public abstract class RoomTransactionElement implements CoroutineContext.Element {
    /**
     * One shared instance, created when the class first loads.
     */
    public static final TransactionElement.Key key = TransactionElement.Key;
}
