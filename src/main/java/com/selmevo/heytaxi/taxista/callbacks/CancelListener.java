/*
 * Callback that MessageHandler invokes when a user-cancel event arrives; it carries no data.
 */
package com.selmevo.heytaxi.taxista.callbacks;

public interface CancelListener {
	public abstract void onCancel();

}
