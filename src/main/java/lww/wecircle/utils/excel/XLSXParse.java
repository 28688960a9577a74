package lww.wecircle.utils.excel;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the first sheet of an .xlsx workbook (a zip of XML parts). The result is a list with one
 * map per row, from column letter ("A", "B", ...) to the cell's text, in column order; empty
 * cells are left out.
 */
public class XLSXParse {

	public enum OutFileType {
		/** The rows as a List of Map (column letter to cell text). */
		FILE_TYPE_LIST
	}

	private final String filePath;
	private final OutFileType outFileType;

	private XLSXParse(Builder builder) {
		this.filePath = builder.filePath;
		this.outFileType = builder.outFileType;
	}

	public static class Builder {
		private String filePath;
		private OutFileType outFileType = OutFileType.FILE_TYPE_LIST;

		public Builder setFilePath(String filePath) {
			this.filePath = filePath;
			return this;
		}

		public Builder setOutFileType(OutFileType outFileType) {
			this.outFileType = outFileType;
			return this;
		}

		public XLSXParse build() {
			return new XLSXParse(this);
		}
	}

	/** Parses the workbook into the output type; throws when the file is not a readable .xlsx. */
	public Object parse() throws IOException, XmlPullParserException {
		ZipFile zip = new ZipFile(filePath);
		try {
			List<String> sharedStrings = readSharedStrings(zip);
			ZipEntry sheet = zip.getEntry("xl/worksheets/sheet1.xml");
			if (sheet == null) {
				throw new IOException("no first sheet in " + filePath);
			}
			return readRows(zip.getInputStream(sheet), sharedStrings);
		} finally {
			zip.close();
		}
	}

	private static List<String> readSharedStrings(ZipFile zip) throws IOException, XmlPullParserException {
		List<String> strings = new ArrayList<String>();
		ZipEntry entry = zip.getEntry("xl/sharedStrings.xml");
		if (entry == null) {
			return strings;
		}
		XmlPullParser parser = newParser(zip.getInputStream(entry));
		StringBuilder current = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "si".equals(parser.getName())) {
				current = new StringBuilder();
			} else if (event == XmlPullParser.START_TAG && "t".equals(parser.getName()) && current != null) {
				current.append(parser.nextText());
			} else if (event == XmlPullParser.END_TAG && "si".equals(parser.getName()) && current != null) {
				strings.add(current.toString());
				current = null;
			}
		}
		return strings;
	}

	private static List<Map<String, String>> readRows(InputStream in, List<String> sharedStrings)
			throws IOException, XmlPullParserException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		XmlPullParser parser = newParser(in);
		Map<String, String> row = null;
		String column = null;
		String type = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("row".equals(name)) {
					row = new LinkedHashMap<String, String>();
				} else if ("c".equals(name)) {
					String ref = parser.getAttributeValue(null, "r");
					column = ref == null ? String.valueOf(row.size()) : ref.replaceAll("[0-9]", "");
					type = parser.getAttributeValue(null, "t");
				} else if (("v".equals(name) || "t".equals(name)) && row != null && column != null) {
					String text = parser.nextText();
					if ("s".equals(type)) {
						text = sharedStrings.get(Integer.parseInt(text.trim()));
					}
					String before = row.get(column);
					row.put(column, before == null ? text : before + text);
				}
			} else if (event == XmlPullParser.END_TAG) {
				if ("c".equals(parser.getName())) {
					column = null;
				} else if ("row".equals(parser.getName()) && row != null) {
					rows.add(row);
					row = null;
				}
			}
		}
		in.close();
		return rows;
	}

	private static XmlPullParser newParser(InputStream in) throws XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		return parser;
	}
}
