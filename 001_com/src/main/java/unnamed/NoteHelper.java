/*
 * Extends CustomerData with lookups of the customer table by id and by uuid, customer updates, and
 * forwarding wrappers for its proposal and customer queries. The id lookup runs its own SQL
 * through the shared DatabaseManager, opened before and closed in finally. The other methods call
 * the inherited ones.
 */
package unnamed;

import android.content.Context;

import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.VCustomerProposalFolderEvent;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.utils.DatabaseManager;

import java.util.Date;
import java.util.List;

/**
 * CustomerData 的另一个名字，另加按 id、uuid 读取客户，更新客户，记下最近面谈的客户和读取方案夹事件。
 */
public class NoteHelper extends CustomerData {

	private final DatabaseManager dm;

	public NoteHelper(Context context) {
		super(context);
		dm = DatabaseManager.getInstance(context);
	}

	/** 按 customer 表的 id 读取；没有时为 null。 */
	public Customer getCustomerById(String id) {
		try {
			dm.open();
			return dm.sql2VO("select * from customer where id = ?", new String[] { id }, new Customer());
		} finally {
			// Closing in finally releases the database even when the query throws.
			dm.close();
		}
	}

	public Customer getCustomer(String id) {
		return getCustomerById(id);
	}

	public void updateCustomer(Customer customer) {
		update(customer);
	}

	/** 记下最近面谈的客户：更新时间改为现在，排在最近更新的最前面。 */
	public void recordCustomer(Customer customer) {
		// Setting the update time to now before calling update is what records this customer as
		// the one met most recently.
		customer.setUpdateTime(new Date());
		update(customer);
	}

	/** 按 uuid 读取客户。 */
	public Customer findCustomer(String uuid) {
		return getCustomerByUUID(uuid);
	}

	/** 演示客户的方案夹事件；name 为空时不按姓名筛选。 */
	public List<VCustomerProposalFolderEvent> getProposalEvents(String name) {
		return getParamDemoCustomerProposals(name);
	}

	/** 所有未删除的客户。 */
	public List<Customer> loadCustomers() {
		return getParamCustomers(null);
	}
}
