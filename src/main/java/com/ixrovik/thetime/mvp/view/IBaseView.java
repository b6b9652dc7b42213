/*
 * Shared view contract: report an error message and supply an Android Context.
 */
package com.ixrovik.thetime.mvp.view;

import android.content.Context;

/**
 *
 * 基本视图的公共方法
 */
public interface IBaseView {

	/**显示错误*/
	void showError(String error);


	Context getContext();
}
