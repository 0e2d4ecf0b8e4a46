/*
 * Static helpers for proposal HTML kept under ConfigData.PROPOSAL_PATH. One writes UTF-8 text into
 * that directory, creating the directory first. The other returns its argument as text, or reads a
 * file when the argument is a path there.
 */
package com.calvivik.app.demoProposal.utils;

import android.text.TextUtils;

import com.calvivik.util.android.EBTFileReader;
import com.calvivik.util.android.EBTFileWriter;
import com.calvivik.ConfigData;

import java.io.File;

public class DemoProUtil {

	/**
	 * 将内容写入sdcard文件
	 * @param fileName
	 * @param content
	 */
	public static final void writeContentToSdcardFile(String fileName, String content){
		String path = ConfigData.PROPOSAL_PATH;
		File ff = new File(path);
		if (!ff.exists())
			ff.mkdirs();
		EBTFileWriter.writeFileUTF8(path + File.separator + fileName, content);
	}

	public static String getHtmlContentFromFile(String sendHtmlProposal) {
		if(TextUtils.isEmpty(sendHtmlProposal)){
			sendHtmlProposal = "";
		}else{
			// Only strings that contain the proposal path are read as files; any other non-empty
			// string is returned as the HTML itself.
			if(sendHtmlProposal.contains(ConfigData.PROPOSAL_PATH)){
				sendHtmlProposal = EBTFileReader.readEbtFileContent(sendHtmlProposal);
			}
			if(TextUtils.isEmpty(sendHtmlProposal)){
				sendHtmlProposal = "";
			}
		}
		return sendHtmlProposal;
	}
	
}
