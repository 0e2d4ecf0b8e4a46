/*
 * Builds the on-device paths for downloaded company and product files from a company id, a product
 * id and a device string read once from EBTGetAdviceInfo.getUid(). Product files sit in a
 * directory under ConfigData.WIKI_DATA_PATH named by compId and the Security.EBTMD5Encrypt output
 * of productId. Company files sit in that company's profile subdirectory. Each file name is the
 * EBTMD5Encrypt output of a key built from the ids, a fixed tag and the device string, so code
 * that writes a file and code that reads it back must call the same method to get the same key.
 * Temporary names are the final name plus ".temp", and getPictureFileNames also checks which
 * picture files exist.
 */
package com.calvivik.util.android;

import com.calvivik.ConfigData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, and the class keeps no state beyond uniqueAdviceStr.
 */
public class EBTFilePathHelper
{
    // 进行Md5加密用的一串唯一字符串
    private static String uniqueAdviceStr = EBTGetAdviceInfo.getUid();

    /**
     * method desc : 获得对应产品文件夹的路径 ，EBTS/wikidata/companyid/MD5后的productid
     * 
     * @param compId
     * @param productId
     * @return
     */
    public static String getMD5ProductPath(String compId, String productId)
    {
        // compId is used as the directory name as given, while productId goes through
        // Security.EBTMD5Encrypt, so product directories are not named by the raw id.
        StringBuffer productPath = new StringBuffer();
        // EBTS/wikidata/companyid
        productPath.append(ConfigData.WIKI_DATA_PATH + File.separator + compId);
        // productid
        productPath.append(File.separator + Security.EBTMD5Encrypt(productId));
        return productPath.toString();
    }

    /**
     * method desc : 获得对应公司目录的路径 ，EBTS/wikidata/companyid
     * 
     * @param compId
     * @return
     */
    public static String getCompanyFilePath(String compId)
    {
        StringBuffer path = new StringBuffer();
        // EBTS/wikidata/companyid
        path.append(ConfigData.WIKI_DATA_PATH + File.separator + compId);
        return path.toString();
    }

    // 获取公司profile目录路径
    public static String getCompanyProFilePath(String compId)
    {
        StringBuffer path = new StringBuffer();
        // Appends "profile" below getCompanyFilePath's directory; the company logo, picture,
        // video, proposal and interpretation files, and the thumbnails under profile/folder, all
        // live here.
        path.append(ConfigData.WIKI_DATA_PATH + File.separator + compId + File.separator + "profile");
        return path.toString();
    }

    /**
     * method desc : 生成经过Md5加密的文件名称：MD5([productid]+[原文件名]+[uid])+[原后缀名]
     * 
     * @param compId
     *        : 公司id
     * @param productId
     *        : 产品id
     * @param fileName
     *        : 原文件名称，包含后缀名，如：www.picture.png
     * @return
     */
    public static String getMd5FileName(String compId, String productId, String fileName)
    {
        String filePath = getMD5ProductPath(compId, productId);
        // 截取文件的后缀名，如：".png"
        String suffix = fileName.substring(fileName.lastIndexOf('.'));
        // 获取之前文件的名字
        String name = fileName.substring(0, fileName.lastIndexOf("."));
        // 文件名称=MD5(productId+原文件名+本地唯一串)+后缀名
        return filePath + File.separator + Security.EBTMD5Encrypt(productId + name + uniqueAdviceStr) + suffix;
    }

    // 生成Term html文件存放路径
    public static String getTermFileName(String compId, String productId)
    {
        String filePath = getMD5ProductPath(compId, productId);
        // The tag "term" keeps this name apart from the list, rule, json and other files hashed in
        // the same product directory; the extension is whatever FileUtil.getMapingFileType returns
        // for "html".
        return filePath + File.separator + Security.EBTMD5Encrypt(productId + "term" + uniqueAdviceStr) + "."
                + FileUtil.getMapingFileType("html");
    }

    // 生成目录文件存放路径
    public static String getListFileName(String compId, String productId)
    {
        String filePath = getMD5ProductPath(compId, productId);
        // Same pattern as the term file, with tag "list" and the extension mapped from "xml".
        return filePath + File.separator + Security.EBTMD5Encrypt(productId + "list" + uniqueAdviceStr) + "."
                + FileUtil.getMapingFileType("xml");
    }

    // 生成规则html文件存放路径
    public static String getRuleFileName(String compId, String productId)
    {
        String filePath = getMD5ProductPath(compId, productId);
        return filePath + File.separator + Security.EBTMD5Encrypt(productId + "rule" + uniqueAdviceStr) + "."
                + FileUtil.getMapingFileType("html");
    }

