/*
 * Makes ProposalEventData usable under another class name; the constructor only passes the context
 * on.
 */
package unnamed;

import android.content.Context;

import com.calvivik.app.common.data.ProposalEventData;

/**
 * ProposalEventData 的另一个名字。
 */
public class DesktopDataHelper extends ProposalEventData {

	public DesktopDataHelper(Context context) {
		super(context);
	}
}
