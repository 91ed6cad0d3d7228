package fr.quanenix.finances.cp.xemelios.common.config;

import fr.quanenix.finances.cp.utils.xml.marshal.XmlMarshalModel;

/**
 * Model of an element whose searches are saved.
 */
public class ElementModel extends XmlMarshalModel {
}
