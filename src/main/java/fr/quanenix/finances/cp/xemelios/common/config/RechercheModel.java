/*
 * Lets a saved-search element appear in a list with the saved-search icon, marked as deletable.
 */
package fr.quanenix.finances.cp.xemelios.common.config;

import fr.quanenix.finances.cp.utils.xml.marshal.XmlMarshalModel;
import fr.quanenix.finances.cp.xemelios.ui.ImageResources;
import fr.quanenix.finances.cp.xemelios.ui.ListDisplayable;

/**
 * Model of a saved search, shown under its libelle attribute.
 */
public class RechercheModel extends XmlMarshalModel implements ListDisplayable {

	public String getResource() {
		return ImageResources.LST_SEARCH_SAV;
	}

	public String getDisplayName() {
		// Null when the recherche element carries no libelle attribute.
		return getAttribute("libelle");
	}

	public boolean isDeletable() {
		return true;
	}
}
