package fr.quanenix.finances.cp.utils;

/**
 * String helpers.
 */
public class StringUtilities {

	/**
	 * Returns the text after the last dot of a file name, "" when there is none.
	 * Ex: "images/flag.png" gives "png".
	 */
	public static String getFileNameSuffix(String fileName) {
		// Only the last dot counts: "a.tar.gz" gives "gz", and "name." gives "".
		int dot = fileName.lastIndexOf('.');
		return (dot < 0) ? "" : fileName.substring(dot + 1);
	}
}
