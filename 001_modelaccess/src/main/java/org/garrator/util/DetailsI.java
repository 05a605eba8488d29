package org.garrator.util;

/**
 * Gives the name and the description of a component.
 */
public interface DetailsI {

	public String getName();

	public String getDescription();
}
