/*
 * Stand-in for the host platform's interface of one bank transaction.
 */
package kd.ebg.receipt.business.receipt.atom;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;

public interface IBankReceipt {
    BankReceiptResponseEB doBiz(BankReceiptRequest request);

    String pack(BankReceiptRequest request);

    BankReceiptResponseEB parse(BankReceiptRequest request, String response);

    void configFactory(ConnectionFactory factory);

    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
