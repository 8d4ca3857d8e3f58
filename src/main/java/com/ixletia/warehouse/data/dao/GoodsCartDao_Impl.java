/*
 * Maps GoodsInfo objects to rows of the `goods` table in a Room database and back. Inserts, reads
 * and deletes are wrapped in RxJava Maybe sources, so their SQL runs only when subscribed, on the
 * subscribing thread; updates run at once on the caller's thread. The constructor builds an insert
 * adapter and an update adapter once, both sharing the same database handle. Both bind the same 24
 * columns in the order of their SQL text, so a column list and its binding positions must always
 * change together. Reads filter on three string columns and turn each cursor row into a new
 * GoodsInfo.
 */
package com.ixletia.warehouse.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixletia.warehouse.data.bean.GoodsInfo;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class GoodsCartDao_Impl implements GoodsCartDao {
  /**
   * Shared by both adapters and every query method; every transaction in this class begins and
   * ends on this handle.
   */
  private final RoomDatabase __db;

  /**
   * Reused for each insert; its SQL and bind order are set in the constructor.
   */
  private final EntityInsertionAdapter<GoodsInfo> __insertionAdapterOfGoodsInfo;

  /**
   * Reused for each update; binds one more argument than the insert adapter, for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<GoodsInfo> __updateAdapterOfGoodsInfo;

  public GoodsCartDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGoodsInfo = new EntityInsertionAdapter<GoodsInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `goods` (`id`,`cbj`,`cgdwzc`,`dw`,`dwzhlzc`,`kcsl`,`lbdm`,`lbmc`,`psjg`,`tm`,`yclbh`,`yclmc`,`gg`,`syzjldw`,`pcbmbh`,`prbmbh`,`dlbh`,`py`,`qnurl`,`dwzhl`,`xbzsl`,`dbzsl`,`qdl`,`zdkdj`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GoodsInfo value) {
        // Binding is by position: index n fills the n-th column of the INSERT list, e.g. cbj at 2
        // and zdkdj at 24, so reordering either side silently swaps values.
        stmt.bindLong(1, value.getId());
        // Each nullable string is bound as SQL NULL when null, because the string binder does not
        // accept null.
        if (value.getCbj() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCbj());
        }
        if (value.getCgdwzc() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCgdwzc());
        }
        if (value.getDw() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDw());
        }
        // dwzhlzc is read as a primitive double, so it is bound with no null check.
        stmt.bindDouble(5, value.getDwzhlzc());
        if (value.getKcsl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getKcsl());
        }
        if (value.getLbdm() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLbdm());
        }
        if (value.getLbmc() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLbmc());
        }
        if (value.getPsjg() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPsjg());
        }
        if (value.getTm() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTm());
        }
        if (value.getYclbh() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getYclbh());
        }
        if (value.getYclmc() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getYclmc());
        }
        if (value.getGg() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getGg());
        }
        if (value.getSyzjldw() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSyzjldw());
        }
        if (value.getPcbmbh() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPcbmbh());
        }
        if (value.getPrbmbh() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPrbmbh());
        }
        if (value.getDlbh() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDlbh());
        }
        if (value.getPy() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPy());
        }
        if (value.getQnurl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getQnurl());
        }
        // Positions 20 to 22 are also primitive doubles and are always bound as numbers, never
        // NULL.
        stmt.bindDouble(20, value.getDwzhl());
        stmt.bindDouble(21, value.getXbzsl());
        stmt.bindDouble(22, value.getDbzsl());
        if (value.getQdl() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getQdl());
        }
        if (value.getZdkdj() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getZdkdj());
        }
      }
    };
    this.__updateAdapterOfGoodsInfo = new EntityDeletionOrUpdateAdapter<GoodsInfo>(__db) {
      @Override
      public String createQuery() {
        // The SET list has 24 placeholders and the WHERE clause a 25th. Because SET id and WHERE
        // id receive the same value, an update never changes a row's key. OR ABORT makes a
        // constraint violation throw and undo the statement.
        return "UPDATE OR ABORT `goods` SET `id` = ?,`cbj` = ?,`cgdwzc` = ?,`dw` = ?,`dwzhlzc` = ?,`kcsl` = ?,`lbdm` = ?,`lbmc` = ?,`psjg` = ?,`tm` = ?,`yclbh` = ?,`yclmc` = ?,`gg` = ?,`syzjldw` = ?,`pcbmbh` = ?,`prbmbh` = ?,`dlbh` = ?,`py` = ?,`qnurl` = ?,`dwzhl` = ?,`xbzsl` = ?,`dbzsl` = ?,`qdl` = ?,`zdkdj` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GoodsInfo value) {
        // Positions 1 to 24 match the insert binder exactly; only position 25 is added.
        stmt.bindLong(1, value.getId());
        if (value.getCbj() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCbj());
        }
        if (value.getCgdwzc() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCgdwzc());
        }
        if (value.getDw() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDw());
        }
        stmt.bindDouble(5, value.getDwzhlzc());
        if (value.getKcsl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getKcsl());
        }
        if (value.getLbdm() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLbdm());
        }
        if (value.getLbmc() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLbmc());
        }
        if (value.getPsjg() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPsjg());
        }
        if (value.getTm() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTm());
        }
        if (value.getYclbh() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getYclbh());
        }
        if (value.getYclmc() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getYclmc());
        }
        if (value.getGg() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getGg());
        }
        if (value.getSyzjldw() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSyzjldw());
        }
        if (value.getPcbmbh() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPcbmbh());
        }
        if (value.getPrbmbh() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPrbmbh());
        }
        if (value.getDlbh() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDlbh());
        }
        if (value.getPy() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPy());
        }
        if (value.getQnurl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getQnurl());
        }
        stmt.bindDouble(20, value.getDwzhl());
        stmt.bindDouble(21, value.getXbzsl());
        stmt.bindDouble(22, value.getDbzsl());
        if (value.getQdl() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getQdl());
        }
        if (value.getZdkdj() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getZdkdj());
        }
        // Fills WHERE `id` = ?; an object whose id matches no row updates nothing, and no error is
        // raised.
        stmt.bindLong(25, value.getId());
      }
    };
  }

  /**
   * Nothing runs until subscription. The Maybe then emits the row id returned for the insert, or
   * an error if the insert throws.
   */
  @Override
  public Maybe<Long> insertGoodsCart(final GoodsInfo goodsInfo) {
    return Maybe.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfGoodsInfo.insertAndReturnId(goodsInfo);
          // The success mark is reached only if the insert did not throw. If it did, the finally
          // block ends the transaction unmarked, which rolls it back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void updateGoodsCart(final GoodsInfo... goodsInfo) {
    // Room rejects this blocking call when it is made from inside a suspending transaction, so the
    // check comes before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update once per array element, in order, inside one transaction. If one element
      // throws, updates already made in the batch roll back too. An empty array updates nothing.
      __updateAdapterOfGoodsInfo.handleMultiple(goodsInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The query is acquired and bound as soon as the method is called, but executed only on
   * subscription. A null argument binds NULL, and `= NULL` is never true in SQL, so such a call
   * yields an empty list. An empty result is still emitted as a list rather than completing empty.
   */
  @Override
  public Maybe<List<GoodsInfo>> getAllGoodsCart(final String dlbh, final String pcbmbh,
      final String prbmbh) {
    final String _sql = "SELECT * FROM goods WHERE dlbh = ? AND pcbmbh = ? AND prbmbh = ?";
    // Takes a pooled query object with three argument slots; the finalize method below returns it
    // to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (dlbh == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dlbh);
    }
    _argIndex = 2;
    if (pcbmbh == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pcbmbh);
    }
    _argIndex = 3;
    if (prbmbh == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, prbmbh);
    }
    return Maybe.fromCallable(new Callable<List<GoodsInfo>>() {
      @Override
      public List<GoodsInfo> call() throws Exception {
        // Runs on whichever thread subscribes; each subscription re-executes the same bound
        // statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before the row loop, so the column order of
          // SELECT * does not matter. A missing column throws, and the Maybe then errors.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCbj = CursorUtil.getColumnIndexOrThrow(_cursor, "cbj");
          final int _cursorIndexOfCgdwzc = CursorUtil.getColumnIndexOrThrow(_cursor, "cgdwzc");
          final int _cursorIndexOfDw = CursorUtil.getColumnIndexOrThrow(_cursor, "dw");
          final int _cursorIndexOfDwzhlzc = CursorUtil.getColumnIndexOrThrow(_cursor, "dwzhlzc");
          final int _cursorIndexOfKcsl = CursorUtil.getColumnIndexOrThrow(_cursor, "kcsl");
          final int _cursorIndexOfLbdm = CursorUtil.getColumnIndexOrThrow(_cursor, "lbdm");
          final int _cursorIndexOfLbmc = CursorUtil.getColumnIndexOrThrow(_cursor, "lbmc");
          final int _cursorIndexOfPsjg = CursorUtil.getColumnIndexOrThrow(_cursor, "psjg");
          final int _cursorIndexOfTm = CursorUtil.getColumnIndexOrThrow(_cursor, "tm");
          final int _cursorIndexOfYclbh = CursorUtil.getColumnIndexOrThrow(_cursor, "yclbh");
          final int _cursorIndexOfYclmc = CursorUtil.getColumnIndexOrThrow(_cursor, "yclmc");
          final int _cursorIndexOfGg = CursorUtil.getColumnIndexOrThrow(_cursor, "gg");
          final int _cursorIndexOfSyzjldw = CursorUtil.getColumnIndexOrThrow(_cursor, "syzjldw");
          final int _cursorIndexOfPcbmbh = CursorUtil.getColumnIndexOrThrow(_cursor, "pcbmbh");
          final int _cursorIndexOfPrbmbh = CursorUtil.getColumnIndexOrThrow(_cursor, "prbmbh");
          final int _cursorIndexOfDlbh = CursorUtil.getColumnIndexOrThrow(_cursor, "dlbh");
          final int _cursorIndexOfPy = CursorUtil.getColumnIndexOrThrow(_cursor, "py");
          final int _cursorIndexOfQnurl = CursorUtil.getColumnIndexOrThrow(_cursor, "qnurl");
          final int _cursorIndexOfDwzhl = CursorUtil.getColumnIndexOrThrow(_cursor, "dwzhl");
          final int _cursorIndexOfXbzsl = CursorUtil.getColumnIndexOrThrow(_cursor, "xbzsl");
          final int _cursorIndexOfDbzsl = CursorUtil.getColumnIndexOrThrow(_cursor, "dbzsl");
          final int _cursorIndexOfQdl = CursorUtil.getColumnIndexOrThrow(_cursor, "qdl");
          final int _cursorIndexOfZdkdj = CursorUtil.getColumnIndexOrThrow(_cursor, "zdkdj");
          // Pre-sized to the row count, so the list does not grow while rows are added.
          final List<GoodsInfo> _result = new ArrayList<GoodsInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GoodsInfo _item;
            _item = new GoodsInfo();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            // getString returns null for a NULL cell, so a null string field written by insert
            // reads back as null.
            _item.setCbj(_cursor.getString(_cursorIndexOfCbj));
            _item.setCgdwzc(_cursor.getString(_cursorIndexOfCgdwzc));
            _item.setDw(_cursor.getString(_cursorIndexOfDw));
            _item.setDwzhlzc(_cursor.getDouble(_cursorIndexOfDwzhlzc));
            _item.setKcsl(_cursor.getString(_cursorIndexOfKcsl));
            _item.setLbdm(_cursor.getString(_cursorIndexOfLbdm));
            _item.setLbmc(_cursor.getString(_cursorIndexOfLbmc));
            _item.setPsjg(_cursor.getString(_cursorIndexOfPsjg));
            _item.setTm(_cursor.getString(_cursorIndexOfTm));
            _item.setYclbh(_cursor.getString(_cursorIndexOfYclbh));
            _item.setYclmc(_cursor.getString(_cursorIndexOfYclmc));
            _item.setGg(_cursor.getString(_cursorIndexOfGg));
            _item.setSyzjldw(_cursor.getString(_cursorIndexOfSyzjldw));
            _item.setPcbmbh(_cursor.getString(_cursorIndexOfPcbmbh));
            _item.setPrbmbh(_cursor.getString(_cursorIndexOfPrbmbh));
            _item.setDlbh(_cursor.getString(_cursorIndexOfDlbh));
            _item.setPy(_cursor.getString(_cursorIndexOfPy));
            _item.setQnurl(_cursor.getString(_cursorIndexOfQnurl));
            _item.setDwzhl(_cursor.getDouble(_cursorIndexOfDwzhl));
            _item.setXbzsl(_cursor.getDouble(_cursorIndexOfXbzsl));
            _item.setDbzsl(_cursor.getDouble(_cursorIndexOfDbzsl));
            _item.setQdl(_cursor.getString(_cursorIndexOfQdl));
            _item.setZdkdj(_cursor.getString(_cursorIndexOfZdkdj));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if mapping a row throws.
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is garbage-collected, not after each
      // call, so later subscriptions can still reuse its bound arguments.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The SQL is built inside the callable, at subscription, so the placeholder count matches the
   * list size at that moment. For ids [3, 7, 9] it becomes "DELETE FROM goods WHERE id IN(?,?,?)",
   * with 3, 7 and 9 bound at positions 1 to 3. A null list makes size() throw, and the Maybe
   * errors.
   */
  @Override
  public Maybe<Integer> deleteGoodsCart(final List<Integer> ids) {
    return Maybe.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM goods WHERE id IN(");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled on each call rather than cached, because the SQL text changes with the list
        // length.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : ids) {
          // A null element binds NULL, which IN never matches, so it deletes nothing.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex ++;
        }
        __db.beginTransaction();
        try {
          // Emits the number of rows actually deleted. Ids with no row are not counted, so [3, 7]
          // where only 3 exists gives 1.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }
}
