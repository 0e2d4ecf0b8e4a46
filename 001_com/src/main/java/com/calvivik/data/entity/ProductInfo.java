/*
 * Holds one product's catalogue fields, alongside the server versions and the locally installed
 * versions of its data and resources. Version checks compare the two sets to decide whether the
 * local copy is stale, and the setNoNewVersion methods mark it current. getProducts filters a list
 * by category, compareTo orders products with resources ahead of those without, and getInfo
 * converts the record, plus any attached CompanyInfo, into a ProductDatainfo.
 */
package com.calvivik.data.entity;

import com.calvivik.util.android.ProductDatainfo;
import com.calvivik.utils.ArrayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductInfo implements Serializable, Comparable<ProductInfo> {
    public int Id;
    public int ProductId;
    public int CompanyId;
    public int CategoryId;
    public int IsProposaled = 0;
    public int ProductVersion;
    public String CreateTime;

    /**
     * The Local* versions record what is installed and are compared with ProductVersion and
     * ResourceVersion.
     */
    public int LocalProductVersion;
    public Date LocalProductUpdateTime;
    public boolean LocalProductSuccess;

    public int ResourceVersion;
    public Date LocalResourceUpdateTime;
    public boolean LocalResourceSuccess;

    public String Description;
    public boolean IsLocal;


    public String CategoryName;
    public String Name;
    public String ShortName;
    public String Thumbnail;
    public int AccOccupation;
    public int AccSex;
    public String ExtendJSON;
    public String GuaranteePeriod;
    public String PaymentPeriod;
    public String InsurerProposalSysID;
    public String SaleChannelIDs;
    public Date StartSellingDate;
    public Date StopSellingDate;
    public String ListOrder;
    public String MinAge;
    public String MaxAge;
    public boolean IsSale;
    public boolean IsFavorite;
    public boolean IsShow;
    public int UpdateFlag;
    public int LocalResourceVersion;
    public int customerId;

    private static final long serialVersionUID = -6413074392891159581L;

    private CompanyInfo companyInfo;

    /**
     * A product whose CategoryId is 1 matches by CategoryName ignoring case, whatever the
     * category's id; any other product matches when its CategoryId equals the category's id. Such
     * products need a non-null CategoryName. A null list gives an empty result.
     */
    public static List<ProductInfo> getProducts(List<ProductInfo> all, ProductCategoryInfo category) {
        List<ProductInfo> products = new ArrayList<>();
        if (all != null) {
            for (ProductInfo item : all) {
                if (item.CategoryId == 1) {
                    if (item.CategoryName.equalsIgnoreCase(category.getName())) {
                        products.add(item);
                    }
                } else if (item.CategoryId == category.getId()) {
                    products.add(item);
                }
            }
        }
        return products;
    }

    /**
     * An empty or null occt accepts everything. Otherwise occt is split on "|" and sex on ",", and
     * both token arrays go to ArrayUtil.hasIntersect: "1|2" with "2,3" compares {1, 2} with {2,
     * 3}. sex must be non-null in that case.
     */
    public boolean isSatisfy(String sex, String occt) {
        if (occt == null || occt.length() == 0) return true;
        String[] occs = occt.split("\\|");
        String[] ocs = sex.split(",");
        return ArrayUtil.hasIntersect(occs, ocs);
    }

    /**
     * Any difference counts, so a local version above the server one also reports a new version.
     */
    public boolean localProductHasNewVersion() {
        return LocalProductVersion != ProductVersion;
    }

    public boolean localResourceHasNewVersion() {
        return LocalResourceVersion != ResourceVersion;
    }

    public boolean hasNewVersion() {
        return localProductHasNewVersion() || localResourceHasNewVersion();
    }

    /**
     * Both server versions must be positive.
     */
    public boolean hasVersion() {
        return ProductVersion > 0 && ResourceVersion > 0;
    }

    /**
     * Copies the server versions into the local fields and flags the product as local.
     */
    public void setNoNewVersion() {
        LocalProductVersion = ProductVersion;
        LocalResourceVersion = ResourceVersion;
        IsLocal = true;
    }

    /**
     * Overwrites both the server and local versions with the given numbers, so the two checks
     * above report no difference afterwards.
     */
    public void setNoNewVersion(int productVersion, int resourceVersion) {
        LocalProductVersion = productVersion;
        LocalResourceVersion = resourceVersion;
        ProductVersion = productVersion;
        ResourceVersion = resourceVersion;
        IsLocal = true;
    }

    public void setCompanyInfo(CompanyInfo info) {
        companyInfo = info;
    }

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public ProductDatainfo getInfo() {
        ProductDatainfo info = new ProductDatainfo();
        info.ProductId = Id;
        info.CompanyId = CompanyId;
        info.LocalProductVersion = LocalProductVersion;
        info.ProductVersion = ProductVersion;
        info.LocalResourceVersion = LocalResourceVersion;
        info.ResourceVersion = ResourceVersion;
        info.IsLocal = IsLocal;
        info.Thumbnail = Thumbnail;
        if (companyInfo != null) {
            info.compInfo = companyInfo.getInfo();
        }
        return info;
    }

    /**
     * Three cases. When both have positive ResourceVersion, ListOrder strings compare as text
     * ("10" sorts before "9") and a null ListOrder sorts after a non-null one. A product with
     * resources sorts before one without. Two products without resources compare equal.
     */
    @Override
    public int compareTo(ProductInfo another) {

        int compare = 0;
        if ((another.ResourceVersion > 0 && ResourceVersion > 0)) {
            if (this.ListOrder != null && another.ListOrder != null) {
                compare = this.ListOrder.compareTo(another.ListOrder);
            } else if (this.ListOrder == null && another.ListOrder != null) {
                compare = 1;
            } else if (this.ListOrder != null && another.ListOrder == null) {
                compare = -1;
            } else {
                compare = 0;
            }
        } else if (another.ResourceVersion <= 0) {
            compare = ResourceVersion <= 0 ? 0 : -1;
        } else {
            compare = 1;
        }

        return compare;

    }
}
