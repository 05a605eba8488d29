/*
 * Checks that the POI model access reads a ZIP archive with one Office document per entry and
 * returns one POI object per entry, in entry order. The object's class is expected to follow each
 * entry's extension. Each document is built with the POI API and written into the archive through
 * a Writer. An entry with an extension it does not handle must fail with ModelAccessException.
 */
package org.garrator.modelaccess.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlideShow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.garrator.modelaccess.ModelAccessException;
import org.garrator.modelaccess.ModelAccessOptions;
import org.junit.Test;

public class PoiModelAccessTest {

	/**
	 * A single-method type that lets write method references, which throw checked exceptions,
	 * share one type. Those references can then sit in the Object varargs of zip.
	 */
	interface Writer {
		void write(OutputStream out) throws Exception;
	}

	static ByteArrayInputStream zip(Object... namesAndWriters) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < namesAndWriters.length; i += 2) {
				// Each document is written to its own buffer first, so a writer that throws leaves
				// no entry opened in the archive.
				ByteArrayOutputStream entry = new ByteArrayOutputStream();
				((Writer) namesAndWriters[i + 1]).write(entry);
				zip.putNextEntry(new ZipEntry((String) namesAndWriters[i]));
				zip.write(entry.toByteArray());
			}
		}
		return new ByteArrayInputStream(bytes.toByteArray());
	}

	/**
	 * Adds one sheet with "cell" in A1 and returns the same workbook, so it can be built inline.
	 */
	static Workbook workbook(Workbook workbook) {
		workbook.createSheet().createRow(0).createCell(0).setCellValue("cell");
		return workbook;
	}

	@Test
	public void readsOnePoiDocumentPerEntryByExtension() throws Exception {
		XWPFDocument docx = new XWPFDocument();
		docx.createParagraph().createRun().setText("paragraph");
		XMLSlideShow pptx = new XMLSlideShow();
		pptx.createSlide();
		HSLFSlideShow ppt = new HSLFSlideShow();
		ppt.createSlide().addTitle().setText("title");

		// The casts to Writer give each method reference a target type. "b.XLS" is upper case, so
		// the extension is expected to match regardless of case.
		List<?> elements = new ArrayList<>(new PoiModelAccess().getElements(zip("a.xlsx", (Writer) workbook(new XSSFWorkbook())::write,
				"b.XLS", (Writer) workbook(new HSSFWorkbook())::write, "c.docx", (Writer) docx::write, "d.pptx", (Writer) pptx::write,
				"e.ppt", (Writer) ppt::write), new ModelAccessOptions()));

		assertEquals(5, elements.size());
		assertEquals("cell", ((XSSFWorkbook) elements.get(0)).getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
		assertEquals("cell", ((HSSFWorkbook) elements.get(1)).getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
		assertEquals("paragraph", ((XWPFDocument) elements.get(2)).getParagraphs().get(0).getText());
		// The .pptx entry is expected as an XSLFSlideShow, and its one created slide gives one
		// slide id.
		assertEquals(1, ((XSLFSlideShow) elements.get(3)).getSlideReferences().sizeOfSldIdArray());
		assertEquals("title", ((HSLFSlideShow) elements.get(4)).getSlides().get(0).getTitle());
	}

	@Test
	public void entryWithAnotherExtensionFails() {
		// A .txt entry holding a single byte must raise ModelAccessException.
		assertThrows(ModelAccessException.class, () -> new PoiModelAccess().getElements(zip("notes.txt", (Writer) out -> out.write(1)), new ModelAccessOptions()));
	}
}
