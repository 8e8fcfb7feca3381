/*
 * Runs one Room database operation per instance, and kind, read when call() runs, chooses which
 * one. Kinds 0, 3, 7 and 8 bind one string to a shared prepared statement and run it as an update
 * or delete inside a transaction. Kinds 1, 4, 6 and 9 insert one entity through an insertion
 * adapter inside a transaction. Kinds 2, 5 and every other value run a query and map each cursor
 * row to an entity list. Writes return Unit.INSTANCE and queries return an ArrayList; finalize
 * releases the query only for kind 2, whose call leaves it unreleased.
 */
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
     * Selects the branch in both call and finalize; 0 to 9 have their own branch, and any other
     * value, negative ones included, falls to the trusted-device query.
     */
    public final int kind;

    /**
     * Owner of the database and the statement or adapter: a ChatMessageDao_Impl for kinds 0 to 2
     * and a StateHolder for all other kinds. A mismatched type fails with ClassCastException at
     * the cast.
     */
    public final Object source;

    /**
     * Per-call input, cast by kind: the string bound to parameter 1 for kinds 0, 3, 7 and 8, the
     * entity to insert for kinds 1, 4, 6 and 9, and the RoomSQLiteQuery to run for kinds 2, 5 and
     * the default.
     */
    public final Object argument;

    public DaoTask(int kind, Object source, Object argument) {
        this.kind = kind;
        this.source = source;
        this.argument = argument;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 0: {
                SupportSQLiteStatement statement = ((ChatMessageDao_Impl) source).markDeliveredStatement
                        .acquire();
                String value = (String) argument;
                RoomDatabase database = ((ChatMessageDao_Impl) source).database;
                // Index 1 is the statement's first placeholder; the value is bound before the
                // transaction opens.
                statement.bindString(1, value);
                // The outer try returns the statement to its SharedSQLiteStatement through release
                // even if beginTransaction or the update throws.
                try {
                    database.beginTransaction();
                    try {
                        // The affected row count is discarded, so zero matching rows is not an
                        // error and the transaction still commits.
                        statement.executeUpdateDelete();
                        // Marking success before endTransaction is what commits the change; if
                        // executeUpdateDelete throws, this line is skipped and endTransaction
                        // rolls the transaction back.
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    ((ChatMessageDao_Impl) source).markDeliveredStatement.release(statement);
                }
            }

            // Same commit-or-roll-back pattern as kind 0, applied to entityAdapter.insert of the
            // given ChatMessageEntity.
            case 1: {
                RoomDatabase database = ((ChatMessageDao_Impl) source).database;
                database.beginTransaction();
                try {
                    ((ChatMessageDao_Impl) source).entityAdapter
                            .insert((ChatMessageEntity) argument);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }

            // Queries with maybeCopy false and no cancellation signal, so the cursor comes
            // straight from the database, then maps every row to a ChatMessageEntity.
            case 2: {
                Cursor cursor =
                        DBUtil.query(
                                ((ChatMessageDao_Impl) source).database,
                                (RoomSQLiteQuery) argument, false, null);
                try {
                    // Column indexes are resolved once by name before the loop;
                    // getColumnIndexOrThrow fails before any row is read if the result lacks one
                    // of these thirteen columns.
                    int cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(cursor, "msgId");
                    int cursorIndexOfConvKey = CursorUtil.getColumnIndexOrThrow(cursor, "convKey");
                    int cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(cursor, "fromId");
                    int cursorIndexOfToId = CursorUtil.getColumnIndexOrThrow(cursor, "toId");
                    int cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "content");
                    int cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    int cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(cursor, "fileId");
                    int cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                    int cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(cursor, "fileSize");
                    int cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(cursor, "fileType");
                    int cursorIndexOfLocalUri = CursorUtil.getColumnIndexOrThrow(cursor, "localUri");
                    // Presized to the row count; zero rows gives an empty list, never null.
                    ArrayList<ChatMessageEntity> result =
                            new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // The first six text columns and timestamp are read with no null check,
                        // while status and the file columns below are checked first.
                        String messageId = cursor.getString(cursorIndexOfMsgId);
                        String conversationKey = cursor.getString(cursorIndexOfConvKey);
                        String type = cursor.getString(cursorIndexOfType);
                        String fromId = cursor.getString(cursorIndexOfFromId);
                        String toId = cursor.getString(cursorIndexOfToId);
                        String content = cursor.getString(cursorIndexOfContent);
                        long timestamp = cursor.getLong(cursorIndexOfTimestamp);
                        String status =
                                cursor.isNull(cursorIndexOfStatus) ? null : cursor.getString(cursorIndexOfStatus);
                        String fileId =
                                cursor.isNull(cursorIndexOfFileId) ? null : cursor.getString(cursorIndexOfFileId);
                        String fileName =
                                cursor.isNull(cursorIndexOfFileName) ? null : cursor.getString(cursorIndexOfFileName);
                        // fileSize is boxed so a NULL column stays null; getLong alone could not
                        // tell NULL apart from a stored 0.
                        Long fileSize =
                                cursor.isNull(cursorIndexOfFileSize)
                                        ? null
                                        : Long.valueOf(cursor.getLong(cursorIndexOfFileSize));
                        String fileType =
                                cursor.isNull(cursorIndexOfFileType) ? null : cursor.getString(cursorIndexOfFileType);
                        String localUri =
                                cursor.isNull(cursorIndexOfLocalUri) ? null : cursor.getString(cursorIndexOfLocalUri);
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
                    // Only the cursor is closed here; the query stays unreleased, so call can run
                    // it again, and finalize releases it for this kind.
                    cursor.close();
                }
            }

            // Same bind, update and commit sequence as kind 0, but the database comes from the
            // StateHolder's state field and the shared statement from its holder field; kind 8
            // runs the identical steps.
            case 3: {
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

            // Inserts a ManualPeerEntity through the adapter held in the StateHolder's helper
            // field, committing only if insert returns normally.
            case 4: {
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

            // Maps each row to a ManualPeerEntity, reading port as int and addedAt as long, with
            // no null check on any column.
            case 5: {
                Cursor cursor =
                        DBUtil.query(
                                (RoomDatabase) ((StateHolder) source).state,
                                (RoomSQLiteQuery) argument, false, null);
                try {
                    int cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(cursor, "endpoint");
                    int cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(cursor, "ip");
                    int cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(cursor, "port");
                    int cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int cursorIndexOfAddedAt = CursorUtil.getColumnIndexOrThrow(cursor, "addedAt");
                    ArrayList<ManualPeerEntity> result =
                            new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String endpoint = cursor.getString(cursorIndexOfEndpoint);
                        String ip = cursor.getString(cursorIndexOfIp);
                        int port = cursor.getInt(cursorIndexOfPort);
                        String name = cursor.getString(cursorIndexOfName);
                        long addedAt = cursor.getLong(cursorIndexOfAddedAt);
                        result.add(
                                new ManualPeerEntity(
                                        endpoint, ip, port, name, addedAt));
                    }
                    return result;
                } finally {
                    // Unlike kind 2, this kind releases the query right after closing the cursor,
                    // so finalize has nothing left to release here.
                    cursor.close();
                    ((RoomSQLiteQuery) argument).release();
                }
            }

            // Inserts a ReceivedFileEntity in a transaction, committing only if adapter.insert
            // returns without throwing.
            case 6: {
                RoomDatabase database = (RoomDatabase) ((StateHolder) source).state;
                database.beginTransaction();
                try {
                    // Kind 6 casts holder to EntityInsertionAdapter, while kinds 3 and 8 cast the
                    // same field to SharedSQLiteStatement. A StateHolder used for kind 6 needs a holder
                    // of this adapter type.
                    EntityInsertionAdapter adapter = (EntityInsertionAdapter)
                            ((StateHolder) source).holder;
                    ReceivedFileEntity value = (ReceivedFileEntity) argument;
                    adapter.insert(value);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }

            // Same steps as kind 3, but the shared statement is taken from the StateHolder's
            // helper field instead of holder and is released back to that same object.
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

            // Same steps as kind 3: the statement comes from holder and the database from state.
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

            // Inserts a TrustedDeviceEntity through the adapter in helper; like kind 4, it reads
            // helper, not holder.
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

            // Any kind outside 0 to 9 lands here, casts argument to RoomSQLiteQuery and maps each
            // row to a TrustedDeviceEntity; the query is released after the cursor closes.
            default: {
                Cursor cursor =
                        DBUtil.query((RoomDatabase) ((StateHolder) source).state, (RoomSQLiteQuery) argument, false, null);
                try {
                    int cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
                    int cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int cursorIndexOfFingerprint = CursorUtil.getColumnIndexOrThrow(cursor, "fingerprint");
                    int cursorIndexOfPairedAt = CursorUtil.getColumnIndexOrThrow(cursor, "pairedAt");
                    ArrayList<TrustedDeviceEntity> result =
                            new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String deviceId = cursor.getString(cursorIndexOfDeviceId);
                        String name = cursor.getString(cursorIndexOfName);
                        String fingerprint = cursor.getString(cursorIndexOfFingerprint);
                        long pairedAt = cursor.getLong(cursorIndexOfPairedAt);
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
        // Only kind 2 releases its query at finalization, because its call never does; every other
        // kind goes to Object.finalize, and kinds 5 and the default have already released in call.
        switch (kind) {
            case 2:
                ((RoomSQLiteQuery) argument).release();
                break;

            default:
                super.finalize();
        }
    }
}
