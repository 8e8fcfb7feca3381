/*
 * Runs one received-file query against the Room database held in the owner's state field and maps
 * the rows to ReceivedFileEntity objects. Kind decides both the shape of the result and when the
 * query is released. Kinds 0 and 1 return an ArrayList of every row, and any other kind returns
 * only the first row, or null when there are none. Kind 0 keeps the query across calls and
 * releases it in finalize, while the others release it in call's finally block right after closing
 * the cursor.
 */
package app.data;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.state.StateHolder;

import org.zenmevo.core.data.ReceivedFileEntity;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Callable bodies for the received-file queries, selected by kind.
 */
public final class ReceivedFileQuery implements Callable<Object> {
    /**
     * Kind 0 is a repeatable list query released at finalization, kind 1 a one-shot list query,
     * and any other value a one-shot single-row lookup.
     */
    public final int kind;

    /**
     * Only its state field is read, cast to RoomDatabase; any other type there fails at the cast.
     */
    public final StateHolder owner;

    /**
     * The prepared query with its arguments already bound; every branch runs it as given and reads
     * the same ten columns.
     */
    public final RoomSQLiteQuery query;

    public ReceivedFileQuery(StateHolder owner, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.query = query;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 0: {
                // maybeCopy is false and no cancellation signal is passed, so the cursor comes
                // straight from the database.
                Cursor cursor =
                        DBUtil.query(
                                (RoomDatabase) owner.state,
                                query, false, null);
                try {
                    // Each of the ten column indexes is resolved once by name; a result missing
                    // any of them throws before any row is read.
                    int cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(cursor, "fileId");
                    int cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                    int cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(cursor, "fileSize");
                    int cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(cursor, "fileType");
                    int cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    int cursorIndexOfFromDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "fromDeviceId");
                    int cursorIndexOfFromDeviceName = CursorUtil.getColumnIndexOrThrow(cursor, "fromDeviceName");
                    int cursorIndexOfSavedUri = CursorUtil.getColumnIndexOrThrow(cursor, "savedUri");
                    int cursorIndexOfDisplayPath = CursorUtil.getColumnIndexOrThrow(cursor, "displayPath");
                    int cursorIndexOfSha256 = CursorUtil.getColumnIndexOrThrow(cursor, "sha256");
                    // Presized to the row count; zero rows gives an empty list, never null.
                    ArrayList<ReceivedFileEntity> result =
                            new ArrayList<>(cursor.getCount());
                    // moveToNext starts before the first row, so the loop visits each row once and
                    // skips its body entirely on an empty result.
                    while (cursor.moveToNext()) {
                        // Text columns are read with getString and no null check, and fileSize and
                        // createdAt with getLong, so NULL in a numeric column is not kept apart
                        // from a stored value.
                        String fileId = cursor.getString(cursorIndexOfFileId);
                        String fileName = cursor.getString(cursorIndexOfFileName);
                        long fileSize = cursor.getLong(cursorIndexOfFileSize);
                        String fileType = cursor.getString(cursorIndexOfFileType);
                        long createdAt = cursor.getLong(cursorIndexOfCreatedAt);
                        String fromDeviceId = cursor.getString(cursorIndexOfFromDeviceId);
                        String fromDeviceName = cursor.getString(cursorIndexOfFromDeviceName);
                        String savedUri = cursor.getString(cursorIndexOfSavedUri);
                        String displayPath = cursor.getString(cursorIndexOfDisplayPath);
                        String sha256 = cursor.getString(cursorIndexOfSha256);
                        result.add(
                                new ReceivedFileEntity(
                                        fileId,
                                        fileName,
                                        fileSize,
                                        fileType,
                                        createdAt,
                                        fromDeviceId,
                                        fromDeviceName,
                                        savedUri,
                                        displayPath,
                                        sha256));
                    }
                    // The list is returned before the finally block runs, and the cursor is still
                    // closed on the way out.
                    return result;
                } finally {
                    // The query is left unreleased so call can run it again; finalize releases it
                    // for kind 0.
                    cursor.close();
                }
            }

