package fr.quanenix.finances.cp.xemelios.controls.models;

import fr.quanenix.finances.cp.utils.xml.marshal.XmlMarshalModel;

/**
 * Model of the functional rule of a control.
 */
public class RegleModel extends XmlMarshalModel {
}
