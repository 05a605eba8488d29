/*
 * Creates OdfModelAccess instances on request and logs its lifecycle through an attached
 * LogService. Every method but addLogService logs through the logger first, so addLogService must
 * run before them.
 */
package org.garrator.modelaccess.odf;

import org.garrator.modelaccess.ModelAccessI;
import org.garrator.modelaccess.ModelAccessProviderI;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.log.LogService;

/**
 * This is the model access provider for ODF documents.
 *
 */
public class OdfModelAccessProvider implements ModelAccessProviderI {

	/**
	 * Holds the context from startup or modified; shutdown resets it to null.
	 */
	private ComponentContext context = null;
	private LogService logger = null;

	public OdfModelAccessProvider() {
	}

	@Override
	public ModelAccessI getModelAccess() {
		logger.log(LogService.LOG_DEBUG, "Create a new ODF model access instance");
		// Each call returns a new instance, which stays closed until its open() is called.
		return new OdfModelAccess();
	}
	
	public void startup(ComponentContext context) {
		
		this.logger.log(LogService.LOG_INFO, "Startup");
		this.context = context;
	}
	
	public void shutdown(ComponentContext context) {
		
		this.logger.log(LogService.LOG_INFO, "Shutdown");

		this.context = null;
	}
	
	public void modified(ComponentContext context) {
		this.logger.log(LogService.LOG_INFO, "Modified");

		this.context = context;
	}
	public void addLogService(LogService logger) {
		this.logger = logger;
		this.logger.log(LogService.LOG_INFO, "Logger service is attached");
	}
	
	public void removeLogService(LogService logger) {

		// Logs before clearing, as the logger is null afterwards.
		this.logger.log(LogService.LOG_INFO, "Logger service is dettached");
		
		this.logger = null;
	}
	
	
}
