/*
 * Edits the company part of an agent's business card: a company name, which is picked from a
 * chooser screen, and a free-text company link. On finish, the edits go to the server through
 * ProductDownloader. The view then saves the server's reply locally and notifies the optional item
 * and page listeners. Callers must call initData before the buttons are used, because it sets the
 * original card and the insert-or-update mode that the upload sends. The view also shows whether
 * the user is registered with a corporate company and can deregister, after a password check and a
 * confirmation. The edited card, the chosen channel, the mode and one shared progress dialog are
 * fields used by all of these paths.
 */
package com.calvivik.app.mcard.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcard.listener.OnEditItemListener;
import com.calvivik.app.mcard.listener.OnEditPageListener;
import com.calvivik.app.msettings.service.AgentCompanyManager;
import com.calvivik.app.mwiki.view.EbtSecurityWindow;
import com.calvivik.app.service.corpCompany.CorpCompanyService;
import com.calvivik.app.widget.CustomerAlertDialog;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.bean.CorpChannel;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.util.android.ConnectionDetector;
import com.calvivik.util.android.DownloaderConstants;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.DataValidation;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 名片-公司信息编辑类
 * 负责编辑公司链接等数据，不能编辑公司的Logo
 *
 */
public class EditCompanyItemView extends LinearLayout {
	/**
	 * <pre>
	 * 	经纪人信息修改类型：
	 * 		1：新增
	 * 		2：修改
	 * 		3：删除
	 * </pre>
	 */
	private int optionMode ;
	/**
	 * Values for optionMode. initData picks 1 or 2, and getValueMap sends the chosen number as the
	 * OperationType field.
	 */
	private final int OptionModeValue_CARD_INSERT= 1;
	private final int OptionModeValue_CARD_UPDATE= 2;
	private final int OptionModeValue_CARD_DELETE= 3;

	/**
	 * These three rows are shown or hidden only by initRegInfo, according to the registration
	 * state.
	 */
	private View miaoshu;
	private View item_tongguo;
	private View item_zhanyezhenghao;

	private TextView companyName;
	private EditText companyLink;
	private Button btnCancel;
	private Button btnOk;
	private Context mContext;
	private OnEditItemListener onEditItemListener;
	private OnEditPageListener onEditPageListener;
	private ProgressDialog progressBar;
	private AgentCard agentCard;
	/**
	 * The card being edited. The same instance is reused for the whole life of the view, and
	 * getData overwrites its fields on every call instead of making a new card.
	 */
	private AgentCard newAgentCard;

	private CorpChannel choosedCorpChannel;//当前选择正在编辑的 列表信息
    private CardProvider mCardProvider;
	private Button card_edit_company_item_reg;//注册，or注销
	private UserLicenceInfo mCurrentUser;

	private View card_adit_company_name_row;
    private final String TAG = "EditCompanyItemView";

	/**
	 * AppContext.getCurrentUser must return a user here, because its identity seeds the new card.
	 * initView must run before setListener, since the listeners attach to the views it finds.
	 */
	public EditCompanyItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        mContext = context ;
		newAgentCard= new AgentCard();
		mCurrentUser = AppContext.getCurrentUser();
		newAgentCard.setId(mCurrentUser.getIdentity());
        mCardProvider = new CardProvider(mContext);

