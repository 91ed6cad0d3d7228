package fr.quanenix.finances.cp.xemelios.controls.models;

import fr.quanenix.finances.cp.utils.xml.marshal.XmlMarshalModel;

/**
 * Model of a reference to an identifier.
 */
public class RefIdModel extends XmlMarshalModel {
}
