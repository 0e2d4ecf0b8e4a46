package com.calvivik.mobile;

import android.net.Uri;

public class ProviderConfig {

    /**
     * Nine authorities follow, and each is referenced by at least one URI below; changing one
     * moves every URI built on it.
     */
    public static final String AUTOR_PRODUCT = "com.calvivik.thirddata.provider.ProductInfoProvider";
    /**
     * Backs the most URIs here, eight, including the download-finish URI.
     */
    public static final String AUTOR_PMS= "com.calvivik.thirddata.provider.PMSProvider";
    /**
     * Used only by URI_AGENT_INFO.
     */
    public static final String AUTOR_AGENT= "com.calvivik.thirddata.provider.AgentProvider";
    public static final String AUTOR_INFORM= "com.calvivik.thirddata.provider.InformProvider";

    /**
     * URI_COMPANY_LIST is this authority followed by /companylist.
     */
    public static final String AUTOR_COMPANY = "com.calvivik.thirddata.provider.CompanyProvider";
    /**
     * Customer URIs give insert, update and delete their own path segments, seven URIs in all.
     */
    public static final String AUTOR_CUSTOMER = "com.calvivik.thirddata.provider.CustomerProvider";
    /**
     * Backs two URIs: a proposal list and a single proposal's details.
     */
    public static final String AUTOR_PROPOSAL = "com.calvivik.thirddata.provider.ProposalProvider";
    /**
     * Brand-customer URIs likewise use separate insert, update and delete segments next to the
     * data query path.
     */
    public static final String AUTOR_BRAND_CUSTOMER = "com.calvivik.thirddata.provider.BrandCustomerProvider";
    /**
     * Backs four URIs.
     */
    public static final String AUTOR_METADATA = "com.calvivik.thirddata.provider.MetadataProvider";


    /** 保司列表地址 */
    public static final Uri URI_COMPANY_LIST = Uri.parse("content://" + AUTOR_COMPANY + "/companylist");
    
    /** 客户插入地址 */
    public static final Uri URI_CUSTOMER_INSERT = Uri.parse("content://" + AUTOR_CUSTOMER + "/insert");
    /** 客户更新地址 */
    public static final Uri URI_CUSTOMER_UPDATE = Uri.parse("content://" + AUTOR_CUSTOMER + "/update");
    /** 客户删除地址 */
    public static final Uri URI_CUSTOMER_DELETE = Uri.parse("content://" + AUTOR_CUSTOMER + "/delete");
    /** 客户列表地址 */
    public static final Uri URI_CUSTOMER_LIST = Uri.parse("content://" + AUTOR_CUSTOMER + "/customerlist");
    /** 已关联保单列表 */
    public static final Uri URI_CUSTOMER_LINKED_LIST = Uri.parse("content://" + AUTOR_CUSTOMER + "/customerlinkedlist");
    /** 客户联系信息 */
    public static final Uri URI_CUSTOMER_CONTACT = Uri.parse("content://" + AUTOR_CUSTOMER + "/customercontact");
    /** 客户详细地址 */
    public static final Uri URI_CUSTOMER_ADDRESS = Uri.parse("content://" + AUTOR_CUSTOMER + "/customeraddress");
    
    /** 自建产品列表信息 */
    public static final Uri URI_PRODUCT_LIST = Uri.parse("content://" + AUTOR_PRODUCT + "/productlist");
    /** 产品详细信息 */
    public static final Uri URI_PRODUCT_DETAILS = Uri.parse("content://" + AUTOR_PRODUCT + "/productdetails");
    /** 产品类型 */
    public static final Uri URI_PRODUCT_TYPE = Uri.parse("content://" + AUTOR_PRODUCT + "/producttype");
    
    /** 产品列表信息 */
    public static final Uri URI_PMS_PRODUCT_LIST = Uri.parse("content://" + AUTOR_PMS + "/pmsproductlist");
    /** 产品信息 */
    public static final Uri URI_PMS_PRODUCT_INFO = Uri.parse("content://" + AUTOR_PMS + "/pmsproductinfo");
    /**产品与产品规则的映射,这里不是详细规则映射*/
    public static final Uri URI_PMS_PRODUCT_FILTER_RULE_MAP = Uri.parse("content://" + AUTOR_PMS + "/pmsmaping");
    /**产品规则,包含文字描述,文件在线路径,文件本地路径等*/
    public static final Uri URI_PMS_FILTER = Uri.parse("content://" + AUTOR_PMS + "/pmsfilter");
    /**产品与产品细节规则映射*/
    public static final Uri URI_PMS_RULE = Uri.parse("content://" + AUTOR_PMS + "/pmsrule");
    /** 查询与某个产品有关联的规则地址 */
    public static final Uri URI_PMS_PRODUCT_FILTER_RULE_DETAIL_MAP = Uri.parse("content://" + AUTOR_PMS + "/pmsdetailmaping");
    /** 产品关联的列表 */
    public static final Uri URI_PMS_ATTACHED_RULE_LIST = Uri.parse("content://" + AUTOR_PMS + "/pmsattachedrulelist");
    /**
     * 通知下载完成的 中间人 Uri
     */
    public static final Uri URI_PMS_DOWNLOAD_FINISH = Uri.parse("content://" + AUTOR_PMS + "/downloadfinish");
    
    /**销售信息地址*/
    public static final Uri URI_AGENT_INFO = Uri.parse("content://" + AUTOR_AGENT + "/agentinfo");
    
    /**投保单列表地址*/
    public static final Uri URI_PROPOSAL_LIST = Uri.parse("content://" + AUTOR_PROPOSAL + "/proposallist");
    /**投保单详情地址*/
    public static final Uri URI_PROPOSAL_INFO = Uri.parse("content://" + AUTOR_PROPOSAL + "/proposalinfo");
    /**品牌客户数据地址*/
    public static final Uri URI_BRAND_CUSTOMER_INFO = Uri.parse("content://" + AUTOR_BRAND_CUSTOMER  + "/brandcustomerdata");
    /**插入品牌客户数据*/
    public static final Uri URI_BRAND_CUSTOMER_INSERT = Uri.parse("content://" + AUTOR_BRAND_CUSTOMER + "/insertbrandcustomer");
    /**更新品牌客户数据*/
    public static final Uri URI_BRAND_CUSTOMER_UPDATE = Uri.parse("content://" + AUTOR_BRAND_CUSTOMER + "/updatebrandcustomer");
    /**删除品牌客户数据*/
    public static final Uri URI_BRAND_CUSTOMER_DELETE = Uri.parse("content://" + AUTOR_BRAND_CUSTOMER + "/deletebrandcustomer");
    
    /**高级搜索数据地址*/
    public static final Uri URI_MEDADATA_LIST = Uri.parse("content://" + AUTOR_METADATA + "/metadatalist");
    /**
     * Mapping, occupation and area lists share the metadata authority with URI_MEDADATA_LIST; only
     * the last segment, such as metadamaplist, tells them apart.
     */
    public static final Uri URI_MEDADATA_MAPPING_LIST = Uri.parse("content://" + AUTOR_METADATA + "/metadamaplist");
    public static final Uri URI_MEDADATA_OCCUPATION = Uri.parse("content://" + AUTOR_METADATA + "/occupationlist");
    public static final Uri URI_MEDADATA_AREA = Uri.parse("content://" + AUTOR_METADATA + "/arealist");
    
    /**
     * The only URI built on AUTOR_INFORM, ending in informlist.
     */
    public static final Uri URI_INFORM_LIST = Uri.parse("content://" + AUTOR_INFORM +"/informlist");




}
