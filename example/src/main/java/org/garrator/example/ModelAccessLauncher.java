package org.garrator.example;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.felix.framework.FrameworkFactory;
import org.garrator.modelaccess.ModelAccessI;
import org.garrator.modelaccess.ModelAccessOptions;
import org.garrator.modelaccess.ModelAccessProviderI;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Does a generator's part: starts an embedded Felix framework with Service Component Runtime, Felix Log
 * and the ODF and POI bundles, then reads a ZIP file with the model access of the provider named in the
 * arguments.
 */
public class ModelAccessLauncher {

	static final String API_PACKAGES = "org.garrator.modelaccess;version=1.0.0,org.garrator.util;version=1.0.0";

	public static void main(String[] args) throws Exception {
		if (args.length != 2 || !args[0].matches("odf|poi")) {
			System.err.println("Usage: java -jar example/target/example.jar odf|poi FILE.zip");
			System.exit(2);
		}
		int status = 0;
		Framework framework = start(API_PACKAGES, bundles());
		try (InputStream input = new FileInputStream(args[1])) {
			ModelAccessI access = provider(framework.getBundleContext(), args[0]).getModelAccess();
			access.open();
			System.out.println(access.getName());
			System.out.print(access.getDescription());
			try {
				for (Object element : access.getElements(input, new ModelAccessOptions())) {
					System.out.println(element.getClass().getName());
				}
			} finally {
				access.close();
			}
		} catch (Exception e) {
			System.err.println(e.getMessage() + ": " + e.getCause());
			status = 1;
		} finally {
			framework.stop();
			framework.waitForStop(0);
		}
		System.exit(status);
	}

	/**
	 * Starts the framework with the given packages of the class path exported to the bundles, then
	 * installs and starts the bundles.
	 */
	static Framework start(String systemPackages, List<File> bundles) throws Exception {
		Map<String, String> config = new HashMap<>();
		config.put(Constants.FRAMEWORK_STORAGE, new File(target(), "felix-cache").getPath());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, systemPackages);
		config.put("org.osgi.service.log.admin.loglevel", "INFO");
		Framework framework = new FrameworkFactory().newFramework(config);
		framework.start();
		List<Bundle> installed = new ArrayList<>();
		for (File bundle : bundles) {
			installed.add(framework.getBundleContext().installBundle(bundle.toURI().toString()));
		}
		for (Bundle bundle : installed) {
			bundle.start();
		}
		return framework;
	}

	/**
	 * The bundles that the build copied to target/bundles.
	 */
	static List<File> bundles() throws Exception {
		File[] files = new File(target(), "bundles").listFiles();
		Arrays.sort(files);
		return new ArrayList<>(Arrays.asList(files));
	}

	/**
	 * The ModelAccessProviderI service of the component in the package org.garrator.modelaccess.NAME.
	 */
	static ModelAccessProviderI provider(BundleContext context, String name) throws Exception {
		ServiceTracker<ModelAccessProviderI, ModelAccessProviderI> tracker = new ServiceTracker<>(context, context.createFilter("(&(objectClass="
				+ ModelAccessProviderI.class.getName() + ")(component.name=org.garrator.modelaccess." + name + ".*))"), null);
		tracker.open();
		return tracker.waitForService(10000);
	}

	private static File target() throws Exception {
		return new File(ModelAccessLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
	}
}