    // 分割图存放路径集合的生成
    public static String[] getPictureFileNames(String compId, String productId)
    {
        // Probes picture names for index 0, 1, 2 and so on, and stops at the first index whose
        // file is missing, so only an unbroken run from 0 is returned: with files for 0 and 1 but
        // not 2 the result has two paths, and a missing index 0 gives an empty array even if later
        // indexes exist.
        ArrayList<String> names = new ArrayList<String>();
        int index = 0;
        String fileName = getPictureFileName(compId, productId, index);
        // The path from getPictureFileName is split at its last '/' into directory and name to
        // build the File, and the listed path is rejoined with File.separator, which is '/' on
        // Android.
        String pictureName = fileName.substring(fileName.lastIndexOf('/') + 1);
        String productPath = fileName.substring(0, fileName.lastIndexOf("/"));
        File picture = new File(productPath, pictureName);

        while (picture.exists())
        {
            names.add(productPath + File.separator + pictureName);
            index++;
            fileName = getPictureFileName(compId, productId, index);
            pictureName = fileName.substring(fileName.lastIndexOf('/') + 1);
            productPath = fileName.substring(0, fileName.lastIndexOf("/"));
            picture = new File(productPath, pictureName);
        }

        // Copies the list into an array of exactly names.size() elements, keeping index order.
        String[] result = new String[names.size()];
        for (int i = 0; i < names.size(); i++)
        {
            result[i] = names.get(i);
        }

        return result;
    }

    // 分割图存放路径的生成
    public static String getPictureFileName(String compId, String productId, int index)
    {
        String filePath = getMD5ProductPath(compId, productId);
        // The index sits between the "picture" tag and the device string, so each index gives a
        // different name in the same product directory.
        return filePath + File.separator + Security.EBTMD5Encrypt(productId + "picture" + index + uniqueAdviceStr)
                + "." + FileUtil.getMapingFileType("jpg");
    }

    // 获取产品详情Json数据包文件存储路径
    public static String getJsonFileName(String compId, String productId)
    {
        String filePath = getMD5ProductPath(compId, productId);
        // The temporary name from getJsonTempFileName is this exact path plus ".temp", so both
        // files sit side by side and differ only in that suffix.
        return filePath + File.separator + Security.EBTMD5Encrypt(productId + "json" + uniqueAdviceStr) + ".dat";
    }

    // 获取产品详情Json数据包临时文件存储路径
    public static String getJsonTempFileName(String compId, String productId)
    {
        String filePath = getMD5ProductPath(compId, productId);
        return filePath + File.separator + Security.EBTMD5Encrypt(productId + "json" + uniqueAdviceStr) + ".dat"
                + ".temp";
    }

    /**
     * method desc : 生成经过Md5加密的产品数据库存放全路径
     * 
     * @param compId
     *        : 公司id
     * @param productId
     *        : 产品id
     * @return
     */
    public static String getProductDbFileName(String compId, String productId)
    {
        String filePath = getMD5ProductPath(compId, productId);
        // Stored with a ".rar" extension; getProductDbTemFileName uses the same key "productDb"
        // and adds ".temp".
        return filePath + File.separator + Security.EBTMD5Encrypt(productId + "productDb" + uniqueAdviceStr) + ".rar";
    }

    /**
     * method desc : 产品数据库临时文件存放全路径
     * 
     * @param compId
     * @param productId
     * @return
     */
    public static String getProductDbTemFileName(String compId, String productId)
    {
        String filePath = getMD5ProductPath(compId, productId);
        return filePath + File.separator + Security.EBTMD5Encrypt(productId + "productDb" + uniqueAdviceStr) + ".rar"
                + ".temp";
    }

    /**
     * method desc : 获取产品Rate数据库存放路径
     * 
     * @param compId
     * @param productId
     * @return
     */
    public static String getRateDbFileName(String compId, String productId)
    {
        String filePath = getMD5ProductPath(compId, productId);
        // The name from getRateDbName depends only on the device string, not on productId, so
        // every product directory holds a file of the same name and only the directory tells them
        // apart.
        return filePath + File.separator + getRateDbName();
    }

    /**
     * method desc : 获取数据库Rate名称
     * 
     * @return EBTMD5Encrypt(rate uniquleadvice) + .db
     */
    public static String getRateDbName()
    {
        return Security.EBTMD5Encrypt("rate" + uniqueAdviceStr) + ".db";
    }

    /**
     * method desc : 获取产品附件 zip 数据包 存放路径
     * 
     * @param compId
     * @param productId
     * @param fileName:附件数据包名称
     * @return
     */
    public static String getProposalAttachmentZipFileName(String compId, String productId, String fileName)
    {
        String filePath = getMD5ProductPath(compId, productId);
        // fileName is part of the key, so each attachment package of a product gets its own name;
        // the temporary variant adds ".temp" to this path.
        return filePath + File.separator + Security.EBTMD5Encrypt(productId + fileName + uniqueAdviceStr) + ".zip";
    }

