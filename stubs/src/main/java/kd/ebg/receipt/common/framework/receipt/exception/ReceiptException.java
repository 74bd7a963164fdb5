/*
 * Stand-in for the host platform's receipt error.
 */
package kd.ebg.receipt.common.framework.receipt.exception;

public class ReceiptException extends RuntimeException {
    public ReceiptException(Throwable cause) {
        super(cause);
    }

    public ReceiptException(String message) {
        super(message);
    }
}
