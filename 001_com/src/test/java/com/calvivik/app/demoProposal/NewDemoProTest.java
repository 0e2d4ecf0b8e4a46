package com.calvivik.app.demoProposal;

import static com.calvivik.app.demoProposal.DemoProFixture.back;
import static com.calvivik.app.demoProposal.DemoProFixture.next;
import static com.calvivik.app.demoProposal.DemoProFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.accountCreate.Await;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.data.bean.DemoPro;
import com.calvivik.data.bean.DemoProInsurantProduct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 2: a new proposal, from its name to the stored product with its options. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class NewDemoProTest {

    @Before
    public void signIn() throws Exception {
        DemoProFixture.signIn();
    }

    @Test
    public void aNewProposalIsNamedGetsItsInsuredAndAFavouriteProductWithItsOptionsAndIsStored() throws Exception {
        ActDemoProposalMain main = DemoProFixture.openFromDesktop();
        main.findViewById(R.id.btn_new_demo_pro).performClick();
        ActDemoProAddNameAndType name = next(main, ActDemoProAddNameAndType.class);
        EditText nameText = (EditText) name.findViewById(R.id.et_demo_pro_newName);
        nameText.setText("");
        name.findViewById(R.id.btn_sure_demo).performClick();
        assertEquals("新建方案名称不能为空", ShadowToast.getTextOfLatestToast());
        String newName = "家庭保障" + System.nanoTime() % 10000;
        nameText.setText(newName);
        name.findViewById(R.id.btn_sure_demo).performClick();

        ActDemoProConfirmCustomer applicant = next(name, ActDemoProConfirmCustomer.class);
        applicant.findViewById(R.id.btn_nextDemoPro).performClick();
        ActDemoProProductDesign design = next(applicant, ActDemoProProductDesign.class);
        design.findViewById(R.id.ib_choose_insurant).performClick();
        ActDemoProChooseInsurant insured = next(design, ActDemoProChooseInsurant.class);
        tap(insured.findViewById(R.id.ll_goto_addProduct));
        ActDemoProChooseProduct products = next(insured, ActDemoProChooseProduct.class);

        // the customer has no favourite yet: one is chosen among the insurer's products and downloaded
        products.findViewById(R.id.btn_add_insurance_product).performClick();
        final ActDpAddProductAndBrand brands = next(products, ActDpAddProductAndBrand.class);
        ListView list = (ListView) brands.getCurrentView().findViewById(R.id.demo_pro_list);
        list.getChildAt(0).findViewById(R.id.iv_icon_favrite).performClick();
        brands.findViewById(R.id.tv_sure_fav).performClick();
        Await.until("the favourite", () -> brands.isFinishing() ? true : null);
        back(brands, products);

        tap(products.findViewById(R.id.ll_goto_insurance_option));
        ActDemoProSetProductOptions options = next(products, ActDemoProSetProductOptions.class);
        // the engine prices the product by its rate table; the agent picks 20 years' pay
        LinearLayout payPeriod = (LinearLayout) options.findViewById(R.id.wiki_option_container);
        payPeriod.getChildAt(1).performClick();
        options.findViewById(R.id.tv_ok).performClick();
        back(options, products);
        back(products, insured);
        back(insured, design);

        DemoPro stored = null;
        for (DemoPro pro : new DemoProProvider(design).getDemoProByState(
                AppContext.getDefaultCustomer().getUuid(), ConstantDemoProposal.DEMO_PRO_STATE_DRAFT)) {
            if (pro.getPName().equals(newName)) {
                stored = pro;
            }
        }
        List<DemoProInsurantProduct> lines = new DemoProProvider(design).getDemoProDetails(stored.getId());
        assertEquals(1, lines.size());
        assertEquals(DemoProFixture.PRODUCT, lines.get(0).getProductId());
        assertEquals(100000d, lines.get(0).getCoverage(), 0);
        assertTrue(lines.get(0).getPremium() > 0);
        assertTrue(lines.get(0).getJsonProductOptions(), lines.get(0).getJsonProductOptions().contains("20年交"));
    }
}
