/*
 * An Android form view for adding, editing or deleting one honor entry on an agent card. initData
 * fills the fields and sets mode to 1 (add) or 2 (edit); the finish button validates the form,
 * rebuilds the record with getData, and skips the upload when compareItems finds nothing changed;
 * otherwise ProductDownloader.uploadCardData sends the optional captured photo and the getValueMap
 * payload. downloadCallBack receives the upload states, saves the server result through
 * CardProvider, moves the captured photo into its thumbnail path and reports to the
 * OnEditItemListener. The fields mode, portraitPath, agentHonor and newAgentHonor are shared
 * across these steps, and initData should run before any button is used, since until then mode
 * stays 0.
 */
package com.calvivik.app.mcard.view;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.Provider.DownloadImageTask;
import com.calvivik.app.mcard.entity.AgentHonor;
import com.calvivik.app.mcard.listener.OnEditItemListener;
import com.calvivik.app.widget.PhotoCapturePopup;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.DateUtils;
import com.calvivik.util.android.DownloaderConstants;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.FileUtils;
import com.calvivik.utils.ImageFetcher;
import com.calvivik.utils.PhotoCaptureUtil;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EditHonorItemView extends LinearLayout {
	private final String TAG = "EditHonorItemView";
	private EditText honorName;
	private EditText honorDesc;
	private EditText honorLink;
	private TextView occurTime;
	private Button btnCancel;
	private FrameLayout btnOk;
	private RelativeLayout portraitRow;
	private ImageView imgPortrait;
	// 从相机或者照片选择图片的弹出框
	private PhotoCapturePopup mPopupWindow;
	private OnEditItemListener onEditItemListener;
	/**
	 * Record passed to initData, null when adding; it is the baseline for compareItems and the
	 * source of the id and picture kept in edit mode.
	 */
	private AgentHonor agentHonor;
	/**
	 * Working copy refilled from the input fields by getData; the same instance is mutated and
	 * returned each time.
	 */
	private AgentHonor newAgentHonor;
	/**
	 * Sent to the server as OperationType and handed to finishHonor, so it must be 3 before a
	 * delete payload is built.
	 */
	private int mode;
	/** Portrait的本地路径 */
	private String portraitPath;
	private Button btnDeleteRow;

	private Context mContext;
	private ProgressDialog progressBar;
	private ImageView imgCalendar;

	public EditHonorItemView(Context context) {
		this(context, null);
	}

	public EditHonorItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The layout is inflated before initView because findViewById can only find children that
	 * already exist.
	 */
	public EditHonorItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		newAgentHonor = new AgentHonor();
		inflate(context, R.layout.card_honor_item_edit_view, this);
		initView();
		setListener();
	}

	private void initView() {
		honorName = (EditText) findViewById(R.id.card_adit_honor_name);
		honorDesc = (EditText) findViewById(R.id.card_adit_honor_desc);
		honorLink = (EditText) findViewById(R.id.card_adit_honor_link);
		occurTime = (TextView) findViewById(R.id.card_adit_honor_date);
		btnCancel = (Button) findViewById(R.id.card_honor_item_edit_cancel);
		btnOk = (FrameLayout) findViewById(R.id.card_honor_item_edit_finish);
		portraitRow = (RelativeLayout) findViewById(R.id.card_edit_honor_portrait_row);
		imgPortrait = (ImageView) findViewById(R.id.card_edit_honor_portrait);
		btnDeleteRow = (Button) findViewById(R.id.card_adit_honor_delete_row);
		imgCalendar = (ImageView) findViewById(R.id.card_adit_honor_date_selector);
		// One dialog is reused for every upload state, so each state only changes its title and
		// message.
		progressBar = new ProgressDialog(mContext);
	}

	private void setListener() {
		btnCancel.setOnClickListener(onClickListener);
		btnOk.setOnClickListener(onClickListener);
		portraitRow.setOnClickListener(onClickListener);
		imgPortrait.setOnClickListener(onClickListener);
		btnDeleteRow.setOnClickListener(onClickListener);
		imgCalendar.setOnClickListener(onClickListener);
	}

	/**
	 * 填充需要编辑的数据
	 * 
	 * @param agentHonor
	 */
	public void initData(AgentHonor agentHonor) {
		this.agentHonor = agentHonor;
		if (agentHonor != null) {
			honorName.setText(agentHonor.getTitle());
			honorDesc.setText(agentHonor.getDescription());
			honorLink.setText(agentHonor.getAttachURL());
			occurTime.setText(agentHonor.getOccurTime());
			if (!StringUtils.isEmpty(agentHonor.getPicture())) {
				DownloadImageTask loadIamge = new DownloadImageTask(imgPortrait);
				loadIamge.execute(agentHonor.getPicture());
			} else {
				imgPortrait.setBackgroundResource(R.drawable.card_picture_default);
			}
			// Copying id and picture keeps the server identity of the edited record even if the
			// form fields are cleared.
			this.newAgentHonor.setId(agentHonor.getId());
			this.newAgentHonor.setPicture(agentHonor.getPicture());
			// 2: 修改
			mode = 2;
			btnDeleteRow.setVisibility(View.VISIBLE);
		} else {
			honorLink.setText("");
			honorName.setText("");
			honorDesc.setText("");
			occurTime.setText("");
			imgPortrait.setBackgroundResource(R.drawable.card_picture_default);
			// 1: 新增
			mode = 1;
			btnDeleteRow.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the four inputs into newAgentHonor; in edit mode it resets the picture to the
	 * original, so a new picture URL must be applied after this call, as upDataData does.
	 */
	private AgentHonor getData() {
		newAgentHonor.setTitle(honorName.getText().toString());
		newAgentHonor.setOccurTime(occurTime.getText().toString());
		newAgentHonor.setDescription(honorDesc.getText().toString());
		newAgentHonor.setAttachURL(honorLink.getText().toString());
		if (agentHonor != null) {
			newAgentHonor.setId(agentHonor.getId());
			newAgentHonor.setUpdateTime(new Date());
			newAgentHonor.setPicture(agentHonor.getPicture());
		} else {
			newAgentHonor.setCreateTime(new Date());
		}
		return newAgentHonor;
	}

	/**
	 * Opens an external viewer through ACTION_VIEW with a file Uri; a null or empty path does
	 * nothing.
	 */
	private void showImage(String filePath) {
		if (filePath != null && !filePath.isEmpty()) {
			Uri uri = Uri.fromFile(new File(filePath));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "image/*");
			mContext.startActivity(intent);
		}

	}

	/**
	 * 选择或者更改Portrait图片
	 */
	private void toSelectPhoto(ImageView view) {
		String tmpPath = EbtUtils
				.getCompletePortraitPath();
		// The popup is created once and reused, so its capture listener is registered only on the
		// first call.
		if (mPopupWindow == null) {
			mPopupWindow = new PhotoCapturePopup(mContext);
			mPopupWindow.setOnPhotoCaptureListener(new PhotoCaptureUtil.OnPhotoCaptureListener() {

				@Override
				public void onPhotoCaptured(String path) {
					Log.d(TAG, "toSelectPhoto path:" + path);
					portraitPath = path;
					// The preview loads from the captured local file, not from the server.
					new ImageFetcher(mContext).loadImageAsync(path, imgPortrait);
				}
			});
		}
		mPopupWindow.setParams(510,
				206, tmpPath);
		mPopupWindow.showAsDropDown(view);
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.card_honor_item_edit_cancel:
				EventLogUtils.saveUserLog("CARD_EDIT_HONOR_ITEM_CANCLE",
						"", "");
				if (onEditItemListener != null) {
					onEditItemListener.back();
				}
				break;
			case R.id.card_honor_item_edit_finish:
				EventLogUtils.saveUserLog("CARD_EDIT_HONOR_ITEM_SUBMIT",
						"", "");
				if (isVerified()) {
					newAgentHonor = getData();
					// An unchanged existing record just closes the form; a new record always
					// uploads because compareItems returns false when agentHonor is null.
					if (compareItems(agentHonor, newAgentHonor)) {
						if (onEditItemListener != null) {
							onEditItemListener.back();
						}
					} else {
						ProductDownloader.uploadCardData(portraitPath,
								getValueMap(), downloadCallBack);
					}
				}
				break;
			case R.id.card_edit_honor_portrait_row:
				toSelectPhoto(imgPortrait);
				break;
			case R.id.card_adit_honor_delete_row:
				showDeleteNotice();
				break;
			case R.id.card_adit_honor_date_selector:
				selectDate();
				break;
			case R.id.card_edit_honor_portrait:
				// The preview prefers a newly captured photo and otherwise falls back to the
				// cached thumbnail of the server picture.
				String filePath =null;
				if (portraitPath != null) {
					filePath = portraitPath;
				} else {
					if (agentHonor != null && !StringUtils.isEmpty(agentHonor.getPicture()) ) {
						filePath = EBTFilePathHelper.getAgentCardThumbnail(agentHonor.getPicture());
					}
				}
				showImage(filePath);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only the description is required; an empty title, link or date still passes.
	 */
	private boolean isVerified() {
		boolean isverified = true;
		if (StringUtils.isEmpty(honorDesc.getText().toString())) {
			UIHelper.makeToast(mContext, "请输入描述", true);
			isverified = false;
			return isverified;
		}
		return isverified;
	}

	public void setOnEditItemListener(OnEditItemListener onEditItemListener) {
		this.onEditItemListener = onEditItemListener;
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
	 * that builds this view.
	 */
	private Handler downloadCallBack = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在上传图片
			case DownloaderConstants.UPLOAD_STATE_FILE_UPLOADING:
				progressBar.setTitle("请稍等");
				progressBar.setMessage("正在上传图片...");
				progressBar.show();
				break;
			// 正在上传数据
			case DownloaderConstants.UPLOAD_STATE_DATA_UPLOADING:
				progressBar.setTitle("请稍等");
				progressBar.setMessage("正在上传数据...");
				progressBar.show();
				break;
			// 上传成功
			case DownloaderConstants.UPLOAD_STATE_DATA_DONE:
				String json = msg.getData().getString("json");
				Log.d(TAG, "download result :" + json);
				// Refreshing from the fields before upDataData lets a returned PortraitAddress
				// overwrite the picture that getData resets.
				newAgentHonor = getData();
				// On a parse failure the dialog closes and the listener is not told, so the form
				// stays open for another try.
				if (!upDataData(json, newAgentHonor)) {
					progressBar.dismiss();
					EbtUtils.smallToast(mContext, "同步名片失败!");
					break;
				}
				// The photo is moved only when one was captured; otherwise the existing thumbnail
				// stays where it is.
				if (!StringUtils.isEmpty(portraitPath)) {
					if (agentHonor != null) {
						changePicturePath(agentHonor.getPicture(), newAgentHonor.getPicture());
					} else {
						changePicturePath(null, newAgentHonor.getPicture());
					}
					
				}
				EbtUtils.smallToast(mContext, "同步名片成功!");
				progressBar.dismiss();
				if (onEditItemListener != null) {
					// Passing mode lets the listener tell an add, an edit and a delete apart.
					onEditItemListener.finishHonor(newAgentHonor, mode);
				}
				break;
			// 上传失败
			case DownloaderConstants.DOWNLOAD_STATE_FAILED:
				Bundle data = msg.getData();
				if (data != null) {
					String erroMag = data.getString("error");
					TextUtils.isEmpty(erroMag);
				}
				// Every failure ends with a retry dialog instead of closing the form.
				progressBar.dismiss();
				showUploadFalseNotice();
				break;
			// 开始同步
			case DownloaderConstants.DOWNLOAD_STATE_START:
				progressBar.setTitle("请稍等");
				progressBar.setMessage("正在同步名片信息...");
				progressBar.show();
				break;
			default:
				break;

			}
		}
	};

	private void showDeleteNotice() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View adddview = inflater.inflate(R.layout.dialog_image_text, null);
		TextView text = (TextView) adddview.findViewById(R.id.tv_content);
		text.setText("确定删除此记录?");
		final EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(
				getContext());
		builder.setTitle("提示");
		builder.setContentView(adddview);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 3: 删除
						mode = 3;
						// mode is switched only after confirmation, and before getValueMap runs,
						// so the payload carries OperationType 3.
						EventLogUtils.saveUserLog("CARD_EDIT_CREDENTIAL_ITEM_DELETE",
								"", "");
						ProductDownloader.uploadCardData(portraitPath,
								getValueMap(), downloadCallBack);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * A retry resends with the current mode and field values, so a failed delete is retried as a
	 * delete.
	 */
	private void showUploadFalseNotice() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View adddview = inflater.inflate(R.layout.dialog_image_text, null);
		TextView text = (TextView) adddview.findViewById(R.id.tv_content);
		text.setText("上传数据失败");
		final EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(
				getContext());
		builder.setTitle("提示");
		builder.setContentView(adddview);
		builder.setPositiveButton("重新上传",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						ProductDownloader.uploadCardData(portraitPath,
								getValueMap(), downloadCallBack);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消上传",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 放弃删除后回到修改模式
						if (mode == 3) {
							mode = 2;
						}
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * For mode 3 the response is ignored and the local row is deleted by id. Otherwise the
	 * response must be a JSON object with AttachmentID, and PortraitAddress is read only when a
	 * photo was captured. On a JSONException nothing is saved locally and false is returned.
	 */
	private boolean upDataData(String json, AgentHonor item) {
		CardProvider provider = new CardProvider(mContext);
		if (mode == 3) {
			if (item.getId() != null) {
				provider.delete("AgentHonor", item.getId());
			}
		} else {
			JSONTokener jsonParserCorp = new JSONTokener(json);
			try {
				JSONObject obj = (JSONObject) jsonParserCorp.nextValue();
				// The server id replaces the local one, which gives a newly added record its id
				// before it is saved locally.
				item.setId(obj.getInt("AttachmentID"));
				if (!StringUtils.isEmpty(portraitPath)) {
					item.setPicture(obj.getString("PortraitAddress"));
				}
				provider.saveAgentHonor(item);
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Copies the captured file to the thumbnail path derived from the new server URL, then deletes
	 * the old thumbnail and the captured file; nothing happens when the new URL is empty or the
	 * captured file no longer exists.
	 */
	private void changePicturePath(String ordUrl, String newUrl) {
		if (!StringUtils.isEmpty(portraitPath)) {
			if (!StringUtils.isEmpty(newUrl)) {
				File source = new File(portraitPath);
				String newFilePath = EBTFilePathHelper.getAgentCardThumbnail(newUrl);
				File des = new File(newFilePath);
				
				String oldFilePath = null;
				if (ordUrl != null) {
					oldFilePath = EBTFilePathHelper
							.getAgentCardThumbnail(ordUrl);
				}
				if (source.exists()) {
					FileUtils.copyFile(source, des);
					if (oldFilePath != null) {
						FileUtils.del(oldFilePath);
					}
					FileUtils.del(portraitPath);
				}
			}

		}

	}

	/**
	 * Returns true only when both records exist, title, description, date and link match under
	 * StringUtils.isSame, and no photo is pending; for example, a changed description alone gives
	 * false and triggers an upload.
	 */
	private boolean compareItems(AgentHonor item1, AgentHonor item2) {
		boolean isSame = true;
		if (item1 == null || item2 == null) {
			return isSame = false;
		}
		if (!StringUtils.isSame(item1.getTitle(), item2.getTitle())
				|| !StringUtils.isSame(item1.getDescription(),
						item2.getDescription())
				|| !StringUtils.isSame(item1.getOccurTime(),
						item2.getOccurTime())
				|| !StringUtils.isSame(item1.getAttachURL(),
						item2.getAttachURL()) || !StringUtils.isEmpty(portraitPath)) {
			isSame = false;
		}
		return isSame;
	}

	/**
	 * Calls getData first so the payload reflects the current inputs; any exception is only
	 * printed, so the map may come back without BCAttachment.
	 */
	private HashMap<String, String> getValueMap() {
		getData();
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			UserLicenceInfo mCurrentUser = AppContext.getCurrentUser();

			// Besides SetType and BCAttachment, the map gets an empty Filedata entry whenever no
			// new photo is to be sent.
			map.put("SetType", "ATTACHMENT");

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("AgentID", mCurrentUser.getIdentity() + "");
			jsonObject.put("AttachURL", newAgentHonor.getAttachURL() + "");
			// String concatenation turns an unset id into the text "null", which is what a new
			// record sends.
			jsonObject.put("AttachmentID", newAgentHonor.getId() + "");
			jsonObject.put("Title", newAgentHonor.getTitle());

			jsonObject.put("Description", newAgentHonor.getDescription());
			jsonObject.put("Content", newAgentHonor.getDescription());
			jsonObject.put("OldImgAddress", newAgentHonor.getPicture());
			jsonObject.put("NewImgAddress", "");

			jsonObject.put("AttachType", 3 + "");
			jsonObject.put("OperationType", mode + "");

			// A pending photo is flagged for upload only outside delete mode; a delete never sends
			// a picture.
			if (!StringUtils.isEmpty(portraitPath)) {
				if (mode == 3) {
					jsonObject.put("IsUpdatePic", "false");
					map.put("Filedata", "");
				} else {
					jsonObject.put("IsUpdatePic", "true");
				}
			} else {
				jsonObject.put("IsUpdatePic", "false");
				map.put("Filedata", "");
			}

			// Reparsing through Gson pretty-prints the JSON and, with HTML escaping off, keeps
			// characters such as < and = literal in the string.
			Gson gs = new GsonBuilder().setPrettyPrinting()
					.disableHtmlEscaping().create();
			JsonParser parser = new JsonParser();
			JsonElement je = parser.parse(jsonObject.toString());
			map.put("BCAttachment", gs.toJson(je));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 选择日期
	 */
	private void selectDate() {
		// The picker opens on today's date rather than on the date already shown.
		Calendar c = Calendar.getInstance();
		DatePickerDialog datePicker = new DatePickerDialog(mContext,
				R.style.DatePickDialog, Datelistener, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		datePicker.show();
	}

	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			updateDate(year, monthOfYear, dayOfMonth);
		}

		// DatePicker months and Calendar.MONTH are both zero-based, so the month passes through
		// unchanged; index 0 is printed as 01 by the yyyy-MM-dd pattern.
		private void updateDate(int year, int month, int day) {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, month);
			c.set(Calendar.DAY_OF_MONTH, day);
			occurTime.setText(DateUtils.dateTime2String(c.getTime(),
					"yyyy-MM-dd"));
		}
	};

}
