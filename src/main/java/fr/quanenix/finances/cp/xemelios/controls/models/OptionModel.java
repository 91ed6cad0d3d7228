package fr.quanenix.finances.cp.xemelios.controls.models;

import fr.quanenix.finances.cp.utils.xml.marshal.XmlMarshalModel;

/**
 * Model of an option of a select.
 */
public class OptionModel extends XmlMarshalModel {
}
