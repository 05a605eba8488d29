/*
 * Loads Microsoft Office documents out of a ZIP stream into Apache POI document objects and offers
 * them as a model access. loadElements walks the archive entry by entry, picks a POI type from
 * each entry's file extension, and returns the built documents in archive order. open and close
 * only toggle a flag that isOpen reports.
 */
package org.garrator.modelaccess.poi;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.poi.hdgf.HDGFDiagram;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xslf.usermodel.XSLFSlideShow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.garrator.modelaccess.MessageProviderModelAccess;
import org.garrator.modelaccess.ModelAccessException;
import org.garrator.modelaccess.ModelAccessOptions;
import org.garrator.util.StringTools;

public class PoiModelAccess extends MessageProviderModelAccess {

	protected static final String PRODUCT_NAME = "Apache's POI model access";

	/**
	 * Starts false, so isOpen reports closed until open is called.
	 */
	private boolean open = false;

	@Override
	public void close() {
		open = false;
	}

	/**
	 * The first entry with an unsupported extension aborts the whole load and discards documents
	 * already built; an empty archive yields an empty list.
	 */
	@Override
	public Collection<?> loadElements(InputStream input, ModelAccessOptions options) throws ModelAccessException {
		try {
			List<Object> result = new ArrayList<Object>();

			ZipInputStream zis = new ZipInputStream(input);
			ZipEntry entry = null;

			while ((entry = zis.getNextEntry()) != null) {

				// POI gets this wrapper, whose close does nothing, so a parser that closes its
				// input does not close the shared zip stream and end the loop early.
				BufferedInputStream bis = new  BufferedInputStream(zis) {
					
			        @Override
			        public void close() throws IOException {
			        	// empty
			        }
				};

				// Names are lowercased first, so "Report.XLSX" becomes "report.xlsx"; it fails the
				// ".xls" test because it ends in "x", and reaches the ".xlsx" branch.
				if (entry.getName().toLowerCase().endsWith(".xls")) {
					result.add(new HSSFWorkbook(bis));
				} else if (entry.getName().toLowerCase().endsWith(".doc")) {
					result.add(new HWPFDocument(bis));
				} else if (entry.getName().toLowerCase().endsWith(".vsd")) {
					result.add(new HDGFDiagram(new POIFSFileSystem(bis)));
				} else if (entry.getName().toLowerCase().endsWith(".ppt")) {
					result.add(new HSLFSlideShow(bis));
				} else if (entry.getName().toLowerCase().endsWith(".xlsx")) {
					result.add(new XSSFWorkbook(bis));
				} else if (entry.getName().toLowerCase().endsWith(".docx")) {
					result.add(new XWPFDocument(bis));
				} else if (entry.getName().toLowerCase().endsWith(".pptx")) {
					// This slide show is built from an OPC package opened over the entry stream,
					// not from the stream itself.
					OPCPackage p = OPCPackage.open(bis);
					result.add(new XSLFSlideShow(p));
				} else {
					// Directory entries such as "docs/" also land here; the catch below rewraps
					// this as a ModelAccessException.
					throw new RuntimeException(new StringBuilder("Found an entry '")
																	.append(entry.getName()).append("' in the zip file stream with an uknown file extension").toString());
				}

				// Skips any bytes the parser left unread, so getNextEntry starts at the next
				// entry's header.
				zis.closeEntry();
			}
			
			return result;
        } catch (IOException e) {
        	throw new ModelAccessException("Error while read ZIP input stream content", e);
        } catch (Exception e) {
			throw new ModelAccessException("Error while create the POI document from ZIP input stream", e);
		}
	}

	@Override
	public void selectElements(Collection<?> modelElements) {
		// nothing to do here
	}

	@Override
	public String getName() {
		return PRODUCT_NAME;
	}

	@Override
	public void init(ModelAccessOptions options) {
		// nothing to do here
	}

	@Override
	public boolean isOpen() {
		return open;
	}

	@Override
	public boolean isProgram() {
		return false;
	}

	@Override
	public Object open() {
		open = true;

		return this;
	}

	@Override
	public String getDescription() {
		
		StringBuffer result = new StringBuffer()
								.append("This model access is based on the Apache POI library to access Microsoft Office documents.").append(StringTools.NEWLINE)
								.append("Within the model access options you can specify a target URI with the option key 'poi_target_uri'.").append(StringTools.NEWLINE);

		return result.toString();
	}

}
