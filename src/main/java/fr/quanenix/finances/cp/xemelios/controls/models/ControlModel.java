package fr.quanenix.finances.cp.xemelios.controls.models;

import fr.quanenix.finances.cp.utils.xml.marshal.XmlMarshalModel;

/**
 * Model of one control.
 */
public class ControlModel extends XmlMarshalModel {
}
