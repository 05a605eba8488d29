package org.garrator.modelaccess;

/**
 * Thrown when a model access cannot read its model or program.
 */
public class ModelAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	public ModelAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
