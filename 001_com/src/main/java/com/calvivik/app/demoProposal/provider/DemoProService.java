/*
 * Declares the storage and query operations for demo proposals. They cover favourites, proposals,
 * their insurants and applicants, insured products, templates, joined views and sharing. Only the
 * contract is given here; each method's behaviour lies with whatever class implements it.
 */
package com.calvivik.app.demoProposal.provider;

import com.calvivik.app.share.ShareInfo;
import com.calvivik.data.bean.DemoPro;
import com.calvivik.data.bean.DemoProInsurant;
import com.calvivik.data.bean.DemoProInsurantProduct;
import com.calvivik.data.bean.DemoProTemplate;
import com.calvivik.data.bean.ViewDemoProCustomerProduct;
import com.calvivik.data.bean.ViewDemoProDetail;
import com.calvivik.data.bean.ViewDemoProUnionInsurant;
import com.calvivik.data.entity.ProductInfo;

import java.util.List;

public interface DemoProService {
    //Favorite CRUD
    long getFavoriteCount(long customerId);

    /**
     * Favourite checks and additions are keyed by proposal UUID together with a proposal type, not
     * by the numeric ID.
     */
    boolean hasAddFavorite(String proposalUuid,int proType);

    boolean addFavorite(String proposalUuid,int proType);

    //Proposal CRUD
    long addDemoPro(DemoPro pro);

    void updateDemoPro(DemoPro favorite);

    void deleteDemoPro(long demoProId);

    void deleteDemoProList(List<DemoPro> demoProList);

    List<DemoPro> getDemoProByState(String customerUuid, int state);

    DemoPro loadDemoProById(long proposalId);

    void deleteAgentAllPro();

    void deleteDemoProOfStateDraft();

    boolean hasDemoProName(String key, String filter);


    //Proposal Insurant CRUD
    DemoProInsurant loadDemoProInsurant(long insurantId);

    long addDemoProInsurant(DemoProInsurant insured);

    long addDemoProApplicant(DemoProInsurant applicant);

    DemoProInsurant loadDemoProApplicant(long applicantId);

    void deleteDemoProInsurant(long demoProInsurantId);

    DemoProInsurant getExistedInsurant(DemoProInsurant insurant);

    boolean isExistProposalInsurant(DemoProInsurant insurant);




    //Proposal Product CRUD
    void updateDemoProInsurantProduct(DemoProInsurantProduct insurantProduct);

    DemoProInsurantProduct getDemoProInsurantProduct(long insurantProductId);

    long addDemoProInsurantProduct(DemoProInsurantProduct insurantProduct);

    /**
     * Takes boxed IDs, so the array may hold several products to delete in one call.
     */
    void deleteDemoProProduct(Long[] idsToDelete);

    List<ViewDemoProCustomerProduct> getDemoProCustomerProducts(long demoProId);


    //Proposal other CRUD
    List<DemoProTemplate> getDemoProTemplates(long demoProId);

    /**
     * DemoProPushInfoManager calls the same-named method on DemoProProvider and sums the premiums
     * of the result into a proposal's Amount.
     */
    List<ViewDemoProUnionInsurant> getDemoProInsurantList(long demoProId);

    DemoProTemplate getDemoProTemplateByUuid(String uuid);

    List<DemoProInsurantProduct> getDemoProDetails(long demoProId);

    List<ViewDemoProUnionInsurant> getInsurantProductOptionList(long demoProId, long insurantId);

    /**
     * DemoProPushInfoManager calls the same-named method on DemoProProvider, turning each returned
     * row into one product object of the pushed payload.
     */
    List<ViewDemoProDetail> getViewProposalDetail(long proposalID);

    List<ViewDemoProUnionInsurant> getViewDemoProUnionInsurantByProposalId(long demoProId);

    ShareInfo shareProposal(String proposalUuid, String shareType);

    List<ProductInfo> getCustomerFavoriteProducts(String customeUuid);


}