    /**
     * method desc : 获取产品附件Zip 数据包的临时路径
     * 
     * @param compId
     * @param productId
     * @param fileName
     *        :附件数据包名称
     * @return
     */
    public static String getProposalAttachmentZipTemFileName(String compId, String productId, String fileName)
    {
        String filePath = getMD5ProductPath(compId, productId);
        return filePath + File.separator + Security.EBTMD5Encrypt(productId + fileName + uniqueAdviceStr) + ".zip"
                + ".temp";
    }

    /**
     * method desc : 获取产品附件数据库存放路径
     * 
     * @param compId
     * @param productId
     * @param fileName
     * @return
     */
    public static String getProposalAttachmentDbFileName(String compId, String productId, String fileName)
    {
        String filePath = getMD5ProductPath(compId, productId);
        return filePath + File.separator + getEncriptProposalAttachmentDbName(fileName);
    }

    public static String getEncriptProposalAttachmentDbName(String fileName)
    {
        // The key has no productId, so the same fileName always gives the same database name;
        // getProposalAttachmentDbFileName places it in a product directory.
        return Security.EBTMD5Encrypt(fileName + uniqueAdviceStr) + ".db";
    }

    /**
     * method desc : 获取产品缩略图名称及相应路径
     * 
     * @param compId
     * @param productId
     * @return
     */
    public static String getThumbnailName(String compId, String productId)
    {
        String filePath = getMD5ProductPath(compId, productId);
        // Uses the fixed tag "tn00", so a product has exactly one thumbnail path.
        return filePath + File.separator + Security.EBTMD5Encrypt(productId + "tn00" + uniqueAdviceStr) + "."
                + FileUtil.getMapingFileType("png");
    }

    /**
     * method desc : 获取产品试听音频存放路径
     * 
     * @param compId
     * @param productId
     * @param url
     * @return
     */
    public static String getProductVoiceName(String compId, String productId, String url)
    {
        String filePath = getMD5ProductPath(compId, productId);
        // 获取url中的文件名称
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        String prefix = getFileTypeByURL(url);
        return filePath + File.separator + Security.EBTMD5Encrypt(fileName + uniqueAdviceStr) + "."
                + FileUtil.getMapingFileType(prefix);
    }

    /**
     * method desc : 获取公司logo存放路径
     * 
     * @param compId
     * @return
     */
    public static String getCompanyLogoName(String compId)
    {
        String filePath = getCompanyProFilePath(compId);
        // The tag "logo" here and "logo1" in getCorpCompanyLogo1Name keep the two logo files apart
        // in the same profile directory.
        return filePath + File.separator + Security.EBTMD5Encrypt("logo" + uniqueAdviceStr) + "."
                + FileUtil.getMapingFileType("jpg");
    }

    public static String getCorpCompanyLogo1Name(String compId)
    {
        String filePath = getCompanyProFilePath(compId);
        return filePath + File.separator + Security.EBTMD5Encrypt("logo1" + uniqueAdviceStr) + "."
                + FileUtil.getMapingFileType("jpg");
    }

    /**
     * method desc : 公司相册图片存放路径
     * 
     * @param compId
     * @param url
     * @return
     */
    public static String getCompanyPictureName(String compId, String url)
    {
        String filePath = getCompanyProFilePath(compId);
        // The whole url is hashed after the "image" tag, so each distinct url gives its own
        // picture name.
        return filePath + File.separator + Security.EBTMD5Encrypt("image" + url + uniqueAdviceStr) + "."
                + FileUtil.getMapingFileType("jpg");
    }

    public static List<String> getCompanyPictureNames(String compId, List<String> images)
    {
        ArrayList<String> imagesPath = new ArrayList<String>();
        // A null list returns null rather than an empty list, and null urls are skipped, so the
        // result can be shorter than images and its positions need not match the input's.
        if (images != null)
        {
            for (String url : images)
            {
                if (url != null)
                {
                    imagesPath.add(getCompanyPictureName(compId, url));
                }
            }

            return imagesPath;
        }
        else
        {
            return null;
        }
    }

    /**
     * method desc : 公司专场视频存放路径
     * 
     * @param compId
     * @param url
     * @return
     */
    public static String getCompanyVideoName(String compId, String url)
    {
        String filePath = getCompanyProFilePath(compId);
        String prefix = getFileTypeByURL(url);
        // Unlike pictures, the extension is the url's own suffix and is not passed through
        // FileUtil.getMapingFileType; for a url ending in "clip.mp4" it is "mp4".
        return filePath + File.separator + Security.EBTMD5Encrypt("video" + url + uniqueAdviceStr) + "." + prefix;
    }

