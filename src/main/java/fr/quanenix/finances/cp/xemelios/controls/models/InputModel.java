package fr.quanenix.finances.cp.xemelios.controls.models;

import fr.quanenix.finances.cp.utils.xml.marshal.XmlMarshalModel;

/**
 * Model of an input field.
 */
public class InputModel extends XmlMarshalModel {
}
