/*
 * Holds the platform line separator as one shared string constant.
 */
package org.garrator.util;

public class StringTools {

	public static final String NEWLINE = System.lineSeparator();
}
