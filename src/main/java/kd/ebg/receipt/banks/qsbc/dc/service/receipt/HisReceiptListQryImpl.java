/*
 * Reads the bank's historical receipt list for one account and one day, and returns the rows of
 * every page as maps of their fields. process calls doBiz again and again. pack turns the request
 * into XML with the account, the same day as both start and end date, and a start sequence. parse
 * reads one page, sets lastPage, and when more results remain writes lastSeq back into the
 * request. That change to the request makes the next call continue from where the last page ended.
 */
package kd.ebg.receipt.banks.qsbc.dc.service.receipt;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

public class HisReceiptListQryImpl extends AbstractBankReceiptImpl implements IBankReceipt {
    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "HisReceiptListQry";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    /**
     * State shared by process and parse; it stays false only while the page just parsed reported
     * more results.
     */
    private boolean lastPage = false;

    /**
     * Synchronized because lastPage is instance state, so two paging loops on the same instance
     * would interfere with each other. The loop ends only once a doBiz call leaves lastPage true.
     */
    public synchronized List<Map<String, Object>> process(BankReceiptRequest bankReceiptRequest) {
        List<Map<String, Object>> res = new ArrayList<>(8);
        // Reset at the start so the same instance can run another query.
        lastPage = false;
        while (!lastPage) {
            BankReceiptResponseEB bankReceiptResponseEB = doBiz(bankReceiptRequest);
            // parse returns the page's rows as a list of maps, so the unchecked cast matches what
            // parse produces.
            List<Map<String, Object>> data = (List<Map<String, Object>>) bankReceiptResponseEB.getData();
            res.addAll(data);
        }
        return res;
    }

    @Override
    public String pack(BankReceiptRequest bankReceiptRequest) {
        LocalDate transDate = bankReceiptRequest.getTransDate();
        // BASIC_ISO_DATE formats a LocalDate as yyyyMMdd, and one day is used for both ends of the
        // range.
        String transDateStr = transDate.format(DateTimeFormatter.BASIC_ISO_DATE);
        Map<String, String> map = new HashMap<>(4);
        map.put("accountNo", bankReceiptRequest.getAccNo());
        map.put("startIntcDate", transDateStr);
        map.put("endIntcDate", transDateStr);
        // The first page sends the caller's value, such as "1"; later pages send the lastSeq that
        // parse stored.
        map.put("StartSeq", bankReceiptRequest.getRequestStr());
        return PackerHelper.packXML(map, this.getBizCode());
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String response) {
        // Set first, so any page that does not report more results ends the loop in process.
        lastPage = true;
        // Skips a fixed 56-character prefix and parses the rest as GBK XML.
        Element root = JDomUtils.string2Root(response.substring(56), "GBK");
        Element opRep = JDomUtils.getChildElement(root, "opRep");
        ParserHelper.parserRep(opRep);
        Element repParam = JDomUtils.getChildElement(opRep, "RepParam");
        String moreResult = JDomUtils.getUnNullChildElement(repParam, "moreResult").getTextTrim();
        String lastSeq = JDomUtils.getUnNullChildElement(repParam, "lastSeq").getTextTrim();
        Element list = JDomUtils.getChildElement(repParam, "list");
        List<Element> rows = list.getChildren("row");
        List<Map<String, Object>> ret = new ArrayList<>(8);
        for (Element row : rows) {
            String tranDate = JDomUtils.getUnNullChildElement(row, "tranDate").getTextTrim();
            String transferFlowNo = JDomUtils.getUnNullChildElement(row, "transferFlowNo").getTextTrim();
            String amount = JDomUtils.getUnNullChildElement(row, "amount").getTextTrim();
            String printNum = JDomUtils.getUnNullChildElement(row, "PrintNum").getTextTrim();
            String dbusLogNum = JDomUtils.getUnNullChildElement(row, "dbusLogNum").getTextTrim();
            String receiptType = JDomUtils.getUnNullChildElement(row, "receiptType").getTextTrim();
            String templetNo = JDomUtils.getUnNullChildElement(row, "templetNo").getTextTrim();
            String diskPartition = JDomUtils.getUnNullChildElement(row, "diskPartition").getTextTrim();
            String cmchannelType = JDomUtils.getUnNullChildElement(row, "cmchannelType").getTextTrim();
            String oppositeAccount = JDomUtils.getChildTextTrim(row,"oppositeAccount");
            //记录需要的字段
            Map<String, Object> rowMap = new HashMap<>(12);
            rowMap.put("amount", amount);
            rowMap.put("tranDate", tranDate);
            rowMap.put("transferFlowNo", transferFlowNo);
            rowMap.put("PrintNum", printNum);
            rowMap.put("dbusLogNum", dbusLogNum);
            rowMap.put("receiptType", receiptType);
            rowMap.put("templetNo", templetNo);
            rowMap.put("diskPartition", diskPartition);
            rowMap.put("cmchannelType", cmchannelType);
            rowMap.put("oppositeAccount", oppositeAccount);
            ret.add(rowMap);
        }
        //还有更多结果时，从lastSeq继续查询下一页
        if (moreResult.equalsIgnoreCase("Y")) {
            lastPage = false;
            bankReceiptRequest.setRequestStr(lastSeq);
        }
        return BankReceiptResponseEB.success(ret);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Requests go to this path on the connection.
        factory.setUri("/yqbank/APIReqServlet");
    }
}
