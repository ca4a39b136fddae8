/*
 * Receives String[] events that NodeService posts through the Messenger created in startServices.
 * It reads the event name from slot 2 and passes payload slots to the matching listener on
 * AppObject.
 */
package com.selmevo.heytaxi.taxista.app;

import android.os.Handler;
import android.os.Message;

/**
 * Service message handler.
 *
 */
final class MessageHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// msg.obj must be a String[] with at least four elements, or five for promotion events.
		String[] receivedMessages = (String[]) msg.obj;
		String event = receivedMessages[2];
		// Names are compared after trim, so surrounding whitespace still matches.
		if (event.trim().equals("Event:client-driver-send-promotion-message")) {
			
			try {
					System.out.println("Message received! " + receivedMessages[4]);} catch(NullPointerException e) {}
			// With no listener registered, the event is only printed.
			if(AppObject.getInstance().promotionListener != null ) {
				AppObject.getInstance().promotionListener.onPromotionMessage(receivedMessages[3], receivedMessages[4]);
			}

		}

		if (event.trim().equals("Event:client-driver-send-new-service")) {
			
			System.out.println("Message received! " + receivedMessages[3]);
			if(AppObject.getInstance().serviceListener != null ) {
				AppObject.getInstance().serviceListener.onNewService(receivedMessages[3]);
			}

		}
		if (event.trim().equals("Event:client-driver-service-confirmed")) {
			
			System.out.println("Message received! " + receivedMessages[3]);
			if(AppObject.getInstance().serviceListener != null ) {
				AppObject.getInstance().serviceListener.onServiceConfirmed(receivedMessages[3]);
			}

		}
		if (event.trim().equals("Event:client-driver-user-cancel")) {
			
			System.out.println("Message received! " + receivedMessages[3]);
			if(AppObject.getInstance().cancelListener != null ) {
				AppObject.getInstance().cancelListener.onCancel();
			}

		}
	}
}
