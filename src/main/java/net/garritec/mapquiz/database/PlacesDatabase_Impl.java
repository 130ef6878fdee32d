/*
 * Supplies Room with the open helper, the invalidation tracker and the DAO for a database that
 * holds one places table. createOpenHelper wraps a RoomOpenHelper delegate, whose hooks create,
 * drop, open and validate the schema, and passes it to the configured SQLite helper factory. Room
 * calls those hooks as the file is created, opened or migrated. onOpen keeps the opened handle and
 * starts invalidation tracking on the places table named in createInvalidationTracker. placeDao
 * builds one PlaceDao_Impl on first use and hands that same instance to every later caller.
 */
package net.garritec.mapquiz.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room's implementation of PlacesDatabase, written as the annotation processor would. A file
 * without room_master_table, such as the prebuilt one from assets, is accepted when its places
 * table matches the Place entity.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PlacesDatabase_Impl extends PlacesDatabase {
  // Written once under the lock in placeDao; volatile so that a thread reading it without the lock
  // sees the fully built DAO.
  private volatile PlaceDao _placeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is given schema version 2, and the identity hash passed twice here must match
    // the one that createAllTables stores.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must agree with the Column entries in
        // onValidateSchema, or a freshly created file would fail its own validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `places` (`place_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `geoname_id` TEXT, `name` TEXT, `country_code` TEXT, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `admin1` TEXT, `admin2` TEXT, `admin3` TEXT, `rank` INTEGER NOT NULL, `type` INTEGER NOT NULL, `worldcity` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stamps the schema's identity hash into the file so that later opens can compare it with
        // the hash given to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e8fd5529a0eaa7d0dfff883e14638cee')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs only on a destructive migration, and each registered callback is then told that the
        // places data was dropped.
        _db.execSQL("DROP TABLE IF EXISTS `places`");
        // mCallbacks may be null, so every callback loop in this delegate checks it first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Hands the opened handle to the base class before tracking starts and before the
        // callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears any full-text-search sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Describes the places table as the Place entity expects it, with 12 columns and empty
        // foreign-key and index sets.
        final HashMap<String, TableInfo.Column> _columnsPlaces = new HashMap<String, TableInfo.Column>(12);
        // In each Column the boolean is notNull and the int is the position in the primary key, so
        // only place_id has 1.
        _columnsPlaces.put("place_id", new TableInfo.Column("place_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaces.put("geoname_id", new TableInfo.Column("geoname_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaces.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaces.put("country_code", new TableInfo.Column("country_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaces.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaces.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaces.put("admin1", new TableInfo.Column("admin1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaces.put("admin2", new TableInfo.Column("admin2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaces.put("admin3", new TableInfo.Column("admin3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaces.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaces.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaces.put("worldcity", new TableInfo.Column("worldcity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaces = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaces = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlaces = new TableInfo("places", _columnsPlaces, _foreignKeysPlaces, _indicesPlaces);
        final TableInfo _existingPlaces = TableInfo.read(_db, "places");
        // TableInfo.equals compares columns, foreign keys and indices. A places table that differs
        // in any column's type, nullability or key position fails, and the message shows both
        // descriptions.
        if (! _infoPlaces.equals(_existingPlaces)) {
          return new RoomOpenHelper.ValidationResult(false, "places(net.garritec.mapquiz.database.Place).\n"
                  + " Expected:\n" + _infoPlaces + "\n"
                  + " Found:\n" + _existingPlaces);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e8fd5529a0eaa7d0dfff883e14638cee", "e8fd5529a0eaa7d0dfff883e14638cee");
    // The file name comes from the builder's configuration, and the factory's helper opens the
    // file under that name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the places table is observed, with no shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "places");
  }

  @Override
  public void clearAllTables() {
    // Clearing from the main thread is refused here.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The DELETE runs inside a transaction so that it commits as one step.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `places`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletion into the main file
      // and VACUUM then shrinks it. VACUUM cannot run inside a transaction, so it is skipped while
      // one is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PlaceDao placeDao() {
    // Double-checked locking: the read without the lock serves the usual case, and the second null
    // check under the lock stops two threads from each building a DAO.
    if (_placeDao != null) {
      return _placeDao;
    } else {
      synchronized(this) {
        if(_placeDao == null) {
          _placeDao = new PlaceDao_Impl(this);
        }
        return _placeDao;
      }
    }
  }
}
