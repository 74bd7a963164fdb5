/*
 * Stand-in for the host platform's base of a bank transaction: doBiz packs the request, lets the
 * transaction configure the connection, sends it to the bank and parses the answer.
 */
package kd.ebg.receipt.business.receipt.atom;

import java.io.IOException;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

public abstract class AbstractBankReceiptImpl implements IBankReceipt {
    @Override
    public BankReceiptResponseEB doBiz(BankReceiptRequest request) {
        String packed = pack(request);
        ConnectionFactory factory = new ConnectionFactory();
        configFactory(factory);
        try {
            return parse(request, factory.send(packed));
        } catch (IOException e) {
            throw new ReceiptException(e);
        }
    }
}
