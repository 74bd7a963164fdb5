/*
 * Stand-in for the host platform's download: writes the bytes fetched from the address to
 * folder/fileName, creating the folder.
 */
package kd.ebg.receipt.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

public class DownloadUtils {
    public static void download(String url, String fileName, String folder) {
        Path dir = Paths.get(folder);
        try (InputStream in = new URL(url).openStream()) {
            Files.createDirectories(dir);
            Files.copy(in, dir.resolve(fileName), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new ReceiptException(e);
        }
    }
}
