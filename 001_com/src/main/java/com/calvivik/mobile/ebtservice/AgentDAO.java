/*
 * Reads agent details from a content provider: it takes the DataJson column of the first row and
 * turns it into an AgentInfo with Gson. A null cursor, no rows, blank JSON or a parse error all
 * end in an exception, and the cursor is closed on every path.
 */
package com.calvivik.mobile.ebtservice;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.calvivik.ida.ebtservice.bean.AgentInfo;
import com.calvivik.ida.ebtservice.dao.IAgentDAO;
import com.calvivik.ida.utils.ILog;
import com.calvivik.ida.utils.StringUtils;
import com.calvivik.mobile.ProviderConfig;
import com.calvivik.mobile.utils.ContextUtil;
import com.google.gson.Gson;

public class AgentDAO implements IAgentDAO {
    private static final String TAG = "IAgentDAO";
    private Context mContext = ContextUtil.getInstance();

    @Override
    public AgentInfo getAgentInfo() throws Exception {
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor = contentResolver.query(ProviderConfig.URI_AGENT_INFO, null, null, null, null);

        // Only the first row is read; any further rows are ignored.
        if (cursor != null && cursor.moveToNext()) {
            AgentInfo info = new AgentInfo();
            String json = cursor.getString(cursor.getColumnIndex("DataJson"));
            if(StringUtils.isNullOrEmpty(json)){
                cursor.close();
                throw new Exception("代理人数据抓取失败。");
            }
            try {
                Gson gson = new Gson();
                // The new AgentInfo above only supplies the target class; Gson returns a separate
                // object built from the JSON.
                info = gson.fromJson(json, info.getClass());
            } catch (Exception e) {
                ILog.e(TAG, e);
                throw e;
            }finally {
                cursor.close();
            }
            return info;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception("ContentProvider获取数据失败，返回cursor为null");
        }
    }
}
