/*
 * Stand-in for the host platform's interface of a receipt task handler.
 */
package kd.ebg.receipt.business.receipt.atom;

import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;

public interface IBankReceiptHandle {
    boolean match(BankReceiptHandleRequest request);

    BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request);

    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
