/*
 * Shows a three-page ViewPager that introduces company certification, with a row of dots marking
 * the current page and a register button. onCreate must inject views before initView, which
 * changes btn_register's layout. initView must also run before initDots, because the number of
 * pages sets how many dots are read from the layout. The register button checks the current user's
 * LiceVersionID: the value "1" forwards the two intent extras to ActSelectCorp and closes this
 * screen, and any other value opens ActAuthorAlert.
 */
package com.calvivik.app.companymode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.accountCreate.services.AccountCreateService;
import com.calvivik.app.author.ActAuthorAlert;
import com.calvivik.app.common.adapter.ViewPagerAdapter;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ActNoticeRegister extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPagerAdapter vpAdapter;
    private ViewPager vp;
    private List<View> views;
    // 底部小点的图片
    private ImageView[] dots;
    // 记录当前选中位置
    private int currentIndex;
    /**
     * Read from the intent and passed unchanged to ActSelectCorp.
     */
    private int input_flag;
    /**
     * Defaults to true when the intent does not carry the extra.
     */
    private boolean registerAccount = true;
    @ViewInject(R.id.iv_corp_close)
    private ImageView iv_corp_close;

    @ViewInject(R.id.btn_register)
    private Button btn_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.corp_notice_register);
        // Registers this screen with AccountCreateService as part of the account-creation flow.
        AccountCreateService.getInstance().addActivity(this);
        ViewUtils.inject(this);
        initData();
        initView();
        initDots();

    }

    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        dots = new ImageView[views.size()];
        for (int i = 0; i < views.size(); i++) {
            // Takes the first views.size() children of the ll layout as dots, so that layout needs
            // at least three children.
            dots[i] = (ImageView) ll.getChildAt(i);
            // An enabled dot means not selected and a disabled dot means selected; setCurrentDot
            // follows the same rule.
            dots[i].setEnabled(true);// 都设为未选中
        }
        currentIndex = 0;
        dots[currentIndex].setEnabled(false);// 设置为选中状态
    }

    @Override
    public void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenHeight = dm.heightPixels;
		// The screen height is converted with UIHelper.px2dip. A result below 553 (for example
		// 552) uses smaller h6 headings and tighter button margins, while 553 or more keeps the h4
		// headings.
		int scHeight = UIHelper.px2dip(mContext,mScreenHeight);
		String html1 = "进行公司认证，您将拥有<h4>在线资源</h4>[宜保通]海量在线资源任您查阅，公司专属资源实时共享！";
		String html2 = "进行公司认证，您将拥有<h4>一键投单</h4>无需联网，快速录入，一键投单方便快捷，保单状态实时查询";
		String html3 = "进行公司认证，您将拥有<h4>建议书</h4>离线制作，快速生成符合业管规则的建议书，一键分享，快速成交";
		if(scHeight<553){
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btn_register.getLayoutParams();
			layoutParams.setMargins(30, 5, 30, 10);
			btn_register.setLayoutParams(layoutParams);
			html1 = "进行公司认证，您将拥有<h6>在线资源</h6>[宜保通]海量在线资源任您查阅，公司专属资源实时共享！";
			html2 = "进行公司认证，您将拥有<h6>一键投单</h6>无需联网，快速录入，一键投单方便快捷，保单状态实时查询";
			html3 = "进行公司认证，您将拥有<h6>建议书</h6>离线制作，快速生成符合业管规则的建议书，一键分享，快速成交";
		}
        LayoutInflater inflater = LayoutInflater.from(this);
        views = new ArrayList<View>();
        View corp_news_one = inflater.inflate(R.layout.corp_news_one, null);
        TextView tv_online_res1 = (TextView) corp_news_one.findViewById(R.id.tv_online_res1);
        tv_online_res1.setText(Html.fromHtml(html1));
        views.add(corp_news_one);
        View corp_news_two = inflater.inflate(R.layout.corp_news_two, null);
        TextView tv_online_res2 = (TextView) corp_news_two.findViewById(R.id.tv_online_res2);
        tv_online_res2.setText(Html.fromHtml(html2));
        views.add(corp_news_two);
        View corp_news_three = inflater.inflate(R.layout.corp_news_three, null);
        TextView tv_online_res3 = (TextView) corp_news_three.findViewById(R.id.tv_online_res3);
        tv_online_res3.setText(Html.fromHtml(html3));
        views.add(corp_news_three);
        // The order of the views list sets the page order: online resources, then one-click
        // submission, then proposals.
        vpAdapter = new ViewPagerAdapter(views, this);
        vp = (ViewPager) findViewById(R.id.viewpager);
        vp.setAdapter(vpAdapter);
        vp.setOnPageChangeListener(this);
    }
    private void initData(){
        input_flag = getIntent().getIntExtra("FLAG_INPUT_RGESTER_COMPANY", 0);
        registerAccount = getIntent().getBooleanExtra("com.calvivik.app.account.registerAccount", true);
    }

    @OnClick(R.id.btn_register)
    public void registerCorp(View v){
        // Only LiceVersionID "1" continues to company selection; any other value shows
        // ActAuthorAlert and leaves this screen open.
        if(!AppContext.getCurrentUser().getLiceVersionID().equals("1")){
            Intent intent= new Intent(mContext, ActAuthorAlert.class);
            mContext.startActivity(intent);
        } else {
            Bundle data = new Bundle();
            data.putInt("FLAG_INPUT_RGESTER_COMPANY", input_flag);
            data.putBoolean("com.calvivik.app.account.registerAccount",registerAccount);
            gotoActivity(ActSelectCorp.class, data);
            // Finishing here means going back from ActSelectCorp skips this intro.
            finish();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        setCurrentDot(arg0);
    }

    /**
     * 设置底部小点选中状态
     *
     * @param position
     */
    private void setCurrentDot(int position) {
        // Positions outside the page range, or the page that is already selected, leave the dots
        // unchanged.
        if (position < 0 || position > views.size() - 1||currentIndex==position) {
            return;
        }
        // Marks the new dot as selected and the previous one as unselected, then records the new
        // position so the next change can undo it.
        dots[position].setEnabled(false);
        dots[currentIndex].setEnabled(true);
        currentIndex = position;
    }
    @OnClick(R.id.iv_corp_close)
    public void close(View v){
        finish();
    }
}
