/*
 * Splits this bank's receipt file names on "_" into account, date, receipt number and opposite
 * account, in the same order in which BankReceiptFetchListImpl builds them.
 */
package kd.ebg.receipt.banks.qsbc.dc.service;

import java.time.LocalDate;

import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.common.framework.receipt.parse.impl.AbstractFileParser;

public class FileParser extends AbstractFileParser {

    public String getAccNo() {
        return getParsedString(0);
    }

    public LocalDate getDate() {
        // The second part is the compact date as written into the file name.
        return LocalDateUtil.parserDate(getParsedString(1));
    }

    public String getReceiptNo() {
        return getParsedString(2);
    }

    public String getOppAccNo() {
        return getParsedString(3);
    }

    @Override
    public String getFileSplit() {
        return "_";
    }

    @Override
    public String getBankVersion() {
        return "QSBC_DC";
    }
}
