/*
 * Stores product favourites in two tables: favorite, with at most one row looked up per
 * customerId, and favoriteAndProduct_otm, which links a favourite id to product ids. Each method
 * opens and closes the shared DatabaseManager itself. Because of that, methods that call other
 * lookups first (saveFavorite, saveProductOfF, hasAddedFav, add2Fav) let those lookups open and
 * close the connection, then open it again. add2Fav sets the static FAVORITE_CHANGED flag to true;
 * nothing in this class resets it.
 */
package com.calvivik.app.common.data;

import android.content.Context;
import android.util.Log;

import com.calvivik.app.common.bean.TimFavAndPro;
import com.calvivik.app.common.bean.TimFavorite;
import com.calvivik.utils.DatabaseManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数据库操作类，收藏与收藏产品关系表
 */
public class TimFavoriteData {
    public static boolean FAVORITE_CHANGED = false;
    private final String table_favorite = "favorite";
    private final String table_favAndPro = "favoriteAndProduct_otm";
    private Context context;
    private DatabaseManager dm;


    public TimFavoriteData(Context context) {
        dm = DatabaseManager.getInstance(context);
    }

    //查找收藏(根据客户Id)
    public TimFavorite getFavoriteByCustomerId(long customerId) {
        TimFavorite f = null;
        dm.open();
        // Looks the favourite up by its customerId column rather than its id; the result is null
        // when the customer has none.
        f = dm.findById(table_favorite, "customerId", customerId,null,new TimFavorite());
        dm.close();
        return f;
    }

    //查找所有收藏
    public List<TimFavorite> getFavorites() {
        List<TimFavorite> fs = new ArrayList<TimFavorite>();
        String sql = "select id,customerId,description,createTime from " + table_favorite;
        dm.open();
        fs = dm.sql2VOList(sql,new TimFavorite());
        dm.close();
        return fs;
    }

    //保存收藏（数据表favorite）
    public void saveFavorite(TimFavorite timFavorite){
        if (timFavorite==null) return;
        // This lookup opens and closes the connection on its own, so it has to run before the
        // dm.open below.
        TimFavorite timFavoriteTemp = getFavoriteByCustomerId(timFavorite.getCustomerId());
        dm.open();
        if (timFavoriteTemp==null) {
            Log.i("my","saveFavorite  新增");
            dm.insert(table_favorite, null, timFavorite);
        }
        else {
            Log.i("my","saveFavorite  更新");
            // The existing row's id is copied onto the object, but the update itself is keyed on
            // customerId.
            timFavorite.setId(timFavoriteTemp.getId());
            dm.update(table_favorite, new String[]{"customerId"}, new String[]{timFavorite.getCustomerId()+""},timFavorite);
        }
        dm.close();
    }

    //删除收藏
    public void deleteFavorite(TimFavorite timFavorite){
        dm.open();
        dm.delete(table_favorite,"customerId",timFavorite.getCustomerId());
        dm.close();
    }

    /**************************************************************************************/

    //查找收藏关联产品(根据收藏id)
    public List<TimFavAndPro> getProductsOfF(long favoriteId){
        List<TimFavAndPro> fps = new ArrayList<TimFavAndPro>();
        String sql = "select id,favoriteId,productId from " + table_favAndPro
                + " where favoriteId=" + favoriteId;
        dm.open();
        fps = dm.sql2VOList(sql,new TimFavAndPro());
        dm.close();
        return fps;
    }
    //保存收藏关联产品(数据表favoriteAndProduct_otm)
    public void saveProductOfF(TimFavAndPro timFavAndPro){
        if (timFavAndPro==null) return;
        dm.open();
        // An id of null or 0 means the link is new; any other id updates the existing row by id.
        if (timFavAndPro.getId()==null||timFavAndPro.getId()==0){
            boolean has = false;
            // getProductsOfF closes the connection, which is why dm.open is called again before
            // the insert.
            List<TimFavAndPro> tfaps = getProductsOfF(timFavAndPro.getFavoriteId());
            for (int i=0;i<tfaps.size();i++){
                TimFavAndPro temp = tfaps.get(i);
                // A product already linked to the same favourite is only logged and not inserted
                // again, so each favourite holds each product at most once through this path.
                if (temp.getProductId().longValue()==timFavAndPro.getProductId().longValue()){
                    has = true;
                    Log.i("my","已经存在的 "+temp);
                }
            }
            dm.open();
            if (has == false){
                Log.i("my","saveProductOfF  新增");
                dm.insert(table_favAndPro, null, timFavAndPro);
            } else {
                Log.i("my","saveProductOfF  已经存在 "+timFavAndPro);
            }
        }
        else {
            dm.update(table_favAndPro, new String[]{"id"}, new String[]{timFavAndPro.getId()+""},timFavAndPro);
        }
        dm.close();
    }

    public void deleteAFavAndPro(TimFavAndPro timFavAndPro){
        // Deletes a single link by its id, whereas deleteFavAndPro removes every link of one
        // favourite.
        String sql = "delete from " + table_favAndPro + " where Id=" + timFavAndPro.getId();
        dm.open();
        dm.executeSql(sql);
        dm.close();
    }
    //删除收藏关联产品
    public void deleteFavAndPro(Long favoriteId){
        dm.open();
        dm.delete(table_favAndPro,"favoriteId",favoriteId);
        dm.close();
    }

    /**
     * Returns false when the customer has no favourite row or when none of its links point to
     * productId.
     */
    public boolean hasAddedFav(Long customerId, long productId) {
        TimFavorite timFavorite = getFavoriteByCustomerId(customerId);
        boolean hasAdded = false;
        if (timFavorite != null) {
            List<TimFavAndPro> timFavAndProList = getProductsOfF(timFavorite
                    .getId());
            for (TimFavAndPro timFavAndPro : timFavAndProList) {
                if (timFavAndPro.getProductId() == productId) {
                    hasAdded = true;
                    break;
                }
            }
        }
        return hasAdded;
    }

    /**
     * 添加到收藏夹
     *
     * @param customerId
     * @param productId
     */
    public boolean add2Fav(Long customerId, long productId) {
        // Creates the customer's favourite row if needed, using the id returned by insert, and
        // then always inserts a new link. Unlike saveProductOfF, it does not check whether the
        // product is already linked. It returns true only when no exception was thrown.
        boolean ad2Fav = false;
        try {
            long favoriteId = 0;
            TimFavorite timFavorite = getFavoriteByCustomerId(customerId);

            dm.open();

            if (timFavorite == null) {

                TimFavorite tempTimFavorite = new TimFavorite(customerId, "",
                        new Date());
                favoriteId = dm.insert(table_favorite, null, tempTimFavorite);

            } else {
                favoriteId = timFavorite.getId();
            }

            TimFavAndPro timFavAndPro = new TimFavAndPro(favoriteId, productId);
            dm.insert(table_favAndPro, null, timFavAndPro);

            dm.close();
            // Set to true only after both inserts have returned.
            FAVORITE_CHANGED = true;
            ad2Fav = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ad2Fav;
    }

}
