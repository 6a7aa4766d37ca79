package com.selnelor.tvsetting.data;

/**
 * Single-method callback; implementers reload what they display when refresh() is called.
 */
public interface DataRefreshListener {
	/**
	 * Called when the data needs to be refreshed.
	 */
	public void refresh();
}
