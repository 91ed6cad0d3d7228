/*
 * XPath extension function testing whether the first string ends with the second. Arguments are
 * node-sets, read through the first node's text, or Strings; two absent values match while one
 * absent value does not.
 */
package fr.quanenix.finances.cp.utils.xml.xpath;

import java.util.List;

import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

import org.w3c.dom.NodeList;

public class FuncEndsWith implements XPathFunction {

  public static final transient String FUNCTION_NAME = "ends-with";

  private static final long serialVersionUID = 3258125873327518007L;

  @Override
  public Object evaluate(List args) throws XPathFunctionException {

    if (args.size() != 2) {
      throw new XPathFunctionException("ends-with requires exactly 2 parameters");
    }

    Object objString1 = args.get(0);
    Object objString2 = args.get(1);

    String string1 = null;
    String string2 = null;

    // For a node-set, only the text of its first node is compared; an empty one is missing.
    if (objString1 instanceof NodeList) {
      NodeList nodes = (NodeList) objString1;
      string1 = nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    } else {
      // An argument that is neither a NodeList nor a String makes this cast throw
      // ClassCastException.
      string1 = (String) objString1;
    }
    if (objString2 instanceof NodeList) {
      NodeList nodes = (NodeList) objString2;
      string2 = nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    } else {
      string2 = (String) objString2;
    }

    if (string1 == null && string2 == null) {
      return Boolean.TRUE;
    }
    if (string1 != null && string2 != null) {
      // String.endsWith is case-sensitive and true for an empty suffix, so 'abc' with '' gives
      // true and 'abc' with 'BC' gives false.
      return new Boolean(string1.endsWith(string2));
    }
    return Boolean.FALSE;
  }

}
