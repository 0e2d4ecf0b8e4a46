package com.calvivik.app.demoProposal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;

import com.calvivik.ConfigData;
import com.calvivik.app.ActWorkDesktop;
import com.calvivik.app.AppContext;
import com.calvivik.app.LicensedState;
import com.calvivik.app.R;
import com.calvivik.app.accountCreate.Await;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.app.demoProposal.utils.DemoProUtil;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcard.view.ActAskForCardSet;
import com.calvivik.app.ui.MainBottomLayout;
import com.calvivik.data.bean.DemoPro;
import com.calvivik.data.bean.DemoProInsurant;
import com.calvivik.data.bean.DemoProInsurantProduct;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.provider.FrontProvider;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.util.android.ProductDatainfo;
import com.calvivik.util.android.ProductDownloader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.UnsupportedEncodingException;

/** The state the proposal screens start from, reached the way the app reaches it. */
final class DemoProFixture {

    /** The rated product the new-proposal test chooses. */
    static final int PRODUCT = 1001;
    /** The product the stored proposals carry: other tests leave their own favourites of PRODUCT behind. */
    static final int STORED_PRODUCT = 1002;

    private DemoProFixture() {
    }

    /** Signed in with a licence that may download ten products; the agent has a business card. */
    static void signIn() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        LicensedState.signIn(ctx, "{\"wiki_saveAmount\":\"10\"}");
        AgentCard card = new AgentCard();
        card.setId(LicensedState.userId());
        card.setAgentName("王经理");
        card.setPhone("13800000001");
        card.setMail("wang@agent.example");
        card.setCompanyName("示范保险代理");
        new CardProvider(ctx).saveAgent(card);
    }

    /** The desktop's proposal tab, which opens the list of demo proposals. */
    static ActDemoProposalMain openFromDesktop() {
        ActWorkDesktop desktop = Robolectric.buildActivity(ActWorkDesktop.class).setup().get();
        ((MainBottomLayout) desktop.findViewById(R.id.main_bottom_tablayout)).getChildAt(4).performClick();
        return next(desktop, ActDemoProposalMain.class);
    }

    /** Taps the proposal in the list (other tests of this JVM may have stored theirs too). */
    static void open(ActDemoProposalMain main, long id) {
        GridView grid = (GridView) main.findViewById(R.id.gv_demo_pro);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((DemoPro) grid.getAdapter().getItem(i)).getId() == id) {
                grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
                return;
            }
        }
        throw new AssertionError("proposal " + id + " is not listed");
    }

    /**
     * The screen of that type the activity started, built as the system would. The desktop's card
     * sync may start its own prompt in between; that one is passed over.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && ActAskForCardSet.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A user's tap: the screens take a second tap within 500 ms for a double click and ignore it. */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(510);
        view.performClick();
    }

    /** Hands the result a finished screen set to the screen that started it. */
    static void back(Activity child, Activity parent) {
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        shadowOf(parent).receiveResult(child.getIntent(), Activity.RESULT_OK, shadowOf(child).getResultIntent());
    }

    /** The product downloaded from the stand-in and kept as the default customer's favourite, as the wiki does. */
    static void downloadFavourite() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        WikiProvider wiki = new WikiProvider(ctx);
        ProductInfo product = wiki.getProduct(STORED_PRODUCT);
        CompanyInfo company = wiki.getCompany(product.CompanyId);
        ProductDatainfo info = product.getInfo();
        info.compInfo = company.getInfo();
        final Bundle[] done = {null};
        ProductDownloader.downloadProduct(info, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 26) {
                    done[0] = msg.getData();
                }
            }
        });
        Await.until("the download", () -> done[0]);
        FrontProvider.updateProductToLocal(product.Id, done[0].getInt("ProductVersion"), done[0].getInt("ResourceVersion"));
        wiki.addFavorite(AppContext.getDefaultCustomer().getUuid(), STORED_PRODUCT, "");
    }

    /** A proposal of the default customer with one insured and the product, as the design screen stores it. */
    static long storeProposal(String name, int state) {
        DemoProProvider provider = new DemoProProvider(RuntimeEnvironment.getApplication());
        DemoPro pro = new DemoPro();
        pro.setDemoProUuid(java.util.UUID.randomUUID().toString());
        pro.setPName(name);
        pro.setPType(ConstantDemoProposal.DEMO_PRO_TYPE_FREE);
        pro.setPState(state);
        pro.setCustomerId(AppContext.getDefaultCustomer().getUuid());
        long id = provider.addDemoPro(pro);
        DemoProInsurant applicant = new DemoProInsurant();
        applicant.setProposalId(id);
        applicant.setIsApplicant(true);
        applicant.setCRelationship("本人");
        applicant.setName(AppContext.getDefaultCustomer().getName());
        applicant.setSex(AppContext.getDefaultCustomer().getSex());
        long applicantId = provider.addDemoProApplicant(applicant);
        DemoProInsurant insured = new DemoProInsurant();
        insured.setProposalId(id);
        insured.setIsApplicant(false);
        insured.setApplicantId(applicantId + "");
        insured.setCRelationship("本人");
        insured.setName(applicant.getName());
        insured.setSex(applicant.getSex());
        insured.setBirthday("1980-06-01");
        insured.setCareerCategory(1);
        DemoProInsurantProduct line = new DemoProInsurantProduct();
        line.setProposalId(id);
        line.setInsurantId(provider.addDemoProInsurant(insured));
        line.setProductId(STORED_PRODUCT);
        line.setProductName("安康定期寿险");
        line.setJsonProductOptions("[{\"DisplayName\":\"缴费期间\",\"FieldName\":\"PayPeriod\",\"Value\":10,\"ItemName\":\"10年交\",\"Index\":0,\"isCoverageUseAnother\":\"false\"}]");
        line.setCoverage(100000d);
        line.setCoverageUnit(ConstantDemoProposal.COVERAGE_UNIT_YUAN);
        line.setPremium(4200d);
        provider.addDemoProInsurantProduct(line);
        pro.setApplicantName(applicant.getName());
        pro.setApplicantId(applicantId);
        provider.updateDemoPro(pro);
        return id;
    }

    /** A generated proposal: its HTML stored as ActDemoProChooseTemplate stores it. */
    static long storeGenerated(String name, String html) throws UnsupportedEncodingException {
        long id = storeProposal(name, ConstantDemoProposal.DEMO_PRO_STATE_UNSENDED);
        DemoProUtil.writeContentToSdcardFile("html" + id, Base64.encodeToString(html.getBytes("UTF-8"), Base64.DEFAULT));
        DemoProProvider provider = new DemoProProvider(RuntimeEnvironment.getApplication());
        DemoPro pro = provider.loadDemoProById(id);
        pro.setHtmlProposal(ConfigData.PROPOSAL_PATH + File.separator + "html" + id);
        provider.updateDemoPro(pro);
        return id;
    }
}
