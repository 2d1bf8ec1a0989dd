/*
 * Groups stateless static helpers for string building and concatenation, for logging exception
 * messages or concatenated text through SmartLog or AgentLog, for mapping small integer codes to
 * Paint joins, offsets, labels and timeouts, and for building template, transition and menu items.
 * Several methods append into a StringBuilder the caller supplies, so that builder keeps the
 * appended text afterwards. Three of the code mappers throw a NullPointerException for any code
 * outside their range. toPaintJoin throws only for 0 and returns null for other values it does not
 * map.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Application;
import android.graphics.Paint;

import androidx.lifecycle.MutableLiveData;

import com.huawei.agconnect.apms.log.AgentLog;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.ui.template.Segment;
import com.huawei.hms.videoeditor.ui.template.Template;
import com.huawei.hms.videoeditor.ui.template.TransEffect;
import com.huawei.hms.videoeditor.ui.template.Transition;

import java.util.ArrayList;
import java.util.List;

public final class EditorUtils {
    /**
     * The message stays appended in the caller's builder after the call, and a null message
     * appends the text "null".
     */
    public static void logThrowable(Throwable throwable, StringBuilder sb, AgentLog agentLog) {
        sb.append(throwable.getMessage());
        agentLog.error(sb.toString());
    }

    // Maps a 1-based join constant to Paint.Join; 0 is not a valid value.
    public static final Paint.Join toPaintJoin(int join) {
        if (join == 0) {
            // Throwing null raises a NullPointerException, so 0 fails instead of mapping to a
            // join.
            throw null;
        }
        // Shifts the code to a 0-based index, so join 2 gives index 1 and ROUND; values above 3 or
        // below 0 fall through to null.
        int index = join - 1;
        if (index == 0) {
            return Paint.Join.MITER;
        }
        if (index == 1) {
            return Paint.Join.ROUND;
        }
        if (index == 2) {
            return Paint.Join.BEVEL;
        }
        return null;
    }

    public static int sumLength(String text, int extra) {
        // String.valueOf turns a null text into "null", which counts as 4 characters; "abc" with
        // extra 2 gives 5.
        return String.valueOf(text).length() + extra;
    }

    public static Template appendTransition(int position, float size, TransEffect transEffect, Template template) {
        // The new transition gets position, size and effect before it is handed to the template,
        // and the method returns whatever addTransition returns.
        return template.addTransition(new Transition().setPosition(position).setSize(size).setEffect(transEffect));
    }

    /**
     * Counts from the end, so offset = 1 gives the last element. An offset of 0 or above the size
     * throws IndexOutOfBoundsException.
     */
    public static Object getFromEnd(ArrayList list, int offset) {
        return list.get(list.size() - offset);
    }

    public static String exceptionMessage(Exception exception, StringBuilder sb) {
        // Returns the whole builder content, including any earlier prefix, not just the message.
        sb.append(exception.getMessage());
        return sb.toString();
    }

    public static String concatWithInt(String str, int i, String str2) {
        // The int is written in decimal between the strings, so ("a", 5, "b") gives "a5b"; a null
        // string becomes "null".
        return str + i + str2;
    }

    public static String concatWithLong(String str, long j) {
        return str + j;
    }

    public static String concatWithClass(String str, Class cls) {
        // Concatenation uses Class.toString, which adds a "class " or "interface " prefix, so
        // String.class gives "class java.lang.String".
        return str + cls;
    }

    public static String concatWithObject(String str, Object obj) {
        return str + obj;
    }

    public static String appendIntAndChar(StringBuilder sb, int i, char c) {
        // append(int) writes decimal digits rather than a char, so 65 with '!' appends "65!".
        sb.append(i);
        sb.append(c);
        return sb.toString();
    }

    public static String appendStringAndChar(StringBuilder sb, String str, char c) {
        sb.append(str);
        sb.append(c);
        return sb.toString();
    }

    public static String appendStringAndTwoChars(StringBuilder sb, String str, char c, char c2) {
        sb.append(str);
        sb.append(c);
        sb.append(c2);
        return sb.toString();
    }

    public static String appendTwoStrings(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    public static StringBuilder newBuilderWithChar(char c) {
        return new StringBuilder().append(c);
    }

    public static StringBuilder concatFiveStrings(String str, String str2, String str3, String str4, String str5) {
        return new StringBuilder().append(str).append(str2).append(str3).append(str4).append(str5);
    }

    public static void postErrorMessage(Application application, int resId, MutableLiveData liveData, Exception exception, String tag) {
        // postValue can be called from a background thread, and observers receive the text later
        // on the main thread.
        liveData.postValue(application.getString(resId));
        SmartLog.e(tag, exception.getMessage());
    }

    public static void logErrorConcat(String message, long value, String suffix, String tag) {
        SmartLog.e(tag, message + value + suffix);
    }

    public static void logDebugConcat(String message, String detail, String tag) {
        SmartLog.d(tag, message + detail);
    }

    public static void logInfoWithTimestamp(StringBuilder sb, String tag) {
        // Adds the current epoch milliseconds after whatever prefix the caller already put in the
        // builder.
        sb.append(System.currentTimeMillis());
        SmartLog.i(tag, sb.toString());
    }

    public static void logInfoAppended(StringBuilder sb, String text, String tag) {
        sb.append(text);
        SmartLog.i(tag, sb.toString());
    }

    /**
     * Codes 2 to 8 map to one less than themselves, code 1 maps to -1 and code 9 to 0, so 5 gives
     * 4; any other code throws.
     */
    public static int toStatusOffset(int code) {
        if (code == 1) {
            return -1;
        }
        if (code == 2) {
            return 1;
        }
        if (code == 3) {
            return 2;
        }
        if (code == 4) {
            return 3;
        }
        if (code == 5) {
            return 4;
        }
        if (code == 6) {
            return 5;
        }
        if (code == 7) {
            return 6;
        }
        if (code == 8) {
            return 7;
        }
        if (code == 9) {
            return 0;
        }
        throw null;
    }

    /**
     * Each code from 1 to 9 returns a fixed label, some with a trailing space kept as is; any
     * other code throws.
     */
    public static String getErrorDescription(int code) {
        if (code == 1) {
            return "NO INITIALIZED";
        }
        if (code == 2) {
            return "PARAMETER EMPTY ";
        }
        if (code == 3) {
            return "NO ADDRESS ";
        }
        if (code == 4) {
            return "NO MODULE";
        }
        if (code == 5) {
            return "NO GRS ADDRESS";
        }
        if (code == 6) {
            return "NO ADDRESS BY SERVICE ERROR";
        }
        if (code == 7) {
            return "NO MODULE BY SERVICE ERROR";
        }
        if (code == 8) {
            return "INIT_AGAIN";
        }
        if (code == 9) {
            return "INIT SUCCESS";
        }
        throw null;
    }

    /**
     * Only codes 1 to 4 are mapped, so 3 gives 45; anything else throws.
     */
    public static int getCodeTimeout(int code) {
        if (code == 1) {
            return 10;
        }
        if (code == 2) {
            return 20;
        }
        if (code == 3) {
            return 45;
        }
        if (code == 4) {
            return 51;
        }
        throw null;
    }

    public static int computeIndex(int i, int i2, int i3, int i4) {
        // Computes (2 + 3) * 4 + 1 = 21 for arguments 2, 3, 4, 1; int arithmetic wraps silently on
        // overflow.
        return (i + i2) * i3 + i4;
    }

    public static Template addSegmentTo(int segmentValue, Template template) {
        return template.addSegment(new Segment(segmentValue));
    }

    public static Transition createTransition(int position, float size) {
        // Unlike appendTransition, this leaves the effect unset and does not attach the transition
        // to any template.
        return new Transition().setPosition(position).setSize(size);
    }

    /**
     * Adds the finished menu item to the list and starts the next one with the given event id.
     */
    public static MenuItem createItem(List<MenuItem> items, MenuItem item, int nextEventId) {
        items.add(item);
        // The returned item is not yet in the list and is added only when a later call passes it
        // back as item.
        MenuItem next = new MenuItem();
        next.setEventId(nextEventId);
        return next;
    }
}
