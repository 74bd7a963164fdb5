/*
 * Stand-in for the host platform's base of a receipt file name parser: drops the extension and
 * splits the rest literally on getFileSplit().
 */
package kd.ebg.receipt.common.framework.receipt.parse.impl;

import java.util.regex.Pattern;

public abstract class AbstractFileParser {
    private String[] parts;

    public abstract String getFileSplit();

    public abstract String getBankVersion();

    public void setFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String name = dot < 0 ? fileName : fileName.substring(0, dot);
        parts = name.split(Pattern.quote(getFileSplit()), -1);
    }

    public String getParsedString(int index) {
        return parts[index];
    }

    public int getFileSplitLength() {
        return parts.length;
    }
}
