/*
 * Stand-in for the host platform's record of one downloaded receipt file.
 */
package kd.ebg.receipt.common.model.receipt;

import lombok.Data;

@Data
public class DownloadListDetail {
    private Long id;
    private Long refId;
    private String fileName;
    private String fileLink;
    private int uploadFlag;
    private int matchFlag;
}
