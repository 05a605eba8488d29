package org.garrator.modelaccess;

/**
 * If a JeneGenerate generator needs to provide its generator context
 * with a {@link ModelAccessI} object before generation time, then the
 * generator is required to implement this interface. A typical use case
 * is that a generator wants to re-use an existing model access object 
 * 
 */
public interface ModelAccessProviderI {

	/**
	 * Nothing here says whether the returned object is already open; isOpen() reports that.
	 */
	public ModelAccessI getModelAccess();
}
