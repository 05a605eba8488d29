/*
 * Checks the ODF model access against ZIP archives built in memory. Each entry holds an ODF
 * document saved by the odfdom library, and the access must return one document per entry, in
 * entry order. The test also covers the open and close cycle, the empty result for bytes that are
 * no ZIP, and the exception for an entry that is no ODF document.
 */
package org.garrator.modelaccess.odf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.garrator.modelaccess.ModelAccessException;
import org.garrator.modelaccess.ModelAccessI;
import org.garrator.modelaccess.ModelAccessOptions;
import org.junit.Test;
import org.odftoolkit.odfdom.doc.OdfDocument;
import org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument;
import org.odftoolkit.odfdom.doc.OdfTextDocument;

public class OdfModelAccessTest {

	/**
	 * Takes name and content pairs at even and odd positions, so it needs an even number of
	 * arguments. Entries are written in argument order, which the order test relies on.
	 */
	static ByteArrayInputStream zip(Object... namesAndContents) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream finishes the archive before toByteArray reads it; without the close,
		// the bytes would be incomplete.
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < namesAndContents.length; i += 2) {
				zip.putNextEntry(new ZipEntry((String) namesAndContents[i]));
				zip.write((byte[]) namesAndContents[i + 1]);
			}
		}
		return new ByteArrayInputStream(bytes.toByteArray());
	}

	/**
	 * Saves the document into memory so that its bytes can become one archive entry.
	 */
	static byte[] bytes(OdfDocument document) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		document.save(bytes);
		return bytes.toByteArray();
	}

	@Test
	public void readsOneDocumentPerEntryInArchiveOrder() throws Exception {
		OdfTextDocument text = OdfTextDocument.newTextDocument();
		text.addText("Hello ODF");
		OdfSpreadsheetDocument sheet = OdfSpreadsheetDocument.newSpreadsheetDocument();
		// Cell A1 of the first sheet gets "42", which is read back after loading.
		sheet.getTableList().get(0).getCellByPosition(0, 0).setStringValue("42");

		ModelAccessI access = new OdfModelAccess();
		// The test expects open to return the same instance, so calls can be chained.
		assertSame(access, access.open());
		assertTrue(access.isOpen());
		// Copied into a list because a Collection has no positional get.
		List<?> elements = new ArrayList<>(access.getElements(zip("a.odt", bytes(text), "b.ods", bytes(sheet)), new ModelAccessOptions()));
		access.close();
		assertFalse(access.isOpen());

		assertEquals(2, elements.size());
		// addText appends at the end, so the text is read from the last child of the content root.
		assertEquals("Hello ODF", ((OdfTextDocument) elements.get(0)).getContentRoot().getLastChild().getTextContent());
		assertEquals("42", ((OdfSpreadsheetDocument) elements.get(1)).getTableList().get(0).getCellByPosition(0, 0).getStringValue());
	}

	@Test
	public void streamThatIsNoZipGivesNothingAndEntryThatIsNoOdfFails() throws Exception {
		OdfModelAccess access = new OdfModelAccess();
		// Plain bytes that are no ZIP must give an empty collection, not an exception.
		assertTrue(access.getElements(new ByteArrayInputStream("no zip".getBytes()), new ModelAccessOptions()).isEmpty());
		// A valid ZIP whose entry is no ODF document must raise ModelAccessException.
		assertThrows(ModelAccessException.class, () -> access.getElements(zip("a.odt", "no odf".getBytes()), new ModelAccessOptions()));
	}
}
