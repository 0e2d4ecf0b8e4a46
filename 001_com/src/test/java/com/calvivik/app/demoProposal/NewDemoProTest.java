/*
 * Drives the new-proposal screens end to end under Robolectric, then checks what DemoProProvider
 * stored. The first test goes from the name screen through the applicant, product design, insured
 * and product screens twice. Each pass marks one product of a different insurer as favourite and
 * sets its options. It then reads the draft's lines back, raises the first coverage by one step
 * and compares the new premium, and finally matches the draft grid's card against the summed
 * premiums and the insured's name. The second test adds an insured person through the add dialog
 * and checks the sex stored on the newest linker row. The screen steps go through DemoProFixture's
 * next, back and tap helpers.
 */
package com.calvivik.app.demoProposal;

import static com.calvivik.app.demoProposal.DemoProFixture.back;
import static com.calvivik.app.demoProposal.DemoProFixture.next;
import static com.calvivik.app.demoProposal.DemoProFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.accountCreate.Await;
import com.calvivik.app.common.bean.VCustomerRelation;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.data.bean.DemoPro;
import com.calvivik.data.bean.DemoProInsurantProduct;
import com.calvivik.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A new proposal, from its name to its stored products with their options, and its card in the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class NewDemoProTest {

    /**
     * Runs before each test; both tests then read AppContext.getDefaultCustomer(), so they depend
     * on this sign-in having run first.
     */
    @Before
    public void signIn() throws Exception {
        DemoProFixture.signIn();
    }

    @Test
    public void aNewProposalGetsTwoInsurersProductsOneCoverageRaisedAndItsCardShowsTheTotal() throws Exception {
        ActDemoProposalMain main = DemoProFixture.openFromDesktop();
        main.findViewById(R.id.btn_new_demo_pro).performClick();
        ActDemoProAddNameAndType name = next(main, ActDemoProAddNameAndType.class);
        EditText nameText = (EditText) name.findViewById(R.id.et_demo_pro_newName);
        // An empty name is tried first. The sure button must answer with the toast and not move
        // on, which is why next is only called after the second click and nameText is reused.
        nameText.setText("");
        name.findViewById(R.id.btn_sure_demo).performClick();
        assertEquals("新建方案名称不能为空", ShadowToast.getTextOfLatestToast());
        // A suffix of the nanoTime remainder keeps the name apart from drafts of earlier runs,
        // since the stored draft is later found by this name; for example, a nanoTime ending in
        // 123456789 gives 6789.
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
        // getCurrentView gives the list of the brand page now shown; no page has been chosen yet,
        // so this is the pager's default page, and its first row is marked as favourite.
        ListView list = (ListView) brands.getCurrentView().findViewById(R.id.demo_pro_list);
        list.getChildAt(0).findViewById(R.id.iv_icon_favrite).performClick();
        brands.findViewById(R.id.tv_sure_fav).performClick();
        // Await.until is given a supplier that returns null while waiting and a value once done;
        // here the brand screen finishing marks the favourite as saved and downloaded.
        Await.until("the favourite", () -> brands.isFinishing() ? true : null);
        back(brands, products);

        tap(products.findViewById(R.id.ll_goto_insurance_option));
        ActDemoProSetProductOptions options = next(products, ActDemoProSetProductOptions.class);
        // the engine prices the product by its rate table; the agent picks 20 years' pay
        LinearLayout payPeriod = (LinearLayout) options.findViewById(R.id.wiki_option_container);
        // Child 1 of the option container is taken as the second pay-period choice, which must be
        // 20年交, since the stored options are later checked for that text.
        payPeriod.getChildAt(1).performClick();
        options.findViewById(R.id.tv_ok).performClick();
        // The three back calls unwind in order options, products and insured, so the test is on
        // the design screen again.
        back(options, products);
        back(products, insured);
        back(insured, design);

        // a product of the other insurer, for the same insured
        tap(design.findViewById(R.id.ib_choose_insurant));
        insured = next(design, ActDemoProChooseInsurant.class);
        tap(insured.findViewById(R.id.ll_goto_addProduct));
        products = next(insured, ActDemoProChooseProduct.class);
        products.findViewById(R.id.btn_add_insurance_product).performClick();
        final ActDpAddProductAndBrand other = next(products, ActDpAddProductAndBrand.class);
        ViewPager pages = (ViewPager) other.findViewById(R.id.vp_brand);
        // Every page title is compared and the pager moves to the one named 恒泰财险; if no title
        // matches, the pager keeps its current page.
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            if ("恒泰财险".equals(pages.getAdapter().getPageTitle(i))) {
                pages.setCurrentItem(i);
            }
        }
        list = (ListView) other.getCurrentView().findViewById(R.id.demo_pro_list);
        list.getChildAt(0).findViewById(R.id.iv_icon_favrite).performClick();
        other.findViewById(R.id.tv_sure_fav).performClick();
        Await.until("the favourite", () -> other.isFinishing() ? true : null);
        back(other, products);
        tap(products.findViewById(R.id.ll_goto_insurance_option));
        options = next(products, ActDemoProSetProductOptions.class);
        // This second product is stored with the options the screen opens with.
        options.findViewById(R.id.tv_ok).performClick();
        back(options, products);
        back(products, insured);
        back(insured, design);

        // The draft is picked by name among the default customer's drafts. If several share the
        // name, the last one wins; if none does, stored stays null.
        DemoPro stored = null;
        for (DemoPro pro : new DemoProProvider(design).getDemoProByState(
                AppContext.getDefaultCustomer().getUuid(), ConstantDemoProposal.DEMO_PRO_STATE_DRAFT)) {
            if (pro.getPName().equals(newName)) {
                stored = pro;
            }
        }
        List<DemoProInsurantProduct> lines = new DemoProProvider(design).getDemoProDetails(stored.getId());
        // The test expects the lines in the order the products were added: DemoProFixture.PRODUCT
        // first, then 1003 from the second insurer.
        assertEquals(2, lines.size());
        assertEquals(DemoProFixture.PRODUCT, lines.get(0).getProductId());
        assertEquals(1003, lines.get(1).getProductId());
        // A delta of 0 demands the exact starting coverage of 100000.
        assertEquals(100000d, lines.get(0).getCoverage(), 0);
        assertTrue(lines.get(0).getJsonProductOptions(), lines.get(0).getJsonProductOptions().contains("20年交"));
        double premium = lines.get(0).getPremium();
        assertTrue(premium > 0);

        // the first product's coverage one step (10,000) up: the engine prices it again by its rate table
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = (ListView) design.findViewById(R.id.lv_product);
        tap(rows.getChildAt(0).findViewById(R.id.ll_dp_product_options));
        options = next(design, ActDemoProSetProductOptions.class);
        options.findViewById(R.id.wiki_input_plus).performClick();
        options.findViewById(R.id.tv_ok).performClick();
        back(options, design);
        lines = new DemoProProvider(design).getDemoProDetails(stored.getId());
        assertEquals(110000d, lines.get(0).getCoverage(), 0);
        // The premium is expected to scale with coverage: 110000 / 100000 = 1.1, so a premium of
        // 1000.00 must become 1100.00, within half a cent.
        assertEquals(premium * 1.1, lines.get(0).getPremium(), 0.005);

        // the list's card: the proposal's total premium and its insured
        main.findViewById(R.id.rb_state_draft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) main.findViewById(R.id.gv_demo_pro);
        View card = null;
        // The card is found by the stored id; the grid child at the same index as the matching
        // adapter item is taken.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((DemoPro) grid.getAdapter().getItem(i)).getId().equals(stored.getId())) {
                card = grid.getChildAt(i);
            }
        }
        double total = lines.get(0).getPremium() + lines.get(1).getPremium();
        // The expected text is ¥: plus the two premiums' sum as StringUtils.format2String renders
        // it, plus 元.
        assertEquals("¥:" + StringUtils.format2String(total) + "元", ((TextView) card.findViewById(R.id.p3_amount)).getText().toString());
        assertEquals(AppContext.getDefaultCustomer().getName(), ((TextView) card.findViewById(R.id.tv_dp_insurant)).getText().toString());
    }

    @Test
    public void anInsuredAddedAsAWomanIsStoredAsAWoman() throws Exception {
        ActDemoProposalMain main = DemoProFixture.openFromDesktop();
        main.findViewById(R.id.btn_new_demo_pro).performClick();
        ActDemoProAddNameAndType name = next(main, ActDemoProAddNameAndType.class);
        ((EditText) name.findViewById(R.id.et_demo_pro_newName)).setText("子女教育" + System.nanoTime() % 10000);
        name.findViewById(R.id.btn_sure_demo).performClick();
        ActDemoProConfirmCustomer applicant = next(name, ActDemoProConfirmCustomer.class);
        applicant.findViewById(R.id.btn_nextDemoPro).performClick();
        ActDemoProProductDesign design = next(applicant, ActDemoProProductDesign.class);
        design.findViewById(R.id.ib_choose_insurant).performClick();
        ActDemoProChooseInsurant insured = next(design, ActDemoProChooseInsurant.class);

        // 添加被保人: relation 其他, a name, the age picker's default, then 女 picked, OK
        tap(insured.findViewById(R.id.ll_add_assurer));
        // The add-insured dialog is taken as the latest dialog shown; idling the looper lets it
        // settle before its views are clicked.
        Dialog add = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.customer_2_row_add_link_person_link_r).performClick();
        ((ListView) add.findViewById(R.id.customer_view_choose_list)).performItemClick(null, 6, 6);
        add.findViewById(R.id.customer_view_choose_btn_ok).performClick();
        String person = "林" + System.nanoTime() % 10000;
        ((EditText) add.findViewById(R.id.tv_name)).setText(person);
        add.findViewById(R.id.customer_2_add_link_person_row_age_r).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((Spinner) add.findViewById(R.id.customer_2_add_link_person_spinner_sex)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btn_add_link_person_ok).performClick();

        ListView linkers = (ListView) insured.findViewById(R.id.lv_linkers_product_design);
        // The person just added is expected at the last adapter position of the linker list.
        VCustomerRelation added = (VCustomerRelation) linkers.getAdapter().getItem(linkers.getAdapter().getCount() - 1);
        assertEquals(person, added.getName());
        assertEquals(0, added.getSex().intValue());
    }
}
