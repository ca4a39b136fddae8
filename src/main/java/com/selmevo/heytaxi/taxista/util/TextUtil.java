/*
 * Null-or-empty checks for text values, plus two error label constants.
 */
package com.selmevo.heytaxi.taxista.util;

public final class TextUtil {
	
	/**
	 * Checks through toString, so an object whose text is empty counts as empty. Which overload
	 * runs is chosen from the argument's static type.
	 */
	public static boolean isEmpty(Object value) {
		return value == null || isEmpty(value.toString());
	}
	
	public static boolean isEmpty(String value) {
		return value == null || value.length() <= 0;
	}
	
	public static boolean isEmpty(CharSequence value) {
		return value == null || value.length() <= 0;
	}

	public static String networkError = "NetworkingError";
	
	public static String entityCreationError = "NetworkingError_EntityCreation";
	
}
