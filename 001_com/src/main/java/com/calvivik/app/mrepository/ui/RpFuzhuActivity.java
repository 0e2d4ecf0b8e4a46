/*
 * Shows a full-height panel activity docked to the right, with two interchangeable toolbars and
 * list editing buttons. onCreate sizes and places the window, reads the category passed in the
 * intent, looks up the views and shows the first toolbar. Back presses close the activity through
 * closeActivity, so the exit uses a slide animation.
 */
package com.calvivik.app.mrepository.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.common.bean.VRepositoryCategory;

import java.util.ArrayList;

import unnamed.RepositoryHelper;
import unnamed.UiUtils;

public class RpFuzhuActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The tag is the fully qualified class name.
     */
    public final static String TAG = RpFuzhuActivity.class.getName();

    private View bar1, bar2;

    private Context context;

    RepositoryHelper helper;

    private View addButton;

    private ImageView upButton;

    private ImageView downButton;

    private ImageView removeButton;

    private View okButton;

    SparseBooleanArray selectedPositions = new SparseBooleanArray();

    ArrayList<VRepository> repositories=new ArrayList<VRepository>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = RpFuzhuActivity.this;
        // The no-title feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rp_explorer);
        Window window = this.getWindow();
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setFlags(flag, flag);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        int dispWidth = UiUtils.getDisplayWidth(context);
        // The window takes 2.62 of every 3.62 parts of the display width, about 72 percent. A 1280
        // px wide display gives 1280 * 2.62 / 3.62 = 926.4, truncated to 926.
        params.width = (int) (dispWidth * 2.62 / 3.62);
        window.setAttributes(params);
        // Touches outside the panel do not close it.
        setFinishOnTouchOutside(false);
        // This is null when the intent carries no "category" extra, and the cast throws if the
        // extra is some other type.
        VRepositoryCategory cate = (VRepositoryCategory) getIntent().getSerializableExtra("category");
        loadCategory(cate);
        initViews();
        loadData();
    }

    private void loadCategory(VRepositoryCategory category3) {
    }

    public void initViews() {
        bar1 = findViewById(R.id.rp_fuzhu_bar1);
        bar2 = findViewById(R.id.rp_fuzhu_bar2);
        addButton = findViewById(R.id.rp_fuzhu_img_tianjia);
        upButton = (ImageView) findViewById(R.id.rp_fuzhu_img_up);
        downButton = (ImageView) findViewById(R.id.rp_fuzhu_img_down);
        removeButton = (ImageView) findViewById(R.id.rp_fuzhu_img_remove);
        okButton = (ImageView) findViewById(R.id.rp_fuzhu_ok);
        showBar(1);
    }

    private void loadData() {
    }

    /**
     * Hides both toolbars, then shows bar2 for id 2 and bar1 for every other id, so exactly one is
     * visible after any call.
     */
    private void showBar(int id) {
        bar1.setVisibility(View.GONE);
        bar2.setVisibility(View.GONE);
        switch (id) {
        case 2:
            bar2.setVisibility(View.VISIBLE);
            break;
        default:
            bar1.setVisibility(View.VISIBLE);
            break;
        }
    }

    private void closeActivity() {
        finish();
        // Called right after finish, so the closing uses the slide-right animations instead of the
        // default transition.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onBackPressed() {
        // Back is routed through closeActivity so it gets the same exit animation.
        closeActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rp_fuzhu_img_tianjia:
            // The add button closes the activity without the slide transition that closeActivity
            // applies.
            finish();
            break;
        default:
            break;
        }
    }

}
