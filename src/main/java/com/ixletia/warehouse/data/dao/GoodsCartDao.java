/*
 * Room DAO for the GoodsInfo table: delete, insert and query return RxJava Maybe results, while
 * update runs synchronously on the caller's thread.
 */
package com.ixletia.warehouse.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.ixletia.warehouse.data.bean.GoodsInfo;

import io.reactivex.Maybe;

import java.util.List;

/**
 * 商品表操作类
 */
@Dao
public interface GoodsCartDao {

    @Query("DELETE FROM GoodsInfo WHERE id in(:ids)")
    Maybe<Integer> deleteGoodsCart(List<Integer> ids);

    /**
     * REPLACE removes a row with a clashing key before inserting; the Maybe emits the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Maybe<Long> insertGoodsCart(GoodsInfo gruopInfo);

    @Update
    void updateGoodsCart(GoodsInfo... gruopInfo);

    /**
     * goodsName is matched as a substring, so an empty string matches every row of that area and
     * department.
     */
    @Transaction
    @Query("SELECT * FROM GoodsInfo where AREACODE=:areacode and DEPARTCODE=:departcode and GOODSNAME like '%'||:goodsName||'%'")
    Maybe<List<GoodsInfo>> getAllGoodsCart(String areacode, String departcode, String goodsName);
}
