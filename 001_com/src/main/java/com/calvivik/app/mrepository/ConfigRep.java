package com.calvivik.app.mrepository;

import com.calvivik.ConfigData;

import java.io.File;

/**
 * 资源库的目录配置
 */
public class ConfigRep {

	/** 在线应用与在线资源下载后存放的目录 */
	public static final String app_path = ConfigData.REPOSITORY_PATH_MAIN + File.separator + "app";
}
