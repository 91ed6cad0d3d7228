/*
 * XPath extension function that tells whether the first of two yyyy-MM-dd dates falls strictly
 * after the second. Each argument is a node-set, read through its first node's text, or a String;
 * both are parsed with the instance's formatter, and a missing or unparseable side yields false
 * instead of an error.
 */
package fr.quanenix.finances.cp.utils.xml.xpath;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

import org.apache.log4j.Logger;
import org.w3c.dom.NodeList;

public class FuncDateAfter implements XPathFunction {

  private static Logger logger = Logger.getLogger(FuncDateAfter.class);

  public static final transient String FUNCTION_NAME = "DateAfter";

  /**
   * Shared by every call on this instance; with no time fields in the pattern, each parsed date is
   * midnight of that day in the default time zone.
   */
  private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

  @Override
  public Object evaluate(List args) throws XPathFunctionException {

    if (args.size() != 2) {
      throw new XPathFunctionException(
          "DateAfter requires exactly 2 parameters");
    }

    Object objDate1 = args.get(0);
    Object objDate2 = args.get(1);

    String date1 = null;
    String date2 = null;

    // For a node-set argument, only the text of its first node is used, and an empty one is
    // missing. Any other argument must be a String.
    if (objDate1 instanceof NodeList) {
      NodeList nodes = (NodeList) objDate1;
      date1 = nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    } else {
      date1 = (String) objDate1;
    }
    if (objDate2 instanceof NodeList) {
      NodeList nodes = (NodeList) objDate2;
      date2 = nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    } else {
      date2 = (String) objDate2;
    }

    if (date1 == null && date2 == null) {
      return Boolean.FALSE;
    }
    // Both dates must be present, and a parse failure in either returns false. Date.after is
    // strict, so two equal days give false and only a later first day gives true.
    if (date1 != null && date2 != null) {
      Date dDate1;
      try {
        dDate1 = sdf.parse(date1);
      } catch (ParseException e) {
        return Boolean.FALSE;
      }
      Date dDate2;
      try {
        dDate2 = sdf.parse(date2);
      } catch (ParseException e) {
        return Boolean.FALSE;
      }
      return new Boolean(dDate1.after(dDate2));
    }
    return Boolean.FALSE;
  }

}
