/*
 * Implements the database declared in ZenmeVoDatabase. createOpenHelper builds an open callback
 * that creates the four tables plus a master row holding the schema identity hash, checks each
 * existing table column by column against the expected layout, and starts invalidation tracking
 * when the database opens. DAO instances are created lazily and cached, one per database instance.
 * clearAllTables empties every table in one transaction, then checkpoints the log and vacuums. The
 * type-converter and auto-migration hooks report none.
 */
package org.zenmevo.core.data

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.data.ChatMessageDao
import app.data.ChatMessageDao_Impl
import app.data.ManualPeerDao
import app.data.ManualPeerDao_Impl
import app.data.ReceivedFileDao
import app.data.ReceivedFileDao_Impl
import app.data.TrustedDeviceDao
import app.data.TrustedDeviceDao_Impl
import java.util.Collections

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ZenmeVoDatabase_Impl : ZenmeVoDatabase() {
  /**
   * Kotlin's lazy is synchronized by default, so concurrent first calls to an accessor still
   * receive the same DAO object.
   */
  private val _trustedDeviceDao: Lazy<TrustedDeviceDao> = lazy {
    TrustedDeviceDao_Impl(this)
  }

  private val _manualPeerDao: Lazy<ManualPeerDao> = lazy {
    ManualPeerDao_Impl(this)
  }

  private val _chatMessageDao: Lazy<ChatMessageDao> = lazy {
    ChatMessageDao_Impl(this)
  }

  private val _receivedFileDao: Lazy<ReceivedFileDao> = lazy {
    ReceivedFileDao_Impl(this)
  }

  /**
   * The returned helper owns the database file; its callback decides whether to create tables,
   * validate them or refuse to open.
   */
  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // Delegate(2) must equal the @Database version. The hash inserted into room_master_table must
    // equal the first string passed after the delegate, or the stored schema is treated as
    // mismatched.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(2) {
      // Runs for a new database and again after dropAllTables during a destructive rebuild. IF NOT
      // EXISTS lets the statements be repeated without error. Column order in these statements is
      // not checked later, but the names, types, NOT NULL flags and primary keys must match
      // onValidateSchema.
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("""
            CREATE TABLE IF NOT EXISTS `trusted_devices` (`deviceId` TEXT NOT NULL, `name` TEXT NOT NULL, `fingerprint` TEXT NOT NULL, `pairedAt` INTEGER NOT NULL, PRIMARY KEY(`deviceId`))
        """.trimIndent())
        db.execSQL("""
            CREATE TABLE IF NOT EXISTS `manual_peers` (`endpoint` TEXT NOT NULL, `ip` TEXT NOT NULL, `port` INTEGER NOT NULL, `name` TEXT NOT NULL, `addedAt` INTEGER NOT NULL, PRIMARY KEY(`endpoint`))
        """.trimIndent())
        db.execSQL("""
            CREATE TABLE IF NOT EXISTS `chat_messages` (`msgId` TEXT NOT NULL, `convKey` TEXT NOT NULL, `type` TEXT NOT NULL, `fromId` TEXT NOT NULL, `toId` TEXT NOT NULL, `content` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `status` TEXT, `fileId` TEXT, `fileName` TEXT, `fileSize` INTEGER, `fileType` TEXT, `localUri` TEXT, PRIMARY KEY(`msgId`))
        """.trimIndent())
        db.execSQL("""
            CREATE TABLE IF NOT EXISTS `received_files` (`fileId` TEXT NOT NULL, `fileName` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `fileType` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `fromDeviceId` TEXT NOT NULL, `fromDeviceName` TEXT NOT NULL, `savedUri` TEXT NOT NULL, `displayPath` TEXT NOT NULL, `sha256` TEXT NOT NULL, PRIMARY KEY(`fileId`))
        """.trimIndent())
        db.execSQL("""
            CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)
        """.trimIndent())
        // The fixed id keeps room_master_table to a single row, so INSERT OR REPLACE overwrites
        // any earlier hash rather than adding a second one.
        db.execSQL("""
            INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ea13069bccd0d3e459e16f8a46efc3cc')
        """.trimIndent())
      }

      // Drops only the four entity tables; room_master_table stays, and the next createAllTables
      // overwrites its hash row.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `trusted_devices`")
        db.execSQL("DROP TABLE IF EXISTS `manual_peers`")
        db.execSQL("DROP TABLE IF EXISTS `chat_messages`")
        db.execSQL("DROP TABLE IF EXISTS `received_files`")
      }

      // No seeding, so a new database starts with all four tables empty.
      public override fun onCreate(db: SupportSQLiteDatabase) {
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // Starts change tracking for the four tables, so observers are notified after writes
        // (the tracker only refreshes while mDatabase is the open database).
        mDatabase = db
        internalInitInvalidationTracker(db)
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Drops any triggers that keep full-text-search tables in sync before a migration runs. The
      // shadow-table map in createInvalidationTracker is empty, so no table here is an FTS table.
      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      // Builds the expected layout for each table in turn and compares it with what is in the
      // file. It returns on the first mismatch with a message naming the table, its entity class
      // and both layouts, and the library then refuses to open the database. Columns are keyed by
      // name in a map, so their order does not affect equality.
      public override fun onValidateSchema(db: SupportSQLiteDatabase):
          RoomOpenHelper.ValidationResult {
        val _columnsTrustedDevices: MutableMap<String, TableInfo.Column> = HashMap()
        // The Column arguments are name, SQL type, not-null, primary-key position (1 for the
        // single key column, 0 for the rest), default value, and where that default came from.
        _columnsTrustedDevices.put("deviceId", TableInfo.Column("deviceId", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrustedDevices.put("name", TableInfo.Column("name", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrustedDevices.put("fingerprint", TableInfo.Column("fingerprint", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrustedDevices.put("pairedAt", TableInfo.Column("pairedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTrustedDevices: MutableSet<TableInfo.ForeignKey> = HashSet()
        val _indicesTrustedDevices: MutableSet<TableInfo.Index> = HashSet()
        val _infoTrustedDevices: TableInfo = TableInfo("trusted_devices", _columnsTrustedDevices,
            _foreignKeysTrustedDevices, _indicesTrustedDevices)
        // read() takes the live table's columns, foreign keys and indices from the file. A table
        // that is missing reads as having no columns, so it fails the comparison.
        val _existingTrustedDevices: TableInfo = read(db, "trusted_devices")
        if (!_infoTrustedDevices.equals(_existingTrustedDevices)) {
          return RoomOpenHelper.ValidationResult(false, """
              |trusted_devices(org.zenmevo.core.data.TrustedDeviceEntity).
               Expected:
              |""".trimMargin() + _infoTrustedDevices + """
              |
               Found:
              |""".trimMargin() + _existingTrustedDevices)
        }
        val _columnsManualPeers: MutableMap<String, TableInfo.Column> = HashMap()
        _columnsManualPeers.put("endpoint", TableInfo.Column("endpoint", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualPeers.put("ip", TableInfo.Column("ip", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualPeers.put("port", TableInfo.Column("port", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualPeers.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualPeers.put("addedAt", TableInfo.Column("addedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysManualPeers: MutableSet<TableInfo.ForeignKey> = HashSet()
        val _indicesManualPeers: MutableSet<TableInfo.Index> = HashSet()
        val _infoManualPeers: TableInfo = TableInfo("manual_peers", _columnsManualPeers,
            _foreignKeysManualPeers, _indicesManualPeers)
        val _existingManualPeers: TableInfo = read(db, "manual_peers")
        if (!_infoManualPeers.equals(_existingManualPeers)) {
          return RoomOpenHelper.ValidationResult(false, """
              |manual_peers(org.zenmevo.core.data.ManualPeerEntity).
               Expected:
              |""".trimMargin() + _infoManualPeers + """
              |
               Found:
              |""".trimMargin() + _existingManualPeers)
        }
        val _columnsChatMessages: MutableMap<String, TableInfo.Column> = HashMap()
        _columnsChatMessages.put("msgId", TableInfo.Column("msgId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("convKey", TableInfo.Column("convKey", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("fromId", TableInfo.Column("fromId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("toId", TableInfo.Column("toId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("content", TableInfo.Column("content", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // false marks the column nullable, matching the String? and Long? fields of
        // ChatMessageEntity; if the file had status declared NOT NULL, the comparison below would
        // fail.
        _columnsChatMessages.put("status", TableInfo.Column("status", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("fileId", TableInfo.Column("fileId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("fileName", TableInfo.Column("fileName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("fileSize", TableInfo.Column("fileSize", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("fileType", TableInfo.Column("fileType", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("localUri", TableInfo.Column("localUri", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChatMessages: MutableSet<TableInfo.ForeignKey> = HashSet()
        val _indicesChatMessages: MutableSet<TableInfo.Index> = HashSet()
        val _infoChatMessages: TableInfo = TableInfo("chat_messages", _columnsChatMessages,
            _foreignKeysChatMessages, _indicesChatMessages)
        val _existingChatMessages: TableInfo = read(db, "chat_messages")
        // For example, if the file's chat_messages lacked localUri, the column maps would differ
        // in size, equals would return false, and the open would stop here.
        if (!_infoChatMessages.equals(_existingChatMessages)) {
          return RoomOpenHelper.ValidationResult(false, """
              |chat_messages(org.zenmevo.core.data.ChatMessageEntity).
               Expected:
              |""".trimMargin() + _infoChatMessages + """
              |
               Found:
              |""".trimMargin() + _existingChatMessages)
        }
        val _columnsReceivedFiles: MutableMap<String, TableInfo.Column> = HashMap()
        _columnsReceivedFiles.put("fileId", TableInfo.Column("fileId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedFiles.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedFiles.put("fileSize", TableInfo.Column("fileSize", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedFiles.put("fileType", TableInfo.Column("fileType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // fromDeviceId is inserted before createdAt, the reverse of the CREATE statement, which is
        // not a mismatch because map equality ignores order.
        _columnsReceivedFiles.put("fromDeviceId", TableInfo.Column("fromDeviceId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedFiles.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedFiles.put("fromDeviceName", TableInfo.Column("fromDeviceName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedFiles.put("savedUri", TableInfo.Column("savedUri", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedFiles.put("displayPath", TableInfo.Column("displayPath", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedFiles.put("sha256", TableInfo.Column("sha256", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReceivedFiles: MutableSet<TableInfo.ForeignKey> = HashSet()
        val _indicesReceivedFiles: MutableSet<TableInfo.Index> = HashSet()
        val _infoReceivedFiles: TableInfo = TableInfo("received_files", _columnsReceivedFiles,
            _foreignKeysReceivedFiles, _indicesReceivedFiles)
        val _existingReceivedFiles: TableInfo = read(db, "received_files")
        if (!_infoReceivedFiles.equals(_existingReceivedFiles)) {
          return RoomOpenHelper.ValidationResult(false, """
              |received_files(org.zenmevo.core.data.ReceivedFileEntity).
               Expected:
              |""".trimMargin() + _infoReceivedFiles + """
              |
               Found:
              |""".trimMargin() + _existingReceivedFiles)
        }
        // Reached only when all four tables match.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "ea13069bccd0d3e459e16f8a46efc3cc", "29309e5a11612bc7936bec2347b5c426")
    // The name comes from the configuration; a null name gives an in-memory database.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
        .callback(_openCallback).build()
    // The factory comes from the database configuration, so the concrete helper type is decided
    // there rather than here.
    val _helper: SupportSQLiteOpenHelper =
        config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * Lists the four tables whose writes notify observers; there are no FTS shadow tables and no
   * views, hence the two empty maps.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = HashMap(0)
    val _viewTables: MutableMap<String, Set<String>> = HashMap(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "trusted_devices",
        "manual_peers", "chat_messages", "received_files")
  }

  public override fun clearAllTables() {
    // Throws when called on the main thread, unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // The four deletes commit together or not at all: if one throws, setTransactionSuccessful is
      // skipped and endTransaction rolls everything back.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `trusted_devices`")
      _db.execSQL("DELETE FROM `manual_peers`")
      _db.execSQL("DELETE FROM `chat_messages`")
      _db.execSQL("DELETE FROM `received_files`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // Runs even after a rollback. A full checkpoint moves the log's contents into the main file
      // so that VACUUM can shrink it. VACUUM cannot run inside a transaction, and inTransaction is
      // still true when clearAllTables was called inside an outer transaction, so the vacuum is
      // skipped in that case.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Each DAO maps to an empty list because every entity field is a string or a number, or a
   * nullable one of these, and none needs a converter.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(TrustedDeviceDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(ManualPeerDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(ChatMessageDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(ReceivedFileDao::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  /**
   * No auto-migrations are declared, so this hook and getAutoMigrations both return empty
   * collections.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override
      fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the lazily built DAO, creating it on the first call only.
   */
  public override fun trustedDevices(): TrustedDeviceDao = _trustedDeviceDao.value

  public override fun manualPeers(): ManualPeerDao = _manualPeerDao.value

  public override fun chatMessages(): ChatMessageDao = _chatMessageDao.value

  public override fun receivedFiles(): ReceivedFileDao = _receivedFileDao.value
}
