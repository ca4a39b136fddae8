/*
 * Fixed set of three formats, each holding a label that both getLabel and toString return
 * unchanged.
 */
package com.selmevo.heytaxi.network;

public enum Format {
	JSON("JSON"),
	XML("XML"),
	HTML("HTML");

	private final String label;

	Format( String label ) {
		this.label = label;
	}

	public final String getLabel() {
		return label;
	}

	@Override
	public final String toString() {
		return label;
	}
}
