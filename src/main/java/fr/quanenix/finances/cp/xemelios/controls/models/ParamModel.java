package fr.quanenix.finances.cp.xemelios.controls.models;

import fr.quanenix.finances.cp.utils.xml.marshal.XmlMarshalModel;

/**
 * Model of a parameter of a control.
 */
public class ParamModel extends XmlMarshalModel {
}
