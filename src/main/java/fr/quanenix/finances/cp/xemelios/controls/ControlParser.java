/*
 * Builds an XML parser for control definitions by giving XmlMarshalParser a table that maps
 * element names, such as controls, control or regle-fonctionnelle, to model classes. The table is
 * filled in the Mapping constructor and passed straight to the superclass constructor together
 * with a true argument.
 */
package fr.quanenix.finances.cp.xemelios.controls;

import fr.quanenix.finances.cp.utils.xml.marshal.XmlMarshalParser;
import fr.quanenix.finances.cp.xemelios.common.config.BlankModel;
import fr.quanenix.finances.cp.xemelios.common.config.TextModel;
import fr.quanenix.finances.cp.xemelios.controls.models.ControlModel;
import fr.quanenix.finances.cp.xemelios.controls.models.ControlsModel;
import fr.quanenix.finances.cp.xemelios.controls.models.DocumentControlModel;
import fr.quanenix.finances.cp.xemelios.controls.models.InputModel;
import fr.quanenix.finances.cp.xemelios.controls.models.MessageModel;
import fr.quanenix.finances.cp.xemelios.controls.models.OptionModel;
import fr.quanenix.finances.cp.xemelios.controls.models.ParamModel;
import fr.quanenix.finances.cp.xemelios.controls.models.RefIdModel;
import fr.quanenix.finances.cp.xemelios.controls.models.RegleModel;
import fr.quanenix.finances.cp.xemelios.controls.models.SelectModel;

import java.util.HashMap;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ControlParser
	extends XmlMarshalParser
{

	/**
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws FactoryConfigurationError
	 */
	public ControlParser()
		throws SAXException, ParserConfigurationException, FactoryConfigurationError
	{
		// Each ControlParser gets its own new Mapping instance; the meaning of the true argument
		// is defined by XmlMarshalParser.
		super(new Mapping(), true);
	}

	/**
	 * Keyed by XML element name, with the model class as the value; as a HashMap, a second put of
	 * the same name would replace the first, so each name maps to exactly one class.
	 */
	private static class Mapping 
		extends HashMap<String, Class>
	{
		private static final long serialVersionUID = 3617293411154145847L;

	    public Mapping()
		{
			super();
			put("controls", ControlsModel.class);
			put("control", ControlModel.class);
			put("document", DocumentControlModel.class);
			put("message-echec", MessageModel.class);
			put("refId", RefIdModel.class);
			put("param", ParamModel.class);
			put("regle-fonctionnelle", RegleModel.class);
			put("input", InputModel.class);
			put("option", OptionModel.class);
			put("select", SelectModel.class);
			put("blank", BlankModel.class);
			// The names from valeur through li all map to TextModel, so any of them yields the
			// same model class.
			put("valeur", TextModel.class);
			put("libelle", TextModel.class);
			put("id", TextModel.class);
			put("sort", TextModel.class);
			put("br", TextModel.class);
			put("ul", TextModel.class);
			put("li", TextModel.class);
		}

	}

}
