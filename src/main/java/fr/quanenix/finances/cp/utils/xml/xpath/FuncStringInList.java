/*
 * XPath extension function that tells whether its first argument equals any of the remaining ones.
 * Every argument is a node-set, read through its first node's text with an empty one giving the
 * empty string, or a String; the candidates are sorted and then binary-searched.
 */
package fr.quanenix.finances.cp.utils.xml.xpath;

import java.util.Arrays;
import java.util.List;

import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

import org.w3c.dom.NodeList;

public class FuncStringInList implements XPathFunction {

  public static final transient String FUNCTION_NAME = "InList";

  private static final long serialVersionUID = 3690756198181974327L;

  @Override
  public Object evaluate(List args) throws XPathFunctionException {

    if (args.size() < 2) {
      throw new XPathFunctionException("InList requires at least 2 parameters");
    }

    Object objString1 = args.get(0);
    String string1 = null;
    String[] candidates = null;

    if (objString1 instanceof NodeList) {
      NodeList nodes = (NodeList) objString1;
      string1 = nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    } else {
      string1 = (String) objString1;
    }

    // One slot per argument after the first, so InList(x, 'a', 'b') fills two slots.
    candidates = new String[args.size() - 1];
    for (int i = 0; i < (args.size() - 1); i++) {

      String current = null;

      Object objCurrent = args.get(i + 1);
      if (objCurrent instanceof NodeList) {
        NodeList nodes = (NodeList) objCurrent;
        current = nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
      } else {
        current = (String) objCurrent;
      }

      candidates[i] = current;
    }
    // binarySearch only works on a sorted array; it returns a non-negative index on an exact,
    // case-sensitive match.
    Arrays.sort(candidates);
    int result = Arrays.binarySearch(candidates, string1);

    if (result >= 0) {
      return Boolean.TRUE;
    }
    return Boolean.FALSE;
  }

}
