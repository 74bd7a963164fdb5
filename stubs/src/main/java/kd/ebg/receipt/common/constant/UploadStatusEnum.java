/*
 * Stand-in for the host platform's codes of a record's upload status.
 */
package kd.ebg.receipt.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum UploadStatusEnum {
    UPLOAD_SUCCESS(1);

    private final int id;
}
