/*
 * Packs a request to the bank: GBK XML that names the transaction code in opName and holds one
 * element per field under ReqParam.
 */
package kd.ebg.receipt.banks.qsbc.dc.service.utils;

import java.util.Map;

import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class PackerHelper {
    public static String packXML(Map<String, String> fields, String bizCode) {
        Element reqParam = new Element("ReqParam");
        fields.forEach((name, value) -> reqParam.addContent(new Element(name).setText(value)));
        Element opReq = new Element("opReq")
                .addContent(new Element("opName").setText(bizCode))
                .addContent(reqParam);
        return new XMLOutputter(Format.getRawFormat().setEncoding("GBK")).outputString(new Element("ap").addContent(opReq));
    }
}
