package fr.quanenix.finances.cp.xemelios.controls.models;

import fr.quanenix.finances.cp.utils.xml.marshal.XmlMarshalModel;

/**
 * Model of the root of a control definition file.
 */
public class ControlsModel extends XmlMarshalModel {
}
