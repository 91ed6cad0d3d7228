package fr.quanenix.finances.cp.xemelios.controls.models;

import fr.quanenix.finances.cp.utils.xml.marshal.XmlMarshalModel;

/**
 * Model of a list to choose from.
 */
public class SelectModel extends XmlMarshalModel {
}
