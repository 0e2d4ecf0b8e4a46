/*
 * Builds a repository-store UrlDownloadResource from a NetRep's URL and a disk path.
 */
package com.calvivik.utils;

import com.calvivik.app.mrepository.bean.NetRep;
import com.calvivik.data.bean.UrlDownloadResource;
import com.calvivik.util.android.MD5Util;

public class UrlDownloadResourceUtil {
    public static UrlDownloadResource convert(NetRep nr, String diskPath) {
        UrlDownloadResource ret = new UrlDownloadResource();
        ret.setType(DownloadType.TYPE_REPO_STORE);
        ret.setDiskPath(diskPath);
        ret.setUrl(nr.url);
        // The MD5 is taken from the URL string, not from any file content.
        ret.setMd5(MD5Util.getMD5String(nr.url));
        return ret;
    }

    public class DownloadType {
        public static final String TYPE_REPO_STORE = "repo_store";
    }
}
