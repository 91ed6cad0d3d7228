package fr.quanenix.finances.cp.utils.xml.marshal;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Map;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML file into a tree of models: each element becomes an instance of the class that
 * the mapping gives for its name.
 */
public class XmlMarshalParser {

	private Map<String, Class> mapping = null;
	private SAXParser parser = null;

	/**
	 * @param mapping the model class of each element name
	 * @param namespaceAware whether the parser reads namespaces
	 */
	public XmlMarshalParser(Map<String, Class> mapping, boolean namespaceAware)
		throws SAXException, ParserConfigurationException, FactoryConfigurationError {
		this.mapping = mapping;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(namespaceAware);
		parser = factory.newSAXParser();
	}

	/**
	 * Returns the model of the document's root element.
	 * @throws SAXException for an element that the mapping does not hold
	 */
	public XmlMarshalModel parse(File file) throws SAXException, IOException {
		// Each call gets a new handler, so no root or open element carries over from an earlier
		// file.
		Handler handler = new Handler();
		parser.parse(file, handler);
		return handler.root;
	}

	private class Handler extends DefaultHandler {
		private XmlMarshalModel root = null;
		private LinkedList<XmlMarshalModel> opened = new LinkedList<XmlMarshalModel>();

		public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
			// Without namespace support the local name is empty, so the qualified name is the
			// mapping key.
			String name = (localName != null && localName.length() > 0) ? localName : qName;
			Class modelClass = mapping.get(name);
			if (modelClass == null) {
				throw new SAXException("no model is mapped to the element " + name);
			}
			XmlMarshalModel model = null;
			try {
				// The mapped class needs an accessible no-argument constructor and must extend
				// XmlMarshalModel. Any failure is rethrown as a SAXException.
				model = (XmlMarshalModel) modelClass.newInstance();
			} catch (Exception ex) {
				throw new SAXException("cannot create the model of the element " + name, ex);
			}
			model.name = name;
			for (int i = 0; i < attributes.getLength(); i++) {
				// Attributes are keyed by qualified name, in document order.
				model.attributes.put(attributes.getQName(i), attributes.getValue(i));
			}
			// The first element is the root. Every later element joins the element on top of the
			// stack.
			if (opened.isEmpty()) {
				root = model;
			} else {
				opened.peek().children.add(model);
			}
			opened.push(model);
		}

		public void characters(char[] ch, int start, int length) {
			// SAX may deliver one text in several pieces, so they are appended. Text lying between
			// children also lands in their parent.
			opened.peek().text += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String qName) {
			XmlMarshalModel model = opened.pop();
			// Trimmed once all pieces are in, when the element closes.
			model.text = model.text.trim();
		}
	}
}
