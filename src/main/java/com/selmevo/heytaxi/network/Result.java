/*
 * Carries one response payload string, the value that ResultListener.onResult receives.
 */
package com.selmevo.heytaxi.network;

public final class Result {
	public String payload;
}
