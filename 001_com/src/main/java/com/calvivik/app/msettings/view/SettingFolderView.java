/*
 * Shows and edits the default local folder path. initData reads the stored path, falling back to
 * the main repository path, and makes sure that main directory exists. initView shows the path,
 * and the button opens a folder-chooser dialog starting at the current path. Confirming a path
 * updates the field, the label and the stored preference together, so reopening the dialog starts
 * from the new choice.
 */
package com.calvivik.app.msettings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.ConfigData;

import java.io.File;

/**
 * 文件夹路径设置
 *
 */
public class SettingFolderView extends LinearLayout implements View.OnClickListener {
	
	private TextView tv_settedPath;
	private Button btn_setPath;
	private String defaultPath;
	
	public SettingFolderView (final Context context) {
		this(context, null);
	}
	
	public SettingFolderView(final Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SettingFolderView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initData must run before initView because the label shows defaultPath.
		if(!this.isInEditMode()){
			inflate(context, R.layout.setting_view_folder, this);
			
			initData();
			
			initView();
			
			setupListener();
		}
	}
	
	public void initData(){
		defaultPath = StateManager.getInstance(getContext()).getString("folder_default_path", ConfigData.REPOSITORY_PATH_MAIN);
		
		
		File mainPath = new File(ConfigData.REPOSITORY_PATH_MAIN);
    	// Only the main repository directory is created here, whatever path is stored; mkdirs also
    	// creates any missing parent folders.
    	if(!mainPath.exists()){
    		mainPath.mkdirs();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_setPath:
				Dialog_ChooseBackupPath dialog = new Dialog_ChooseBackupPath(getContext(),"请选择默认本地路径",defaultPath);
                dialog.setOnButtonClickListenerChoosePath(new Dialog_ChooseBackupPath.OnButtonClickListenerChoosePath() {
					@Override
					public void onConfirmButtonClicked(String path) {
						defaultPath = path;
						tv_settedPath.setText(path);
						StateManager.getInstance(getContext()).setString("folder_default_path", path);
					}
				});
				dialog.show();
				break;
		}
	}
	
	private void initView(){
		tv_settedPath = (TextView) findViewById(R.id.tv_settedPath);
		btn_setPath = (Button) findViewById(R.id.btn_setPath);
		tv_settedPath.setText(defaultPath);
	}
	
	private void setupListener(){
		btn_setPath.setOnClickListener(this);
	}

}
