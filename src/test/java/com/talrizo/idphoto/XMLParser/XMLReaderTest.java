/*
 * Feeds small XML strings through XMLReader.Read as UTF-8 bytes and checks the objects it builds,
 * so no file or resource is read. The first test covers plain text, float and boolean values, an
 * enum, a nested list of TypeData records, and elements that the assertions never look at. The
 * second test checks that sizes given in inches come back from the plain getters in centimetres,
 * while the unit-specific getter keeps the stored number.
 */
package com.talrizo.idphoto.XMLParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrizo.idphoto.CanvasList.CanvasData;
import com.talrizo.idphoto.CountryList.CountryData;
import com.talrizo.idphoto.CountryList.SizeType;
import com.talrizo.idphoto.CountryList.TypeData;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class XMLReaderTest {

	/**
	 * Wraps the inline string in a byte stream; the class argument picks which record type Read
	 * builds from the elements under the root.
	 */
	private static <T> List<T> read(Class<T> type, String xml) throws Exception {
		return XMLReader.Read(type, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void readsValuesEnumsAndListsAndSkipsUnknownTags() throws Exception {
		// Motto and the nested Flag element sit between known fields, so the read has to pass over
		// them and still fill the Types list that follows.
		List<CountryData> countries = read(CountryData.class, "<All>\n"
				+ "<CountryData><Name>Neverland</Name><SizeType_2>INCH</SizeType_2><Motto>none</Motto>\n"
				+ "  <Flag>\n    <Colour>green</Colour>\n  </Flag>\n"
				+ "  <Types>\n"
				+ "    <TypeData><Name>Visa</Name><Description/><Width>2</Width><Height>2.5</Height><Grayscale>true</Grayscale></TypeData>\n"
				+ "    <TypeData><Name>Pass</Name><Description>Blue</Description><Width>1.5</Width><Height>2</Height><Grayscale>false</Grayscale></TypeData>\n"
				+ "  </Types>\n"
				+ "</CountryData>\n"
				+ "<CountryData><Name>Atlantis</Name><SizeType_2>CM</SizeType_2></CountryData>\n"
				+ "</All>");

		assertEquals(2, countries.size());
		CountryData first = countries.get(0);
		assertEquals("Neverland", first.getName());
		assertEquals(SizeType.INCH, first.getSizeType());
		List<TypeData> types = first.getTypes();
		assertEquals(2, types.size());
		assertEquals("Visa", types.get(0).getName());
		// An empty element such as <Description/> yields an empty string, not null.
		assertEquals("", types.get(0).getDescription());
		assertEquals(2.5f, types.get(0).getHeight(), 0);
		assertTrue(types.get(0).getGrayscale());
		assertEquals("Blue", types.get(1).getDescription());
		assertFalse(types.get(1).getGrayscale());
		assertEquals("Atlantis", countries.get(1).getName());
		// Atlantis has no Types element at all, yet it still gets an empty list, so callers can
		// iterate it without a null check.
		assertTrue(countries.get(1).getTypes().isEmpty());
	}

	@Test
	public void inchSizesAreGivenInCentimetres() throws Exception {
		List<CountryData> countries = read(CountryData.class, "<All><CountryData><SizeType_2>INCH</SizeType_2>\n"
				+ "<Types>\n<TypeData><Width>2</Width><Height>3</Height><Grayscale>false</Grayscale></TypeData>\n</Types>\n"
				+ "</CountryData></All>");
		CountryData inch = countries.get(0);
		// Copies the type's width and height into the country record; because its unit is INCH the
		// getters return centimetres, e.g. 2 in × 2.54 = 5.08 and 3 in × 2.54 = 7.62.
		inch.setParamsFromTypeData(inch.getTypes().get(0));
		assertEquals(5.08f, inch.getWidth(), 1e-4);
		assertEquals(7.62f, inch.getHeight(), 1e-4);
		// Once the unit is CM, the same stored width 2 comes back unconverted, so the number is
		// kept in the record's unit and converted only on reading.
		inch.setSizeType(SizeType.CM);
		assertEquals(2f, inch.getWidth(), 0);

		List<CanvasData> sheets = read(CanvasData.class, "<All>"
				+ "<CanvasData><Width>4</Width><Height>6</Height><SizeType_2>INCH</SizeType_2></CanvasData>"
				+ "<CanvasData><Width>10</Width><Height>15</Height><SizeType_2>CM</SizeType_2></CanvasData></All>");
		// getSizeTypeWidth gives the sheet's own unit (4 in), while getHeight converts 6 in to
		// 15.24 cm; a CM sheet's width of 10 stays 10.
		assertEquals(4f, sheets.get(0).getSizeTypeWidth(), 0);
		assertEquals(15.24f, sheets.get(0).getHeight(), 1e-4);
		assertEquals(10f, sheets.get(1).getWidth(), 0);
	}
}
