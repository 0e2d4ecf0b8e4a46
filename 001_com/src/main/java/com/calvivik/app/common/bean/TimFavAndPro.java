/*
 * Joins one favorite to one product by holding their two Long ids, plus a Long id of its own.
 */
package com.calvivik.app.common.bean;

/**
 * 收藏夹中的产品（favoriteAndProduct_otm 表）
 */
public class TimFavAndPro {

    private Long id;
    private Long favoriteId;
    private Long productId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(Long favoriteId) {
        this.favoriteId = favoriteId;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public TimFavAndPro() {
    }

    /**
     * Leaves id null, so an instance built this way has both links set but no id of its own until
     * setId is called.
     */
    public TimFavAndPro(Long favoriteId, Long productId) {
        this.favoriteId = favoriteId;
        this.productId = productId;
    }
}
