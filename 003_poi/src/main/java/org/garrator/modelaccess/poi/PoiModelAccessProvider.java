/*
 * OSGi component that hands out a new PoiModelAccess on each request and logs its lifecycle
 * events. The log service is bound by addLogService and unbound by removeLogService; every other
 * method writes to it, so it must be attached before startup or getModelAccess runs.
 */
package org.garrator.modelaccess.poi;

import org.garrator.modelaccess.ModelAccessI;
import org.garrator.modelaccess.ModelAccessProviderI;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.log.LogService;

public class PoiModelAccessProvider implements ModelAccessProviderI {

	/**
	 * Set by startup and modified, cleared by shutdown.
	 */
	private ComponentContext context = null;
	private LogService logger = null;
	

	public PoiModelAccessProvider() {
		super();
	}


	@Override
	public ModelAccessI getModelAccess() {

		logger.log(LogService.LOG_DEBUG, "Create a new POI model access");
		return new PoiModelAccess();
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


	public void addLogService(LogService log) {
		this.logger = log;
		this.logger.log(LogService.LOG_INFO, "Logger service is attached");
	}

	public void removeLogService(LogService log) {
		this.logger.log(LogService.LOG_INFO, "Logger service is dettached");
		this.logger = null;
	}

}
