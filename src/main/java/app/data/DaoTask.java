package app.data;

import androidx.room.EntityInsertionAdapter;

import kotlin.Unit;

import app.state.StateHolder;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.zenmevo.core.data.ChatMessageEntity;
import org.zenmevo.core.data.ManualPeerEntity;
import org.zenmevo.core.data.ReceivedFileEntity;
import org.zenmevo.core.data.TrustedDeviceEntity;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/** Callable bodies for the Room DAO operations, selected by kind. */
public final class DaoTask implements Callable<Object> {
    /**
     * Kinds 0 to 9 each have their own case, and any other value falls to the default case, which
     * reads trusted devices. source and argument are cast according to kind, so a mismatched pair
     * throws ClassCastException inside call.
     */
    public final int kind;

    public final Object source;

    public final Object argument;

    public DaoTask(int kind, Object source, Object argument) {
        this.kind = kind;
        this.source = source;
        this.argument = argument;
    }

    /**
     * Each write kind commits only when its update or insert returns normally. An exception skips
     * setTransactionSuccessful, and endTransaction then rolls the change back.
     */
    @Override
    public Object call() {
        switch (kind) {
            case 0: {
                // The shared statement goes back to its holder in the outer finally, after the
                // transaction has ended, whether the update succeeded or threw.
                SupportSQLiteStatement statement = ((SharedSQLiteStatement) ((ChatMessageDao_Impl) source).sharedStatement)
                        .acquire();
                String value = (String) argument;
                RoomDatabase database = (RoomDatabase) ((ChatMessageDao_Impl) source).database;
                // Parameter 1 is the only placeholder bound, and it takes the string argument.
                statement.bindString(1, value);
                try {
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        // This runs before the returned Unit reaches the caller, so the commit is
                        // complete by the time call returns.
                        database.endTransaction();
                    }
                } finally {
                    ((SharedSQLiteStatement) ((ChatMessageDao_Impl) source).sharedStatement).release(statement);
                }
            }

            case 1: {
                RoomDatabase database = (RoomDatabase) ((ChatMessageDao_Impl) source).database;
                database.beginTransaction();
                try {
                    ((EntityInsertionAdapter) ((ChatMessageDao_Impl) source).entityAdapter)
                            .insert((ChatMessageEntity) argument);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }

            case 2: {
                // Kind 2 does not release the query here. finalize releases it, so the same task
                // can run call again with the same query.
                Cursor cursor =
                        DBUtil.query(
                                (RoomDatabase) ((ChatMessageDao_Impl) source).database,
                                (RoomSQLiteQuery) argument, false, null);
                try {
                    // Columns are found by name, so the select may list them in any order.
                    int index_2 = CursorUtil.getColumnIndexOrThrow(cursor, "msgId");
                    int index_3 = CursorUtil.getColumnIndexOrThrow(cursor, "convKey");
                    int index_4 = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int index_5 = CursorUtil.getColumnIndexOrThrow(cursor, "fromId");
                    int index_6 = CursorUtil.getColumnIndexOrThrow(cursor, "toId");
                    int index_7 = CursorUtil.getColumnIndexOrThrow(cursor, "content");
                    int index_8 = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    int index_9 = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int index_10 = CursorUtil.getColumnIndexOrThrow(cursor, "fileId");
                    int index_11 = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                    int index_12 = CursorUtil.getColumnIndexOrThrow(cursor, "fileSize");
                    int index_13 = CursorUtil.getColumnIndexOrThrow(cursor, "fileType");
                    int index_14 = CursorUtil.getColumnIndexOrThrow(cursor, "localUri");
                    ArrayList<ChatMessageEntity> result =
                            new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String messageId = cursor.getString(index_2);
                        String conversationKey = cursor.getString(index_3);
                        String type = cursor.getString(index_4);
                        String fromId = cursor.getString(index_5);
                        String toId = cursor.getString(index_6);
                        String content = cursor.getString(index_7);
                        long timestamp = cursor.getLong(index_8);
                        // From status onward each column is checked with isNull, so a SQL NULL
                        // stays null in the entity.
                        String status =
                                cursor.isNull(index_9) ? null : cursor.getString(index_9);
                        String fileId =
                                cursor.isNull(index_10) ? null : cursor.getString(index_10);
                        String fileName =
                                cursor.isNull(index_11) ? null : cursor.getString(index_11);
                        // getLong returns 0 for NULL, so fileSize is boxed and checked first.
                        // Without the check, a missing size would read as 0 bytes.
                        Long fileSize =
                                cursor.isNull(index_12)
                                        ? null
                                        : Long.valueOf(cursor.getLong(index_12));
                        String fileType =
                                cursor.isNull(index_13) ? null : cursor.getString(index_13);
                        String localUri =
                                cursor.isNull(index_14) ? null : cursor.getString(index_14);
                        result.add(
                                new ChatMessageEntity(
                                        messageId,
                                        conversationKey,
                                        type,
                                        fromId,
                                        toId,
                                        content,
                                        timestamp,
                                        status,
                                        fileId,
                                        fileName,
                                        fileSize,
                                        fileType,
                                        localUri));
                    }
                    return result;
                } finally {
                    // Only the cursor closes here. The query stays with the task until finalize.
                    cursor.close();
                }
            }

            case 3: {
                // Kinds 3 and 8 use the holder statement and kind 7 uses the helper statement.
                // Each binds one string and runs an update or delete inside a transaction.
                SupportSQLiteStatement statement = ((SharedSQLiteStatement) ((StateHolder) source).holder)
                        .acquire();
                String value = (String) argument;
                RoomDatabase database = (RoomDatabase) ((StateHolder) source).state;
                statement.bindString(1, value);
                try {
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    ((SharedSQLiteStatement) ((StateHolder) source).holder).release(statement);
                }
            }

            case 4: {
                // Kind 4 inserts a ManualPeerEntity through the helper adapter, and kind 9 inserts
                // a TrustedDeviceEntity through the same field.
                RoomDatabase database = (RoomDatabase) ((StateHolder) source).state;
                database.beginTransaction();
                try {
                    ((EntityInsertionAdapter)
                            ((StateHolder) source).helper)
                            .insert((ManualPeerEntity) argument);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }

            case 5: {
                Cursor cursor =
                        DBUtil.query(
                                (RoomDatabase) ((StateHolder) source).state,
                                (RoomSQLiteQuery) argument, false, null);
                try {
                    int index_2 = CursorUtil.getColumnIndexOrThrow(cursor, "endpoint");
                    int index_3 = CursorUtil.getColumnIndexOrThrow(cursor, "ip");
                    int index_4 = CursorUtil.getColumnIndexOrThrow(cursor, "port");
                    int index_5 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int index_6 = CursorUtil.getColumnIndexOrThrow(cursor, "addedAt");
                    ArrayList<ManualPeerEntity> result =
                            new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String endpoint = cursor.getString(index_2);
                        String ip = cursor.getString(index_3);
                        int port = cursor.getInt(index_4);
                        String name = cursor.getString(index_5);
                        long addedAt = cursor.getLong(index_6);
                        result.add(
                                new ManualPeerEntity(
                                        endpoint, ip, port, name, addedAt));
                    }
                    return result;
                } finally {
                    // Kind 5 releases its query right after reading, so this task cannot be called
                    // a second time.
                    cursor.close();
                    ((RoomSQLiteQuery) argument).release();
                }
            }

            case 6: {
                RoomDatabase database = (RoomDatabase) ((StateHolder) source).state;
                database.beginTransaction();
                try {
                    // Kind 6 casts holder to ReceivedFileAdapter, while kinds 3 and 8 cast the
                    // same field to SharedStatement. A StateHolder used for kind 6 needs a holder
                    // of this adapter type.
                    EntityInsertionAdapter adapter = (EntityInsertionAdapter)
                            ((StateHolder) source).holder;
                    ReceivedFileEntity value = (ReceivedFileEntity) argument;
                    // The statement is released before the transaction ends, even when binding or
                    // the insert throws.
                    adapter.insert(value);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }

            case 7: {
                SupportSQLiteStatement statement = ((SharedSQLiteStatement) ((StateHolder) source).helper)
                        .acquire();
                String value = (String) argument;
                RoomDatabase database = (RoomDatabase) ((StateHolder) source).state;
                statement.bindString(1, value);
                try {
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    ((SharedSQLiteStatement) ((StateHolder) source).helper)
                            .release(statement);
                }
            }

            case 8: {
                SupportSQLiteStatement statement = ((SharedSQLiteStatement) ((StateHolder) source).holder)
                        .acquire();
                String value = (String) argument;
                RoomDatabase database = (RoomDatabase) ((StateHolder) source).state;
                statement.bindString(1, value);
                try {
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    ((SharedSQLiteStatement) ((StateHolder) source).holder).release(statement);
                }
            }

            case 9: {
                RoomDatabase database = (RoomDatabase) ((StateHolder) source).state;
                database.beginTransaction();
                try {
                    ((EntityInsertionAdapter)
                            ((StateHolder) source).helper)
                            .insert((TrustedDeviceEntity) argument);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }

            // This case serves kind 10 and every kind not listed above, and it releases its query
            // after one run.
            default: {
                Cursor cursor =
                        DBUtil.query((RoomDatabase) ((StateHolder) source).state, (RoomSQLiteQuery) argument, false, null);
                try {
                    int index_2 = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
                    int index_3 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int index_4 = CursorUtil.getColumnIndexOrThrow(cursor, "fingerprint");
                    int index_5 = CursorUtil.getColumnIndexOrThrow(cursor, "pairedAt");
                    ArrayList<TrustedDeviceEntity> result =
                            new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String deviceId = cursor.getString(index_2);
                        String name = cursor.getString(index_3);
                        String fingerprint = cursor.getString(index_4);
                        long pairedAt = cursor.getLong(index_5);
                        result.add(
                                new TrustedDeviceEntity(
                                        deviceId, name, fingerprint, pairedAt));
                    }
                    return result;
                } finally {
                    cursor.close();
                    ((RoomSQLiteQuery) argument).release();
                }
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Only kind 2 still holds its query here. Kind 5 and the default case release theirs
        // inside call.
        switch (kind) {
            case 2:
                ((RoomSQLiteQuery) argument).release();
                break;

            default:
                super.finalize();
        }
    }
}
