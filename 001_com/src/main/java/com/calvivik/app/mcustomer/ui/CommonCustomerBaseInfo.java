/*
 * A compound row view that shows one customer's portrait, name, nickname and a one-line summary
 * built from sex, age and phone. Callers bind data with initViews, which also stores the customer.
 * A tap on the portrait reports that stored customer to the listener set through
 * setOnItemOptionListener. Call initViews before the portrait can be tapped; otherwise the
 * listener receives null.
 */
package com.calvivik.app.mcustomer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvafen.view.circularImageView.CircularImage;
import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.mcustomer.listener.OnItemOptionListener;

import java.util.List;

public class CommonCustomerBaseInfo extends LinearLayout
{

    private Context context;




    private TextView nameView;


    private CircularImage profileViewcircular;

    private RelativeLayout profileViewcircularBg;

    // 演示形象显示
    private View demoView;

    // 职位名称
    private TextView txtTitle;

    // 用户昵称
    private TextView txtNickName;

    // 用户相关信息
    private TextView txtCategoryInfo;

    // 整个控件最大的RelativeLayout
    private RelativeLayout contontView;

    // 用户等级
    private TextView txtLevel;


    private Customer customer;

    private List<Customer> list;

    private LinearLayout contactViewView;

    private int mode;

    private OnItemOptionListener onItemOptionListener;

    public CommonCustomerBaseInfo(Context context)
    {
        this(context, null);
    }

    public CommonCustomerBaseInfo(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here. All child views are looked up right after the
     * layout is inflated into this view, so the fields are ready before initViews runs.
     */
    public CommonCustomerBaseInfo(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        inflate(context, R.layout.common_customer_base_info, this);
        profileViewcircularBg = (RelativeLayout) findViewById(R.id.common_customer_category_item_portrait_bg);
        profileViewcircular = (CircularImage) findViewById(R.id.common_customer_category_item_portrait_circular);
        demoView = findViewById(R.id.common_customer_portrait_isdemo);
        nameView = (TextView) findViewById(R.id.common_customer_category_item_name);
        txtTitle = (TextView) findViewById(R.id.common_customer_category_item_title);
        txtNickName = (TextView) findViewById(R.id.common_customer_category_item_nickname);
        txtCategoryInfo = (TextView) findViewById(R.id.common_customer_category_item_info);
        contontView = (RelativeLayout) findViewById(R.id.common_customer_category_item_content_view);
        txtLevel = (TextView) findViewById(R.id.common_customer_category_item_level);
        // onClickListener is a field initializer, and Java runs those before the constructor body,
        // so it is already non-null when it is attached here.
        profileViewcircular.setOnClickListener(onClickListener);
    }

    /**
     * customer must be non-null because its getters are called directly. A null bitmap leaves
     * whatever image the portrait already showed, so a reused row keeps its earlier picture.
     */
    public void initViews(Customer customer, Bitmap bm)
    {
        this.customer = customer;
        nameView.setText(customer.getName());
        txtNickName.setText(customer.getNickname() == null ? "" : customer.getNickname());
        if (bm != null)
            profileViewcircular.setImageBitmap(bm);
        
        // When isRegular is 1 the portrait ring is transparent. Any other value shows the dashed
        // ring drawable.
        profileViewcircularBg.setBackgroundResource(customer.getIsRegular() == 1 ? R.color.full_transparent : R.drawable.shape_bg_dash_ring);
        
        demoView.setVisibility(customer.getIsDemo() == 1 ? INVISIBLE : INVISIBLE);
        
        // Example: sex 1, age 30 and phone "123" give " 男  | 30岁  | 123". Any sex value other than
        // 1 gives 女. A null or empty phone drops the trailing "| " part, leaving " 男  | 30岁  ".
        StringBuffer info = new StringBuffer();
        if (customer.getSex() == 1)
            info.append(" 男  |");
        else
            info.append(" 女  |");
        
        info.append(" " + customer.getAge() + "岁  ");
        String s = "| " + customer.getCellPhone();
        info.append(customer.getCellPhone() == null || "".equals(customer.getCellPhone()) ? "" : s);
        txtCategoryInfo.setText(info.toString());
        
        // A null level or the literal "?" shows as empty text.
        txtLevel.setText((customer.getLevel() == null || customer.getLevel().equals("?")) ? "" : customer.getLevel());
        txtLevel.setVisibility(INVISIBLE);
        int color = Color.BLACK;
        // The default customer is dereferenced only when this customer has a non-null uuid.
        Customer defaultCustomer = AppContext.getDefaultCustomer();
        if (customer.getUuid() != null) {
        	if (customer.getUuid().equals(defaultCustomer.getUuid()))
        		color = Color.BLACK;
        }
        nameView.setTextColor(color);
        txtTitle.setTextColor(color);
        txtNickName.setTextColor(color);
        txtCategoryInfo.setTextColor(color);
    }

    public void setOnItemOptionListener(OnItemOptionListener onItemOptionListener)
    {
        this.onItemOptionListener = onItemOptionListener;
    }

    private OnClickListener onClickListener = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                // Only taps on the portrait reach here, because that is the only view given this
                // listener. Nothing is sent if no listener is set.
                case R.id.common_customer_category_item_portrait_circular:
                    if (onItemOptionListener != null)
                    {
                        onItemOptionListener.onEditCustomer(customer);
                    }
                    break;
                default:
                    break;
            }
        }

    };

}
