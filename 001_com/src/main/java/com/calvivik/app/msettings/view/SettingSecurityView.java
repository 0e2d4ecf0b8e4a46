/*
 * Settings panel view that lets the user toggle Wi-Fi-only sync and a security password, zip the
 * app database into a chosen folder, restore from a listed backup, and start a customer sync. A
 * backup goes from the button to the path dialog, then the description dialog, then the
 * data_backup worker thread, then handlerBackup, which appends the shared backInfo to a JSON list
 * file. A restore goes from the button to the EbtSecurityWindow check, then the chooseBackup list
 * built from that JSON, then the data_reset worker thread, then handlerBackup. Preferences live in
 * StateManager keys. Worker threads touch no views; they post what-codes to handlers that run on
 * the handlers' own thread.
 */
package com.calvivik.app.msettings.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.app.msettings.view.adapter.AdapterBackupList;
import com.calvivik.app.mwiki.view.EbtSecurityWindow;
import com.calvivik.app.service.accout.AccountServiceManager;
import com.calvivik.app.sync.SyncAction;
import com.calvivik.app.sync.SyncActionUtils;
import com.calvivik.app.sync.SyncDb;
import com.calvivik.app.sync.SyncType;
import com.calvivik.app.sync.SyncUtilDialog;
import com.calvivik.app.widget.AlertDialogForInput;
import com.calvivik.data.entity.BackupFileInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.EBTFileReader;
import com.calvivik.util.android.EBTFileWriter;
import com.calvivik.util.android.FileUtil;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.ConfigData;
import com.calvivik.utils.DatabaseManager;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.zip.ZipUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class SettingSecurityView extends LinearLayout implements
		View.OnClickListener {
	Switch switch_setting_network;
	Switch switch_security_pwd;
	Button btn_setting_data_backup;
	Button btn_setting_data_reset;
	Button btn_setting_sync;
	TextView tv_backup_data_time;
	TextView tv_reset_data_time;
	TextView tv_sync;
	/**
	 * The backup dialogs and the worker share this one instance. The path dialog sets path, the
	 * description dialog sets desc, then data_backup swaps path for the zip file path and sets
	 * time before handlerBackup appends it to the list.
	 */
	private BackupFileInfo backInfo;
	/**
	 * Built in chooseBackup over the parsed backup list. Its selected index is what data_reset
	 * restores, and -1 means nothing is chosen.
	 */
	private AdapterBackupList adapter;

	/**
	 * Shared by backup, restore and the password check. Each handler cancels it and sets it to
	 * null, so the next operation creates a fresh one.
	 */
	private ProgressDialog proDialog;
	private StateManager manager;

	private ProgressDialog xh_pDialog;// 同步通讯录

	public SettingSecurityView(Context context) {
		this(context, null);
	}

	public SettingSecurityView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * isInEditMode skips inflation and preference or database reads in the layout preview.
	 * initViewData runs before setupListener, so restoring the saved switch states fires no
	 * listener: no log, no broadcast and no password dialog.
	 */
	public SettingSecurityView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			inflate(context, R.layout.setting_view_security, this);
			initView();
			initViewData();
			setupListener();
		}
	}

	private void initView() {
		switch_setting_network = (Switch) findViewById(R.id.switch_setting_network);
		switch_security_pwd = (Switch) findViewById(R.id.switch_security_pwd);
		btn_setting_data_backup = (Button) findViewById(R.id.btn_setting_data_backup);
		btn_setting_data_reset = (Button) findViewById(R.id.btn_setting_data_reset);
		btn_setting_sync = (Button) findViewById(R.id.btn_setting_sync);

		tv_backup_data_time = (TextView) findViewById(R.id.tv_backup_data_time);
		tv_reset_data_time = (TextView) findViewById(R.id.tv_reset_data_time);

        tv_sync = (TextView) findViewById(R.id.tv_sync);
	}

	/**
	 * An empty stored time leaves the layout's default text in place. Only a non-empty value gets
	 * the "last backup/reset" prefix.
	 */
	private void initViewData() {
		manager = StateManager.getInstance(getContext());
		switch_setting_network.setChecked(manager
				.getBoolean("data_sync_wifi_only"));
		switch_security_pwd.setChecked(manager
				.getBoolean("data_sync_security_pwd"));

		String msg = manager.getString("data_sync_security_backuptime");
		if (!StringUtils.isEmpty(msg)) {
			msg = "最后一次备份本地数据时间发生在 " + msg;

			tv_backup_data_time.setText(msg);
		}

		msg = manager.getString("data_sync_security_resettime");
		if (!StringUtils.isEmpty(msg)) {
			msg = "最后一次重置本地数据时间发生在 " + msg;

			tv_reset_data_time.setText(msg);
		}

        String syncTime = this.querySyncTime();
        // A null or empty time from querySyncTime shows the "not synced" label instead.
        if (TextUtils.isEmpty(syncTime)) {
            tv_sync.setText("未同步");
        } else {
            tv_sync.setText(syncTime);
        }

		// Starts empty. The backup path and description dialogs fill it before data_backup runs.
		backInfo = new BackupFileInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_setting_data_backup:
			Dialog_ChooseBackupPath dialog = new Dialog_ChooseBackupPath(
					getContext(), "请选择备份路径", ConfigData.EBT_BACKUP);
			// The backup only continues once a path is confirmed. Cancelling the path dialog
			// leaves backInfo untouched.
			dialog.setOnButtonClickListenerChoosePath(new Dialog_ChooseBackupPath.OnButtonClickListenerChoosePath() {

				@Override
				public void onConfirmButtonClicked(String path) {
					backInfo.setPath(path);
					showInputDescWindow();
				}
			});
			dialog.show();

			break;
		case R.id.btn_setting_data_reset:
			// Puts the previous adapter's selection back to -1, the "nothing chosen" value that
			// chooseBackup's confirm button tests.
			if (adapter != null)
				adapter.setSelectedIndex(-1);
			showPwdDialog();
			break;
        case R.id.btn_setting_sync:
            performSync();
        default:
			break;
		}
	}

	private void setupListener() {
		switch_setting_network
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Every toggle is logged and saved at once, before any broadcast, so
						// receivers read the new value.
						EventLogUtils.saveUserLog("SETTING_SECURITY_WIFI_ONLY",
								"SETTING_SECURITY_WIFI_ONLY:" + isChecked, "");
						manager.setBoolean("data_sync_wifi_only", isChecked);

						// Broadcasts the action so any receiver registered for it can react to the
						// changed Wi-Fi-only setting.
						Intent intent = new Intent("com.calvivik.app.wifi_connect_broadcast");
						getContext().sendBroadcast(intent);
					}
				});
		switch_security_pwd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						EventLogUtils.saveUserLog("SETTING_SECURITY_PWD",
								"SETTING_SECURITY_PWD:" + isChecked, "");
						// Turning the switch off only saves false. The stored data_security_pwd
						// string is left as it is.
						manager.setBoolean("data_sync_security_pwd", isChecked);
						if (isChecked) {
							setSecurity_pwd();
						}
					}
				});
		btn_setting_data_backup.setOnClickListener(this);
		btn_setting_data_reset.setOnClickListener(this);
        btn_setting_sync.setOnClickListener(this);
	}

	/**
	 * Collects only the database file. When it is absent, the worker posts -2 and creates no zip.
	 */
	private void data_backup() {
		proDialog = ProgressDialog.show(getContext(), "备份数据", "请稍后...",
				false, false);
		new Thread() {
			@Override
			public void run() {
				LinkedList<File> files = new LinkedList<File>();
				File fdb = new File(ConfigData.DATABASE);
				if (fdb.exists()) {
					files.add(fdb);
				}
				if (files != null && files.size() > 0) {
					File backupDirFile = new File(backInfo.getPath());
					// mkdirs creates every missing parent of the chosen folder.
					if (!backupDirFile.exists()) {
						backupDirFile.mkdirs();
					}
					Date time = new Date();
					// The same Date gives both the stored display time and the zip name, so the
					// list entry and the file name match.
					backInfo.setTime(TimeUtils.dateTime2String(time,
							"yyyy-MM-dd HH:mm:ss"));
					EventLogUtils.saveUserLog("SETTING_SECURITY_BACKUP",
							"SETTING_SECURITY_BACKUP", TimeUtils
									.dateTime2String(time, "yyyy-MM-dd HH:mm:ss"));
					// The file name is the folder plus the 14-digit yyyyMMddHHmmss form of that
					// time plus ".zip".
					String targetFile = backInfo.getPath() + File.separator
							+ TimeUtils.dateTime2String(time, "yyyyMMddHHmmss")
							+ ".zip";
					// From here backInfo.path is the zip file itself, which is what the info list
					// records and data_reset later opens.
					backInfo.setPath(targetFile);
					File zipFile = new File(targetFile);
					try {
						// An existing file with the same name is deleted and recreated empty
						// before zipping.
						if (!zipFile.exists()) {
							zipFile.createNewFile();
						} else {
							zipFile.delete();
							zipFile.createNewFile();
						}
						ZipUtils.zipFiles(files, zipFile, "ebt_backup");
						Message msg = new Message();
						msg.what = 1;
						handlerBackup.sendMessage(msg);
					} catch (Exception e) {
						Message msg = new Message();
						msg.what = -1;// 备份失败
						handlerBackup.sendMessage(msg);
						e.printStackTrace();
					}
				} else {
					Message msg = new Message();
					msg.what = -2;// 文件不存在
					handlerBackup.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Handler() binds to the Looper of the thread that creates the view, so handleMessage can
	 * update views and show toasts. Each case first dismisses the progress dialog.
	 */
	Handler handlerBackup = new Handler() {
		public void handleMessage(Message msg) {
			if (proDialog != null) {
				proDialog.cancel();
				proDialog = null;
			}
			switch (msg.what) {
			case 1:
				// Reads the existing JSON array of BackupFileInfo. A missing or empty file gives a
				// list holding only the new backup.
				String fcontent = readBackupInfoFromFile();
				Gson g = new Gson();
				List<BackupFileInfo> list = new ArrayList<BackupFileInfo>();
				if (!StringUtils.isEmpty(fcontent)) {
					List<BackupFileInfo> ps = g.fromJson(fcontent,
							new TypeToken<List<BackupFileInfo>>() {
							}.getType());
					for (int i = 0; i < ps.size(); i++) {
						BackupFileInfo bfi = ps.get(i);
						list.add(bfi);
					}
				}
				list.add(backInfo);
				String infoJson = g.toJson(list);
				try {
					// Writes the whole new list to the temp file first, then deletes the real info
					// file and renames the temp file to it. The info file is replaced only after
					// the full content has been written.
					File tem = new File(ConfigData.EBT_BACKUP_INFO_TEM);
					tem.delete();
					tem.createNewFile();
					EBTFileWriter.writeFileUTF8(tem.getAbsolutePath(), infoJson);

					File fbackupInfo = new File(ConfigData.EBT_BACKUP_INFO);
					fbackupInfo.delete();
					FileUtil.changeFileName(ConfigData.EBT_BACKUP_INFO_TEM,
							ConfigData.EBT_BACKUP_INFO);

					String backTime = "最后一次备份本地数据时间发生在 "
							+ backInfo.getTime();
					tv_backup_data_time.setText(backTime);
					// *保存最后一次备份的时间
					StateManager.getInstance(getContext()).setString(
							"data_sync_security_backuptime", backInfo.getTime());
					UIHelper.makeToast(getContext(), "备份成功。");
				} catch (IOException e) {
					UIHelper.makeToast(getContext(), "备份失败！");
					e.printStackTrace();
				}
				break;
			case 3:
				// Uses TimeUtils' default format, unlike the explicit format used for backup
				// times.
				String resetTime = TimeUtils.dateTime2String(new Date());
				StateManager.getInstance(getContext()).setString(
						"data_sync_security_resettime", resetTime);
				String resetTimeDesc = "最后一次重置本地数据时间发生在 " + resetTime;
				tv_reset_data_time.setText(resetTimeDesc);
				UIHelper.makeToast(getContext(), "数据恢复成功！");
				break;
			case -1:
				UIHelper.makeToast(getContext(), "备份失败！");
				break;
			case -2:
				UIHelper.makeToast(getContext(), "不存在要备份的数据！");
				break;
			case -3:
				UIHelper.makeToast(getContext(), getResources().getString(
						R.string.alert_backup_file_error));
				break;
			case -4:
				UIHelper.makeToast(getContext(), "恢复数据失败！");
				break;
			}
		};
	};

	EditText et_security_pwd;
	EditText ebt_check_pwd;
	private String security_pwd;
	private String check_pwd;

	/**
	 * chooseBackup runs only from onValidityPwdOk, so the restore list appears only after the
	 * window accepts the password.
	 */
	private void showPwdDialog() {
		EbtSecurityWindow securityWindow = new EbtSecurityWindow(getContext());
		securityWindow
				.setOnSecurityWindowListener(new EbtSecurityWindow.OnSecurityWindowListener() {

					@Override
					public void onValidityPwdOk() {
						chooseBackup();
					}
				});
		securityWindow.show();
	}

	/**
	 * Parses the same JSON list that handlerBackup writes. A null or empty file shows the "no
	 * backup data found" toast and opens no dialog.
	 */
	private void chooseBackup() {
		String fcontent = this.readBackupInfoFromFile();
		if (!StringUtils.isEmpty(fcontent)) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<BackupFileInfo>>() {
			}.getType();
			List<BackupFileInfo> infoList = gson.fromJson(fcontent, type);
			adapter = new AdapterBackupList(getContext(), infoList);
			View view = inflate(getContext(), R.layout.list_backup_info, null);
			final ListView lv_setting = (ListView) view
					.findViewById(R.id.lv_backup_info);
			lv_setting.setAdapter(adapter);
			AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tapping a row only records the index. Nothing is restored until the positive
					// button is pressed.
					adapter.setSelectedIndex(position);
				}
			};
			lv_setting.setOnItemClickListener(listener);

			View titleView = LayoutInflater.from(getContext()).inflate(
					R.layout.widget_title_alert_dialog, null);
			TextView tv_title = (TextView) titleView.findViewById(R.id.tv_title);
			tv_title.setText(getResources().getString(R.string.title_chooseBackup));
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setCustomTitle(titleView);
			builder.setView(view);
			builder.setNegativeButton(
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							UIHelper.distoryDialog(dialog);
						}
					});
			builder.setPositiveButton(getResources().getString(R.string.sure),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// keepDialog holds the dialog open while nothing is selected, so
							// data_reset never runs with index -1.
							if (adapter.getSelectedIndex() == -1) {
								UIHelper.keepDialog(dialog);
								UIHelper.makeToast(getContext(), "请选择备份");
							} else {
								UIHelper.distoryDialog(dialog);
								data_reset();
							}
						}
					});
			AlertDialog updateMsgDialog = builder.show();
			// An outside tap cannot dismiss it; only the two buttons close it.
			updateMsgDialog.setCanceledOnTouchOutside(false);
		} else {
			UIHelper.makeToast(getContext(), "对不起，未找到备份的数据。");
		}
	}

	/**
	 * The selected item is read on the worker thread. Its zip is unpacked into SD_CARD_PATH, so
	 * the archive's internal paths decide which files are written.
	 */
	private void data_reset() {
		proDialog = ProgressDialog.show(getContext(), "重置数据", "请稍后...",
				false, false);
		new Thread() {
			@Override
			public void run() {
				try {
					BackupFileInfo info = adapter.getItem(adapter
							.getSelectedIndex());
					EventLogUtils.saveUserLog("SETTING_SECURITY_RESET_BACKUP",
							"SETTING_SECURITY_RESET_BACKUP", info.getTime());
					String path = info.getPath();
					File zipFile = new File(path);
					// A list entry whose zip has since been removed posts -3 rather than failing
					// inside the unzip.
					if (!zipFile.exists()) {
						Message msg = new Message();
						msg.what = -3;// 备份数据不存在
						handlerBackup.sendMessage(msg);
					} else {
						ZipUtils.upZipFile(zipFile, ConfigData.SD_CARD_PATH);
						Message msg = new Message();
						msg.what = 3;// 恢复数据成功
						handlerBackup.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -4;// 恢复数据失败
					handlerBackup.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Receives the result that checkUserPwd posts. Returning false also lets the Handler's own
	 * handleMessage run, which is the default no-op here.
	 */
	private Handler security_pwdHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (proDialog != null) {
				proDialog.cancel();
				proDialog = null;
			}
			String alert = null;
			switch (msg.what) {
			case 1:
				// Android calls the change listener only when the state changes. The switch is
				// already on here, so this does not log again.
				switch_security_pwd.setChecked(true);
				StateManager.getInstance(getContext()).setString(
						"data_security_pwd", security_pwd);
				UIHelper.makeToast(getContext(), "设置成功。");
				break;
			case 2:
				// Turning the switch off runs its listener, which logs the change and saves false
				// under data_sync_security_pwd. The same holds for cases 3 and -1.
				switch_security_pwd.setChecked(false);
				// When msg.obj is null or empty, the generic "setting failed" text is shown
				// instead.
				alert = (String) msg.obj;
				UIHelper.makeToast(getContext(), StringUtils.isEmpty(alert) ? "设置失败！"
						: alert);
				break;
			case 3:
				switch_security_pwd.setChecked(false);
				alert = (String) msg.obj;
				UIHelper.makeToast(getContext(), StringUtils.isEmpty(alert) ? "设置失败！"
						: alert);
				break;
			case -1:
				switch_security_pwd.setChecked(false);
				alert = (String) msg.obj;
				UIHelper.makeToast(getContext(), StringUtils.isEmpty(alert) ? "设置失败！"
						: alert);
				break;
			}
			return false;
		}
	});

	/**
	 * validity() reads both fields into the shared strings. It returns true only when both are
	 * non-empty and the second matches the current user's stored Password; every other path shows
	 * a toast and returns false.
	 */
	private void setSecurity_pwd() {
		AlertDialogForInput dialog = new AlertDialogForInput(getContext(),
				new AlertDialogForInput.InputValidityListener() {

					@Override
					public boolean validity() {
						security_pwd = et_security_pwd.getText().toString();
						check_pwd = ebt_check_pwd.getText().toString();
						if (0 == security_pwd.length()) {
							UIHelper.makeToast(getContext(), "请输入安全密码！");
						} else if (0 == check_pwd.length()) {
							UIHelper.makeToast(getContext(), "请输入登录密码！");
						} else {
							UserLicenceInfo userInfo = AppContext
									.getCurrentUser();
							if (!check_pwd.equals(userInfo.Password)) {
								UIHelper.makeToast(
										getContext(),
										UIHelper.getAlertMsg(
												2, getContext()));
							} else {
								return true;
							}
						}
						return false;
					}

					@Override
					public void onValidityOk() {
						// Reuses an existing progress dialog when one is still set, otherwise
						// creates one.
						if (proDialog == null) {
							proDialog = ProgressDialog.show(getContext(),
									"设置安全密码", "请稍后...", false, false);
						} else {
							proDialog.show();
						}

						new Thread() {
							@Override
							public void run() {
								UserLicenceInfo user = AppContext
										.getCurrentUser();

								// The network check runs off the UI thread. The result comes back
								// through security_pwdHandler, which then stores security_pwd.
								AccountServiceManager as = new AccountServiceManager();
								as.checkUserPwd(user.UserName, check_pwd,
										security_pwdHandler);
							}
						}.start();
					}

					@Override
					public void onCancelValidity() {
						// Cancelling unchecks the switch, and its listener then saves false.
						switch_security_pwd.setChecked(false);
					}
				});

		dialog.setTitle("安全密码");
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.setting_security_pwd, null);
		// These fields must be bound before show(), because validity() reads them when the user
		// confirms.
		et_security_pwd = (EditText) contentView
				.findViewById(R.id.et_security_pwd);
		ebt_check_pwd = (EditText) contentView.findViewById(R.id.ebt_check_pwd);
		dialog.setContentView(contentView);
		dialog.show();
	}

	/**
	 * An empty description keeps the dialog open. A non-empty one is stored in backInfo before
	 * data_backup starts the zip.
	 */
	public void showInputDescWindow() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		View titleView = LayoutInflater.from(getContext()).inflate(
				R.layout.widget_title_alert_dialog, null);
		TextView tv_title = (TextView) titleView.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.title_backup_desc));
		builder.setCustomTitle(titleView);
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_edit, null);

		final EditText et = (EditText) contentView
				.findViewById(R.id.et_content);
		et.setHint("请输入描述");
		builder.setView(contentView);

		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UIHelper.distoryDialog(dialog);
					}
				});
		builder.setPositiveButton(getResources().getString(R.string.save),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String input = et.getText().toString();
						if (input.isEmpty()) {
							UIHelper.keepDialog(dialog);
							UIHelper.makeToast(getContext(), "输入不能为空！", false);
						} else {
							UIHelper.distoryDialog(dialog);
							backInfo.setDesc(input);
							data_backup();
						}
					}
				});
		AlertDialog updateMsgDialog = builder.show();
		updateMsgDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Returns null when the info file is missing or a read fails; the errors are only printed. The
	 * stream is closed in finally on every path. Callers treat null or empty as "no backups".
	 */
	private String readBackupInfoFromFile() {
		FileInputStream fin = null;
		String fcontent = null;
		try {
			fin = EBTFileReader.initStream(ConfigData.EBT_BACKUP_INFO);
			fcontent = EBTFileReader.read(fin);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				EBTFileReader.close(fin);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fcontent;
	}

    private void performSync() {
        final Context ctx = getContext();

        // Without the network setting satisfied, no dialog opens. The toast uses alert 1 when a
        // network is enabled and alert 0 otherwise.
        if (SettingService.isNetWorkSettingOk(ctx)) {
            xh_pDialog = new ProgressDialog(ctx);
            xh_pDialog.setTitle("提示");
            xh_pDialog.setMessage("正在同步客户信息，请稍后...");
            // The dialog ignores back and outside taps. Its own cancel button is the only way out,
            // and it also calls stopSynchronizing.
            xh_pDialog.setCancelable(false);
            xh_pDialog.setCanceledOnTouchOutside(false);

            xh_pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (xh_pDialog != null) {
                                xh_pDialog.dismiss();
                            }
                            SyncActionUtils.stopSynchronizing();
                        }
                    });
            xh_pDialog.show();
            // Syncs all customers. On success the label takes SyncDb's current time; on failure
            // the old label stays.
            SyncUtilDialog.synchronize(ctx, null, null, SyncType.SyncCustomerAll, new SyncAction.SyncListener() {
                @Override
                public void ifSyncSucceed(boolean succeed) {
                    xh_pDialog.dismiss();
                    if (succeed) {
                        tv_sync.setText(SyncDb.getCurrentTime());
                        UIHelper.makeToast(ctx, "同步成功");
                    } else {
                        UIHelper.makeToast(ctx, "同步失败");
                    }
                }
            });
        } else {
            if (EbtUtils.isNetworkEnabled(ctx)) {
                UIHelper.makeToast(ctx, UIHelper.getAlertMsg(1, ctx));
            }else {
                UIHelper.makeToast(ctx, UIHelper.getAlertMsg(0, ctx));
            }
        }
    }

    /**
     * Opens the database, reads the syncTime column of the SeqNum table and keeps only the first
     * row. It returns null when the query gives no cursor or no rows. The cursor and the database
     * are closed before returning.
     */
    private String querySyncTime() {
        String syncTime = null;
        DatabaseManager dbManager = DatabaseManager.getInstance(getContext());
        dbManager.open();
        Cursor cursor = dbManager.query("SeqNum", new String[]{"syncTime"});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            syncTime = cursor.getString(cursor.getColumnIndex("syncTime"));
        }
        if (cursor != null) {
            cursor.close();
        }
        dbManager.close();
        return syncTime;
    }
}
