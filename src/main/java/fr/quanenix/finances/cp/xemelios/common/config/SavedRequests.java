package fr.quanenix.finances.cp.xemelios.common.config;

import fr.quanenix.finances.cp.utils.xml.marshal.XmlMarshalModel;
import fr.quanenix.finances.cp.utils.xml.marshal.XmlMarshalParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The searches saved for one element, kept in one XML file of the requests folder:
 * an element (id, libelle) holding its recherche (libelle) entries.
 */
public class SavedRequests {

	private static final Logger logger = Logger.getLogger(SavedRequests.class);
	private File file = null;
	private ElementModel element = null;

	public SavedRequests(File file, ElementModel element) {
		this.file = file;
		this.element = element;
	}

	/**
	 * Reads each XML file of the folder; a file that cannot be read is logged and left out.
	 */
	public static List<SavedRequests> load(File folder) {
		List<SavedRequests> ret = new ArrayList<SavedRequests>();
		File[] files = folder.listFiles();
		// listFiles gives null when the folder is missing or is not a folder, and that yields an
		// empty list.
		if (files == null) {
			return ret;
		}
		// Sorted by path, so the order, and the menu built from it, stays the same between runs.
		Arrays.sort(files);
		for (File file : files) {
			// The suffix check is case-sensitive.
			if (file.getName().endsWith(".xml")) {
				try {
					// A root that is not an element throws a ClassCastException, which is caught
					// and logged like a parse error.
					ElementModel element = (ElementModel) new XmlMarshalParser(new Mapping(), false).parse(file);
					ret.add(new SavedRequests(file, element));
				} catch (Exception ex) {
					logger.error("while reading the saved searches of " + file, ex);
				}
			}
		}
		return ret;
	}

	public ElementModel getElement() {
		return element;
	}

	public Vector<RechercheModel> getRequests() {
		Vector<RechercheModel> ret = new Vector<RechercheModel>();
		// Only direct children of type RechercheModel are kept. Each call builds a new Vector
		// holding the models themselves.
		for (XmlMarshalModel child : element.getChildren()) {
			if (child instanceof RechercheModel) {
				ret.add((RechercheModel) child);
			}
		}
		return ret;
	}

	/**
	 * Removes a search and writes the element's file again with the others.
	 */
	public void delete(RechercheModel request) {
		// Removal is by identity, since the models do not override equals. The file is written
		// again even when nothing was removed.
		element.getChildren().remove(request);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			// The file is rebuilt from the models, so only elements, attributes and text are kept.
			// The declared encoding matches the writer's.
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + element.toXml() + "\n");
		} catch (IOException ioEx) {
			logger.error("while writing " + file, ioEx);
		}
	}

	private static class Mapping extends HashMap<String, Class> {
		private static final long serialVersionUID = 1L;

		public Mapping() {
			super();
			// The parser is not namespace aware, so these plain names are matched against
			// qualified names.
			put("element", ElementModel.class);
			put("recherche", RechercheModel.class);
			put("valeur", TextModel.class);
		}
	}
}
