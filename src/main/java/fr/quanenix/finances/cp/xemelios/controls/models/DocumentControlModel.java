package fr.quanenix.finances.cp.xemelios.controls.models;

import fr.quanenix.finances.cp.utils.xml.marshal.XmlMarshalModel;

/**
 * Model of the document a control applies to.
 */
public class DocumentControlModel extends XmlMarshalModel {
}
