/*
 * Contract for views that refresh their content from a Bundle of selection data.
 */
package com.calvivik.app.ui;

import android.os.Bundle;

public interface BrandSelectedBaseView {

	/**
	 * 更新界面
	 * 验证bindle对象中的信息是否符合需求
	 * 对所要求的界面进行更新
	 */
	void update(Bundle obj);
}
