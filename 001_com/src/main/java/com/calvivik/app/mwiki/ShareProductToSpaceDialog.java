/*
 * Shows a share form for the product currently held in WikiDetailActivity's static fields and
 * submits it to the cloud shop. onCreate fills in the product name and description from the
 * pProductInfo JSON, loads a cover image from the resource folder and shows the category name
 * passed by SelectProductCategory. share() copies that JSON, sets the chosen category and the
 * edited description, and wraps it with pAgentInfo and pPushInfo in a "DeliverProduct" request.
 * WikiUtils.sendProductRequest reports back through mProductHandler, which shows success, a
 * trial-limit alert or an error dialog. WikiDetailActivity's static fields must be filled before
 * this screen starts.
 */
package com.calvivik.app.mwiki;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.app.R;
import com.calvivik.app.author.ActAuthorAlert;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.ConfigData;
import com.calvivik.utils.ImageUtils;
import com.calvivik.utils.UIHelper;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保单分享
 *
 */
public class ShareProductToSpaceDialog extends Activity implements View.OnClickListener {
    private EditText mDescription; // 描述
    private TextView mTvCategory; // 显示分类的控件
    /**
     * Stays 0 when no "category" extra arrives; otherwise it is the 1-based number from
     * SelectProductCategory.
     */
    private int mCategory = 0; // 指定的分类
    /**
     * Same order as the picker's checkboxes, so category n is shown as mCategoryNames[n-1].
     */
    private String[] mCategoryNames = { "养老规划", "疾病医疗", "意外伤害", "投资理财", "人寿保障", "少儿教育" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_product_to_space);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        mDescription = (EditText) findViewById(R.id.share_description);
        mTvCategory = (TextView) findViewById(R.id.category_text);

        // 获取传递的分类信息
        Bundle extras = getIntent().getExtras();
        // Without extras, mCategory keeps 0 and the first name is displayed.
        if (null != extras) {
            if (extras.containsKey("category")) {
                // Valid values are 0 to 6 for the name lookup below; for example, 3 shows
                // mCategoryNames[2], "意外伤害".
                mCategory = extras.getInt("category");
            }
        }

        // mCategory为0时显示第一个分类, 否则为从1开始的类别序号
        mTvCategory.setText(mCategoryNames[mCategory == 0 ? 0 : mCategory-1]);
        
        // 封面
        ImageView imgView = (ImageView) findViewById(R.id.cover);
        Bitmap bitmap = ImageUtils.getLoacalBitmap(ConfigData.RES_PATH + File.separator + "cover.png");
        imgView.setImageBitmap(bitmap);

        TextView name = (TextView) findViewById(R.id.name_text);
        try {
            // getString throws if a key is missing, so a missing ProductName also leaves the
            // description field unfilled.
            JSONObject newProductInfo = new JSONObject(WikiDetailActivity.pProductInfo);
            name.setText(newProductInfo.getString("ProductName"));
            mDescription.setText(newProductInfo.getString("Description"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel: {
                finish();
                break;
            }
            case R.id.btn_share: {
                share();
                break;
            }
        }
    }

    /**
     * 分享产品到云店铺
     */
    private void share() {
        try {
            String description = mDescription.getText().toString();
            // The 200-character limit is checked before any JSON is built, so an over-long text
            // sends nothing and only shows a toast.
            if (description.length() > 200) {
                UIHelper.makeToast(this, "文字超出长度限制", false);
                return;
            }
            // Parses a fresh copy of the static product JSON, so the edits below never change
            // WikiDetailActivity.pProductInfo; Category becomes 0 when no category was passed in.
            JSONObject newProductInfo = new JSONObject(WikiDetailActivity.pProductInfo);
            newProductInfo.put("Category", mCategory);
            newProductInfo.put("Description", description);

            JSONObject paramsObj = new JSONObject(); // Json for keys "ServiceName" / "Parameters"
            JSONArray parameterArray = new JSONArray();

            paramsObj.put("ServiceName", "DeliverProduct");

            JSONObject agentInfo = new JSONObject();
            agentInfo.put("name", "AgentInfo");
            agentInfo.put("value", WikiDetailActivity.pAgentInfo);
            // The parameters go in at fixed positions 0, 1 and 2, each as a name/value pair.
            parameterArray.put(0, agentInfo);

            JSONObject pushInfo = new JSONObject();
            pushInfo.put("name", "PushInfo");
            pushInfo.put("value", WikiDetailActivity.pPushInfo);
            parameterArray.put(1, pushInfo);

            JSONObject productInfo = new JSONObject();
            productInfo.put("name", "Products");
            // The product goes in as a serialized JSON string, not a nested object.
            productInfo.put("value", newProductInfo.toString());
            parameterArray.put(2, productInfo);

            paramsObj.put("Parameters", parameterArray);
            // The reply comes back as a Message to mProductHandler, with arg1 as the status and
            // obj as the body text.
            WikiUtils.sendProductRequest(mProductHandler, paramsObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * arg1 == 1 means a response body arrived in msg.obj; any other value goes straight to the
     * generic error dialog.
     */
    Handler mProductHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int result = msg.arg1;
            // Starts empty so that, on the non-1 path, optString finds no ErrorInfo and the
            // default network message is used.
            JSONObject obj = new JSONObject();
            if(result == 1) {
                try {
                    obj = new JSONObject(msg.obj.toString());

                    // A missing Result counts as 0, so success needs an explicit Result of 1.
                    if(obj.optInt("Result",0) == 1) {
                        Toast.makeText(getApplicationContext(), "产品已分享到云店铺", Toast.LENGTH_SHORT).show();
                        ShareProductToSpaceDialog.this.finish();
                    } else if(obj.optInt("ResultType") == 1) {
                        Intent intent = new Intent(ShareProductToSpaceDialog.this, ActAuthorAlert.class);
                        Bundle bd = new Bundle();
                        bd.putString("FLAG_TITLE", "分享数量限制");
                        bd.putString("ALERT_MSG", "试用版分享数量已经用完，请升级到专家版");
                        intent.putExtras(bd);
                        startActivity(intent);
                        ShareProductToSpaceDialog.this.finish();
                    } else {
                        View view = View.inflate(ShareProductToSpaceDialog.this, R.layout.dialog_image_text, null);
                        ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
                        iv.setImageResource(R.drawable.icon_alert);

                        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                        // Shows the server's ErrorInfo when present, else the default
                        // network-failure text; the screen stays open so the user can retry.
                        tvContent.setText(obj.optString("ErrorInfo", "网络连接失败,请重试!"));
                        EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(ShareProductToSpaceDialog.this);
                        builder.setContentView(view);
                        builder.setTitle("提示");

                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.create().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UIHelper.makeToast(ShareProductToSpaceDialog.this, "分享产品失败", false);
                }
            } else {
                // Here obj is still the empty object built above, so the dialog always shows the
                // default network-failure message.
                View view = View.inflate(ShareProductToSpaceDialog.this, R.layout.dialog_image_text, null);
                ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
                iv.setImageResource(R.drawable.icon_alert);
                TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                tvContent.setText(obj.optString("ErrorInfo", "网络连接失败,请重试!"));
                EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(ShareProductToSpaceDialog.this);
                builder.setContentView(view);
                builder.setTitle("提示");

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        }
    };
}
