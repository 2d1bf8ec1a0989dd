/*
 * Turns a MaterialsException from adding or replying to a comment into a localized toast. The
 * material error code picks the message. For one code, the ban length in days is pulled from the
 * server message by removing every non-digit, then used as a plural quantity. Unknown codes and
 * messages that cannot be parsed fall back to the generic comment_error text.
 */
package com.huawei.hms.videoeditor.ui.template.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 评论模板提示toast工具类
 *
 */
public class CommentToastUtils {
    /**
     * Matches any single non-digit character, so replaceAll("") keeps only the digits of a
     * message.
     */
    private static final Pattern CHARSET_REG = Pattern.compile("[^0-9]");

    private static final String TAG = "CommentToastUtils";

    /**
     * 添加评论或回复评论的错误信息提示
     *
     * @param context 上下文
     *
     */
    public static void addOrReplyErrorToast(Context context, MaterialsException exception) {
        // Only the context is checked; exception must be non-null.
        if (context == null) {
            return;
        }
        long code = exception.getMaterialErrorCode();
        // Default text, shown for unknown codes and as the fallback in the day-parsing branch.
        String toast = context.getResources().getString(R.string.comment_error);
        if (code == 40900004014L) {
            toast = context.getResources().getString(R.string.comment_closed);
            ToastUtils.getInstance().showToast(context, toast);
        } else if (code == 40100004007L) {
            String message = exception.getMaterialErrorMessage();
            if (TextUtils.isEmpty(message)) {
                SmartLog.e(TAG, "message is null");
                ToastUtils.getInstance().showToast(context, toast);
                return;
            }
            try {
                Matcher matcher = CHARSET_REG.matcher(message);
                // All digits in the message are joined: "banned 7 days" gives "7", and a message
                // with two numbers, such as "3 of 7", gives "37".
                String intervalNum = matcher.replaceAll("").trim();
                // An empty digit string, or one beyond int range, throws NumberFormatException. In
                // that case the generic comment_error toast is shown.
                int days = Integer.parseInt(intervalNum);
                // days picks the plural form, and NumberFormat writes the same number in the
                // default locale's digits.
                toast = context.getResources().getQuantityString(R.plurals.comment_disable_time, days, NumberFormat.getInstance().format(days));
                ToastUtils.getInstance().showToast(context, toast, Toast.LENGTH_LONG);
            } catch (NumberFormatException e) {
                SmartLog.d(TAG, "forbidden day is not format");
                ToastUtils.getInstance().showToast(context, toast);
            } catch (Exception e) {
                SmartLog.e(TAG, "comment msg get days error!");
            }
        } else if (code == 40100004008L) {
            toast = context.getResources().getString(R.string.comment_blocklist);
            ToastUtils.getInstance().showToast(context, toast, Toast.LENGTH_LONG);
        } else if (code == 40900004007L) {
            String format = context.getResources().getString(R.string.no_comment_try_again);
            // Fills the format's placeholder with 24 using the default locale.
            toast = String.format(Locale.getDefault(), format, 24);
            ToastUtils.getInstance().showToast(context, toast, Toast.LENGTH_LONG);
        } else {
            ToastUtils.getInstance().showToast(context, toast);
        }
    }
}
