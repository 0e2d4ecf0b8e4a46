package com.calvivik.app.mcard.listener;

import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.VCustomer;

/***
 * TODO 回到上一级监听事件
 */

public interface OnReturnCustomerListener {
	/***
	 * TODO 跳转到添加到客户界面
	 */
	public void showChooseCustomerView();

	/***
	 * TODO 返回之后关闭窗口
	 */
	public void closeDailog();

	/***
	 * TODO 选中客户后赋值
	 */
	public void selectedCustomer(VCustomer customer);

	/***
	 * TODO 新增客户返回
	 */
	public void saveNewCustoemr(boolean isSave, Customer customer);

	/***
	 * TODO 返回上一级
	 */
	public void goBack();

	/***
	 * TODO 选择照片处理
	 */
	public void choosePhoto(int position);
}
