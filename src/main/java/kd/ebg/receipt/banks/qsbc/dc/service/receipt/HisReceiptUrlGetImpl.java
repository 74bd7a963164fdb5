/*
 * Asks the bank for the download address of one receipt row. pack sends the account and every
 * field of the row in paramsMap. parse returns the address as the bank gave it, Base64 of GBK
 * bytes, or null data where the bank gave none.
 */
package kd.ebg.receipt.banks.qsbc.dc.service.receipt;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.qsbc.dc.service.utils.PackerHelper;
import kd.ebg.receipt.banks.qsbc.dc.service.utils.ParserHelper;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;

import org.jdom2.Element;

public class HisReceiptUrlGetImpl extends AbstractBankReceiptImpl implements IBankReceipt {
    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "HisReceiptUrlGet";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    @Override
    public String pack(BankReceiptRequest bankReceiptRequest) {
        Map<String, String> map = new HashMap<>(16);
        map.put("accountNo", bankReceiptRequest.getAccNo());
        // A field the row lacks, such as the opposite account, is sent empty.
        bankReceiptRequest.getParamsMap().forEach((key, value) -> map.put(key, value == null ? "" : value.toString()));
        return PackerHelper.packXML(map, this.getBizCode());
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String response) {
        // The same fixed 56-character prefix as the list query, then GBK XML.
        Element root = JDomUtils.string2Root(response.substring(56), "GBK");
        Element opRep = JDomUtils.getChildElement(root, "opRep");
        ParserHelper.parserRep(opRep);
        Element repParam = JDomUtils.getChildElement(opRep, "RepParam");
        String fileUrl = JDomUtils.getChildTextTrim(repParam, "fileUrl");
        return BankReceiptResponseEB.success(fileUrl == null || fileUrl.isEmpty() ? null : fileUrl);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/yqbank/APIReqServlet");
    }
}
