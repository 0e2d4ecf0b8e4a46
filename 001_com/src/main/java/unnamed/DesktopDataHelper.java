package unnamed;

import android.content.Context;

import com.calvivik.app.common.bean.ProposalEvent;
import com.calvivik.app.common.data.ProposalEventData;

import java.util.List;

/**
 * ProposalEventData 的另一个名字；a() 即 getNewProposalEvents()。
 */
public class DesktopDataHelper extends ProposalEventData {

	public DesktopDataHelper(Context context) {
		super(context);
	}

	public List<ProposalEvent> a() {
		return getNewProposalEvents();
	}
}