            // Same column mapping as kind 0, but the query is released in the finally block once
            // the cursor is closed.
            case 1: {
                Cursor cursor =
                        DBUtil.query(
                                (RoomDatabase) owner.state,
                                query, false, null);
                try {
                    // Indexes are resolved on every call, so the mapping follows column names, not
                    // their positions in the query.
                    int cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(cursor, "fileId");
                    int cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                    int cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(cursor, "fileSize");
                    int cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(cursor, "fileType");
                    int cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    int cursorIndexOfFromDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "fromDeviceId");
                    int cursorIndexOfFromDeviceName = CursorUtil.getColumnIndexOrThrow(cursor, "fromDeviceName");
                    int cursorIndexOfSavedUri = CursorUtil.getColumnIndexOrThrow(cursor, "savedUri");
                    int cursorIndexOfDisplayPath = CursorUtil.getColumnIndexOrThrow(cursor, "displayPath");
                    int cursorIndexOfSha256 = CursorUtil.getColumnIndexOrThrow(cursor, "sha256");
                    ArrayList<ReceivedFileEntity> result =
                            new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String fileId = cursor.getString(cursorIndexOfFileId);
                        String fileName = cursor.getString(cursorIndexOfFileName);
                        long fileSize = cursor.getLong(cursorIndexOfFileSize);
                        String fileType = cursor.getString(cursorIndexOfFileType);
                        long createdAt = cursor.getLong(cursorIndexOfCreatedAt);
                        String fromDeviceId = cursor.getString(cursorIndexOfFromDeviceId);
                        String fromDeviceName = cursor.getString(cursorIndexOfFromDeviceName);
                        String savedUri = cursor.getString(cursorIndexOfSavedUri);
                        String displayPath = cursor.getString(cursorIndexOfDisplayPath);
                        String sha256 = cursor.getString(cursorIndexOfSha256);
                        result.add(
                                new ReceivedFileEntity(
                                        fileId,
                                        fileName,
                                        fileSize,
                                        fileType,
                                        createdAt,
                                        fromDeviceId,
                                        fromDeviceName,
                                        savedUri,
                                        displayPath,
                                        sha256));
                    }
                    return result;
                } finally {
                    cursor.close();
                    // Release comes after close, so the cursor is done with the query before it
                    // goes back to Room's pool; finalize has nothing to do for this kind.
                    query.release();
                }
            }

            // Every kind other than 0 and 1 reads at most one row and releases the query in its
            // finally block.
            default: {
                Cursor cursor =
                        DBUtil.query(
                                (RoomDatabase) owner.state,
                                query, false, null);
                try {
                    int cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(cursor, "fileId");
                    int cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                    int cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(cursor, "fileSize");
                    int cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(cursor, "fileType");
                    int cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    int cursorIndexOfFromDeviceId = CursorUtil.getColumnIndexOrThrow(cursor, "fromDeviceId");
                    int cursorIndexOfFromDeviceName = CursorUtil.getColumnIndexOrThrow(cursor, "fromDeviceName");
                    int cursorIndexOfSavedUri = CursorUtil.getColumnIndexOrThrow(cursor, "savedUri");
                    int cursorIndexOfDisplayPath = CursorUtil.getColumnIndexOrThrow(cursor, "displayPath");
                    int cursorIndexOfSha256 = CursorUtil.getColumnIndexOrThrow(cursor, "sha256");
                    // Only the first row is mapped and any further rows are ignored; for example,
                    // three matching rows yield the entity built from whichever row the query
                    // orders first.
                    if (cursor.moveToFirst()) {
                        ReceivedFileEntity row;
                        String fileId = cursor.getString(cursorIndexOfFileId);
                        String fileName = cursor.getString(cursorIndexOfFileName);
                        long fileSize = cursor.getLong(cursorIndexOfFileSize);
                        String fileType = cursor.getString(cursorIndexOfFileType);
                        long createdAt = cursor.getLong(cursorIndexOfCreatedAt);
                        String fromDeviceId = cursor.getString(cursorIndexOfFromDeviceId);
                        String fromDeviceName = cursor.getString(cursorIndexOfFromDeviceName);
                        String savedUri = cursor.getString(cursorIndexOfSavedUri);
                        String displayPath = cursor.getString(cursorIndexOfDisplayPath);
                        String sha256 = cursor.getString(cursorIndexOfSha256);
                        row =
                                new ReceivedFileEntity(
                                        fileId,
                                        fileName,
                                        fileSize,
                                        fileType,
                                        createdAt,
                                        fromDeviceId,
                                        fromDeviceName,
                                        savedUri,
                                        displayPath,
                                        sha256);
                        return row;
                    }
                    // moveToFirst failed, so the result was empty; null stands for no match here,
                    // while the list branches never return null.
                    return null;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Only kind 0 releases the query here, because its call never does; all other kinds
        // already released it in call and only run Object.finalize.
        switch (kind) {
            case 0:
                query.release();
                break;

            default:
                super.finalize();
        }
    }
}
