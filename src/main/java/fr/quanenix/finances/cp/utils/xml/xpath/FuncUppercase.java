/*
 * XPath extension function that returns its single argument uppercased, reading a node-set through
 * the text of its first node and treating an empty node-set as the empty string.
 */
package fr.quanenix.finances.cp.utils.xml.xpath;

import java.util.List;

import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

import org.w3c.dom.NodeList;

public class FuncUppercase implements XPathFunction {

  public static final transient String FUNCTION_NAME = "UpperCase";

  private static final long serialVersionUID = 3835151753133175091L;

  @Override
  public Object evaluate(List args) throws XPathFunctionException {

    if (args.size() != 1) {
      throw new XPathFunctionException("UpperCase requires exactly 1 parameter");
    }

    Object objString1 = args.get(0);

    String string1 = null;

    // For a node-set, only the text of its first node is converted; an empty one gives "".
    if (objString1 instanceof NodeList) {
      NodeList nodes = (NodeList) objString1;
      string1 = nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    } else {
      string1 = (String) objString1;
    }

    // Converts with the default locale's rules, so the result can vary with the JVM's locale
    // setting.
    return string1.toUpperCase();
  }

}
