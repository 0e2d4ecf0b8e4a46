/*
 * Extends EbtMessageData with forwarding methods under other names, plus one query of its own: the
 * newest createTime of a message type in ebt_message. That query runs through the shared
 * DatabaseManager, opened before and closed after. getLastSyncTime returns the same value as
 * getLatestMessageTime.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.calvivik.app.common.bean.EBTMessage;
import com.calvivik.app.common.data.EbtMessageData;
import com.calvivik.utils.DatabaseManager;

import org.json.JSONArray;

import java.util.List;

/**
 * EbtMessageData 的另一个名字：同一张 ebt_message 表，方法另有名字。
 */
public class CompanyLocalStore extends EbtMessageData {

	private final DatabaseManager dm;

	public CompanyLocalStore(Context context) {
		super(context);
		dm = DatabaseManager.getInstance(context);
	}

	/** 保存服务器答复中的消息；有新消息时返回这批消息，否则返回空数组。 */
	public JSONArray saveMessages(JSONArray messages) {
		// Returns the array it was given when addEbtMessages reports more than zero messages
		// added; a result of zero or less gives a fresh empty array instead.
		return addEbtMessages(messages) > 0 ? messages : new JSONArray();
	}

	public List<EBTMessage> queryMessages(int type, int order, int start, int end) {
		return getMessage(type, order, start, end);
	}

	public void updateMessage(EBTMessage message) {
		updateMsgIsRead(message);
	}

	public void deleteOldMessages() {
		deleteMessagesOvertopLimit();
	}

	/** 某类消息中最新一条的时间（yyyy-MM-dd HH:mm:ss）；没有时为 null。 */
	public String getLatestMessageTime(int type) {
		try {
			dm.open();
			// max() over no matching rows still yields one row holding null, so getString then
			// returns null.
			Cursor c = dm.rawQuery("select max(createTime) from ebt_message where type = ?",
					new String[] { String.valueOf(type) });
			try {
				return c.moveToFirst() ? c.getString(0) : null;
			} finally {
				// The cursor is closed in the inner finally, before the outer finally closes the
				// database.
				c.close();
			}
		} finally {
			dm.close();
		}
	}

	/** 上次同步到的时间，即本地最新一条消息的时间。 */
	public String getLastSyncTime(int type) {
		return getLatestMessageTime(type);
	}
}
