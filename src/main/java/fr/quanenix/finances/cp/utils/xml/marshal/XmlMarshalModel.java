package fr.quanenix.finances.cp.utils.xml.marshal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the models built by XmlMarshalParser: one model per element, keeping its name,
 * its attributes and children in document order, and its text.
 */
public abstract class XmlMarshalModel {

	String name = null;
	/**
	 * Insertion order is kept, so toXml writes the attributes in the order they were read.
	 */
	Map<String, String> attributes = new LinkedHashMap<String, String>();
	String text = "";
	List<XmlMarshalModel> children = new ArrayList<XmlMarshalModel>();

	/**
	 * Returns the value of an attribute, null when the element has none of that name.
	 */
	public String getAttribute(String attributeName) {
		return attributes.get(attributeName);
	}

	/**
	 * The element's text, trimmed.
	 */
	public String getText() {
		return text;
	}

	/**
	 * The list itself is returned, so removing from it changes what toXml writes.
	 */
	public List<XmlMarshalModel> getChildren() {
		return children;
	}

	/**
	 * Writes the element back as XML, children included.
	 */
	public String toXml() {
		StringBuilder ret = new StringBuilder("<").append(name);
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			ret.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
		}
		// All the text is written before the children, wherever it stood among them.
		ret.append('>').append(escape(text));
		for (XmlMarshalModel child : children) {
			ret.append('\n').append(child.toXml());
		}
		// A leaf stays on one line, as in <a>t</a>.
		if (!children.isEmpty()) {
			ret.append('\n');
		}
		return ret.append("</").append(name).append('>').toString();
	}

	private static String escape(String value) {
		// "&" goes first, or the "&" of the entities added after it would be escaped again. "a<b"
		// gives "a&lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
