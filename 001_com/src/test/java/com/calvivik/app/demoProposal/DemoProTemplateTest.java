/*
 * Follows a stored draft from the desktop list through the design screen to the template chooser.
 * It drives the chooser's JavaScript interface directly, as the template page would, to preview
 * and then generate the proposal. It checks what generation stores and that the design screen
 * closes, then opens the show screen's full-screen preview and product demo, whose first product
 * opens the wiki detail. Setup downloads the product that the stored proposal lines refer to, so
 * that the product is available locally and marked as the default customer's favourite.
 */
package com.calvivik.app.demoProposal;

import static com.calvivik.app.demoProposal.DemoProFixture.next;
import static com.calvivik.app.demoProposal.DemoProFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.Screens;
import com.calvivik.app.demoProposal.provider.DemoProActManager;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.app.demoProposal.utils.DemoProUtil;
import com.calvivik.app.mwiki.WikiDetailActivity;
import com.calvivik.data.bean.DemoPro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A template is chosen and the proposal generated, shown, previewed full screen and its products demonstrated. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DemoProTemplateTest {

    /** The app's own page that the template screens load. */
    private static final String TEMPLATE_PREVIEW = "file:///android_asset/template/template_preview.html";

    /**
     * Sign-in must come first, since the download and the favourite rely on the signed-in licence
     * and the default customer.
     */
    @Before
    public void setUp() throws Exception {
        DemoProFixture.signIn();
        DemoProFixture.downloadFavourite();
    }

    @Test
    public void theDraftIsGeneratedFromTheTemplateShownAndItsProductDemonstrated() throws Exception {
        long id = DemoProFixture.storeProposal("家庭保障", ConstantDemoProposal.DEMO_PRO_STATE_DRAFT);
        ActDemoProposalMain main = DemoProFixture.openFromDesktop();
        DemoProFixture.open(main, id);
        ActDemoProProductDesign design = next(main, ActDemoProProductDesign.class);
        // The next-module button starts the template chooser for this proposal.
        design.findViewById(R.id.btn_nextDemoPro_module).performClick();
        ActDemoProChooseTemplate template = next(design, ActDemoProChooseTemplate.class);

        // the template page lays the proposal out and hands its HTML and its options back to the app
        WebView page = (WebView) template.findViewById(R.id.mWebView);
        Screens.anOutsideLinkOpensInTheBrowser(template, page, TEMPLATE_PREVIEW);
        // The object the screen registered under the name Android, called directly here in place
        // of the page's script.
        ActDemoProChooseTemplate.WebAppInterface android =
                (ActDemoProChooseTemplate.WebAppInterface) shadowOf(page).getJavascriptInterface("Android");
        String html = "<h1>家庭保障</h1><table><tr><td>安康终身重大疾病保险</td><td>100000</td><td>4200</td></tr></table>";
        // The preview button is tapped first and the page's HTML is then delivered; the preview
        // screen shows the proposal's name, and the HTML is kept in
        // DemoProActManager.htmlPreviewProposal.
        tap(template.findViewById(R.id.btn_preview));
        android.getPreviewHtml(html);
        ActDemoProPreview preview = next(template, ActDemoProPreview.class);
        Screens.anOutsideLinkOpensInTheBrowser(preview, (WebView) preview.findViewById(R.id.mWebView), TEMPLATE_PREVIEW);
        assertEquals("家庭保障", ((TextView) preview.findViewById(R.id.tv_title_dp)).getText().toString());
        assertEquals(html, DemoProActManager.htmlPreviewProposal);

        // Generation takes the send HTML and then the module configuration, after which the
        // proposal is unsent, carries that configuration and has a non-empty HTML file.
        tap(template.findViewById(R.id.btn_generateProposal));
        android.getSendHtml(html, html, "");
        android.getProposalConfig("{\"modules\":[\"cover\",\"products\"]}");

        DemoPro generated = new DemoProProvider(template).loadDemoProById(id);
        assertEquals(ConstantDemoProposal.DEMO_PRO_STATE_UNSENDED, generated.getPState());
        assertEquals("{\"modules\":[\"cover\",\"products\"]}", generated.getModuleConfig());
        assertTrue(DemoProUtil.getHtmlContentFromFile(generated.getHtmlProposal()).length() > 0);

        ActDemoProTemplateShow show = next(template, ActDemoProTemplateShow.class);
        Screens.anOutsideLinkOpensInTheBrowser(show, (WebView) show.findViewById(R.id.mWebView), TEMPLATE_PREVIEW);
        // The design screen is finished once the proposal has been generated.
        assertTrue(design.isFinishing());
        assertEquals(html, DemoProActManager.htmlPreviewProposal);
        tap(show.findViewById(R.id.img_full_screen));
        // The full-screen preview stays open after it is built.
        assertFalse(next(show, ActDemoProPreviewFullScreen.class).isFinishing());

        tap(show.findViewById(R.id.btn_product_demo));
        ActDemoProProductDemo demo = next(show, ActDemoProProductDemo.class);
        // The total premium is the single stored line's 4200d premium, shown in Java's double
        // format as 4200.0.
        assertEquals("4200.0", ((TextView) demo.findViewById(R.id.tv_total_relations_preminum)).getText().toString());
        ListView products = (ListView) demo.findViewById(R.id.lv_product);
        // Clicking the first product row starts WikiDetailActivity.
        products.performItemClick(products.getChildAt(0), 0, 0);
        Intent detail = shadowOf(demo).getNextStartedActivity();
        assertEquals(WikiDetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}
