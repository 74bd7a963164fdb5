/*
 * Stand-in for the host platform's file storage: the backup folder of one bank version, account
 * and day, under the root in the system property receipt.bak.root.
 */
package kd.ebg.receipt.common.framework.receipt.util;

import java.nio.file.Paths;

public class FileStorageUtil {
    public static String getFileBakPathByAccNoAndDate(String bankVersionId, String accNo, String date) {
        return Paths.get(System.getProperty("receipt.bak.root"), bankVersionId, accNo, date).toString();
    }
}
