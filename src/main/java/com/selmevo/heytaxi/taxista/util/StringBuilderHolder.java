/*
 * A reusable StringBuilder; getCleared resets it to length zero and returns the same instance.
 */
package com.selmevo.heytaxi.taxista.util;

public final class StringBuilderHolder {

	public StringBuilder buffer = new StringBuilder();

	public final StringBuilder getCleared() {
		buffer.setLength(0);
		return buffer;
	}
}
