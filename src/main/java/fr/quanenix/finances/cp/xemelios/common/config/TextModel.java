package fr.quanenix.finances.cp.xemelios.common.config;

import fr.quanenix.finances.cp.utils.xml.marshal.XmlMarshalModel;

/**
 * Model of an element holding text.
 */
public class TextModel extends XmlMarshalModel {
}
