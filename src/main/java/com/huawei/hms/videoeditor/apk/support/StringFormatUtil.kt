/*
 * Collects unrelated static helpers in one companion object, plus a class that implements several
 * small callback interfaces. The largest flow is site-list loading: parseSiteList gets a parser
 * from getSiteCountryParser, which compares the version codes found by parseXmlVersionCode in the
 * text from readDataFileCfg and from readAssetsCfg, then walks the chosen XML and fills the
 * caller's lists. getTrustManager lazily builds one shared SecureX509TrustManager under
 * double-checked locking on the volatile trustManager field. sha256Hex and createTransId share the
 * SHA_ALGORITHMS check. The rest are independent string, array, MIME, reflection and byte helpers
 * with no shared state.
 */
package com.huawei.hms.videoeditor.apk.support

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.res.AssetManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.webkit.URLUtil
import androidx.annotation.RequiresApi
import com.huawei.hwidauth.datatype.SiteDefaultInfo
import com.huawei.hwidauth.datatype.SiteListInfo
import com.huawei.phoneservice.faq.base.util.FaqLogger
import com.huawei.secure.android.common.ssl.SecureX509TrustManager
import java.io.BufferedReader
import java.io.Closeable
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.math.BigInteger
import java.net.MalformedURLException
import java.net.URL
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyStoreException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * The RequiresApi annotation means lint expects callers to be on API level 26 or higher. Each
 * override below stands alone and shares no instance state, so one instance, such as INSTANCE, can
 * serve every caller.
 */
