/*
 * Empty interface declaring no methods, usable only as a type tag.
 */
package com.selmevo.heytaxi.taxista.callbacks;

public interface EventMarker {
	
}
