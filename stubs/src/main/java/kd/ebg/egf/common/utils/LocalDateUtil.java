/*
 * Stand-in for the host platform's date helper: reads a compact yyyyMMdd date.
 */
package kd.ebg.egf.common.utils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class LocalDateUtil {
    public static LocalDate parserDate(String date) {
        return LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
    }
}