    public static List<String> getCompanyVideoNames(String compId, List<String> videos)
    {
        ArrayList<String> imagesPath = new ArrayList<String>();
        // Same rules as getCompanyPictureNames: a null list gives null and null urls are dropped.
        if (videos != null)
        {
            for (String url : videos)
            {
                if (url != null)
                {
                    imagesPath.add(getCompanyVideoName(compId, url));
                }
            }

            return imagesPath;
        }
        else
        {
            return null;
        }
    }

    /**
     * method desc : 公司提案存放路径
     * 
     * @param compId
     * @return
     */
    public static String getCompanyProposalName(String compId)
    {
        String filePath = getCompanyProFilePath(compId);
        return filePath + File.separator + Security.EBTMD5Encrypt("proposal" + uniqueAdviceStr) + "."
                + FileUtil.getMapingFileType("xml");
    }

    /**
     * method desc : 公司讲解存放路径
     * 
     * @param compId
     * @return
     */
    public static String getCompanyInterpretationName(String compId)
    {
        String filePath = getCompanyProFilePath(compId);
        return filePath + File.separator + Security.EBTMD5Encrypt("interpretation" + uniqueAdviceStr) + "."
                + FileUtil.getMapingFileType("xml");
    }

    public static String getCompanyInterpretationTempName(String compId, int index)
    {
        String filePath = getCompanyProFilePath(compId);
        // Here the index follows the device string, so for index 0 the key is "interpretation"
        // plus device string plus "0"; the name ends in the mapped xml extension plus ".temp" and
        // differs from getCompanyInterpretationName's name even in its hashed part.
        return filePath + File.separator + Security.EBTMD5Encrypt("interpretation" + uniqueAdviceStr + index) + "."
                + FileUtil.getMapingFileType("xml") + "." + "temp";
    }

    /**
     * method desc : 获得中间件jar包路径
     * 
     * @return
     */
    public static String getJarFileName()
    {
        // Returns the configured path unchanged; getJarTempFileName is this path plus ".temp".
        return ConfigData.ENGINE_PATH;
    }

    /**
     * method desc : 获得中间件jar包临时下载路径
     * 
     * @return
     */
    public static String getJarTempFileName()
    {
        return ConfigData.ENGINE_PATH + ".temp";
    }

    /**
     * method desc : 获得PMS中间件jar包路径
     * 
     * @return
     */
    public static String getPMSJarFileName()
    {
        return ConfigData.PMS_ENGINE_PATH;
    }

    /**
     * method desc : 获得PMS中间件jar包临时下载路径
     * 
     * @return
     */
    public static String getPMSJarTempFileName()
    {
        return ConfigData.PMS_ENGINE_PATH + ".temp";

    }

    /**
     * method desc : 获得MWM独立功能-数据库 db文件
     * 
     * @return
     */
    public static String getProductDBFileName()
    {
        return ConfigData.DB_DATA_PATH;
    }

    /**
     * method desc : 代理人名片头像缩略图存放路径
     * 
     * @param url
     * @return
     */
    public static String getAgentCardThumbnail(String url)
    {
        // The extension is the url's raw suffix, so the file type follows the url rather than a
        // mapping.
        return ConfigData.EBT_CARD_PATH + File.separator + Security.EBTMD5Encrypt(url + uniqueAdviceStr) + "."
                + getFileTypeByURL(url);
    }

    /**
     * method desc : 公司目录内的图片集合文件夹列表缩略图
     * 
     * @param companyId
     * @param url
     * @return
     */
    public static String getCorpFolderThumbnail(String companyId, String url)
    {
        // Places the thumbnail in a "folder" subdirectory of the company profile directory, named
        // from the hashed url plus the extension mapped from png.
        StringBuffer path = new StringBuffer();
        path.append(getCompanyProFilePath(companyId));
        path.append(File.separator);
        path.append("folder");
        path.append(File.separator);
        path.append(Security.EBTMD5Encrypt(url + uniqueAdviceStr));
        path.append(".");
        path.append(FileUtil.getMapingFileType("png"));
        return path.toString();
    }

    /**
     * method desc : 返回helper文件夹中的文件
     * 
     * @param url
     * @return
     */
    public static String getHelperFile(String url)
    {
        StringBuffer path = new StringBuffer();
        path.append(ConfigData.EBT_HELPER_PATH);
        path.append(File.separator);
        // Helper files are keyed only by url and the device string, and all get the extension
        // mapped from "png" whatever the url's type.
        path.append(Security.EBTMD5Encrypt(url + uniqueAdviceStr));
        path.append(".");
        path.append(FileUtil.getMapingFileType("png"));
        return path.toString();
    }

    private static String getFileTypeByURL(String url)
    {
        // Returns the text after the last '.'; a url with no '.' makes lastIndexOf return -1, so
        // the whole url comes back.
        String prefix = url.substring(url.lastIndexOf(".") + 1);
        return prefix;
    }
}
