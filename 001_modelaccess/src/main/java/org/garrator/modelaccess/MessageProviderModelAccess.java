package org.garrator.modelaccess;

import java.io.InputStream;
import java.util.Collection;

/**
 * The base class of the model accesses: callers use getElements, subclasses write loadElements.
 */
public abstract class MessageProviderModelAccess implements ModelAccessI {

	@Override
	public Collection<?> getElements(InputStream modelResource, ModelAccessOptions options) throws ModelAccessException {
		return loadElements(modelResource, options);
	}

	public abstract Collection<?> loadElements(InputStream modelResource, ModelAccessOptions options) throws ModelAccessException;
}
