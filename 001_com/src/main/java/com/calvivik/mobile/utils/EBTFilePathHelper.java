/*
 * Builds the local storage paths for product and company files from a company id, a product id and
 * a URL or file name. Product files sit in a per-company directory under
 * ConfigDataPath.WIKI_DATA_PATH, inside a subdirectory named by Security.EBTMD5Encrypt of the
 * product id. Company-wide files sit in that company's "profile" subdirectory. Each file name is
 * Security.EBTMD5Encrypt of a key string, such as the product id plus a fixed tag with
 * uniqueAdviceStr appended, followed by an extension often chosen by FileUtil.getMapingFileType.
 * Temp variants reuse the same encrypted name and add ".temp", so a download and its final file
 * stay paired.
 */
package com.calvivik.mobile.utils;

import com.calvivik.mobile.ConfigDataPath;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EBTFilePathHelper {

	/**
	 * Read once, when the class is first loaded, from EBTGetAdviceInfo.getUid(). It is appended to
	 * the input of the encrypted file names but not to the product directory name, so a different
	 * value gives every such file a new name and files stored under the old names are no longer
	 * found.
	 */
	private static String uniqueAdviceStr = EBTGetAdviceInfo.getUid();

	/**
	 * 根据产品得到产品下的文件路径
	 * @param productId
	 * @return
	 */
	public static String getMD5ProductPath(String compId,String productId) {
		StringBuffer productPath = new StringBuffer();
		productPath.append(ConfigDataPath.WIKI_DATA_PATH + File.separator
				+ compId);
		// Only the product id is encrypted here, without uniqueAdviceStr, so the directory name
		// depends on the product alone.
		productPath.append(File.separator + Security.EBTMD5Encrypt(productId));
		return productPath.toString();
	}
	
	public static String getCompanyFilePath(String compId){
		StringBuffer path = new StringBuffer();
		path.append(ConfigDataPath.WIKI_DATA_PATH + File.separator
				+ compId);
		return path.toString();
	}
	
	public static String getCompanyProFilePath(String compId){
		StringBuffer path = new StringBuffer();
		path.append(ConfigDataPath.WIKI_DATA_PATH + File.separator
				+ compId + File.separator + "profile");
		return path.toString();
	}

	/**
	 * 获取加密后的MD5文件名
	 * @param productId
	 * @param fileName
	 * @return
	 */
	public static String getMd5FileName(String compId,String productId, String fileName) {
		String filePath = getMD5ProductPath(compId,productId);
		// fileName must contain a '.'; otherwise lastIndexOf returns -1 and substring throws. For
		// "report.pdf" the suffix is ".pdf" and the name is "report", so the encrypted key is
		// productId + "report" + uniqueAdviceStr and the original extension is kept.
		String suffix = fileName.substring(fileName.lastIndexOf('.'));
		String name = fileName.substring(0, fileName.lastIndexOf("."));
		return filePath + File.separator
				+ Security.EBTMD5Encrypt(productId + name+uniqueAdviceStr) + suffix;
	}
	/**
	 * 条款文件路径
	 * @param productId
	 * @return
	 */
	public static String getTermFileName(String compId,String productId) {
		String filePath = getMD5ProductPath(compId,productId);
		return filePath + File.separator
				+ Security.EBTMD5Encrypt(productId + "term"+uniqueAdviceStr) + "." + FileUtil.getMapingFileType("html");
	}

	/**
	 * 列表的文件名
	 * @param productId
	 * @return
	 */
	public static String getListFileName(String compId,String productId) {
		String filePath = getMD5ProductPath(compId,productId);
		return filePath + File.separator
				+ Security.EBTMD5Encrypt(productId + "list"+uniqueAdviceStr) + "." + FileUtil.getMapingFileType("xml");
	}

	/**
	 * 产品规则
	 * @param productId
	 * @return
	 */
	public static String getRuleFileName(String compId,String productId) {
		String filePath = getMD5ProductPath(compId,productId);
		return filePath + File.separator
				+ Security.EBTMD5Encrypt(productId + "rule"+uniqueAdviceStr)
				+ "." + FileUtil.getMapingFileType("html");
	}

	/**
	 * 批量获得图片路径,按序号逐个检查文件是否存在
	 * 
	 * @return 返回的是图片路径数组
	 */
	public static String[] getPictureFileNames(String compId,String productId) {
		ArrayList<String> nameList = new ArrayList<String>();
		// Probes indices 0, 1, 2, ... and stops at the first missing file, so a gap ends the list.
		// If pictures 0, 1 and 3 exist, only 0 and 1 are returned; with no picture 0 the result is
		// an empty array.
		int j = 0;
		String nextFileName = getPictureFileName(compId,productId,
				j);
		// The generated path is split at its last '/' and rejoined with File.separator; where the
		// separator is '/', the listed path equals the one getPictureFileName built.
		String newfileName = nextFileName
				.substring(nextFileName.lastIndexOf('/') + 1);
		String pictureFilePath = nextFileName.substring(0,nextFileName.lastIndexOf("/"));
		File picFile = new File(pictureFilePath,newfileName);
		while (picFile.exists()) {
			nameList.add(pictureFilePath + File.separator
					+ newfileName);
			j++;
			nextFileName = getPictureFileName(compId,productId,
					j);
			newfileName = nextFileName.substring(nextFileName
					.lastIndexOf('/') + 1);
			pictureFilePath = nextFileName.substring(0,nextFileName.lastIndexOf("/"));
			picFile = new File(pictureFilePath,newfileName);
		}
		String[] pictureFileNames = new String[nameList.size()];
		for(int i=0;i<nameList.size();i++){
			pictureFileNames[i] = nameList.get(i);
		}
		return pictureFileNames;

	}

	/**
	 * 单个图片的地址
	 * @param productId
	 * @param j
	 * @return
	 */
	public static String getPictureFileName(String compId,
			String productId, int j) {
		// The index j is part of the encrypted key: picture n is named from productId + "picture"
		// + n + uniqueAdviceStr, and getPictureFileNames relies on this numbering.
		String filePath = getMD5ProductPath(compId,productId);
		return filePath
				+ File.separator
				+ Security.EBTMD5Encrypt(productId + "picture" + j+uniqueAdviceStr) + "."
				+ FileUtil.getMapingFileType("jpg");
	}
	
	/**
	 * 产品信息文件
	 * @param productId
	 * @return
	 */
	public static String getJsonFileName(String compId,String productId){
		String filePath = getMD5ProductPath(compId,productId);
		return filePath
				+ File.separator
				+ Security.EBTMD5Encrypt(productId + "json" + uniqueAdviceStr) + "."
				+ "dat";
	}

	/**
	 * 产品信息临时文件
	 * @param productId
	 * @return
	 */
	public static String getJsonTempFileName(String compId,String productId){
		// Same encrypted name as getJsonFileName with ".temp" after ".dat", so the temporary and
		// final files of one product share a base name.
		String filePath = getMD5ProductPath(compId,productId);
		return filePath
				+ File.separator
				+ Security.EBTMD5Encrypt(productId + "json" + uniqueAdviceStr) + "."
				+ "dat" + ".temp";
	}
	
	public static String getProductDbFileName(String compId,String productId) {
		String filePath = getMD5ProductPath(compId,productId);
		return filePath
				+ File.separator
				+ Security.EBTMD5Encrypt(productId + "productDb" + uniqueAdviceStr) + "."
				+ "rar";
	}

	public static String getProductDbTemFileName(String compId,String productId) {
		// Pairs with getProductDbFileName: the identical name plus ".temp".
		String filePath = getMD5ProductPath(compId,productId);
		return filePath
				+ File.separator
				+ Security.EBTMD5Encrypt(productId + "productDb" + uniqueAdviceStr) + "."
				+ "rar" + ".temp";
	}

	public static String getRateDbFileName(String compId,String productId) {
		String filePath = getMD5ProductPath(compId,productId);
		// The name comes from getRateDbName and does not include productId, so every product
		// directory holds a rate database with the same file name.
		return filePath + File.separator
				+ getRateDbName();
	}
	
	public static String getRateDbName(){
		return Security.EBTMD5Encrypt("rate" + uniqueAdviceStr) + "." + "db";
	}
	
	public static String getProposalAttachmentZipFileName(String compId,String productId,String fileName) {
		String filePath = getMD5ProductPath(compId,productId);
		return filePath
				+ File.separator
				+ Security.EBTMD5Encrypt(productId + fileName + uniqueAdviceStr) + "."
				+ "zip";
	}

	public static String getProposalAttachmentZipTemFileName(String compId,String productId,String fileName) {
		// Pairs with getProposalAttachmentZipFileName: the identical name plus ".temp".
		String filePath = getMD5ProductPath(compId,productId);
		return filePath
				+ File.separator
				+ Security.EBTMD5Encrypt(productId + fileName + uniqueAdviceStr) + "."
				+ "zip" + ".temp";
	}

	public static String getProposalAttachmentDbFileName(String compId,String productId,String fileName) {
		String filePath = getMD5ProductPath(compId,productId);
		// Only fileName and uniqueAdviceStr form the name; productId affects only the directory.
		return filePath + File.separator
				+ getEncriptProposalAttachmentDbName(fileName);
	}

	public static String getEncriptProposalAttachmentDbName(String fileName) {
		return Security.EBTMD5Encrypt(fileName + uniqueAdviceStr) + "." + "db";
	}
	
	public static String getThumbnailName(String compId,String productId){
		String filePath = getMD5ProductPath(compId,productId);
		return filePath
				+ File.separator
				+ Security.EBTMD5Encrypt(productId + "tn00" + uniqueAdviceStr) + "."
				+ FileUtil.getMapingFileType("png");
	}
	/**
	 * @param fileURL 产品语音等url
	 * @return 本地路径
	 */
	public static String getProductVoiceName(String compId,String productId,String fileURL){
		String filePath = getMD5ProductPath(compId,productId);
		// Only the URL's last path segment is encrypted, so ".../a/intro.mp3" and
		// ".../b/intro.mp3" map to the same local file within one product.
		String fileName = fileURL.substring(fileURL.lastIndexOf("/") + 1);
		// The extension is the text after the URL's last '.', and it is then passed through
		// getMapingFileType.
		String fileType = getFileTypeByURL(fileURL);
		return filePath
				+ File.separator
				+ Security.EBTMD5Encrypt(fileName + uniqueAdviceStr) + "."
				+ FileUtil.getMapingFileType(fileType);
	}
	
	/**
	 * 获取公司logo的本地存储路径
	 * @return 本地存储路径
	 */
	public static String getCompanyLogoName(String compId){
		String filePath = getCompanyProFilePath(compId);
		return filePath + File.separator
				+ Security.EBTMD5Encrypt("logo" + uniqueAdviceStr) + "." 
				+ FileUtil.getMapingFileType("jpg");
	}

	public static String getCorpCompanyLogo1Name(String compId){
		String filePath = getCompanyProFilePath(compId);
		return filePath + File.separator
				+ Security.EBTMD5Encrypt("logo1" + uniqueAdviceStr) + "."
				+ FileUtil.getMapingFileType("jpg");
	}

	/**
	 * 返回公司图片的本地路径
	 * @param fileURL
	 * @return 本地路径
	 */
	public static String getCompanyPictureName(String compId,String fileURL){
		String filePath = getCompanyProFilePath(compId);
		return filePath + File.separator
				+ Security.EBTMD5Encrypt("image" + fileURL + uniqueAdviceStr) + "." 
				+ FileUtil.getMapingFileType("jpg");
	}
	
	/**
	 * 返回公司图片的本地路径
	 * @param images
	 * @return
	 */
	public static List<String> getCompanyPictureNames(String compId,List<String> images ){
		ArrayList<String> imagesPath = new ArrayList<String>();
		// A null list yields null rather than an empty list. Null URLs inside it are skipped, so
		// the result can be shorter than the input.
		if (images != null) {
			for (String url : images) {
				if(url != null)
					imagesPath.add(getCompanyPictureName(compId,url));
			}
			return imagesPath;
		}
		return null;
	}
	
	/**
	 * 返回公司视频的本地路径
	 * @param fileURL
	 * @return
	 */
	public static String getCompanyVideoName(String compId,String fileURL){
		String filePath = getCompanyProFilePath(compId);
		// Unlike pictures, the extension is taken straight from the URL without getMapingFileType.
		String fileType = getFileTypeByURL(fileURL);
		return filePath + File.separator
				+ Security.EBTMD5Encrypt("video" + fileURL + uniqueAdviceStr) + "." 
				+ fileType;
	}
	
	/**
	 * 返回公司视频的本地路径
	 * @param videos
	 * @return
	 */
	public static List<String> getCompanyVideoNames(String compId,List<String> videos ){
		ArrayList<String> imagesPath = new ArrayList<String>();
		// Same rules as getCompanyPictureNames: a null list gives null, and null entries are
		// dropped.
		if (videos != null) {
			for (String url : videos) {
				if(url != null)
					imagesPath.add(getCompanyVideoName(compId,url));
			}
			return imagesPath;
		}
		return null;
	}
	
	/**
	 * 公司proposal 格式化
	 * @return 本地路径
	 */
	public static String getCompanyProposalName(String compId){
		String filePath = getCompanyProFilePath(compId);
		return filePath + File.separator
				+ Security.EBTMD5Encrypt("proposal" + uniqueAdviceStr) + "." 
				+ FileUtil.getMapingFileType("xml");
	}
	
	/**
	 * 公司interpretation文件
	 * @return 本地路径
	 */
	public static String getCompanyInterpretationName(String compId){
		String filePath = getCompanyProFilePath(compId);
		return filePath + File.separator
				+ Security.EBTMD5Encrypt("interpretation" + uniqueAdviceStr) + "." 
				+ FileUtil.getMapingFileType("xml");
	}
	
	public static String getCompanyInterpretationTempName(String compId,int i){
		String filePath = getCompanyProFilePath(compId);
		return filePath + File.separator
				+ Security.EBTMD5Encrypt("interpretation" + uniqueAdviceStr + i) + "." 
				+ FileUtil.getMapingFileType("xml") + "."+"temp";
	}
	
	/**
	 * jar包的路径
	 * @return
	 */
	public static String getJarFileName() {
		// Returns the configured engine path unchanged; getJarTempFileName only appends ".temp" to
		// it.
		return ConfigDataPath.ENGINE_PATH;
	}

	public static String getJarTempFileName() {
		return ConfigDataPath.ENGINE_PATH + ".temp";
	}
	
	/**
	 * PMS jar包的路径
	 * @return
	 */
	public static String getPMSJarFileName() {
		return ConfigDataPath.PMS_ENGINE_PATH;
	}

	public static String getPMSJarTempFileName() {
		return ConfigDataPath.PMS_ENGINE_PATH + ".temp";
	}
	
	public static String getProductDBFileName(){
		return ConfigDataPath.DB_DATA_PATH;
	}
	/**
	 * 获取名片
	 * @return
	 */
	public static String getAgentCardThumbnail(String fileURL){
		// Stored under ConfigDataPath.EBT_CARD_PATH, with the extension copied from the URL as is.
		return ConfigDataPath.EBT_CARD_PATH
				+ File.separator
				+ Security.EBTMD5Encrypt(fileURL
						+ uniqueAdviceStr) + "."
				+ getFileTypeByURL(fileURL);
	}
	
	/**
	 * 公司文件夹缩略图的本地路径
	 * @param companyId
	 * @param fileURL
	 * @return
	 */
	public static String getCorpFolderThumbnail(String companyId, String fileURL) {
		StringBuffer path = new StringBuffer();
		// Thumbnails go in a "folder" subdirectory of the company's profile directory, named from
		// the full URL.
		path.append(getCompanyProFilePath(companyId)).append(File.separator)
				.append("folder").append(File.separator).append(Security.EBTMD5Encrypt(fileURL + uniqueAdviceStr)).append(".")
				.append(FileUtil.getMapingFileType("png"));
		return path.toString();
	}
	
	public static String getHelperFile(String fileURL) {
		StringBuffer path = new StringBuffer();
		// Helper images sit directly under ConfigDataPath.EBT_HELPER_PATH, with no company or
		// product directory.
		path.append(ConfigDataPath.EBT_HELPER_PATH).append(File.separator)
				.append(Security.EBTMD5Encrypt(fileURL + uniqueAdviceStr)).append(".")
				.append(FileUtil.getMapingFileType("png"));
		return path.toString();
	}

	
	private static String getFileTypeByURL(String fileURL){
		String fileType = fileURL.substring(fileURL.lastIndexOf(".") + 1);
		return fileType;
	}
}
