package org.garrator.modelaccess.odf;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.garrator.modelaccess.MessageProviderModelAccess;
import org.garrator.modelaccess.ModelAccessException;
import org.garrator.modelaccess.ModelAccessOptions;
import org.garrator.util.StringTools;
import org.odftoolkit.odfdom.doc.OdfDocument;

/**
 * This model access implementation allows you to grab content from OpenDocument (ODF) sources for processing with templates
 * in order to create other document formats or model related artifacts (e.g. java source files). 
 * An OdfDocument is constructed for each file within a ZIP archive. 
 *
 */
public class OdfModelAccess extends MessageProviderModelAccess {

	final static String PRODUCT_NAME = "Open Document Format (ODF) model access";
	private boolean open = false;
	
	public OdfModelAccess() {
	}

	/**
	 * Call this method to close this model access.  Afterwards you have to re-open it in order to
	 * make it working again.
	 */
	@Override
	public void close() {
		// This only clears the flag read by isOpen, since no other state is held.
		open = false;
	}

	/**
	 * Load the root elements that are contained in the containerResource.</br></br>
	 * The garrator ODF model access handles ZIP streams only and uses the OpenDocument library to
	 * extract the documents from the ZIP entries. Each document is one element in the returned collection.</br>
	 * If the stream is not a ZIP stream an empty collection is returned.
	 */
	@Override
	public Collection<?> loadElements(final InputStream containerResource, final ModelAccessOptions modelAccessOptions) throws ModelAccessException {
		try {
			List<Object> result = new ArrayList<Object>();
			ZipInputStream zipStream = new ZipInputStream(containerResource);
			// Entries are read in archive order; an empty archive, or a stream that yields no
			// entry, gives an empty collection.
			while (zipStream.getNextEntry() != null) {
				// Each entry gets its own wrapper whose close does nothing, so if loadDocument
				// closes its input, the shared ZIP stream stays open for the next entries.
				BufferedInputStream bis = new ZipBufferedInputStream(zipStream);
				OdfDocument document = OdfDocument.loadDocument(bis);
				// Null results are skipped, so the collection can hold fewer documents than the
				// archive has entries.
				if (document != null) {
					result.add(document);
				}
				// Discards any bytes of the entry the loader left unread, so the next getNextEntry
				// starts at the next entry.
				zipStream.closeEntry();
			}
			return result;
		} catch (IOException e) {
			// ZipException is an IOException, so malformed archive data lands here; any other
			// failure from the ODF library is caught below.
			throw new ModelAccessException("Error while read content from ZIP input stream", e);
		} catch (Exception e) {
			throw new ModelAccessException("Error while create the ODF document from ZIP input stream", e);
		}
	}

	@Override
	public void selectElements(Collection<?> modelElements) {
		// nothing to do here
	}

	@Override
	public void init(ModelAccessOptions modelAccessOptions) {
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

	/**
	 * Call this method in order to be able to work with this model access
	 */
	@Override
	public Object open() {
		open = true;

		return this;
	}
	
	@Override
	public String getName() {
		return PRODUCT_NAME;
	}

	@Override
	public String getDescription() {
		final StringBuffer buf = new StringBuffer();
		
		buf.append("This model access is based on the Open Document Format toolkit library to access ODF documents.").append(StringTools.NEWLINE);
		buf.append("Within the model access options you can specify a target URI with the option key 'odf_target_uri'.").append(StringTools.NEWLINE);
		
		return buf.toString();
	}

	// ---------------------   private implementations buffered input stream
	
	private final class ZipBufferedInputStream extends BufferedInputStream {

		private ZipBufferedInputStream(InputStream in) {
			super(in);
		}

		/* (non-Javadoc)
		 * @see java.io.BufferedInputStream#close()
		 */
		@Override
		public void close() throws IOException {
			// do not close this stream here, the ZIP stream is still needed for the next entries
		}
		
		
	}
}
