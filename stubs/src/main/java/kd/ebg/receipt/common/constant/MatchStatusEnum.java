/*
 * Stand-in for the host platform's codes of a record's match status.
 */
package kd.ebg.receipt.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum MatchStatusEnum {
    SUCCESS(1);

    private final int id;
}
