package org.garrator.modelaccess;

import java.io.InputStream;
import java.util.Collection;

import org.garrator.util.DetailsI;
import org.garrator.util.MessageProviderI;

public interface ModelAccessI extends DetailsI, MessageProviderI {

	/**
	 * The options given here and the map passed to each getElements call are separate parameters,
	 * and this interface does not combine them.
	 */
	public void init(ModelAccessOptions options);
	/**
	 * Make sure that an open() call is matched by a close() call.
	 * This method can be used to initialize data structures that the ModelAcess uses. 
	 */
	public Object open();
	/**
	 * Returns true if the open() method has already been called.
	 */
	public boolean isOpen();
	/**
	 * Make sure that an open() call is matched by a close() call.
	 * This method can be used to release data structures that the ModelAcess uses. 
	 */
	public void close();
	
	/**
	 * this method returns true if it expects a model or
	 * false if it expects a program to execute
	 */
	public boolean isProgram();
	
	
	/**
	 * Called whenever a new model or program should be read by this ModelAccess object.
	 * The model or program needs to be read in to memory by this method and JeneGenerate
	 * will navigate over the resulting selection of elements and create the generator
	 * result content for them.
	 * @param modelResource the model or program to read
	 * @param options custom options to the ModelAccess
	 * @return the elements read from the model or program
	 * @throws ModelAccessException
	 */
	public Collection<?> getElements(InputStream modelResource, ModelAccessOptions options) throws ModelAccessException;
	
	/**
	 * Takes the same wildcard element type that getElements returns, so a collection read there
	 * can be passed back here unchanged.
	 */
	public void selectElements(Collection<?> elements);
}
