/*
 * Gathers unrelated helpers in one class that has no instance fields. Its instance methods back
 * several interfaces: a provider of new ArrayLists, a ByteBuffer-to-file encoder, a JSON colour
 * parser, a converter from response text to Double, and multi-SIM queries. Each multi-SIM query
 * reaches MSimTelephonyManager by reflection through getMultiSimTelephonyManager and falls back to
 * a default on failure. The static helpers cover log formatting, where every log method goes
 * through formatLogMessage, and zip header lookup, where getFileHeader retries
 * getFileHeaderWithExactMatch with altered separators. They also cover crypto handler selection,
 * system property reads, edit-text scroll checks, and feedback navigation that reaches the SDK
 * manager by reflection through getFeedbackManager.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.util.ByteBufferUtil;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.BundleableUtil;

import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.faq.base.util.FaqUiUtils;
import com.huawei.phoneservice.faq.widget.BadgeHelper;
import com.huawei.phoneservice.feedback.ui.FeedbackDispatchActivity;
import com.huawei.phoneservice.feedback.utils.SdkFeedbackProblemManager;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Converter;

public final class CompatUtils implements MultiSimApi, Encoder<Object>, ValueParser, Converter, Provider {
    /**
     * Two separate instances with no state of their own, so either answers the interface methods
     * the same way.
     */
    public static final CompatUtils primaryInstance = new CompatUtils();
    public static final CompatUtils secondaryInstance = new CompatUtils();
    public static CompatUtils cachedInstance = null;

    /**
     * Looks up the entries for the given ids and merges them into the given result.
     */
    @Nullable
    public static MergeableEntry resolveAndMerge(@Nullable MergeableEntry result, @Nullable String[] depIds,
        Map<String, MergeableEntry> resMap) {
        // With no existing result, nothing is allocated when depIds is null or empty; an empty
        // array falls through every branch and returns null.
        if (result == null) {
            if (null == depIds) {
                return null;
            }

            if (depIds.length == 1) {
                // For a single id the map's own entry is returned, or null if the id is absent,
                // rather than a new MergeableEntry.
                return resMap.get(depIds[0]);
            }

            if (depIds.length > 1) {
                // For several ids a fresh entry receives each looked-up value in array order.
                result = new MergeableEntry();

                for (String depId : depIds) {
                    result.merge(resMap.get(depId));
                }
            }
        } else {
            // An existing result is merged into in place and returned, while null or empty depIds
            // leave it as is; the one-id and many-id branches do the same work.
            if (depIds != null && depIds.length == 1) {
                result.merge(resMap.get(depIds[0]));
            } else if (depIds != null && depIds.length > 1) {
                for (String valueId : depIds) {
                    result.merge(resMap.get(valueId));
                }
            }
        }

        return result;
    }


    @Override
    public Object provide() {
        // Each call returns a new empty list, so callers never share one.
        return new ArrayList<>();
    }

    @Override
    public boolean encode(@NonNull Object o, @NonNull File file, @NonNull Options options) {
        boolean success;
        // Only a ByteBuffer is accepted; any other type fails this cast with a ClassCastException,
        // which is not caught.
        ByteBuffer byteBuffer = (ByteBuffer) o;
        try {
            ByteBufferUtil.toFile(byteBuffer, file);
            success = true;
        } catch (IOException e) {
            // The failure is logged only when debug logging is enabled for this tag, and false is
            // returned either way.
            if (Log.isLoggable("ByteBufferEncoder", Log.DEBUG)) {
                Log.d("ByteBufferEncoder", "Failed to write data", e);
            }

            success = false;
        }

        return success;
    }

    @Override
    public Object parse(JsonReader reader, float scale) throws IOException {
        // When peek reports an array, the four numbers sit inside it, which must then be closed;
        // otherwise they are read bare.
        boolean isArray = reader.peek() == JsonToken.BEGIN_ARRAY;
        if (isArray) {
            reader.beginArray();
        }
        double r = reader.nextDouble();
        double g = reader.nextDouble();
        double b = reader.nextDouble();
        double a = reader.nextDouble();
        if (isArray) {
            reader.endArray();
        }
        // Components given as fractions are scaled up to 0..255
        if (r <= 1.0 && g <= 1.0 && b <= 1.0) {
            r *= 255.0;
            g *= 255.0;
            b *= 255.0;
            if (a <= 1.0) {
                a *= 255.0;
            }
        }
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    @Override
    public Object convert(Object o) throws IOException {
        ResponseBody responseBody = (ResponseBody) o;
        // The whole body is read as text and parsed with Double.valueOf; non-numeric text throws
        // NumberFormatException to the caller.
        return Double.valueOf(responseBody.string());
    }

    public static byte[] toBytes(String string) {
        return string.getBytes(IoConstants.DEFAULT_CHARSET);
    }

    /**
     * The error-level entry to the shared formatter; the annotation limits the tag to 23
     * characters.
     */
    public static void logError(@Size(max = 23) String tag, String msg, @Nullable Throwable tr) {
        Log.e(tag, formatLogMessage(msg, tr));
    }

    public static boolean isValidIdentifier(String s) {
        // Requires a non-empty string of ASCII letters, digits and hyphens only. "ab-12" passes,
        // while "a_b" and "" do not, and null fails because TextUtils.isEmpty treats it as empty.
        return !TextUtils.isEmpty(s) && s.matches("^[a-z0-9A-Z\\-]+$");
    }

    public static String encodeBase64(byte[] data) throws UcsException {
        if (data == null) {
            throw new UcsException(1005L, "base64 encodeToString error: data is null");
        }

        try {
            // NO_WRAP keeps the output on one line. Null input and any encoding failure both
            // become UcsException 1005, and the failure case does not keep the original cause.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception exception) {
            throw new UcsException(1005L, "base64 encodeToString error");
        }
    }

    public byte[] marshalList(List list) {
        // Items are converted to bundles and stored under key "c"; the parcel is recycled only
        // after marshall has returned its bytes.
        ArrayList bundleList = BundleableUtil.toBundleArrayList(list);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("c", bundleList);
        Parcel obtain = Parcel.obtain();
        obtain.writeBundle(bundle);
        byte[] marshall = obtain.marshall();
        obtain.recycle();
        return marshall;
    }

    public static String formatLogMessage(String msg, @Nullable Throwable tr) {
        String error = null;

        // A null throwable leaves msg unchanged.
        if (tr != null) {
            Throwable t = tr;
            boolean isNetworkException = false;
            // Walks the whole cause chain. Log.getStackTraceString returns an empty string when an
            // UnknownHostException is anywhere in that chain, so that case gets fixed text
            // instead.
            while (t != null) {
                if (t instanceof UnknownHostException) {
                    isNetworkException = true;
                    break;
                }
                t = t.getCause();
            }

            if (isNetworkException) {
                error = "UnknownHostException (no network)";
            } else {
                error = Log.getStackTraceString(tr).trim().replace("\t", "    ");
            }
        }

        // Appends the error after a newline and indents each of its lines by two spaces. Message x
        // with trace "E: boom", newline, tab, "at A" becomes x, newline, "  E: boom", newline, "
        // at A", newline: the tab becomes four spaces plus the two-space indent.
        if (!TextUtils.isEmpty(error)) {
            msg +=
                "\n  "
                    + error
                        .replace("\n", "\n  ")
                    + '\n';
        }

        return msg;
    }

    public static void logInfo(String msg, @Nullable Throwable tr) {
        Log.i("BundleUtil", formatLogMessage(msg, tr));
    }

    public static void logWarning(@Size(max = 23) String tag, String msg, @Nullable Throwable tr) {
        Log.w(tag, formatLogMessage(msg, tr));
    }

    public static long parseLongOrDefault(Map<String, String> endTimes, String messageType) {
        // A present, numeric value is parsed, so "12" gives 12. A missing key, empty text or bad
        // number yields -Long.MAX_VALUE, so "abc" gives -9223372036854775807.
        try {
            String value = endTimes.get(messageType);
            if (value != null) {
                return Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            // Zero length or parsing error: ignored.
        }
        return -Long.MAX_VALUE;
    }

    public static FileHeader getFileHeader(ZipModel zipModel, String fileName) throws ZipException {
        // Makes up to three exact lookups: the name as given, then with backslashes turned to
        // slashes, then with slashes turned to backslashes. Errors from the first lookup (null
        // model, empty name, missing directory) propagate, so the retries never run in those
        // cases.
        FileHeader fileHeader = getFileHeaderWithExactMatch(zipModel, fileName);
        if (fileHeader == null) {
            // Retry with forward slashes, then with backslashes
            String normalizedName = fileName.replaceAll("\\\\", "/");
            fileHeader = getFileHeaderWithExactMatch(zipModel, normalizedName);
            if (fileHeader == null) {
                fileHeader = getFileHeaderWithExactMatch(zipModel, normalizedName.replaceAll("/", "\\\\"));
            }
        }
        return fileHeader;
    }

    public static FileHeader getFileHeaderWithExactMatch(ZipModel zipModel, String fileName) throws ZipException {
        // A missing model, name, central directory or header list each throws a ZipException,
        // while an empty header list simply gives null.
        if (zipModel == null) {
            throw new ZipException(
                "zip model is null, cannot determine file header with exact match for fileName: " + fileName);
        }
        if (!StringUtil.isNotEmpty(fileName)) {
            throw new ZipException(
                "file name is null, cannot determine file header with exact match for fileName: " + fileName);
        }
        CentralDirectory centralDirectory = zipModel.centralDirectory;
        if (centralDirectory == null) {
            throw new ZipException(
                "central directory is null, cannot determine file header with exact match for fileName: "
                    + fileName);
        }
        List<FileHeader> fileHeaders = centralDirectory.fileHeaders;
        if (fileHeaders == null) {
            throw new ZipException(
                "file Headers are null, cannot determine file header with exact match for fileName: " + fileName);
        }
        if (fileHeaders.size() == 0) {
            return null;
        }
        // The match is case-sensitive and headers with empty names are skipped. The first match
        // wins, so a duplicated name resolves to the earliest entry in directory order.
        for (FileHeader fileHeader : zipModel.centralDirectory.fileHeaders) {
            String headerName = fileHeader.fileName;
            if (!StringUtil.isNotEmpty(headerName) || !fileName.equals(headerName)) {
                continue;
            }
            return fileHeader;
        }
        return null;
    }

    public static long getCentralDirectoryOffset(ZipModel zipModel) {
        // The zip64 flag alone picks which end record supplies the offset; the other record is not
        // read.
        if (zipModel.zip64Format) {
            return zipModel.zip64EndRecord.offsetStartCentralDirectory;
        }
        return zipModel.endRecord.offsetOfStartOfCentralDirectory;
    }

    public static CryptoHandler createCryptoHandler(CryptoAlgorithm algorithm, Key key) throws CryptoException {
        // Routing is by enum position, not by name: ordinal 1 builds an EcHandler, 2 or 3 an
        // RsaHandler, 4 an HmacHandler, and any other ordinal throws. Reordering the
        // CryptoAlgorithm constants therefore changes which handler is built.
        int ordinal = algorithm.ordinal();
        PrivateKey privateKey = null;
        CryptoHandler handler;
        if (ordinal != 1) {
            if (ordinal != 2 && ordinal != 3) {
                if (ordinal != 4) {
                    throw new CryptoException("unsupported alg : " + algorithm.algName);
                }
                // checkSupported runs before the key test. HMAC is the only branch that refuses a
                // null key.
                CryptoAlgorithm.checkSupported("HMAC");
                if (key == null) {
                    throw new CryptoException("key cannot be null");
                }
                handler = new HmacHandler(1, algorithm, key);
            } else {
                CryptoAlgorithm.checkSupported("RSA");
                PrivateKey rsaPrivateKey;
                PublicKey rsaPublicKey;
                // The key is sorted by type, and a key that is neither private nor public,
                // including null, still yields an RsaHandler with both keys null. For example,
                // ordinal 2 with a PublicKey gives RsaHandler(1, algorithm, null, key, null).
                if (key instanceof PrivateKey) {
                    rsaPrivateKey = (PrivateKey) key;
                    rsaPublicKey = null;
                } else if (key instanceof PublicKey) {
                    rsaPublicKey = (PublicKey) key;
                    rsaPrivateKey = null;
                } else {
                    rsaPrivateKey = null;
                    rsaPublicKey = null;
                }
                handler = new RsaHandler(1, algorithm, rsaPrivateKey, rsaPublicKey, null);
            }
        } else {
            CryptoAlgorithm.checkSupported("EC");
            PublicKey publicKey;
            // EC uses the same split: a private key fills privateKey, a public key fills
            // publicKey, and anything else leaves both null.
            if (key instanceof PrivateKey) {
                privateKey = (PrivateKey) key;
                publicKey = null;
            } else {
                publicKey = key instanceof PublicKey ? (PublicKey) key : null;
            }
            handler = new EcHandler(1, algorithm, privateKey, publicKey);
        }
        return handler;
    }

    public static String getSystemPropertyOrEmpty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // Calls the static two-argument get by reflection with "" as its default; the Class
            // object passed as receiver is ignored because the method is static.
            Object value = systemProperties.getDeclaredMethod("get", String.class, String.class)
                .invoke(systemProperties, key, "");
            // A non-String result or any caught reflection failure falls through to "", so the
            // result is never null.
            if (value instanceof String) {
                return (String) value;
            }
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException
            | InvocationTargetException | ClassCastException | ClassNotFoundException e) {
            Log.e("xd2", "An exception occurred while reading string system properties: " + key);
        }
        return "";
    }

    public static int requirePositiveBufferSize(int bufferSize) {
        // Only strictly positive sizes pass; 0 and negative sizes throw, with the rejected value
        // in the message.
        if (bufferSize > 0) {
            return bufferSize;
        }
        throw new IllegalArgumentException("bufferSize > 0 required but it was " + bufferSize);
    }

    public static boolean isEditTextScrollable(EditText editText) {
        int scrollY = editText.getScrollY();
        Layout layout = editText.getLayout();
        // A null layout is reported as not scrollable.
        if (layout == null) {
            return false;
        }
        int height = layout.getHeight();
        // The visible text height excludes the compound paddings, and maxScrollY is how far the
        // text overflows it.
        int visibleHeight = editText.getHeight() - editText.getCompoundPaddingTop()
            - editText.getCompoundPaddingBottom();
        int maxScrollY = height - visibleHeight;
        // Zero means the text exactly fits. Example: layout 500, view 220 and paddings of 10 and
        // 10 give visible 200 and maxScrollY 300, so scrollY 0 returns true (0 < 299).
        if (maxScrollY == 0) {
            return false;
        }

        // True when scrolled down at all, or when more than one pixel short of the bottom. Text
        // shorter than the box gives a negative maxScrollY, for example -50, and scrollY 0 then
        // returns false.
        return scrollY > 0 || (scrollY < maxScrollY - 1);
    }

    /**
     * A null source is ignored and close failures are swallowed.
     */
    public static void closeQuietly(@Nullable DataSource dataSource) {
        try {
            if (dataSource != null) {
                dataSource.close();
            }
        } catch (IOException e) {
            // Ignore.
        }
    }

    public static Object getMultiSimTelephonyManager() {
        Object object = null;
        try {
            // The class lookup and the static getDefault call repeat on every call, with no
            // caching; the result is null when the class is absent or any step fails.
            Class<?> cls = Class.forName("android.telephony.MSimTelephonyManager");
            object = cls.getDeclaredMethod("getDefault").invoke(cls);
        } catch (Exception e) {
            LogUtil.i("MutiCardHwImpl", " getDefaultMSimTelephonyManager wrong " + e.getClass().getSimpleName());
        }
        return object;
    }

    @Override
    public int getDefaultSubscriptionId() {
        try {
            // Returns 0 when no multi-SIM manager exists and the reflected default subscription
            // otherwise. Any exception gives -1, including a null result that fails to unbox.
            int result = 0;
            Object object = getMultiSimTelephonyManager();
            if (object != null) {
                Class<?> cls = object.getClass();
                Method getDefaultSubscriptionMethod = cls.getMethod("getDefaultSubscription", new Class[]{});
                result = (int) getDefaultSubscriptionMethod.invoke(object, new Object[]{});
            }
            return result;
        } catch (NoSuchMethodException e) {
            LogUtil.log("MutiCardHwImpl", " NoSuchMethodException wrong " + e.getClass().getSimpleName());
        } catch (NullPointerException e) {
            LogUtil.log("MutiCardHwImpl", " NullPointerException wrong " + e.getClass().getSimpleName());
        } catch (IllegalArgumentException e) {
            LogUtil.log("MutiCardHwImpl", " IllegalArgumentException wrong " + e.getClass().getSimpleName());
        } catch (InvocationTargetException e) {
            LogUtil.log("MutiCardHwImpl", " InvocationTargetException wrong " + e.getClass().getSimpleName());
        } catch (Exception e) {
            LogUtil.log("MutiCardHwImpl", " Exception wrong " + e.getClass().getSimpleName());
        }
        return -1;
    }

    @Override
    public String getSubscriberIdForSlot(int slotId) {
        // Returns "" when the manager is missing, the call fails, or the call returns null.
        String result = "";
        Class[] cArg = new Class[1];
        cArg[0] = int.class;
        try {
            Object object = getMultiSimTelephonyManager();
            if (object != null) {
                Class<?> cls = object.getClass();
                Method getSubscriberIdMethod = cls.getMethod("getSubscriberId", cArg);
                result = (String) getSubscriberIdMethod.invoke(object, slotId);
            }
        } catch (NoSuchMethodException e) {
            LogUtil.log("MutiCardHwImpl", "getSubscriberId exception:" + e.getClass().getSimpleName());
        } catch (NullPointerException e) {
            LogUtil.log("MutiCardHwImpl", "getSubscriberId exception:" + e.getClass().getSimpleName());
        } catch (IllegalArgumentException e) {
            LogUtil.log("MutiCardHwImpl", "getSubscriberId exception:" + e.getClass().getSimpleName());
        } catch (InvocationTargetException e) {
            LogUtil.log("MutiCardHwImpl", "getSubscriberId exception:" + e.getClass().getSimpleName());
        } catch (Exception e) {
            LogUtil.log("MutiCardHwImpl", "getSubscriberId exception:" + e.getClass().getSimpleName());
        }
        return result != null ? result : "";
    }

    @Override
    public String getSimOperatorForSlot(int slotId) {
        // Uses the same fallbacks as getSubscriberIdForSlot: "" for a missing manager, a failure
        // or a null result.
        String result = "";
        Class[] cArg = new Class[1];
        cArg[0] = int.class;
        try {
            Object object = getMultiSimTelephonyManager();
            if (object != null) {
                Class<?> cls = object.getClass();
                Method getSimOperatorMethod = cls.getMethod("getSimOperator", cArg);
                result = (String) getSimOperatorMethod.invoke(object, slotId);
            }
        } catch (NullPointerException e) {
            LogUtil.log("MutiCardHwImpl", "getSimOperator exception:" + e.getClass().getSimpleName());
        } catch (NoSuchMethodException e) {
            LogUtil.log("MutiCardHwImpl", "getSimOperator exception:" + e.getClass().getSimpleName());
        } catch (IllegalAccessException e) {
            LogUtil.log("MutiCardHwImpl", "getSimOperator exception:" + e.getClass().getSimpleName());
        } catch (IllegalArgumentException e) {
            LogUtil.log("MutiCardHwImpl", "getSimOperator exception:" + e.getClass().getSimpleName());
        } catch (InvocationTargetException e) {
            LogUtil.log("MutiCardHwImpl", "getSimOperator exception:" + e.getClass().getSimpleName());
        } catch (Exception e) {
            LogUtil.log("MutiCardHwImpl", "getSimOperator exception:" + e.getClass().getSimpleName());
        }
        return result != null ? result : "";
    }

    @Override
    public int getSimStateForSlot(int slotId) {
        // The default state is 5 for slot -1 and 0 for any other slot. It is returned unchanged
        // when the manager is missing or the call fails, and because Throwable is caught, errors
        // fall back to it too.
        int status = slotId == -1 ? 5 : 0;
        Class[] cArg = new Class[1];
        cArg[0] = int.class;
        try {
            Object object = getMultiSimTelephonyManager();
            if (object != null) {
                Class<?> cls = object.getClass();
                // getDeclaredMethod finds only methods declared on the runtime class itself, not
                // inherited ones, unlike the getMethod lookups above.
                Method getSimStateMethod = cls.getDeclaredMethod("getSimState", cArg);
                status = (int) getSimStateMethod.invoke(object, slotId);
            }
        } catch (IllegalAccessException e) {
            LogUtil.log("MutiCardHwImpl", " IllegalAccessException wrong " + e.getClass().getSimpleName());
        } catch (NoSuchMethodException e) {
            LogUtil.log("MutiCardHwImpl", " NoSuchMethodException wrong " + e.getClass().getSimpleName());
        } catch (NullPointerException e) {
            LogUtil.log("MutiCardHwImpl", " NullPointerException wrong " + e.getClass().getSimpleName());
        } catch (IllegalArgumentException e) {
            LogUtil.log("MutiCardHwImpl", " IllegalArgumentException wrong " + e.getClass().getSimpleName());
        } catch (Throwable e) {
            LogUtil.log("MutiCardHwImpl", " getSimState wrong " + e.getClass().getSimpleName());
        }
        return status;
    }

    public static String getSystemProperty(String key) {
        Class<?> systemProperties = null;
        Method getStringSysPropMethod = null;
        // Uses the one-argument get. Unlike getSystemPropertyOrEmpty, any failure returns null
        // instead of "", and each failure is passed to logException.
        try {
            systemProperties = Class.forName("android.os.SystemProperties");
            getStringSysPropMethod =
                systemProperties.getDeclaredMethod("get", new Class[] {String.class});
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            logException(e);
        }
        String value = null;
        if (getStringSysPropMethod != null) {
            try {
                value = (String) getStringSysPropMethod.invoke(systemProperties, key);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                logException(e);
            }
        }
        return value;
    }

    public static Object getFeedbackManager() throws InvocationTargetException,
        IllegalAccessException, NoSuchMethodException {
        // Calls the static getManager with a null receiver, and the null argument array means no
        // arguments; reflection failures propagate to the caller.
        return SdkFeedbackProblemManager.class.getDeclaredMethod("getManager").invoke(null, null);
    }

    public static void openFeedbackUpload(Context context) {
        try {
            Object manager = getFeedbackManager();
            // The context is passed as the Activity argument, so it must be an Activity; otherwise
            // invoke throws IllegalArgumentException, which is not in the catch list.
            SdkFeedbackProblemManager.class.getMethod("gotoUploadFile",
                Activity.class).invoke(manager, context);
        } catch (NoSuchMethodException | IllegalAccessException |
            InvocationTargetException e) {
            FaqLogger.e("ManagerInvoker", e.getMessage());
        }
    }

    public static void logException(Exception ex) {
        // Exceptions without a message are dropped without any log line.
        if (ex.getMessage() != null) {
            FaqLogger.e("k", ex.getMessage());
        }
    }

    public static final void applyColumnSystemWidth(Context context, View view) {
        // A null context or view makes this a no-op. A new column system is built on each call,
        // and only its minimum column width at column type 1 is applied.
        if (context != null && view != null) {
            HwColumnSystem columnSystem = new HwColumnSystem(context);
            columnSystem.setColumnType(1);
            FaqUiUtils.setViewLayoutParams(view, columnSystem.getMinColumnWidth());
        }
    }

    public static void dispatchFeedback(Context context, BadgeHelper badgeHelper, String appAreaCode,
        boolean isFeedback) {
        try {
            // Area codes "IN" and "OUT" open FeedbackDispatchActivity directly and leave the badge
            // count untouched.
            if ("IN".equals(appAreaCode) || "OUT".equals(appAreaCode)) {
                context.startActivity(new Intent(context, FeedbackDispatchActivity.class));
            } else {
                Object manager = getFeedbackManager();
                // Builds ProblemInfo by reflection from the current badge number and flags it with
                // setRefresh(1). gotoFeedback or gotoProductSuggest is then invoked with -1 as the
                // int argument, and the context must again be an Activity.
                Class<?> problem = Class.forName(
                    "com.huawei.phoneservice.feedbackcommon.entity.ProblemInfo");
                Constructor<?> method = problem.getConstructor(int.class);
                Object problemInfo = method.newInstance(badgeHelper.getBadgeNumber());
                String methodName = isFeedback ? "gotoFeedback" : "gotoProductSuggest";
                Method intentMethod = SdkFeedbackProblemManager.class.getMethod(methodName,
                    Activity.class, problemInfo.getClass(), int.class);
                problem.getMethod("setRefresh", int.class).invoke(problemInfo, 1);
                intentMethod.invoke(manager, context, problemInfo, -1);
                // The badge resets to 0 only after the invoke succeeds; after any caught failure
                // it keeps its count.
                badgeHelper.setBadgeNumber(0);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
            InstantiationException |
            InvocationTargetException ex) {
            FaqLogger.e("ManagerInvoker", ex.getMessage());
        }
    }


}