@RequiresApi(Build.VERSION_CODES.O)
class StringFormatUtil() : Resettable, BytesTranscoder, BodyConverter<ResponseBody, Char>,
    InstanceSupplier<ArrayDeque<Any?>>, ComponentMarker {

    /**
     * The variant argument is ignored, so this builds exactly what the no-argument constructor
     * builds.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(variant: Int) : this()


    /**
     * Copies the animated drawable's decoder data into a ByteArray and returns it wrapped as a new
     * resource; options is not consulted.
     */
    override fun transcode(
        resource: CachedResource<*>,
        options: DecodeOptions
    ): CachedResource<*>? {
        // The resource must hold a GifAnimDrawable, or the cast throws ClassCastException.
        val gifData = resource.get() as GifAnimDrawable
        val byteBuffer = gifData.state.frameLoader.decoder.data.asReadOnlyBuffer()
        // The backing array is only taken when the buffer reports itself writable and
        // array-backed; otherwise safeArray stays null and the copy path runs.
        val safeArray = if (!byteBuffer.isReadOnly && byteBuffer.hasArray()) {
            ByteBufferHelper.SafeArray(byteBuffer.array(), byteBuffer.arrayOffset(), byteBuffer.limit())
        } else {
            null
        }
        val bytes: ByteArray
        // The backing array is handed out directly only when it starts at offset 0 and the limit
        // equals its full length, so no foreign bytes before or after the data leak into the
        // result.
        if (safeArray != null && safeArray.offset == 0 && safeArray.limit == safeArray.data.size) {
            bytes = byteBuffer.array()
        } else {
            // A second read-only view is used so that rewinding to position 0 and reading does not
            // move the position of byteBuffer; all bytes from 0 up to the limit are copied.
            val readOnlyBuffer = byteBuffer.asReadOnlyBuffer()
            bytes = ByteArray(readOnlyBuffer.limit())
            (readOnlyBuffer as Buffer).position(0)
            readOnlyBuffer.get(bytes)
        }
        val wrapData = ByteBodyWrapper(bytes)
        return wrapData
    }


    /**
     * ResponseBody.string() reads the whole body and closes it. Only a body of exactly one
     * character is accepted: "a" gives 'a', while "" or "ab" throw IOException.
     */
    @Throws(IOException::class)
    override fun convert(value: ResponseBody): Char? {
        val body = value.string()
        if (body.length != 1) throw IOException("Expected body of length 1 for Character conversion but was " + body.length)
        return body[0]
    }


    /**
     * Nothing is held between calls, so there is nothing to reset.
     */
    override fun reset() {
    }


    /**
     * Returns a new empty deque on every call, so callers never share one.
     */
    override fun provide(): ArrayDeque<Any?> {
        return ArrayDeque()
    }


    companion object {

        /**
         * Volatile so that the unlocked null check in getTrustManager sees a fully built instance
         * published by another thread.
         */
        @Volatile
        @JvmField
        var trustManager: SecureX509TrustManager? = null

        /**
         * Overwritten by parseSiteList for each "site" element, so after parsing it holds the last
         * site parsed.
         */
        @JvmField
        var siteListInfo: SiteListInfo? = null

        @JvmField
        val INSTANCE = StringFormatUtil()

        /**
         * The sixteen hexadecimal digits in upper case, indexed by nibble value 0 to 15.
         */
        @JvmField
        val HEX_DIGITS = charArrayOf(
            '0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'A', 'B', 'C', 'D', 'E', 'F'
        )

        /**
         * Shared zero-length array that toObjectArray returns for empty input, so every caller may
         * get this same instance.
         */
        @JvmField
        val EMPTY_ARRAY = arrayOf<Any?>()
        @JvmField
        val REMOVED_TASK = SymbolConstant("REMOVED_TASK")
        @JvmField
        val CLOSED_EMPTY = SymbolConstant("CLOSED_EMPTY")
        @JvmField
        val CONDITION_FALSE = SymbolConstant("CONDITION_FALSE")
        /**
         * The whitelist that isSha256Safe scans.
         */
        @JvmField
        val SHA_ALGORITHMS = arrayOf("SHA-256", "SHA-384", "SHA-512")

        /**
         * Returns the host of an http or https URL. Empty input is returned as given (null or ""),
         * and input that is not a network URL, or that cannot be parsed, gives "".
         */
        @TargetApi(9)
        @JvmStatic
        fun getHostFromUrl(rawUrl: String?): String? {
            var result = ""
            if (TextUtils.isEmpty(rawUrl)) {
                HiPkgSignLogger.d("UriUtil", "url is null")
                return rawUrl
            }

            return try {
                if (!URLUtil.isNetworkUrl(rawUrl)) {
                    HiPkgSignLogger.e("UriUtil", "url don't starts with http or https")
                    return result
                }
                val url: String = rawUrl!!.replace("[\\\\#]".toRegex(), "/")
                val urlObj = URL(url)
                val host = urlObj.host
                result = host
                result
            } catch (e: MalformedURLException) {
                HiPkgSignLogger.e("UriUtil", "getHostByURI error  MalformedURLException : " + e.message)
                result
            }
        }


        /**
         * Builds the shared trust manager once and returns the same instance afterwards.
         * IOException and the listed security exceptions from opening the asset or building the
         * manager reach the caller, and trustManager stays null so a later call retries.
         */
        @SuppressLint("NewApi")
        @JvmStatic
        @Throws(CertificateException::class, NoSuchAlgorithmException::class, KeyStoreException::class, IOException::class)
        fun getTrustManager(context: Context): SecureX509TrustManager? {
            System.currentTimeMillis()
            Objects.requireNonNull(context, "context is null")
            // Runs on every call, even when the trust manager already exists.
            LogUtil.initContext(context)
            //trust-manager已经实例化则无需再次实例化
            if (trustManager == null) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two instances.
                synchronized(StringFormatUtil::class.java) {
                    if (trustManager == null) {
                        var input: InputStream? = null
                        try {
                            // A RuntimeException here is only logged, so input stays null and the
                            // bundled asset is used instead.
                            input = BksFileLoader.openFilesBks(context)
                        } catch (ex: RuntimeException) {
                            SecurityLog.logError(
                                "SecureX509SingleInstance", "get files bks error")
                        }
                        if (input == null) {
                            SecurityLog.logInfo(
                                "SecureX509SingleInstance", "get assets bks")
                            // This is the fallback store, used when no store was found in the
                            // files area. A missing asset throws IOException out of this method.
                            input = context.assets.open("hmsrootcas.bks")
                        } else {
                            SecurityLog.logInfo(
                                "SecureX509SingleInstance", "get files bks")
                        }
                        trustManager = SecureX509TrustManager(input)
                    }
                }
            }
            System.currentTimeMillis()
            return trustManager
        }


        /**
         * Passes exception to the CoroutineExceptionHandler in context when there is one.
         * Otherwise, or when that handler itself throws, it goes to CoroutineExceptionFallback.
         */
        @JvmStatic
        fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
            // Invoke an exception handler from the context if present
            try {
                context[CoroutineExceptionHandler]?.let {
                    it.handleException(context, exception)
                    // This return leaves the whole function, so the fallback below runs only when
                    // no handler is present.
                    return
                }
            } catch (t: Throwable) {
                var error = exception
                // If the handler rethrew the very same exception, it is forwarded unchanged.
                // Otherwise a new RuntimeException caused by the handler's failure is built, and
                // the original is attached to it through ColorUtils2.addSuppressed so neither is
                // lost.
                if (exception !== t) {
                    val result = RuntimeException("Exception while trying to handle coroutine exception", t)
                    ColorUtils2.addSuppressed(result, exception)
                    error = result
                }
                CoroutineExceptionFallback.handle(context, error)
                return
            }
            CoroutineExceptionFallback.handle(context, exception)
        }


        /**
         * True only for URIs with scheme "content" and authority "media", compared
         * case-sensitively. Null gives false.
         */
        @JvmStatic
        fun isMediaUri(uri: Uri?): Boolean {
            return uri != null && "content" == uri.scheme && "media" == uri.authority
        }


        /**
         * Replaces each "%s" in template, in order, with the next argument; other format
         * specifiers are left as written. For example ("a %s b %s", 1, 2, 3) gives "a 1 b 2 [3]",
         * ("x=%s") with no arguments gives "x=%s" unchanged, and a null argument prints "null".
         */
        @JvmStatic
        fun lenientFormat(template: String, vararg args: Any?): String {
            val safeArgs = Array(args.size) { i ->
                val arg = args[i]
                try {
                    arg?.toString() ?: "null"
                } catch (e: Exception) {
                    // Only a non-null arg can reach this catch, because a null one takes the
                    // "null" branch. A failing toString is replaced by the class name and identity
                    // hash, and a warning is logged instead of the exception propagating.
                    val objData = arg!!::class.java.name + '@' + Integer.toHexString(System.identityHashCode(arg))
                    val logger = Logger.getLogger("com.google.common.base.Strings")
                    logger.log(Level.WARNING, "Exception during lenientFormat for $objData", e)
                    "<$objData threw ${e.javaClass.name}>"
                }
            }

            // The capacity is a guess of 16 characters per argument; the builder grows if more are
            // needed.
            val builder = StringBuilder(template.length + 16 * safeArgs.size)
            var templateStart = 0
            var i = 0
            while (i < safeArgs.size) {
                // The search starts after the previous placeholder, so text that an argument
                // inserted is never searched again.
                val placeholderStart = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                builder.append(template, templateStart, placeholderStart)
                builder.append(safeArgs.get(i))
                templateStart = placeholderStart + 2
                i++
            }
            builder.append(template, templateStart, template.length)

            // Arguments left over once the placeholders run out are appended as a bracketed,
            // comma-separated list, so no argument is silently dropped.
            if (i < safeArgs.size) {
                builder.append(" [")
                    .append(safeArgs.get(i))
                for (i2 in i + 1 .. safeArgs.lastIndex) {
                    builder.append(", ")
                        .append(safeArgs.get(i2))
                }
                builder.append(']')
            }
            return builder.toString()
        }


        /**
         * Accumulates values in one slot. The first value is stored as is, and the second turns
         * the slot into an ArrayList holding both. After that, values are appended to that list.
         * For example null then "a" gives "a", then "b" gives [a, b], then "c" gives [a, b, c]. A
         * previous value that is already an ArrayList is always treated as the accumulator, so a
         * list stored as the first value is appended to rather than wrapped.
         */
        @JvmStatic
        fun collectValue(previous: Any?, value: Any?): Any? {
            if (previous == null) {
                return value
            } else if (previous is ArrayList<*>) {
                (previous as ArrayList<Any?>).add(value)
                return previous
            } else {
                val arrayList = ArrayList<Any?>(4)
                arrayList.add(previous)
                arrayList.add(value)
                return arrayList
            }
        }


        /**
         * Returns the hex form of the SHA-256 digest of content's UTF-8 bytes. Null or empty
         * content gives "". If the digest algorithm is unavailable, the hex form of an empty array
         * is returned.
         */
        @JvmStatic
        fun sha256Hex(content: String?): String {
            if (TextUtils.isEmpty(content)
                || TextUtils.isEmpty("SHA-256")
            ) {
                AsyncTaskRunner.log("SHA", "content or algorithm is null.")
                return ""
            }
            if (!isSha256Safe()) {
                AsyncTaskRunner.log("SHA", "algorithm is not safe or legal")
                return ""
            }
            var contentArray = ByteArray(0)
            try {
                contentArray = content!!.toByteArray(Charsets.UTF_8)
            } catch (e: UnsupportedEncodingException) {
                AsyncTaskRunner.log("SHA", "Error in generate SHA UnsupportedEncodingException")
            }
            var encryptorArray = ByteArray(0)
            if (TextUtils.isEmpty("SHA-256")) {
                AsyncTaskRunner.log("SHA", "content or algorithm is null.")
            } else if (!isSha256Safe()) {
                AsyncTaskRunner.log("SHA", "algorithm is not safe or legal")
            } else {
                try {
                    val messageDigest =
                        MessageDigest.getInstance("SHA-256")
                    messageDigest.update(contentArray)
                    encryptorArray = messageDigest.digest()
                } catch (e: NoSuchAlgorithmException) {
                    AsyncTaskRunner.log("SHA", "Error in generate SHA NoSuchAlgorithmException")
                }
            }
            // The hex form comes from ColorUtils2.bytesToHex applied to the raw digest bytes.
            return ColorUtils2.bytesToHex(encryptorArray)
        }


        /**
         * Copies a collection into a new Object array, tolerating a size that changes during
         * iteration. The array starts at the reported size, grows when more elements arrive, and
         * is trimmed to the count actually seen. Both an empty collection and an empty iterator
         * give the shared EMPTY_ARRAY.
         */
        @JvmStatic
        fun toObjectArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            if (size != 0) {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    var result = arrayOfNulls<Any?>(size)
                    var i = 0
                    while (true) {
                        val next = i + 1
                        result[i] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            // Grow by about half when the collection got larger while iterating
                            var newSize = (next * 3 + 1) ushr 1
                            // newSize is no larger than next only when the multiplication
                            // overflowed. The array is then capped at 2147483645 slots, and
                            // OutOfMemoryError is thrown if it is already that large.
                            if (newSize <= next) {
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                newSize = 2147483645
                            }
                            result = Arrays.copyOf(result, newSize)
                        } else if (!iterator.hasNext()) {
                            // The iterator ran out before the reported size was filled. For
                            // example a reported size of 5 with 3 elements gives an array of
                            // exactly 3.
                            return Arrays.copyOf(result, next)
                        }
                        i = next
                    }
                }
            }
            return EMPTY_ARRAY
        }


        /**
         * Follows the toArray(T[]) contract. If the elements fit, they go into the caller's array
         * and the slot right after the last one is set to null. Otherwise a new array with array's
         * component type is allocated and returned. For an empty collection, slot 0 of a non-empty
         * array is set to null and the same array is returned.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T> toTypedArray(collection: Collection<T>, array: Array<T?>): Array<T?> {
            val size = collection.size
            var i = 0
            if (size == 0) {
                if (array.isNotEmpty()) {
                    array[0] = null
                }
            } else {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    // The reflective allocation keeps the runtime component type of the caller's
                    // array, so the result can be cast back to that array type.
                    var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(
                        array::class.java.componentType,
                        size
                    ) as Array<T?>
                    while (true) {
                        val next = i + 1
                        result[i] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            // Same growth and overflow cap as in toObjectArray, used when the
                            // collection yields more elements than it reported.
                            var newSize = (next * 3 + 1) ushr 1
                            if (newSize <= next) {
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                newSize = 2147483645
                            }
                            result = Arrays.copyOf(result, newSize)
                        } else if (!iterator.hasNext()) {
                            // This branch runs only when next is below result.size, so array[next]
                            // is in range and marks the end of the copied elements.
                            if (result === array) {
                                array[next] = null
                                return array
                            }
                            return Arrays.copyOf(result, next)
                        }
                        i = next
                    }
                }
                if (array.isNotEmpty()) {
                    array[0] = null
                }
            }
            return array
        }


        /**
         * Returns the integer "version-code" attribute of the first "Infos" start tag that carries
         * one. A null context, empty XML, a parse failure, a value that cannot be converted, or a
         * missing attribute all give 0, so 0 doubles as "unknown".
         */
        @JvmStatic
        fun parseXmlVersionCode(context: Context?, xmlStr: String?): Int {
            if (context == null || TextUtils.isEmpty(xmlStr)) {
                LogUtil.i(
                    "IpCountryUtil",
                    "getXmlVersionCode context is null or xmlStr is empty"
                )
                return 0
            }
            try {
                val parser: XmlPullParser = LogUtil.newPullParser(
                    xmlStr!!.toByteArray(Charsets.UTF_8))
                var eventType = parser.eventType
                while (XmlPullParser.END_DOCUMENT != eventType) {
                    val name = parser.name
                    // An "Infos" tag without a "version-code" attribute does not stop the scan;
                    // later tags are still checked.
                    if (XmlPullParser.START_TAG == eventType && "Infos" == name) {
                        for (i in 0 until parser.attributeCount) {
                            if ("version-code" == parser.getAttributeName(i)) {
                                // The first matching attribute decides the result at once. If
                                // conversion fails, 0 is returned without looking further.
                                return try {
                                    AsyncTaskRunner.parseInt(
                                        parser.getAttributeValue(i)
                                    )
                                } catch (ex: Exception) {
                                    LogUtil.i(
                                        "IpCountryUtil",
                                        "e = " + ex.javaClass.simpleName
                                    )
                                    0
                                }
                            }
                        }
                    }
                    eventType = parser.next()
                }
            } catch (e: UnsupportedEncodingException) {
                LogUtil.w(
                    "IpCountryUtil",
                    "UnsupportedEncodingException " + e.javaClass.simpleName
                )
            } catch (e: IOException) {
                LogUtil.w(
                    "IpCountryUtil",
                    "IOException " + e.javaClass.simpleName
                )
            } catch (e: XmlPullParserException) {
                LogUtil.w(
                    "IpCountryUtil",
                    "XmlPullParserException " + e.javaClass.simpleName
                )
            } catch (e: Exception) {
                LogUtil.w("IpCountryUtil", "Exception " + e.javaClass.simpleName)
            }
            return 0
        }


        /**
         * Calls the static method named "get" on clazz whose parameter types are paramsType,
         * passing params. Reflection failures are logged and give null, so null can mean either
         * failure or a null return from get.
         */
        @JvmStatic
        @Throws(Exception::class)
        fun invokeStaticGet(
            clazz: Class<*>,
            paramsType: Array<Class<*>>,
            params: Array<Any?>
        ): Any? {
            // A length mismatch is reported as ClassNotFoundException before any reflection runs,
            // so invokeSystemProperties catches and logs it like a missing class.
            if (paramsType.size != params.size) {
                throw ClassNotFoundException(
                    "paramsType len:" + paramsType.size + " should equal params.len:" + params.size
                )
            }
            try {
                val method = clazz.getMethod("get", *paramsType)
                try {
                    // A null receiver is passed because the target is static.
                    return method.invoke(null, *params)
                } catch (ex: IllegalAccessException) {
                    LogUtil.w("HwInvoke", "IllegalAccessException" + ex.javaClass.simpleName)
                } catch (ex: IllegalArgumentException) {
                    LogUtil.w("HwInvoke", "IllegalArgumentException" + ex.javaClass.simpleName)
                } catch (ex: InvocationTargetException) {
                    LogUtil.w("HwInvoke", "InvocationTargetException" + ex.javaClass.simpleName)
                }
                return null
            } catch (noSuchMethodEx: NoSuchMethodException) {
                LogUtil.w(
                    "HwInvoke",
                    "NoSuchMethodException" + noSuchMethodEx.javaClass.simpleName
                )
            } catch (ex: Exception) {
                LogUtil.w("HwInvoke", "Exception" + ex.javaClass.simpleName)
            }
            return null
        }


        /**
         * Looks up android.os.SystemProperties by name and calls its static get with the given
         * arguments. Every failure, including a missing class and non-Exception throwables, is
         * logged and gives null.
         */
        @JvmStatic
        fun invokeSystemProperties(paramsType: Array<Class<*>>, params: Array<Any?>): Any? {
            var result: Any? = null
            try {
                val clazz = Class.forName("android.os.SystemProperties")
                result = invokeStaticGet(clazz, paramsType, params)
            } catch (ex: ClassNotFoundException) {
                LogUtil.w(
                    "HwInvoke",
                    "ClassNotFoundException" + ex.javaClass.simpleName
                )
            } catch (ex: Exception) {
                LogUtil.w("HwInvoke", "Exception" + ex.javaClass.simpleName)
            } catch (t: Throwable) {
                LogUtil.w("HwInvoke", "Throwable" + t.javaClass.simpleName)
            }
            return result
        }


        /**
         * Builds an id by hashing the IMEI followed by a 17-digit local timestamp. It returns null
         * when DeviceIdUtil gives an empty value or the literal string "NULL".
         */
        @JvmStatic
        fun createTransId(): String? {
            var transId: String? = null
            val imei: String? = DeviceIdUtil.getImei()
            if (!TextUtils.isEmpty(imei) && "NULL" != imei) {
                // 事件上报时transID由1）sha256+IMEI+时间 组成，其中时间格式为（yyyy MM dd HH mm ss SSS）
                val builder = StringBuilder(imei!!)
                // 增加时间戳
                val sdf = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH)
                val data = Date()
                data.time = System.currentTimeMillis()
                val currentTime = sdf.format(data)
                builder.append(currentTime)

                transId = sha256Hex(builder.toString())
            } else {
                LogUtil.i("BiReportUtils", "TransID get imei is null")
            }
            return transId
        }


        /**
         * Reads the bundled asset global_cfg_for_android_mobile.xml as UTF-8 and returns its lines
         * joined with no separators between them. Any IO failure gives "".
         */
        @JvmStatic
        fun readAssetsCfg(context: Context): String {
            var inputStreamReader: InputStreamReader? = null
            var reader: BufferedReader? = null
            val resultStr = StringBuilder()
            try {
                // 读取assets目录下的文件
                val assetManager: AssetManager = context.resources.assets
                inputStreamReader = InputStreamReader(assetManager.open("global_cfg_for_android_mobile.xml"), "UTF-8")
                reader = BufferedReader(inputStreamReader)
                while (true) {
                    val line: String = reader.readLine() ?: break
                    resultStr.append(line)
                }
                return resultStr.toString()
            } catch (e: UnsupportedEncodingException) {
                LogUtil.e(
                    "IpCountryUtil",
                    "UnsupportedEncodingException" + e.javaClass.simpleName
                )
            } catch (e: IOException) {
                LogUtil.e("IpCountryUtil", "IOException " + e.javaClass.simpleName)
            } finally {
                // Runs after the successful return as well, so the readers are closed on every
                // path. The asset stream is closed through the reader wrapping it, which is why no
                // stream is passed.
                closeQuietly(inputStreamReader, reader, null)
            }
            return ""
        }


        /**
         * Differs from getHostFromUrl on two inputs: empty input gives null, and a value that is
         * not an http or https URL is returned unchanged, so "example.com" stays "example.com".
         * Network URLs give their host.
         */
        @JvmStatic
        fun getWhiteListHost(rawUrl: String?): String? {

            if (TextUtils.isEmpty(rawUrl)) {
                HiPkgSignLogger.d("UriUtil", "whiteListUrl is null")
                return null
            }
            if (!URLUtil.isNetworkUrl(rawUrl)) {
                return rawUrl
            }
            return getHostFromUrl(rawUrl)
        }


        /**
         * Builds a pull parser over whichever XML text declares the higher version code. A tie,
         * including both being 0, selects dataFileStr. For example, a data-file code of 3 against
         * an asset code of 5 selects the asset text.
         */
        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        fun getSiteCountryParser(
            mContext: Context,
            dataFileStr: String,
            assetsFileStr: String
        ): XmlPullParser {
            var sitePullParser: XmlPullParser? = null
            val xmlDataFileCode: Int = parseXmlVersionCode(mContext, dataFileStr)
            val xmlAssetsFileCode: Int = parseXmlVersionCode(mContext, assetsFileStr)
            LogUtil.e(
                "IpCountryUtil",
                "parseSiteCountryXML xmlDataFileCode $xmlDataFileCode"
            )
            LogUtil.e(
                "IpCountryUtil",
                "parseSiteCountryXML xmlAssetsFileCode $xmlAssetsFileCode"
            )
            sitePullParser = if (xmlDataFileCode < xmlAssetsFileCode) {
                LogUtil.e(
                    "IpCountryUtil",
                    "parseSiteCountryXML xmlDataFileCode < xmlAssetsFileCode"
                )
                LogUtil.newPullParser(
                    assetsFileStr.toByteArray(Charsets.UTF_8))
            } else {
                LogUtil.e("IpCountryUtil", "parseSiteCountryXML else ")
                LogUtil.newPullParser(
                    dataFileStr.toByteArray(Charsets.UTF_8))
            }
            return sitePullParser
        }


        /**
         * Sends one analytics event, but only when the class
         * com.huawei.hms.framework.network.grs.GrsApp can be loaded. The country decides whether
         * callTime is blanked or the event is skipped. Once that class check passes, context must
         * be non-null, or the !! below throws NullPointerException.
         */
        @JvmStatic
        fun reportBiEvent(
            context: Context?, eventId: Int, versionCode: Int, msg: String,
            callTime: String, errDomain: String, errCode: String
        ) {
            try {
                Class.forName("com.huawei.hms.framework.network.grs.GrsApp")
            } catch (e: ClassNotFoundException) {
                LogUtil.e("ModuleBiReportUtils", "GRS SDK is not dependent")
                return
            } catch (e: Exception) {
                LogUtil.e("ModuleBiReportUtils", "HiAnalytics SDK Exception")
                return
            }
            ContextHolder.getInstance().context = context
            val msgData = "AndroidLiteSdk msg:$msg"

            LogUtil.i("RegionUtils", "getProductCountry start.")
            // The country is resolved in order. First comes the system property
            // "ro.product.locale.region". Next is the part after the last underscore of
            // "ro.product.locale", so "zh_CN" gives "CN". Then comes the default Locale's country,
            // and finally "".
            var country: String? = SystemPropertyReader.get("ro.product.locale.region")
            if (TextUtils.isEmpty(country)) {
                val productLocale: String? = SystemPropertyReader.get("ro.product.locale")
                val lastIndex = if (TextUtils.isEmpty(productLocale)) -1 else productLocale!!.lastIndexOf("_")
                if (lastIndex != -1) {
                    country = productLocale!!.substring(lastIndex + 1)
                } else {
                    country = Locale.getDefault().country
                    if (TextUtils.isEmpty(country)) {
                        country = ""
                    }
                }
            }

            // For "CN", in any letter case, the event is always reported. callTime is sent only
            // when the secure setting hw_app_analytics_state equals 1, and is replaced by ""
            // otherwise.
            if ("CN".equals(country, ignoreCase = true)) {
                // Settings.Secure.getInt returns the given default 0 when the setting is absent,
                // which counts as not enabled.
                val pricyCotr = Settings.Secure.getInt(
                    context!!.contentResolver, "hw_app_analytics_state", 0
                )
                val finalMsg = if (pricyCotr != 1) {
                    ""
                } else {
                    callTime
                }

                AnalyticsReporter.getInstance().report(
                    context,
                    eventId,
                    versionCode,
                    msgData,
                    finalMsg,
                    errDomain,
                    errCode,
                    ReportDeviceInfo.getPackageName(context),
                    ReportDeviceInfo.getVersionName(context),
                    RequestConfig.get(),
                    ReportDeviceInfo.getDeviceModel(context)
                )

                ReportDeviceInfo.getPackageName(context)
                RequestConfig.get()
                LogUtil.i("ModuleBiReportUtils", "ChinaROM report eventId:$eventId")
            } else {
                // Outside "CN" the event is reported with callTime only when
                // hw_app_analytics_state equals 1; otherwise nothing is sent.
                val pricyCotr = Settings.Secure.getInt(
                    context!!.contentResolver, "hw_app_analytics_state", 0
                )
                if (pricyCotr == 1) {
                    AnalyticsReporter.getInstance().report(
                        context,
                        eventId,
                        versionCode,
                        msgData,
                        callTime,
                        errDomain,
                        errCode,
                        ReportDeviceInfo.getPackageName(context),
                        ReportDeviceInfo.getVersionName(context),
                        RequestConfig.get(),
                        ReportDeviceInfo.getDeviceModel(context)
                    )

                    ReportDeviceInfo.getPackageName(context)
                    RequestConfig.get()
                    LogUtil.i("ModuleBiReportUtils", "report eventId:$eventId")
                }
            }
        }


        /**
         * Fills siteInfo, hostList and siteList from the newer of the data-file and asset XML.
         * "site-list" tags set siteInfo fields from a JSON "domain" attribute, "domain" tags
         * append the entries of a JSON "hosts" array, and each "site" tag appends one
         * SiteListInfo. Lists are only appended to, so entries from earlier calls remain. Errors
         * from building or advancing the parser propagate.
         */
        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        fun parseSiteList(
            mContext: Context?,
            siteInfo: SiteDefaultInfo,
            hostList: ArrayList<String>,
            siteList: ArrayList<SiteListInfo?>
        ) {
            if (mContext == null) {
                LogUtil.w("IpCountryUtil", "parseSiteCountryXML mContext == null")
                return
            }
            // 先读取数据文件路径下的xml
            LogUtil.i("IpCountryUtil", "getFromDataFile")
            val sitePullParser: XmlPullParser =
                getSiteCountryParser(mContext, readDataFileCfg(mContext), readAssetsCfg(mContext))
            var eventType = sitePullParser.eventType
            // 解析元素内容
            while (XmlPullParser.END_DOCUMENT != eventType) {
                // 获取tag
                val name = sitePullParser.name
                if (eventType == XmlPullParser.START_TAG) {
                    if ("site-list" == name) {
                        try {
                            // Only attribute index 0 is checked, so a "domain" attribute in any
                            // other position is ignored.
                            if ("domain" == sitePullParser.getAttributeName(0)) {
                                val value = sitePullParser.getAttributeValue(0)
                                val jsonObject = JSONObject(value)
                                // Each key's value is trimmed before it is stored. A JSON failure
                                // partway through leaves the fields already assigned in place.
                                siteInfo.b = SiteDefaultInfo.c(jsonObject, "logout").trim()
                                siteInfo.c = SiteDefaultInfo.c(jsonObject, "qrauth").trim()
                                siteInfo.d = SiteDefaultInfo.c(jsonObject, "cas").trim()
                                siteInfo.e = SiteDefaultInfo.c(jsonObject, "honor-cas").trim()
                                Objects.requireNonNull(SiteDefaultInfo.c(jsonObject, "as"))
                            }
                        } catch (e: JSONException) {
                            LogUtil.i(
                                "SiteDefaultInfo",
                                "parseJSONArrayInfos JSONException: " + e.javaClass.simpleName
                            )
                        } catch (e: Exception) {
                            LogUtil.i(
                                "SiteDefaultInfo",
                                "parseJSONArrayInfos Exception: " + e.javaClass.simpleName
                            )
                        }
                    } else if ("domain" == name) {
                        if ("hosts" == sitePullParser.getAttributeName(0)) {
                            val hostsStr = sitePullParser.getAttributeValue(0)
                            if (!TextUtils.isEmpty(hostsStr)) {
                                try {
                                    // A malformed array is logged and skipped. If reading an
                                    // element fails partway, the hosts added before the failure
                                    // stay in hostList.
                                    val jsonUid = JSONArray(hostsStr)
                                    for (i in 0 until jsonUid.length()) {
                                        hostList.add(jsonUid.getString(i))
                                    }
                                } catch (e: JSONException) {
                                    LogUtil.i("ReadAllowListInfo", "JSONException")
                                }
                            }
                        }
                    } else if ("site" == name) {
                        // A new SiteListInfo is made for every "site" tag and also stored in the
                        // shared siteListInfo field, which ends up holding the last one.
                        val info = SiteListInfo()
                        siteListInfo = info
                        if (name == null) {
                            LogUtil.e("SiteListInfo", "param is null.")
                        } else if ("site" == name) {
                            for (i in 0 until sitePullParser.attributeCount) {
                                val attributeName = sitePullParser.getAttributeName(i)
                                val attributeValue = sitePullParser.getAttributeValue(i)
                                if (attributeName == "id") {
                                    val siteId: Int = try {
                                        // A non-integer id is logged and becomes -1.
                                        Integer.parseInt(attributeValue)
                                    } catch (e: Exception) {
                                        try {
                                            LogUtil.e("SiteListInfo", "parsError " + e.javaClass.simpleName)
                                            -1
                                        } catch (e1: Exception) {
                                            ExceptionLogger.log(e1, StringBuilder("e = "), "SiteListInfo")
                                            0
                                        }
                                    }
                                    info.b = siteId
                                } else if (attributeName == "domain") {
                                    try {
                                        // The "cas", "honor-cas" and "as" values are trimmed and
                                        // stored. A JSON failure is logged and leaves the
                                        // remaining fields of this site unset.
                                        val jsonObject = JSONObject(attributeValue)
                                        info.c = SiteListInfo.c(jsonObject, "cas").trim()
                                        info.e = SiteListInfo.c(jsonObject, "honor-cas").trim()
                                        info.d = SiteListInfo.c(jsonObject, "as").trim()
                                    } catch (e: JSONException) {
                                        LogUtil.e(
                                            "SiteListInfo",
                                            "parseJSONArrayInfos JSONException: " + e.javaClass.simpleName
                                        )
                                    } catch (e: Exception) {
                                        ExceptionLogger.log(
                                            e, StringBuilder("parseJSONArrayInfos Exception: "), "SiteListInfo"
                                        )
                                    }
                                }
                            }
                        }
                        // The site is appended even if its id or domain failed to parse, so
                        // siteList gets one entry per "site" tag.
                        siteList.add(siteListInfo)
                    }
                }
                eventType = sitePullParser.next()
            }
        }


        /**
         * Closes each non-null argument separately. An IOException from one is logged and does not
         * stop the others from being closed.
         */
        @JvmStatic
        fun closeQuietly(
            inputStreamReader: InputStreamReader?,
            reader: BufferedReader?,
            input: InputStream?
        ) {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close()
                } catch (e: IOException) {
                    LogUtil.e("IpCountryUtil", "IOException" + e.javaClass.simpleName)
                }
            }
            if (reader != null) {
                try {
                    reader.close()
                } catch (e: IOException) {
                    LogUtil.e("IpCountryUtil", "IOException" + e.javaClass.simpleName)
                }
            }
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                    LogUtil.e("IpCountryUtil", "IOException" + e.javaClass.simpleName)
                }
            }
        }


        /**
         * Returns true when "SHA-256" appears in SHA_ALGORITHMS, by a linear scan over that array.
         */
        @JvmStatic
        fun isSha256Safe(): Boolean {
            var result = false
            for (index in SHA_ALGORITHMS.indices) {
                if (SHA_ALGORITHMS[index] == "SHA-256") {
                    result = true
                    break
                }
            }
            return result
        }


        /**
         * Reads global_cfg_for_android_mobile.xml from the app's files directory as UTF-8, joining
         * lines with no separators. A missing file throws FileNotFoundException, which is an
         * IOException, so the result is "".
         */
        @JvmStatic
        fun readDataFileCfg(context: Context): String {
            var fileInputStream: FileInputStream? = null
            var inputStreamReader: InputStreamReader? = null
            var bufferedReader: BufferedReader? = null
            val resultStr = StringBuilder()
            try {
                val dirPath = context.filesDir.canonicalPath + "/"
                fileInputStream = FileInputStream(dirPath + "global_cfg_for_android_mobile.xml")
                inputStreamReader = InputStreamReader(fileInputStream, "UTF-8")
                bufferedReader = BufferedReader(inputStreamReader)
                while (true) {
                    val line: String = bufferedReader.readLine() ?: break
                    resultStr.append(line)
                }
                return resultStr.toString()
            } catch (e: UnsupportedEncodingException) {
                LogUtil.e(
                    "IpCountryUtil",
                    "getFromDataFile UnsupportedEncodingException " + e.javaClass.simpleName
                )
            } catch (e: IOException) {
                LogUtil.e("IpCountryUtil", "getFromDataFile IOException " + e.javaClass.simpleName)
            } finally {
                closeQuietly(inputStreamReader, bufferedReader, fileInputStream)
            }
            return ""
        }


        /**
         * Returns the frame together with two 8-byte native-order longs. The first long is derived
         * from a 16-bit value stored little-endian at bytes 10 and 11, and the second is fixed.
         * The frame must be at least 12 bytes long, or an index exception is thrown.
         */
        @JvmStatic
        fun packAudioFrames(audioFrame: ByteArray): List<Any?> {
            // Byte 11 is the high byte and byte 10 the low byte, each masked to 0..255. For
            // example bytes 0x80 and 0x02 give 0x0280 = 640.
            val frameSize = (audioFrame[11].toInt() and 0xFF) shl 8 or (audioFrame[10].toInt() and 0xFF)
            // The product is computed in Long because 1000000000 times a 16-bit value overflows
            // Int. With 640 the first long is 640000000000 / 48000 = 13333333, truncated by
            // integer division.
            return arrayListOf<Any?>(audioFrame, longToBytes(1000000000.toLong() * frameSize / 48000), longToBytes(80000000.toLong()))
        }


        /**
         * Returns radix unchanged when it lies in 2..36, otherwise require throws
         * IllegalArgumentException carrying the message below.
         */
        @JvmStatic
        fun checkRadix(radix: Int): Int {
            require(radix in 2..36) {
                "radix $radix was not in valid range ${2..36}"
            }
            return radix
        }


        /**
         * Closes c after a block that may have failed. With no pending cause, a failure from close
         * propagates. With a cause, a close failure is passed to ColorUtils2.addSuppressed
         * together with that cause instead of being thrown. A null c does nothing.
         */
        @JvmStatic
        fun closeFinally(c: Closeable?, cause: Throwable?) = when {
            c == null -> {}
            cause == null -> c.close()
            else ->
                try {
                    c.close()
                } catch (closeException: Throwable) {
                    ColorUtils2.addSuppressed(cause, closeException)
                }
        }


        /**
         * With ignoreCase, characters match if their upper-case forms match, or if the lower-case
         * forms of those upper-case forms match. The second test catches characters whose case
         * mappings are not one-to-one. For example 'a' and 'A' match through the upper-case test.
         */
        @JvmStatic
        fun charsEqual(c1: Char, c2: Char, ignoreCase: Boolean): Boolean {
            if (c1 == c2) return true
            if (!ignoreCase) return false

            val u1 = c1.uppercaseChar()
            val u2 = c2.uppercaseChar()
            return u1 == u2 || u1.lowercaseChar() == u2.lowercaseChar()
        }


        /**
         * Steps through indices 0, 1 and 2 cyclically and returns the next allowed one. 0 is
         * always allowed, 1 needs bit 0x1 of availableCards and 2 needs bit 0x2. For example i = 0
         * with availableCards = 2 skips 1 and returns 2, and i = 1 with availableCards = 0 returns
         * 0. i comes back unchanged only when both candidates are refused, as with i = 0 and no
         * bits set.
         */
        @JvmStatic
        fun nextIndex(i: Int, availableCards: Int): Int {
            for (offset in 1..2) {
                // A negative i can make the remainder negative, which falls into the else branch
                // and is refused.
                val candidate = (i + offset) % 3
                val valid = when (candidate) {
                    0 -> true
                    1 -> (availableCards and 0x1) != 0
                    2 -> (availableCards and 0x2) != 0
                    else -> false
                }
                if (valid) {
                    return candidate
                }
            }
            return i
        }


        /**
         * Character.isWhitespace rejects non-breaking spaces such as U+00A0, while isSpaceChar
         * accepts them, so the combination accepts both kinds.
         */
        @JvmStatic
        fun isWhitespaceOrSpace(c: Char): Boolean {
            return Character.isWhitespace(c) || Character.isSpaceChar(c)
        }


        /**
         * Clears one bit, counted from 0 at the least significant end. For example 0x0F with
         * bitNum 2 gives 0x0B.
         */
        @JvmStatic
        fun clearBit(b: Byte, bitNum: Int) = (b.toInt() and (1 shl bitNum).inv()).toByte()


        /**
         * XORs the first len bytes of src into rv in place. len must not exceed either array's
         * length. A len of 0 or less does nothing, and rv may be null only in that case.
         */
        @JvmStatic
        fun xorInto(len: Int, src: ByteArray, rv: ByteArray?) {
            var i = 0
            while (i < len) {
                rv!![i] = (rv[i].toInt() xor src[i].toInt()).toByte()
                ++i
            }
        }


        /**
         * Logs only the exception's message, and logs nothing when the message is null.
         */
        @JvmStatic
        fun logException(e: Exception) {
            val message = e.message
            if (message != null) {
                FaqLogger.e("CommonUtils", message)
            }
        }


        @JvmStatic
        fun isAudioMime(mimeType: String?): Boolean {
            return mimeType != null && mimeType.startsWith("audio")
        }


        /**
         * Reads a system property through reflection on android.os.SystemProperties.get(String).
         * Any lookup or invocation failure is logged and gives null.
         */
        @JvmStatic
        fun getSystemProperty(property: String?): String? {
            var systemClass: Class<*>? = null
            var getMethod: Method? = null
            var value: String? = null
            try {
                systemClass = Class.forName("android.os.SystemProperties")
                getMethod = systemClass.getDeclaredMethod("get", String::class.java)
            } catch (e: ClassNotFoundException) {
                logException(e)
            } catch (e: NoSuchMethodException) {
                logException(e)
            }
            if (getMethod != null) {
                try {
                    // The class object is passed as the receiver; for a static method the receiver
                    // is ignored.
                    value = getMethod.invoke(systemClass, property) as String?
                } catch (e: IllegalAccessException) {
                    logException(e)
                } catch (e: IllegalArgumentException) {
                    logException(e)
                } catch (e: InvocationTargetException) {
                    logException(e)
                }
            }
            return value
        }


        /**
         * Only the two exact spellings match, so "image/Gif" or a value with parameters such as
         * "image/gif; x=1" gives false.
         */
        @JvmStatic
        fun isGifMime(mediaMime: String?): Boolean {
            return "image/gif" == mediaMime || "image/GIF" == mediaMime
        }


        /**
         * Maps a value's bit length to a strength by threshold. For example 1024 bits gives 80,
         * 2048 gives 112, 4096 gives 128, 8192 gives 192 and 15360 or more gives 256. Anything
         * below 1024 bits gives 20.
         */
        @JvmStatic
        fun getSecurityStrength(bigInt: BigInteger): Int {
            val size = bigInt.bitLength()
            if (size >= 2048) {
                if (size >= 3072) {
                    if (size >= 7680) {
                        if (size >= 15360) {
                            return 256
                        }
                        return 192
                    }
                    return 128
                }
                return 112
            }
            if (size >= 1024) {
                return 80
            }
            return 20
        }


        /**
         * The bytes follow the device's native order, so their layout depends on the platform. The
         * heap buffer from allocate is array-backed, so array() returns exactly the 8 bytes
         * written.
         */
        @JvmStatic
        fun longToBytes(x: Long): ByteArray {
            val buffer = ByteBuffer.allocate(8)
            buffer.order(ByteOrder.nativeOrder())
            buffer.putLong(x)
            return buffer.array()
        }


        /**
         * A case-sensitive prefix test: "video/mp4" gives true, while "Video/mp4" and null give
         * false.
         */
        @JvmStatic
        fun isVideoMime(mediaMime: String?): Boolean {
            return mediaMime != null && mediaMime.startsWith("video")
        }
    }
}
