package com.calvivik.data.entity;

/**
 * A product category of a brand with the number of products in it (cProductCategory).
 */
public class ProductCategoryInfo {
    private Integer Id;
    private String Name;
    private Integer ProductCount;
    /**
     * The list position selected in this category's product list; not a column.
     */
    private int currentSelectedIndex;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Integer getProductCount() {
        return ProductCount;
    }

    public void setProductCount(Integer productCount) {
        ProductCount = productCount;
    }

    public int getCurrentSelectedIndex() {
        return currentSelectedIndex;
    }

    public void setCurrentSelectedIndex(int currentSelectedIndex) {
        this.currentSelectedIndex = currentSelectedIndex;
    }
}