		inflate(context, R.layout.card_company_item_edit_view, this);
		initView();
		setListener();
	}

	/**
	 * Chains to the two-argument constructor, which chains to the three-argument one with style 0,
	 * so every path inflates the layout once.
	 */
	public EditCompanyItemView(Context context) {
		this(context, null);
	}

	public EditCompanyItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
	}

	private void initView() {
		companyName = (TextView) findViewById(R.id.card_edit_company_item_name);//公司名称
		companyLink = (EditText) findViewById(R.id.card_edit_company_item_link);//公司链接
		btnCancel = (Button) findViewById(R.id.card_company_item_edit_cancel);
		btnOk = (Button) findViewById(R.id.card_company_item_edit_finish);
		// A dialog exists from the start, so downloadCallBack can call setTitle and show without a
		// null check. showProgressDialog and logoutCommonAgentCorp later replace this field.
		progressBar = new ProgressDialog(mContext);
        card_edit_company_item_reg = (Button) findViewById(R.id.card_edit_company_item_reg);//注册经纪人
		miaoshu = findViewById(R.id.miaoshu);
		item_tongguo = findViewById(R.id.item_tongguo);
		item_zhanyezhenghao = findViewById(R.id.item_zhanyezhenghao);
		card_adit_company_name_row = findViewById(R.id.card_adit_company_name_row);


	}


	/**
	 * 初始化注册信息
	 */
	public void initRegInfo() {
        // Registered users get the company name from their registration, locked against edits, and
        // the button offers deregistration. Unregistered users get an editable name taken from the
        // card, or blank when there is no card or its name is empty.
        CorpCompanyService service = new CorpCompanyService();
		boolean isReg = service.isRegisteredCorpCompany();
        if (isReg) {// 已经注册了
            UserRegisterInfo userRegister = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
            miaoshu.setVisibility(View.GONE);
            item_tongguo.setVisibility(View.VISIBLE);
            item_zhanyezhenghao.setVisibility(View.VISIBLE);
            card_edit_company_item_reg.setText("注销公司");
            companyName.setText(userRegister.getCompanyName());
            companyName.setEnabled(false);
        } else {
			miaoshu.setVisibility(View.GONE);
			item_tongguo.setVisibility(View.GONE);
			item_zhanyezhenghao.setVisibility(View.GONE);
            card_edit_company_item_reg.setText("立即认证");
            companyName.setEnabled(true);
            if (agentCard != null && !DataValidation.isEmpty(agentCard.getCompanyName())) {
                companyName.setText(agentCard.getCompanyName());
            } else {
                companyName.setText("");
            }
		}
	}

	/**
	 * One shared listener for every clickable part. It dispatches on the id of the clicked view.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.card_company_item_edit_cancel:
				if (onEditItemListener != null)
					onEditItemListener.back();
				if (onEditPageListener != null)
					onEditPageListener.back();
				break;
			case R.id.card_company_item_edit_finish:
				// An unchanged card only closes the editor, with no upload. compareItems returns
				// false when agentCard is null, so a card that had no original always uploads.
				if (isVerified()) {
					newAgentCard = getData();
					if (!compareItems(agentCard, newAgentCard)) {
						ProductDownloader.uploadCardData(null, getValueMap(),
                                downloadCallBack);
					} else {
						if (onEditItemListener != null)
							onEditItemListener.back();
						if (onEditPageListener != null)
							onEditPageListener.back();
					}
				}
				break;
			// This button acts only when the user is already registered; it then starts the
			// password-checked deregistration.
			case R.id.card_edit_company_item_reg:
				if (new CorpCompanyService().isRegisteredCorpCompany())
					showPwdCheckWindow();
				break;
			// The company chooser opens only while unregistered. This matches initRegInfo, which
			// locks the name once registered.
			case R.id.card_adit_company_name_row:
                CorpCompanyService cs = new CorpCompanyService();
                boolean isReg = cs.isRegisteredCorpCompany();
                if (!isReg)
					toChooseCompany();
				break;
			default:
				break;
			}

		}
	};

	private void setListener() {
		btnCancel.setOnClickListener(onClickListener);
		btnOk.setOnClickListener(onClickListener);
		card_edit_company_item_reg.setOnClickListener(onClickListener);
		card_adit_company_name_row.setOnClickListener(onClickListener);

	}

	/**
	 * Example: a card with companyId 57 gives update mode 2, while a null or 0 id gives insert
	 * mode 1. A null card also gives 1 and clears both fields. Copying companyId and id into
	 * newAgentCard keeps the original company when the user never opens the chooser.
	 */
	public void initData(AgentCard agentCard) {
		this.agentCard = agentCard;
		if (agentCard != null) {
            Log.d(TAG, "initData: agentCard!=null");
			companyName.setText(agentCard.getCompanyName());
            companyLink.setText(agentCard.getCompanyLink());
			newAgentCard.setCompanyId(agentCard.getCompanyId());
			newAgentCard.setId(agentCard.getId());
			// 追踪编辑类型：修改模式
            if (agentCard.getCompanyId() == null || agentCard.getCompanyId() == 0) {// 这个模式属于插入上传
                optionMode = OptionModeValue_CARD_INSERT;
            } else {
                optionMode = OptionModeValue_CARD_UPDATE;
            }

        } else {
            Log.d(TAG, "initData: agentCard==null");
            companyName.setText("");
            companyLink.setText("");
            // 追踪编辑类型：修改模式
            optionMode = OptionModeValue_CARD_INSERT;//这个模式属于插入上传
        }
        // Runs after the fields are filled, so the registered name replaces whatever the card
        // held.
        initRegInfo();
        // The card's own company name is set again after initRegInfo only while unregistered, so
        // the registered name stays locked.
        if (agentCard != null && !new CorpCompanyService().isRegisteredCorpCompany()) {
            companyName.setText(agentCard.getCompanyName());
        }
	}


	/**
	 * 去跳转到 选择所在公司界面
	 */
	private void toChooseCompany() {
        // The result comes back through a static callback set after the activity starts. A null
        // selection is ignored. The choice is only stored and displayed here; getData applies it
        // on finish.
        Intent it = new Intent(mContext, ActChooseCompany.class);
        mContext.startActivity(it);
        ActChooseCompany.setOnCompanyChoosed(new ActChooseCompany.OnCompanyChoosed() {
            @Override
            public void onCompanyChoosed(CorpChannel cc) {
                if (cc != null) {
                    choosedCorpChannel = cc;
                    companyName.setText(choosedCorpChannel.getChannelName());
                }

            }
        });
	}

	/**
	 * Any earlier dialog is dismissed and the field is replaced, so later handler messages update
	 * this new dialog. Back cannot close it, and a cancel button is added only when isCancel is
	 * true.
	 */
	public void showProgressDialog(String title, String msg, boolean isCancel) {
        if (progressBar != null) progressBar.dismiss();

		progressBar = new ProgressDialog(mContext);
		progressBar.setTitle(title);
		progressBar.setMessage(msg);
		progressBar.setCancelable(false);
		if (isCancel) {
			progressBar.setButton(DialogInterface.BUTTON_NEGATIVE,
					("取消"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
                            if (progressBar != null) progressBar.dismiss();
						}
					});
		}
		progressBar.show();
	}

	/**
	 * Existing card: the id is kept, the update time is set, and the old logo is the starting
	 * point. New card: only the create time is set. A chosen channel then overrides the company id
	 * and logo; Integer.valueOf throws on a non-numeric channel id. Example: old logo "a" and a
	 * chosen logo "b" give "b", so compareItems sees a change.
	 */
	private AgentCard getData() {
		if (agentCard != null) {
			newAgentCard.setId(agentCard.getId());
			newAgentCard.setUpdateTime(new Date());
			newAgentCard.setCompanyLogo(agentCard.getCompanyLogo());
		} else {
			newAgentCard.setCreateTime(new Date());
		}

		if(choosedCorpChannel!=null && choosedCorpChannel.getChannelID()!=null){
			newAgentCard.setCompanyId(Integer.valueOf(choosedCorpChannel.getChannelID()));
			newAgentCard.setCompanyLogo(choosedCorpChannel.getLogoUrl());
		}

        newAgentCard.setCompanyName(companyName.getText().toString());
        newAgentCard.setCompanyLink(companyLink.getText().toString());
        return newAgentCard;
	}

	/**
	 * Does nothing for a null or empty path. Otherwise it asks the system to open the file as an
	 * image with ACTION_VIEW.
	 */
	private void showImage(String imageSrc) {
		if (imageSrc == null) {
			return;
		}
		if (!imageSrc.isEmpty()) {
			Uri selectedImage = Uri.fromFile(new File(imageSrc));
			Intent viewImageIntent = new Intent(Intent.ACTION_VIEW);
			viewImageIntent.setDataAndType(selectedImage, "image/*");
			mContext.startActivity(viewImageIntent);
		}
	}

	/**
	 * 校验输入内容是否合法
	 * 
	 * @return
	 */
	private boolean isVerified() {

		// Only the name is required; an empty link passes.
		if (StringUtils.isEmpty(companyName.getText().toString())) {
			UIHelper.makeToast(mContext, "请输入公司名称", true);
			return false;
		}

        return true;
    }

	/**
	 * 无法上传数据的提示
	 */
	private void showUploadFalseNotice() {
		// Retrying rebuilds the upload map from the current fields and reports to the same
		// downloadCallBack, so a retry follows the same progress and result path as the first try.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_image_text, null);
		TextView msg_tv = (TextView) view.findViewById(R.id.tv_content);
		msg_tv.setText("上传数据失败");

		EbtAlertDialog.Builder alertDialog = new EbtAlertDialog.Builder(
				getContext());
		alertDialog.setTitle("提示");
		alertDialog.setContentView(view);
		alertDialog.setPositiveButton("重新上传",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ProductDownloader.uploadCardData(null, getValueMap(),
                                downloadCallBack);
                        dialog.dismiss();
					}
				});
        alertDialog.setNegativeButton("取消上传",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
		alertDialog.create().show();
	}

	/**
	 * 解析Json数据，并保存至对象中
	 * @param json 要解析的数据
	 */
	private void saveData(String json,AgentCard item) {
		// Reads WikiBrandID from the reply object; optInt gives 0 when the key is missing. When
		// the text cannot be parsed, the JSONException is printed and nothing is saved locally.
		JSONTokener jsonParserCorp = new JSONTokener(json);
		try {
			JSONObject jSObj = (JSONObject) jsonParserCorp.nextValue();
			item.setWikiBrandID(jSObj.optInt("WikiBrandID"));

            mCardProvider.saveAgentForCompany(item);

        } catch (JSONException e) {
            e.printStackTrace();
        }

	}

	/**
	 * 比较两个对象是否一致
	 */
	private boolean compareItems(AgentCard item1, AgentCard item2) {
		// A null on either side counts as changed. Only name, link and logo are compared, so a
		// change that touches only companyId is not seen as a change.
		if (item1 == null || item2 == null) {
			Log.d(TAG, " item1==null||item2==null");
			return false;
		}

		if (	StringUtils.isSame(item1.getCompanyName(), item2.getCompanyName())
				&& StringUtils.isSame(item1.getCompanyLink(), item2.getCompanyLink())
				&& StringUtils.isSame(item1.getCompanyLogo(), item2.getCompanyLogo())
				) {
			return true;
		}

		return false;
	}

	/**
	 * Both listeners are optional; each one that is set receives the back and finish calls.
	 */
	public void setOnEditItemListener(
			OnEditItemListener onEditItemListener) {
		this.onEditItemListener = onEditItemListener;
	}

	public void setOnEditPageListener(
			OnEditPageListener onEditPageListener) {
		this.onEditPageListener = onEditPageListener;
	}

	/**
	 * 上传名片数据的回调
	 */
	private android.os.Handler downloadCallBack = new android.os.Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
            case DownloaderConstants.DOWNLOAD_STATE_START:
				progressBar.setTitle("请稍等");
				progressBar.setMessage("正在同步名片信息...");
				progressBar.show();
				break;
			case DownloaderConstants.UPLOAD_STATE_FILE_UPLOADING:
				progressBar.setTitle("请稍等");
				progressBar.setMessage("正在上传图片...");
				progressBar.show();
				break;
			case DownloaderConstants.UPLOAD_STATE_DATA_UPLOADING:
				progressBar.setTitle("请稍等");
				progressBar.setMessage("正在上传数据...");
				progressBar.show();
				break;
			case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                progressBar.dismiss();
                showUploadFalseNotice();
				break;
			case DownloaderConstants.UPLOAD_STATE_DATA_DONE:
				// The server reply arrives as a string in the message Bundle under the key "json".
				String result = msg.getData().getString("json");
				Log.d(TAG, "download result :" + result);
				// getData runs again so the saved and reported card matches the fields at
				// completion time, including a channel chosen after the upload began.
				newAgentCard = getData();
				saveData(result,newAgentCard);
				EbtUtils.smallToast(mContext, "同步名片成功!");
				progressBar.dismiss();

				// Listeners get the same instance that was just saved. The item listener also gets
				// optionMode, as set by initData.
				if (onEditItemListener != null)
					onEditItemListener.finishCompany(
							newAgentCard, optionMode);
				if (onEditPageListener != null)
					onEditPageListener.finishCompanyPage(newAgentCard);
				break;

			default:
				break;
			}
		};
	};
    /**
	 * 获取上传数据
	 * 
	 * @return
	 */
	private HashMap<String, String> getValueMap() {
		// The attachment JSON is built by string concatenation. Only Description goes through
		// JSONObject.quote, so quotes in the link are escaped while other values are inserted as
		// they are. Example: mode 2 gives "OperationType":"2", and a null companyId gives
		// "Content":"null". If an exception is thrown, the map is returned as filled so far.
		HashMap<String, String> valueMap = new HashMap<String, String>();
		try {

			AgentCard data = getData();
			UserLicenceInfo mCurrentUser = AppContext.getCurrentUser();

			StringBuffer BCAttachment = new StringBuffer();
			valueMap.put("SetType", "ATTACHMENT");
			BCAttachment.append("{");
			BCAttachment.append("\"" + "AgentID" + "\"" + ":" + "\""+mCurrentUser.getIdentity()+"\"");
			BCAttachment.append(",");
			BCAttachment.append("\"" + "AttachmentID" + "\"" + ":" + "\""+""+"\"");
			BCAttachment.append(",");
			BCAttachment.append("\"" + "Title" + "\"" + ":" + "\""+"服务公司:"+"\"");
			BCAttachment.append(",");
			BCAttachment.append("\"" + "Description" + "\"" + ":" + JSONObject.quote(data.getCompanyLink()));
			BCAttachment.append(",");
			BCAttachment.append("\"" + "Content" + "\"" + ":" + "\""+data.getCompanyId()+"\"");
			BCAttachment.append(",");
			BCAttachment.append("\"" + "OldImgAddress" + "\"" + ":" + "\""+""+"\"");
			BCAttachment.append(",");
			BCAttachment.append("\"" + "NewImgAddress" + "\"" + ":" + "\""+""+"\"");
			BCAttachment.append(",");
            BCAttachment.append("\"" + "AttachType" + "\"" + ":" + "\""
                    + "1"
                    + "\"");
			BCAttachment.append(",");
			BCAttachment.append("\"" + "OperationType" + "\"" + ":" + "\""+optionMode+"\"");
			BCAttachment.append(",");
			BCAttachment.append("\"" + "IsUpdatePic" + "\"" + ":" + "\""+"false"+"\"");

			BCAttachment.append("}");
			valueMap.put("Filedata", "");
			valueMap.put("BCAttachment", BCAttachment.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

		return valueMap;
	}

    /**
     * 显示密码验证窗口
     */
    private void showPwdCheckWindow() {
        // Needs a network connection; otherwise only an alert toast is shown. A correct password
        // logs the event and then asks for confirmation.
        if (ConnectionDetector.isNetworkConnected()) {
            EbtSecurityWindow securityWindow = new EbtSecurityWindow(
                    getContext());
            securityWindow
                    .setOnSecurityWindowListener(new EbtSecurityWindow.OnSecurityWindowListener() {
                        @Override
                        public void onValidityPwdOk() {
                            EventLogUtils.saveUserLog("SETTING_MYCOMPANY_LOGINOUT"
                                    , "SETTING_MYCOMPANY_LOGINOUT", "");
                            // 退出当前公司
                            alertLogoutCorp();
                        }

                    });
            securityWindow.show();
        } else {
            UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
        }
    }

    /**
     * 弹出注销公司的确认框
     */
    private void alertLogoutCorp() {
        View dialogView = inflate(getContext(), R.layout.view_image_text, null);
        ((ImageView) dialogView.findViewById(R.id.iv_icon)).setImageResource(R.drawable.icon_alert);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
        tv_content.setText(getResources().getString(R.string.alert_logout));

        CustomerAlertDialog dialog = new CustomerAlertDialog(getContext(), dialogView);
        dialog.setOnClickListener(new CustomerAlertDialog.OnDialogClickListener() {
            @Override
            public void onCanceled() {
            }

            @Override
            public void onConfirmed() {
                UserRegisterInfo register = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
                CorpCompanyService c = new CorpCompanyService();
                // Nci companies are deregistered synchronously in this thread. Other companies go
                // through a background thread that reports to logoutHandler.
                if (c.isCompanyIdNci(register.getCompanyId())) {
                    // 区分 Nci 公司的注销
                    logoutNciCorp();
                    // Refreshes right after the synchronous logout, so the registration rows match
                    // the new state.
                    initRegInfo();
                } else {
                    logoutCommonAgentCorp();
                }

            }

        });
        dialog.show();
    }

    /**
     * Nci 公司的注销。
     */
    private void logoutNciCorp() {
        UserLicenceInfo mCurrentUser = AppContext.getCurrentUser();
        UserRegisterInfo register = UserRegisterInfo.getInstance(mCurrentUser.getIdentity());
        String registerID = register.getCompanyId();
        // A registration id that is empty or "0" means there is nothing to deregister, and the
        // method does nothing.
        if (!TextUtils.isEmpty(registerID) && !registerID.equals("0")) {
            try {
                CorpCompanyService corpCompanyService = new CorpCompanyService();
                corpCompanyService.logoutAgentCorp(mContext, registerID);
                StateManager mlogin = StateManager.getInstance(mContext);
                // Clears the stored registration flag only after logoutAgentCorp returns without
                // throwing; an exception skips this and shows a failure toast.
                mlogin.setBoolean("message_register_company", false);
            } catch (Exception e) {
                e.printStackTrace();
                UIHelper.makeToast(getContext(), "注销失败。");
            }

        }
    }

    /**
     * 非 Nci 公司的注销
     */
    private void logoutCommonAgentCorp() {
        // The old dialog is cancelled and replaced, so later code that reads progressBar sees the
        // deregistration dialog.
        if (progressBar != null) {
            progressBar.cancel();
            progressBar = null;
        }
        progressBar = new ProgressDialog(getContext());
        progressBar.setTitle("请稍等");
        progressBar.setMessage("正在注销...");
        progressBar.show();
        // The deregistration call runs off the UI thread. Its results come back as messages to
        // logoutHandler, which updates the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserLicenceInfo userLicenceInfo = AppContext.getCurrentUser();
                AgentCompanyManager aCommany = new AgentCompanyManager();
                aCommany.logoutAgentCompany(mContext, userLicenceInfo.getIdentity() + "", logoutHandler, true);

            }
        }).start();
    }

    /**
     * Bound to the looper of the thread that created the view, so the results posted from the
     * background thread are handled there.
     */
    private Handler logoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The progress dialog stays up on the in-progress message (arg1 10) and is closed for
            // every result. arg1 0 refreshes the registration view, 1 shows the server text or a
            // default, and any other value only closes the dialog.
            if (msg.arg1 != 10 && progressBar != null && progressBar.isShowing()) {
                progressBar.cancel();
            }
            if (msg.arg1 == 0) {
                initRegInfo();
            } else if (msg.arg1 == 1) {
                String info = msg.obj == null ? "注销失败。" : (String) msg.obj;
                UIHelper.makeToast(getContext(), info);
            }
            // Returning false lets the Handler's own handleMessage run as well; this Handler is
            // constructed with only a callback and does not override it.
            return false;
        }
    });


}
