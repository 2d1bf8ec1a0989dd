/*
 * Turns a parsed JSON value into a java.sql.Date, or into a java.sql.Timestamp when built as
 * TIMESTAMP_INSTANCE. Dates and numbers convert directly as epoch milliseconds. Strings are tried
 * as an ISO date first, then with the parser's DateFormat, then as a plain millisecond count. Null
 * and empty strings give null, and any other type raises JsonParseException.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public final class SqlDateTypeAdapter extends DateDeserializer {
    public static final SqlDateTypeAdapter INSTANCE;
    public static final SqlDateTypeAdapter TIMESTAMP_INSTANCE;
    /**
     * Picks the Timestamp branch of read; each constructor fixes it.
     */
    public boolean forTimestamp;

    static {
        INSTANCE = new SqlDateTypeAdapter();
        TIMESTAMP_INSTANCE = new SqlDateTypeAdapter(true);
    }

    @Override // com.huawei.hms.videoeditor.apk.support.DateDeserializer
    public final int getTokenType() {
        return 2;
    }

    public SqlDateTypeAdapter() {
        this.forTimestamp = false;
    }

    /**
     * Selects Timestamp output; TIMESTAMP_INSTANCE is built with this constructor.
     */
    public SqlDateTypeAdapter(boolean z) {
        this.forTimestamp = true;
    }

    @Override // com.huawei.hms.videoeditor.apk.support.DateDeserializer
    public final Object read(DefaultJsonParser defaultJsonParser, Type type, Object obj) {
        java.sql.Timestamp timestamp;
        java.sql.Date date;
        if (!this.forTimestamp) {
            if (obj == null) {
                return null;
            }
            if (obj instanceof Date) {
                date = new java.sql.Date(((Date) obj).getTime());
            } else if (obj instanceof BigDecimal) {
                date = new java.sql.Date(TypeUtils2.toLongValue((BigDecimal) obj));
            } else if (!(obj instanceof Number)) {
                if (!(obj instanceof String)) {
                    // The message includes the rejected value, which the Timestamp branch's
                    // message does not.
                    throw new JsonParseException(EditorUtils.concat("parse error : ", obj));
                }
                String text = (String) obj;
                // Empty text means no value rather than a parse error.
                if (text.length() == 0) {
                    return null;
                }
                JsonScanner scanner = new JsonScanner(text);
                try {
                    if (scanner.scanIsoDate(true)) {
                        return new java.sql.Date(scanner.calendar.getTimeInMillis());
                    }
                    // Fallback chain after the ISO scan: the parser's DateFormat, then the text
                    // read as epoch milliseconds; if that last parse fails, NumberFormatException
                    // propagates.
                    DateFormat dateFormat = defaultJsonParser.getDateFormat();
                    try {
                        return new java.sql.Date(dateFormat.parse(text).getTime());
                    } catch (ParseException e) {
                        return new java.sql.Date(Long.parseLong(text));
                    }
                } finally {
                    // Runs on every exit, including the early returns and exceptions, so the
                    // scanner is always closed.
                    scanner.close();
                }
            } else {
                // Non-BigDecimal numbers are truncated by longValue, so 1.9 becomes 1 millisecond.
                date = new java.sql.Date(((Number) obj).longValue());
            }
            return date;
        }
        // Timestamp branch: the same conversions as above, plus a direct Timestamp.valueOf path
        // for some space-separated text.
        if (obj == null) {
            return null;
        }
        if (obj instanceof Date) {
            timestamp = new java.sql.Timestamp(((Date) obj).getTime());
        } else if (obj instanceof BigDecimal) {
            timestamp = new java.sql.Timestamp(TypeUtils2.toLongValue((BigDecimal) obj));
        } else if (obj instanceof Number) {
            timestamp = new java.sql.Timestamp(((Number) obj).longValue());
        } else {
            if (!(obj instanceof String)) {
                throw new JsonParseException("parse error");
            }
            String text = (String) obj;
            if (text.length() == 0) {
                return null;
            }
            JsonScanner scanner = new JsonScanner(text);
            try {
                // Checks the separators at positions 4, 7, 10, 13, 16 and 19 that a
                // space-separated date-time with fractional seconds has, before trying
                // Timestamp.valueOf.
                if (text.length() > 19 && text.charAt(4) == '-' && text.charAt(7) == '-' && text.charAt(10) == ' ' && text.charAt(13) == ':' && text.charAt(16) == ':' && text.charAt(19) == '.') {
                    String pattern = defaultJsonParser.dateFormatPattern;
                    // Identity check: only the shared default pattern takes the fast path
                    if (pattern.length() != text.length() && pattern == JsonConstants.DEFAULT_DATE_FORMAT) {
                        return Timestamp.valueOf(text);
                    }
                }
                if (scanner.scanIsoDate(false)) {
                    return new java.sql.Timestamp(scanner.calendar.getTimeInMillis());
                }
                DateFormat dateFormat = defaultJsonParser.getDateFormat();
                try {
                    return new java.sql.Timestamp(dateFormat.parse(text).getTime());
                } catch (ParseException e) {
                    return new java.sql.Timestamp(Long.parseLong(text));
                }
            } finally {
                // Closes the scanner on every path, as in the Date branch.
                scanner.close();
            }
        }
        return timestamp;
    }
}
