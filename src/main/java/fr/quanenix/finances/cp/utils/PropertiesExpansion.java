package fr.quanenix.finances.cp.utils;

import java.util.Properties;

/**
 * Expands the ${name} references of a text with the values of a set of properties.
 */
public class PropertiesExpansion {

	/**
	 * Expansion reads this object directly, so properties added to it later are seen by the next
	 * replace.
	 */
	private Properties properties = null;

	public PropertiesExpansion(Properties properties) {
		this.properties = properties;
	}

	/**
	 * Replaces each ${name} whose name is a key with its value, expanded the same way.
	 * A ${name} with no such key stays as it is, so callers tell a missing key by getting
	 * the placeholder back.
	 */
	public String replace(String text) {
		StringBuilder ret = new StringBuilder();
		int from = 0;
		int start;
		while ((start = text.indexOf("${", from)) >= 0) {
			// The first '}' after "${" closes the name, so "${a${b}}" looks up the key "a${b".
			int end = text.indexOf('}', start);
			if (end < 0) {
				// With no closing brace, the rest of the text is kept as it is.
				break;
			}
			String value = properties.getProperty(text.substring(start + 2, end));
			ret.append(text, from, start);
			// With a="x${b}" and b="y", "${a}!" gives "xy!".
			ret.append((value != null) ? replace(value) : text.substring(start, end + 1));
			from = end + 1;
		}
		return ret.append(text.substring(from)).toString();
	}
}
