/*
 * Stand-in for the host platform's task request: one account and one day of a task.
 */
package kd.ebg.receipt.business.receipt.bank.task;

import java.time.LocalDate;

import lombok.Data;

@Data
public class BankReceiptHandleRequest {
    private Long taskId;
    private String accNo;
    private LocalDate transDate;
    private String bankVersionId;
    private Integer taskStatus;
}
