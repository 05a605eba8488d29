/*
 * A string-keyed map of serializable values that carries parameters into model reading; it adds
 * only String-typed lookup overloads to the plain map behaviour.
 */
package org.garrator.modelaccess;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A hash map for passing various parameters to the {@link ModelAccessI#getElements(java.io.InputStream, ModelAccessOptions)}
 *
 */
public class ModelAccessOptions extends HashMap<String, Serializable> {

	private static final long serialVersionUID = 4029992119696342906L;

	public ModelAccessOptions() {
		super();
	}

	public ModelAccessOptions(int initialCapacity) {
		super(initialCapacity);
	}

	public ModelAccessOptions(Map<? extends String, ? extends Serializable> m) {
		super(m);
	}

	public ModelAccessOptions(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	/* (non-Javadoc)
	 * @see java.util.HashMap#containsKey(java.lang.Object)
	 */
	public boolean containsKey(String key) {
		// Overloads containsKey(Object) rather than overriding it, so calls with a non-String
		// argument still reach the inherited method.
		return super.containsKey(key);
	}

	/* (non-Javadoc)
	 * @see java.util.HashMap#get(java.lang.Object)
	 */
	public Serializable get(String key) {
		// Returns null both for an absent key and for a key mapped to null.
		return super.get(key);
	}	
}
