/*
 * Starts a real Felix framework with the bundles built for the launcher, plus the bundle that
 * contains ConfigurationAdmin, and records every log entry. It reads a one-entry ZIP through the
 * ODF provider and then the POI provider. It then pushes a configuration to both providers and
 * stops the framework. Finally it checks that each provider bundle logged Startup, Modified and
 * Shutdown.
 */
package org.garrator.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.garrator.modelaccess.ModelAccessI;
import org.garrator.modelaccess.ModelAccessOptions;
import org.junit.Test;
import org.odftoolkit.odfdom.doc.OdfTextDocument;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.log.LogReaderService;

public class ModelAccessLauncherTest {

	/**
	 * These match the listener's "symbolic name, space, message" format, so each prefix ends with
	 * the separating space.
	 */
	static final String ODF = "org.garrator.modelaccess-odf ", POI = "org.garrator.modelaccess-poi ";

	/**
	 * Wraps the content in a single-entry ZIP, reads it through the provider picked by name, and
	 * returns the element class names in order.
	 */
	static List<String> read(BundleContext context, String name, String entry, byte[] content) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(entry));
			zip.write(content);
		}
		ModelAccessI access = ModelAccessLauncher.provider(context, name).getModelAccess();
		access.open();
		List<String> classes = new ArrayList<>();
		for (Object element : access.getElements(new ByteArrayInputStream(bytes.toByteArray()), new ModelAccessOptions())) {
			classes.add(element.getClass().getName());
		}
		access.close();
		return classes;
	}

	@Test
	public void providersReadZipsAndLogTheirLifecycle() throws Exception {
		List<File> bundles = ModelAccessLauncher.bundles();
		// The jar is found through the code source of the ConfigurationAdmin class on the class
		// path.
		bundles.add(new File(ConfigurationAdmin.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		// The cm and log packages are also exported from the class path, so the services obtained
		// below use the same interface classes as the test code.
		Framework framework = ModelAccessLauncher.start(ModelAccessLauncher.API_PACKAGES
				+ ",org.osgi.service.cm;version=1.6.0,org.osgi.service.log;version=1.5.0", bundles);
		BundleContext context = framework.getBundleContext();
		// Synchronized because log listeners may be called from framework threads while the test
		// thread reads the list.
		List<String> log = Collections.synchronizedList(new ArrayList<>());
		context.getService(context.getServiceReference(LogReaderService.class)).addLogListener(
				entry -> log.add(entry.getBundle().getSymbolicName() + " " + entry.getMessage()));

		ByteArrayOutputStream odt = new ByteArrayOutputStream(), xls = new ByteArrayOutputStream();
		OdfTextDocument.newTextDocument().save(odt);
		new HSSFWorkbook().write(xls);
		assertEquals(List.of("org.odftoolkit.odfdom.doc.OdfTextDocument"), read(context, "odf", "a.odt", odt.toByteArray()));
		assertEquals(List.of("org.apache.poi.hssf.usermodel.HSSFWorkbook"), read(context, "poi", "a.xls", xls.toByteArray()));

		ConfigurationAdmin admin = context.getService(context.getServiceReference(ConfigurationAdmin.class));
		for (String pid : List.of("org.garrator.modelaccess.odf.OdfModelAccessProvider", "org.garrator.modelaccess.poi.PoiModelAccessProvider")) {
			// Updating the configuration under each provider's PID is what should make both
			// components log Modified.
			admin.getConfiguration(pid, null).update(new Hashtable<>(Collections.singletonMap("key", "value")));
		}
		// Configuration reaches the components asynchronously, so this polls at most 100 times at
		// 100 ms, about 10 seconds, for both Modified entries.
		for (int i = 0; i < 100 && !log.containsAll(List.of(ODF + "Modified", POI + "Modified")); i++) {
			Thread.sleep(100);
		}
		// Stopping the framework deactivates the components, which should produce the Shutdown
		// entries before waitForStop returns.
		framework.stop();
		framework.waitForStop(0);

		// The whole log is the failure message, so a missing entry shows what was logged instead.
		assertTrue(log.toString(), log.containsAll(List.of(ODF + "Startup", ODF + "Modified", ODF + "Shutdown",
				POI + "Startup", POI + "Modified", POI + "Shutdown")));
	}
}
