/*
 * Stores, changes and reads BookBean rows in the my_shelf SQLite table through Room. The
 * constructor prepares three statement adapters over one RoomDatabase. The insert, delete and
 * update methods hand a book or a batch to one of those adapters inside a write transaction. The
 * two favorite queries instead build a RoomSQLiteQuery, walk its cursor and copy each row into a
 * new BookBean by column name. Every public data method is a Kotlin suspend function run through
 * CoroutinesRoom, so callers receive the result through the Continuation.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galdarix.ctsq.model.bean.BookBean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ShelfBookDao implements BookDao {
  // Database that every adapter and query runs against; it also supplies the transactions that
  // wrap each write.
  public final RoomDatabase __db;

  // Binds a BookBean into the INSERT OR REPLACE statement; insert, insertAll and insertList all
  // share it.
  public final EntityInsertionAdapter<BookBean> __insertionAdapterOfBookBean;

  // Deletes by id alone, so only the book's id must be right for delete to hit the intended row.
  public final EntityDeletionOrUpdateAdapter<BookBean> __deletionAdapterOfBookBean;

  // Rewrites every column of the row whose id matches the book's id; only update uses it.
  public final EntityDeletionOrUpdateAdapter<BookBean> __updateAdapterOfBookBean;

  public ShelfBookDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookBean = new EntityInsertionAdapter<BookBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes NULL instead of an id of 0. With OR REPLACE, a book whose non-zero
        // id already exists replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `my_shelf` (`id`,`name`,`url`,`category`,`status`,`cover`,`author`,`desc`,`shopName`,`chaptersUrl`,`charCount`,`chapterCount`,`favorite`,`updateDate`,`bookFilePath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookBean value) {
        // Placeholder positions follow the column list in createQuery: id is 1, name 2, and so on
        // up to bookFilePath at 15. Reordering either side stores values in the wrong columns.
        stmt.bindLong(1, value.getId());
        // Each String getter is checked for null and bound as SQL NULL, so bindString is never
        // given null.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategory());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStatus());
        }
        if (value.getCover() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCover());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAuthor());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDesc());
        }
        if (value.getShopName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getShopName());
        }
        if (value.getChaptersUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getChaptersUrl());
        }
        // These numeric getters are bound without a null check, so the row always gets a number in
        // these columns.
        stmt.bindLong(11, value.getCharCount());
        stmt.bindLong(12, value.getChapterCount());
        stmt.bindLong(13, value.getFavorite());
        if (value.getUpdateDate() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUpdateDate());
        }
        if (value.getBookFilePath() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBookFilePath());
        }
      }
    };
    this.__deletionAdapterOfBookBean = new EntityDeletionOrUpdateAdapter<BookBean>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound and the other fields of the passed book are ignored. An id with no
        // row deletes nothing and raises no error.
        return "DELETE FROM `my_shelf` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfBookBean = new EntityDeletionOrUpdateAdapter<BookBean>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and throw, which then rolls
        // back the surrounding transaction in update. The id appears twice: once as the new value
        // and once in WHERE.
        return "UPDATE OR ABORT `my_shelf` SET `id` = ?,`name` = ?,`url` = ?,`category` = ?,`status` = ?,`cover` = ?,`author` = ?,`desc` = ?,`shopName` = ?,`chaptersUrl` = ?,`charCount` = ?,`chapterCount` = ?,`favorite` = ?,`updateDate` = ?,`bookFilePath` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookBean value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategory());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStatus());
        }
        if (value.getCover() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCover());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAuthor());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDesc());
        }
        if (value.getShopName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getShopName());
        }
        if (value.getChaptersUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getChaptersUrl());
        }
        stmt.bindLong(11, value.getCharCount());
        stmt.bindLong(12, value.getChapterCount());
        stmt.bindLong(13, value.getFavorite());
        if (value.getUpdateDate() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUpdateDate());
        }
        if (value.getBookFilePath() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBookFilePath());
        }
        // Position 16 feeds the WHERE clause; because position 1 writes the same id, the row keeps
        // its id. If no row has that id, nothing changes and no exception is raised.
        stmt.bindLong(16, value.getId());
      }
    };
  }

  @Override
  public Object insert(final BookBean book, Continuation<? super Unit> $completion) {
    // The true flag asks Room to run the callable as a transaction on its write dispatcher. The
    // Object return follows the Kotlin suspend convention, yielding either Unit or a suspension
    // marker.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful is reached only if the insert did not throw; otherwise
        // endTransaction rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfBookBean.insert(book);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // endTransaction sits in finally, so it runs on success and on exception and no
          // transaction is left open.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAll(final BookBean[] obj, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole array is written in one transaction: if any element throws, none of the
          // elements stay stored. An empty array commits with no change.
          __insertionAdapterOfBookBean.insert(obj);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertList(final List<? extends BookBean> dataList, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Works like insertAll but takes a List. For example, with three books where writing the
          // third throws, the first two are rolled back too.
          __insertionAdapterOfBookBean.insert(dataList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final BookBean book, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds and runs the DELETE once, and its affected-row count is discarded, so
          // delete cannot tell a removed book from an absent one.
          __deletionAdapterOfBookBean.handle(book);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final BookBean book, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // As with delete, the affected-row count is dropped; updating a book that is not in the
          // table completes normally.
          __updateAdapterOfBookBean.handle(book);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getFavorites(Continuation<? super List<BookBean>> $completion) {
    // Only rows whose favorite column equals exactly 1 are returned; a book with favorite 0 or any
    // other value is left out.
    final String _sql = "SELECT * FROM my_shelf WHERE `favorite`== 1";
    // Takes a pooled query object with zero arguments; the finally below releases it after the
    // cursor is read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets cancelling the calling coroutine cancel the running query. The false flag on the next
    // line means the read is not wrapped in a transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BookBean>>() {
      @Override
      public List<BookBean> call() throws Exception {
        // The false flag here skips copying the cursor, so the cursor is read and closed inside
        // this callable.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by column name once before the loop, so the order of the SELECT
          // * columns does not matter. A missing column throws before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "shopName");
          final int _cursorIndexOfChaptersUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "chaptersUrl");
          final int _cursorIndexOfCharCount = CursorUtil.getColumnIndexOrThrow(_cursor, "charCount");
          final int _cursorIndexOfChapterCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterCount");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updateDate");
          final int _cursorIndexOfBookFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "bookFilePath");
          // Presized to the row count; no matching rows gives an empty list, never null.
          final List<BookBean> _result = new ArrayList<BookBean>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BookBean _item;
            // A fresh BookBean is built for each row and filled only through setters.
            _item = new BookBean();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _item.setUrl(_tmpUrl);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            _item.setCategory(_tmpCategory);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final String _tmpCover;
            _tmpCover = _cursor.getString(_cursorIndexOfCover);
            _item.setCover(_tmpCover);
            final String _tmpAuthor;
            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            _item.setAuthor(_tmpAuthor);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            _item.setDesc(_tmpDesc);
            final String _tmpShopName;
            _tmpShopName = _cursor.getString(_cursorIndexOfShopName);
            _item.setShopName(_tmpShopName);
            final String _tmpChaptersUrl;
            _tmpChaptersUrl = _cursor.getString(_cursorIndexOfChaptersUrl);
            _item.setChaptersUrl(_tmpChaptersUrl);
            final int _tmpCharCount;
            _tmpCharCount = _cursor.getInt(_cursorIndexOfCharCount);
            _item.setCharCount(_tmpCharCount);
            final int _tmpChapterCount;
            _tmpChapterCount = _cursor.getInt(_cursorIndexOfChapterCount);
            _item.setChapterCount(_tmpChapterCount);
            final int _tmpFavorite;
            _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite);
            _item.setFavorite(_tmpFavorite);
            final String _tmpUpdateDate;
            _tmpUpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
            _item.setUpdateDate(_tmpUpdateDate);
            final String _tmpBookFilePath;
            _tmpBookFilePath = _cursor.getString(_cursorIndexOfBookFilePath);
            _item.setBookFilePath(_tmpBookFilePath);
            _result.add(_item);
          }
          // The list keeps cursor order, and since the query has no ORDER BY, that order is
          // whatever SQLite yields.
          return _result;
        } finally {
          // Closing the cursor and releasing the statement run even when mapping throws, which
          // returns the query object to Room's pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object searchFavorites(final String bookName, Continuation<? super List<BookBean>> $completion) {
    // Substring match on the name column. Any % or _ in the input acts as a wildcard. SQLite LIKE
    // ignores case only for ASCII letters.
    final String _sql = "SELECT * FROM my_shelf WHERE `favorite`== 1 and name LIKE '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null bookName binds NULL; in SQLite, '%' || NULL || '%' is NULL, so LIKE matches nothing
    // and the result is an empty list. For bookName "sea" the pattern becomes '%sea%'.
    if (bookName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookName);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The read runs outside a transaction and can be cancelled, as in getFavorites; the mapping
    // below repeats that method column for column.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BookBean>>() {
      @Override
      public List<BookBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "shopName");
          final int _cursorIndexOfChaptersUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "chaptersUrl");
          final int _cursorIndexOfCharCount = CursorUtil.getColumnIndexOrThrow(_cursor, "charCount");
          final int _cursorIndexOfChapterCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterCount");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updateDate");
          final int _cursorIndexOfBookFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "bookFilePath");
          // Rows must also have favorite equal to 1, so a name match on a non-favorite book is not
          // returned.
          final List<BookBean> _result = new ArrayList<BookBean>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BookBean _item;
            _item = new BookBean();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _item.setUrl(_tmpUrl);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            _item.setCategory(_tmpCategory);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final String _tmpCover;
            _tmpCover = _cursor.getString(_cursorIndexOfCover);
            _item.setCover(_tmpCover);
            final String _tmpAuthor;
            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            _item.setAuthor(_tmpAuthor);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            _item.setDesc(_tmpDesc);
            final String _tmpShopName;
            _tmpShopName = _cursor.getString(_cursorIndexOfShopName);
            _item.setShopName(_tmpShopName);
            final String _tmpChaptersUrl;
            _tmpChaptersUrl = _cursor.getString(_cursorIndexOfChaptersUrl);
            _item.setChaptersUrl(_tmpChaptersUrl);
            final int _tmpCharCount;
            _tmpCharCount = _cursor.getInt(_cursorIndexOfCharCount);
            _item.setCharCount(_tmpCharCount);
            final int _tmpChapterCount;
            _tmpChapterCount = _cursor.getInt(_cursorIndexOfChapterCount);
            _item.setChapterCount(_tmpChapterCount);
            final int _tmpFavorite;
            _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite);
            _item.setFavorite(_tmpFavorite);
            final String _tmpUpdateDate;
            _tmpUpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
            _item.setUpdateDate(_tmpUpdateDate);
            final String _tmpBookFilePath;
            _tmpBookFilePath = _cursor.getString(_cursorIndexOfBookFilePath);
            _item.setBookFilePath(_tmpBookFilePath);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns an empty list: every column maps directly to a String or numeric field, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
