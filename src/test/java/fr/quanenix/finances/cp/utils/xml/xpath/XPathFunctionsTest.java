/*
 * Registers seven extension functions under one namespace and evaluates them against a small
 * mandat document. The tests cover string and node-set arguments, empty node sets and wrong
 * argument counts. Every expression is evaluated to a string, so boolean results are compared as
 * the text true or false.
 */
package fr.quanenix.finances.cp.utils.xml.xpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionResolver;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The functions evaluated through javax.xml.xpath, with a resolver as a caller registers them.
 */
public class XPathFunctionsTest {

  private static final String NS = "urn:test:functions";
  private XPath xpath;
  private Document doc;

  @Before
  public void setUp() throws Exception {
    final Map<QName, XPathFunction> functions = new HashMap<QName, XPathFunction>();
    functions.put(new QName(NS, FuncDateAfter.FUNCTION_NAME), new FuncDateAfter());
    functions.put(new QName(NS, FuncEndsWith.FUNCTION_NAME), new FuncEndsWith());
    functions.put(new QName(NS, FuncLowercase.FUNCTION_NAME), new FuncLowercase());
    functions.put(new QName(NS, FuncUppercase.FUNCTION_NAME), new FuncUppercase());
    functions.put(new QName(NS, FuncStringEquals.FUNCTION_NAME), new FuncStringEquals());
    functions.put(new QName(NS, FuncStringInList.FUNCTION_NAME), new FuncStringInList());
    functions.put(new QName(NS, FuncStringIsNull.FUNCTION_NAME), new FuncStringIsNull());
    xpath = XPathFactory.newInstance().newXPath();
    xpath.setXPathFunctionResolver(new XPathFunctionResolver() {
      // The resolver ignores arity and hands back the same instance for any argument count. A
      // wrong count therefore reaches the function, which must reject it itself for the last test
      // to pass.
      public XPathFunction resolveFunction(QName name, int arity) {
        return functions.get(name);
      }
    });
    xpath.setNamespaceContext(new NamespaceContext() {
      public String getNamespaceURI(String prefix) {
        // Any prefix maps to NS, so the f: in each expression reaches the registered names.
        return NS;
      }
      public String getPrefix(String uri) {
        return "f";
      }
      public Iterator getPrefixes(String uri) {
        return null;
      }
    });
    // The root carries date and lib, and its children objet and compte hold text. It has no absent
    // attribute, which gives the tests an empty node set.
    doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
      "<mandat date=\"2026-02-01\" lib=\"Finances\"><objet>Loyer</objet><compte>6132</compte></mandat>".getBytes(StandardCharsets.UTF_8)));
  }

  private String eval(String expression) throws XPathExpressionException {
    return xpath.evaluate(expression, doc.getDocumentElement());
  }

  @Test
  public void functionsTakeNodeSetsAndStrings() throws Exception {
    // DateAfter is strict: 2026-02-01 after 2026-01-31 is true and equal dates are false. A date
    // not in that form, demain, gives false instead of an error.
    assertEquals("true", eval("f:DateAfter(@date, '2026-01-31')"));
    assertEquals("false", eval("f:DateAfter('2026-01-31', @date)"));
    assertEquals("false", eval("f:DateAfter(@date, '2026-02-01')"));
    assertEquals("false", eval("f:DateAfter(@date, 'demain')"));
    // The first argument's end is matched against the second, so Finances ends with ces but not
    // the other way round.
    assertEquals("true", eval("f:ends-with(@lib, 'ces')"));
    assertEquals("false", eval("f:ends-with('ces', @lib)"));
    assertEquals("finances", eval("f:LowerCase(@lib)"));
    assertEquals("abc", eval("f:LowerCase('ABC')"));
    assertEquals("FINANCES", eval("f:UpperCase(@lib)"));
    assertEquals("ABC", eval("f:UpperCase('abc')"));
    assertEquals("true", eval("f:StringEquals(@lib, 'Finances')"));
    // StringEquals compares with case, so finances differs from Finances.
    assertEquals("false", eval("f:StringEquals('finances', @lib)"));
    // True when the first argument equals any of the others, in any position; a node set may stand
    // among the candidates.
    assertEquals("true", eval("f:InList(@lib, 'z', 'Finances', 'a')"));
    assertEquals("true", eval("f:InList('b', 'c', @lib, 'b')"));
    assertEquals("false", eval("f:InList(@lib, 'a', 'b')"));
    // Only an empty node set counts as null; the empty string literal does not.
    assertEquals("true", eval("f:StringIsNull(@absent, 'x')"));
    assertEquals("false", eval("f:StringIsNull(@lib, 'x')"));
    assertEquals("false", eval("f:StringIsNull('', 'x')"));
  }

  @Test
  public void elementsGiveTheirTextAndEmptyNodeSetsAreMissing() throws Exception {
    // An element argument gives its text, so objet gives Loyer, while an empty node set gives the
    // empty string.
    assertEquals("LOYER", eval("f:UpperCase(objet)"));
    assertEquals("", eval("f:UpperCase(@absent)"));
    assertEquals("loyer", eval("f:LowerCase(objet)"));
    assertEquals("", eval("f:LowerCase(@absent)"));
    assertEquals("false", eval("f:StringEquals(objet, compte)"));
    assertEquals("true", eval("f:ends-with(objet, 'yer')"));
    assertEquals("true", eval("f:InList(objet, 'a', 'Loyer')"));
    assertEquals("false", eval("f:InList(@absent, 'a', 'b')"));
    // An empty node set matches nothing, whether it is the value or the only candidate.
    assertEquals("false", eval("f:InList('a', @absent)"));
    assertEquals("false", eval("f:DateAfter(@absent, '2026-01-31')"));
  }

  @Test
  public void wrongArgumentCountIsAnError() {
    // One argument too many or too few must make evaluate throw. InList needs at least a value and
    // one candidate.
    for (String expression : new String[] {"f:LowerCase(@lib, 'x')", "f:DateAfter(@date)", "f:InList(@lib)"}) {
      try {
        eval(expression);
        fail(expression);
      } catch (XPathExpressionException xpeEx) {
        // expected
      }
    }
  }
}
