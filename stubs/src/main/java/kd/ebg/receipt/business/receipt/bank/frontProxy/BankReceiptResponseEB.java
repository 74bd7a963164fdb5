/*
 * Stand-in for the host platform's answer of a bank call: holds the data it is given.
 */
package kd.ebg.receipt.business.receipt.bank.frontProxy;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor(staticName = "success")
public class BankReceiptResponseEB {
    private final Object data;
}
