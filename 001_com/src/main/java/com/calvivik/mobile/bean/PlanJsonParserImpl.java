/*
 * Reads a plan's JSON text from the local file named by company and plan id, passing the device id
 * to the file reader, and returns an empty string on any failure.
 */
package com.calvivik.mobile.bean;

import com.calvivik.ida.ebtservice.bean.AbsPlanJsonParser;
import com.calvivik.ida.utils.ILog;
import com.calvivik.mobile.utils.EBTFileOption;
import com.calvivik.mobile.utils.EBTFilePathHelper;
import com.calvivik.mobile.utils.EBTGetAdviceInfo;

public class PlanJsonParserImpl extends AbsPlanJsonParser {

    @Override
    public String getJsonByLocal(String planId, String companyId) {
        String uniqueAdviceStr = EBTGetAdviceInfo.getUid();
        String temp = "";
        try {
            // The path helper takes the company id first, the reverse of this method's parameter
            // order.
            String fileName = EBTFilePathHelper.getJsonFileName(companyId + "", planId + "");
            EBTFileOption op = new EBTFileOption();
            temp = op.EBTReadFile(fileName, uniqueAdviceStr);
        } catch (Exception e) {
            ILog.e("PlanJsonParserImpl", e);
        }

        return temp;
    }
}
