package com.selmevo.heytaxi.taxista.callbacks;

/**
 * Receives a promotion event; MessageHandler passes message slots 3 and 4, the message text and
 * the promotion id.
 */
public interface PromotionListener {
	public abstract void onPromotionMessage(String message, String promotionId);

}
