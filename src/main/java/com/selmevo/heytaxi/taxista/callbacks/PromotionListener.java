package com.selmevo.heytaxi.taxista.callbacks;

/**
 * Receives a promotion event; MessageHandler passes message slots 3 and 4 as x and y.
 */
public interface PromotionListener {
	public abstract void onPromotionMessage(String x, String y);

}
