/*
 * Stand-in for the host platform's empty base of a receipt task handler.
 */
package kd.ebg.receipt.business.receipt.atom;

public abstract class AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
}
