/*
 * Reads the bank's return code in opRep; anything but success throws a ReceiptException with the
 * bank's message.
 */
package kd.ebg.receipt.banks.qsbc.dc.service.utils;

import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

import org.jdom2.Element;

public class ParserHelper {
    private static final String SUCCESS = "0";

    public static void parserRep(Element opRep) {
        String retCode = JDomUtils.getUnNullChildElement(opRep, "retCode").getTextTrim();
        if (!SUCCESS.equals(retCode)) {
            throw new ReceiptException(retCode + " " + JDomUtils.getChildTextTrim(opRep, "errMsg"));
        }
    }
}
