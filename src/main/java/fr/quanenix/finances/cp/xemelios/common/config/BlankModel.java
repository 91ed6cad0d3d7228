package fr.quanenix.finances.cp.xemelios.common.config;

import fr.quanenix.finances.cp.utils.xml.marshal.XmlMarshalModel;

/**
 * Model of an empty element.
 */
public class BlankModel extends XmlMarshalModel {
}
