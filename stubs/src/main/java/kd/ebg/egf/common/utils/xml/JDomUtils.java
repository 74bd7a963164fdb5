/*
 * Stand-in for the host platform's JDOM helpers, over JDOM2.
 */
package kd.ebg.egf.common.utils.xml;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class JDomUtils {
    public static Element string2Root(String xml, String charset) {
        try {
            return new SAXBuilder().build(new ByteArrayInputStream(xml.getBytes(Charset.forName(charset)))).getRootElement();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Element getChildElement(Element parent, String name) {
        return parent.getChild(name);
    }

    public static Element getUnNullChildElement(Element parent, String name) {
        Element child = parent.getChild(name);
        if (child == null) {
            throw new IllegalArgumentException("missing element " + name + " in " + parent.getName());
        }
        return child;
    }

    public static String getChildTextTrim(Element parent, String name) {
        return parent.getChildTextTrim(name);
    }
}
