/*
 * XPath extension function that returns true when its first argument is null or an empty node-set,
 * and false for any other value, including an empty String.
 */
package fr.quanenix.finances.cp.utils.xml.xpath;

import java.util.List;

import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

import org.w3c.dom.NodeList;

public class FuncStringIsNull implements XPathFunction {

  public static final transient String FUNCTION_NAME = "StringIsNull";

  private static final long serialVersionUID = 3835151753133175091L;

  @Override
  public Object evaluate(List args) throws XPathFunctionException {

    if (args.size() != 2) {
      throw new XPathFunctionException("StringIsNull requires exactly 2 parameters");
    }

    // The arity check demands two arguments, yet only this first one decides the result.
    Object objString1 = args.get(0);

    if (objString1 == null) {
      return Boolean.TRUE;
    }

    if (objString1 instanceof NodeList) {
      NodeList nodes = (NodeList) objString1;
      if (nodes.getLength() == 0) {
        return Boolean.TRUE;
      }
    }
    return Boolean.FALSE;
  }

}
