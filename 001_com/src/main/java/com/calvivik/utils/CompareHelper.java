/*
 * Shared string ordering and equality helpers. Both comparators delegate to one Collator for the
 * default locale, so order follows that locale's collation rather than character codes, and
 * UrlDownloadResource values are ordered by URL alone.
 */
package com.calvivik.utils;

import android.text.TextUtils;

import com.calvivik.data.bean.UrlDownloadResource;

import java.text.Collator;
import java.util.Comparator;

public class CompareHelper {

    public static final Collator COLLATOR = Collator.getInstance();

    public final static Comparator<UrlDownloadResource> COMPARATOR_URL_DOWNLOAD_RESOURCE = new Comparator<UrlDownloadResource>() {
        @Override
        public int compare(UrlDownloadResource lhs, UrlDownloadResource rhs) {
            return COLLATOR.compare(lhs.getUrl(), rhs.getUrl());
        }
    };

    public final static Comparator<String> COMPARATOR_STRING = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            return COLLATOR.compare(lhs, rhs);
        }
    };

    private CompareHelper() {
    }

    public static boolean checkStringEqual(String str0, String str1) {
        // null and empty count as the same, e.g. (null, "") gives true, ("", "a") gives false, and
        // two non-empty strings fall through to equals.
        boolean str0Emtpy = str0 == null || TextUtils.isEmpty(str0);
        boolean str1Emtpy = str1 == null || TextUtils.isEmpty(str1);
        if (str0Emtpy && str1Emtpy){
            return true;
        }else if(str0Emtpy || str1Emtpy){
            return false;
        }else {
            return str0.equals(str1);
        }
    }

}
