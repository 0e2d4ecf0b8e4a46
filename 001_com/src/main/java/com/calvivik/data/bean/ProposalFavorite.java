/*
 * Stores one favorite: a customer id, a product id, a JSON string and a creation date. It has
 * empty, id-only and full constructors and plain accessors.
 */
package com.calvivik.data.bean;

/**
 * 客户收藏的产品（含产品投保选项的 JSON）。
 */
public class ProposalFavorite {

    private Long id;
    /**
     * customerId is a String while productId is a primitive int, so the two ids use different
     * types. An unset productId reads 0.
     */
    private String customerId;
    private int productId;
    /**
     * The JSON is kept as text and never parsed in this class.
     */
    private String json;
    private String createDate;

    public ProposalFavorite() {
    }

    public ProposalFavorite(Long id) {
        this.id = id;
    }

    /**
     * Assigns every argument unchanged, in field order.
     */
    public ProposalFavorite(Long id, String customerId, int productId, String json, String createDate) {
        this.id = id;
        this.customerId = customerId;
        this.productId = productId;
        this.json = json;
        this.createDate = createDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

}
