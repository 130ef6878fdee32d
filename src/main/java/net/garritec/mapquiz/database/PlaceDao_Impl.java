/*
 * Implements each PlaceDao query by hand against Room's query helpers: it binds the arguments into
 * a pooled RoomSQLiteQuery, runs it on the database passed to the constructor, and maps the first
 * row of the cursor onto a new Place. All three methods share the same shape: bind, query, look up
 * column indices, copy the twelve stored columns through Place setters, and close the cursor and
 * release the statement in a finally block. An empty result yields null rather than an exception,
 * so callers must check for it.
 */
package net.garritec.mapquiz.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlaceDao_Impl implements PlaceDao {
  // The database every query runs on; it is set once in the constructor and never replaced.
  private final RoomDatabase __db;

  public PlaceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  // Picks one random CITY row (type 1) whose rank lies strictly between fromRank and toRank, or
  // returns null. For fromRank 0 and toRank 100, ranks 1 to 99 qualify; adjacent bounds such as 5
  // and 6 can match nothing.
  @Override
  public Place getRandomPlace(int fromRank, int toRank) {
    final String _sql = "SELECT * from places WHERE type = 1 AND rank > ? AND rank < ? ORDER BY RANDOM() LIMIT 1";
    // The second argument is the number of ? placeholders in the SQL, which must match the binds
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Bind indexes start at 1, so fromRank fills the first ? and toRank the second.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fromRank);
    _argIndex = 2;
    _statement.bindLong(_argIndex, toRank);
    // Room refuses the call here when it runs inside a suspending transaction, before any query is
    // made.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once; a missing column throws instead of returning
      // -1, so a schema without one of these names fails here.
      final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "place_id");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfGeonameId = CursorUtil.getColumnIndexOrThrow(_cursor, "geoname_id");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfAdmin1 = CursorUtil.getColumnIndexOrThrow(_cursor, "admin1");
      final int _cursorIndexOfAdmin2 = CursorUtil.getColumnIndexOrThrow(_cursor, "admin2");
      final int _cursorIndexOfAdmin3 = CursorUtil.getColumnIndexOrThrow(_cursor, "admin3");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfPlaceType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
      final int _cursorIndexOfWorldcity = CursorUtil.getColumnIndexOrThrow(_cursor, "worldcity");
      final Place _result;
      // Only the first row is read; the random ORDER BY with LIMIT 1 means there is at most one.
      if(_cursor.moveToFirst()) {
        // countrySW and countryNE are left null because they have no column.
        _result = new Place();
        final int _tmpPlaceId;
        _tmpPlaceId = _cursor.getInt(_cursorIndexOfPlaceId);
        _result.setPlaceId(_tmpPlaceId);
        final String _tmpPlaceName;
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        _result.setPlaceName(_tmpPlaceName);
        final String _tmpGeonameId;
        _tmpGeonameId = _cursor.getString(_cursorIndexOfGeonameId);
        _result.setGeonameId(_tmpGeonameId);
        final String _tmpCountryCode;
        _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        _result.setCountryCode(_tmpCountryCode);
        final String _tmpAdmin1;
        _tmpAdmin1 = _cursor.getString(_cursorIndexOfAdmin1);
        _result.setAdmin1(_tmpAdmin1);
        final String _tmpAdmin2;
        _tmpAdmin2 = _cursor.getString(_cursorIndexOfAdmin2);
        _result.setAdmin2(_tmpAdmin2);
        final String _tmpAdmin3;
        _tmpAdmin3 = _cursor.getString(_cursorIndexOfAdmin3);
        _result.setAdmin3(_tmpAdmin3);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _result.setLat(_tmpLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        _result.setLng(_tmpLng);
        final int _tmpPlaceType;
        _tmpPlaceType = _cursor.getInt(_cursorIndexOfPlaceType);
        _result.setPlaceType(_tmpPlaceType);
        final int _tmpRank;
        _tmpRank = _cursor.getInt(_cursorIndexOfRank);
        _result.setRank(_tmpRank);
        final String _tmpWorldcity;
        _tmpWorldcity = _cursor.getString(_cursorIndexOfWorldcity);
        _result.setWorldcity(_tmpWorldcity);
      } else {
        // No row matched the rank window, so the caller gets null.
        _result = null;
      }
      return _result;
    } finally {
      // The finally block runs on both return and exception, so the cursor is closed and the
      // statement handed back to Room's pool even when column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Place getRandomPlace(int fromRank, int toRank, String[] countryCodes) {
    // The SQL is built at run time because the IN list needs one placeholder per country code.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from places WHERE type = 1 AND (country_code IN (");
    final int _inputSize = countryCodes.length;
    // Appends comma-separated placeholders; for three codes the text becomes IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")) AND rank > ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND rank < ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY RANDOM() LIMIT 1");
    final String _sql = _stringBuilder.toString();
    // One placeholder per code plus the two rank bounds; three codes give 5 arguments.
    final int _argCount = 1 + _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Country codes take indexes 1 to n in array order; a null entry is bound as SQL NULL, which
    // never matches through IN.
    for (String _item : countryCodes) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Rank bounds follow the codes: with codes DE and FR at 1 and 2, fromRank goes to 3 and toRank
    // to 4.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, fromRank);
    _argIndex = 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, toRank);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "place_id");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfGeonameId = CursorUtil.getColumnIndexOrThrow(_cursor, "geoname_id");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfAdmin1 = CursorUtil.getColumnIndexOrThrow(_cursor, "admin1");
      final int _cursorIndexOfAdmin2 = CursorUtil.getColumnIndexOrThrow(_cursor, "admin2");
      final int _cursorIndexOfAdmin3 = CursorUtil.getColumnIndexOrThrow(_cursor, "admin3");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfPlaceType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
      final int _cursorIndexOfWorldcity = CursorUtil.getColumnIndexOrThrow(_cursor, "worldcity");
      final Place _result;
      // Mapping matches the two-argument form, column for column.
      if(_cursor.moveToFirst()) {
        _result = new Place();
        final int _tmpPlaceId;
        _tmpPlaceId = _cursor.getInt(_cursorIndexOfPlaceId);
        _result.setPlaceId(_tmpPlaceId);
        final String _tmpPlaceName;
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        _result.setPlaceName(_tmpPlaceName);
        final String _tmpGeonameId;
        _tmpGeonameId = _cursor.getString(_cursorIndexOfGeonameId);
        _result.setGeonameId(_tmpGeonameId);
        final String _tmpCountryCode;
        _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        _result.setCountryCode(_tmpCountryCode);
        final String _tmpAdmin1;
        _tmpAdmin1 = _cursor.getString(_cursorIndexOfAdmin1);
        _result.setAdmin1(_tmpAdmin1);
        final String _tmpAdmin2;
        _tmpAdmin2 = _cursor.getString(_cursorIndexOfAdmin2);
        _result.setAdmin2(_tmpAdmin2);
        final String _tmpAdmin3;
        _tmpAdmin3 = _cursor.getString(_cursorIndexOfAdmin3);
        _result.setAdmin3(_tmpAdmin3);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _result.setLat(_tmpLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        _result.setLng(_tmpLng);
        final int _tmpPlaceType;
        _tmpPlaceType = _cursor.getInt(_cursorIndexOfPlaceType);
        _result.setPlaceType(_tmpPlaceType);
        final int _tmpRank;
        _tmpRank = _cursor.getInt(_cursorIndexOfRank);
        _result.setRank(_tmpRank);
        final String _tmpWorldcity;
        _tmpWorldcity = _cursor.getString(_cursorIndexOfWorldcity);
        _result.setWorldcity(_tmpWorldcity);
      } else {
        // Null when no city in the listed countries falls inside the rank window.
        _result = null;
      }
      return _result;
    } finally {
      // Released in finally for the same reason as in the method above.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Place getPlaceByGeonameId(int geonameId) {
    final String _sql = "SELECT * from places WHERE geoname_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int argument is bound as a long into the single placeholder.
    _statement.bindLong(_argIndex, geonameId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "place_id");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfGeonameId = CursorUtil.getColumnIndexOrThrow(_cursor, "geoname_id");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfAdmin1 = CursorUtil.getColumnIndexOrThrow(_cursor, "admin1");
      final int _cursorIndexOfAdmin2 = CursorUtil.getColumnIndexOrThrow(_cursor, "admin2");
      final int _cursorIndexOfAdmin3 = CursorUtil.getColumnIndexOrThrow(_cursor, "admin3");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfPlaceType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
      final int _cursorIndexOfWorldcity = CursorUtil.getColumnIndexOrThrow(_cursor, "worldcity");
      final Place _result;
      // There is no LIMIT here, so the cursor may hold several rows; only the first is mapped.
      if(_cursor.moveToFirst()) {
        _result = new Place();
        final int _tmpPlaceId;
        _tmpPlaceId = _cursor.getInt(_cursorIndexOfPlaceId);
        _result.setPlaceId(_tmpPlaceId);
        final String _tmpPlaceName;
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        _result.setPlaceName(_tmpPlaceName);
        final String _tmpGeonameId;
        _tmpGeonameId = _cursor.getString(_cursorIndexOfGeonameId);
        _result.setGeonameId(_tmpGeonameId);
        final String _tmpCountryCode;
        _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        _result.setCountryCode(_tmpCountryCode);
        final String _tmpAdmin1;
        _tmpAdmin1 = _cursor.getString(_cursorIndexOfAdmin1);
        _result.setAdmin1(_tmpAdmin1);
        final String _tmpAdmin2;
        _tmpAdmin2 = _cursor.getString(_cursorIndexOfAdmin2);
        _result.setAdmin2(_tmpAdmin2);
        final String _tmpAdmin3;
        _tmpAdmin3 = _cursor.getString(_cursorIndexOfAdmin3);
        _result.setAdmin3(_tmpAdmin3);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _result.setLat(_tmpLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        _result.setLng(_tmpLng);
        final int _tmpPlaceType;
        _tmpPlaceType = _cursor.getInt(_cursorIndexOfPlaceType);
        _result.setPlaceType(_tmpPlaceType);
        final int _tmpRank;
        _tmpRank = _cursor.getInt(_cursorIndexOfRank);
        _result.setRank(_tmpRank);
        final String _tmpWorldcity;
        _tmpWorldcity = _cursor.getString(_cursorIndexOfWorldcity);
        _result.setWorldcity(_tmpWorldcity);
      } else {
        // Null when no row carries this geoname_id.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and statement are freed on every path, including when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
