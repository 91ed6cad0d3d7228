package fr.quanenix.finances.cp.xemelios.controls.models;

import fr.quanenix.finances.cp.utils.xml.marshal.XmlMarshalModel;

/**
 * Model of the message shown when a control fails.
 */
public class MessageModel extends XmlMarshalModel {
}
