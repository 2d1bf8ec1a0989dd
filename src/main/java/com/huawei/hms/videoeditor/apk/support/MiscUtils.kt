/*
 * Holds unrelated static helpers on one companion object, plus a few interface overrides on the
 * class. The helpers form separate groups: sRGB colour blending in linear light, and two-byte
 * magic-number sniffing that hands a file to the first matching parser. Others handle X.509 chain
 * and validity checks, argument and index checks that build messages through DeviceIdUtil.format,
 * completion symbols with a runner for a block that may suspend, and JSON read/write through
 * Gson's TypeAdapters.B. No method keeps mutable state, and the shared values are fixed arrays and
 * marker objects. verifyCertificateChain calls verifyCertificateSignature, and both finish with
 * verifyCertificateDates.
 */
package com.huawei.hms.videoeditor.apk.support

import android.text.TextUtils
import android.util.Log
import com.google.gson.internal.bind.TypeAdapters
import java.io.Closeable
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.Principal
import java.security.SignatureException
import java.security.cert.CertificateException
import java.security.cert.CertificateExpiredException
import java.security.cert.CertificateNotYetValidException
import java.security.cert.X509Certificate
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TreeSet
import java.util.concurrent.CancellationException
import kotlin.math.hypot
import kotlin.math.pow
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The class declares no fields, so every instance behaves the same. The member methods at the end
 * are its overrides of the four implemented interfaces.
 */
class MiscUtils : d42, nm<ResponseBody, Boolean>, g41<Set<Any>>, xt1 {

    companion object {

        /**
         * INSTANCE, SHARED_INSTANCE and DEFAULT_INSTANCE are three separate objects, but with no
         * state they are interchangeable.
         */
        @JvmField
        val INSTANCE = MiscUtils()

        @JvmField
        val SHARED_INSTANCE = MiscUtils()

        @JvmField
        val DEFAULT_INSTANCE = MiscUtils()

        /**
         * Each magic array holds the file's first two bytes as unsigned values 0..255, so they
         * compare directly against the masked bytes read in parseImage.
         */
        @JvmField
        val GIF_MAGIC = intArrayOf(0x47, 0x49)
        @JvmField
        val PNG_MAGIC = intArrayOf(0x89, 0x50)
        @JvmField
        val JPEG_MAGIC = intArrayOf(0xff, 0xd8)
        @JvmField
        val BMP_MAGIC = intArrayOf(0x42, 0x4d)
        /**
         * Both TIFF byte orders map to the same yg0.TIFF result.
         */
        @JvmField
        val TIFF_BIG_ENDIAN_MAGIC = intArrayOf(0x4d, 0x4d)
        @JvmField
        val TIFF_LITTLE_ENDIAN_MAGIC = intArrayOf(0x49, 0x49)
        @JvmField
        val PAM_MAGIC = intArrayOf(0x50, 0x37)
        @JvmField
        val PSD_MAGIC = intArrayOf(0x38, 0x42)
        /**
         * The ASCII and binary variants of PBM, PGM and PPM each collapse to one format value.
         */
        @JvmField
        val PBM_ASCII_MAGIC = intArrayOf(0x50, 0x31)
        @JvmField
        val PBM_BINARY_MAGIC = intArrayOf(0x50, 0x34)
        @JvmField
        val PGM_ASCII_MAGIC = intArrayOf(0x50, 0x32)
        @JvmField
        val PGM_BINARY_MAGIC = intArrayOf(0x50, 0x35)
        @JvmField
        val PPM_ASCII_MAGIC = intArrayOf(0x50, 0x33)
        @JvmField
        val PPM_BINARY_MAGIC = intArrayOf(0x50, 0x36)
        /**
         * JBIG2 needs four bytes: this pair must match bytes one and two, and JBIG2_SECOND_MAGIC
         * must match bytes three and four.
         */
        @JvmField
        val JBIG2_MAGIC = intArrayOf(0x97, 0x4a)
        @JvmField
        val JBIG2_SECOND_MAGIC = intArrayOf(0x42, 0x32)
        @JvmField
        val ICNS_MAGIC = intArrayOf(0x69, 0x63)
        @JvmField
        val DCX_MAGIC = intArrayOf(0xb1, 0x68)
        @JvmField
        val RGBE_MAGIC = intArrayOf(0x23, 0x3f)

        /**
         * Blends two ARGB colours. Red, green and blue are decoded to 0..1, moved to linear light
         * with srgbToLinear, passed with progress to StringFormatter.interpolate, and brought back
         * with linearToSrgb. Alpha is interpolated without any conversion.
         */
        @JvmStatic
        fun interpolateColor(progress: Float, startColor: Int, endColor: Int): Int {
            // Equal colours return unchanged for any progress, which skips the float round trip
            // and its rounding.
            if (startColor == endColor) {
                return startColor
            }
            // The shift is applied before the 255 mask, so sign bits never leak in. For example,
            // 0x80FF0000 gives startA = 128/255 ≈ 0.502 and startR = 1.0.
            val startA = (startColor shr 24 and 255) / 255f
            var startR = (startColor shr 16 and 255) / 255f
            var startG = (startColor shr 8 and 255) / 255f
            var startB = (startColor and 255) / 255f
            var endA = (endColor shr 24 and 255) / 255f
            var endR = (endColor shr 16 and 255) / 255f
            var endG = (endColor shr 8 and 255) / 255f
            var endB = (endColor and 255) / 255f

            // Only the colour channels are linearized; alpha stays in its stored scale.
            startR = srgbToLinear(startR)
            startG = srgbToLinear(startG)
            startB = srgbToLinear(startB)

            endR = srgbToLinear(endR)
            endG = srgbToLinear(endG)
            endB = srgbToLinear(endB)

            var a = StringFormatter.interpolate(endA, startA, progress, startA)
            var r = StringFormatter.interpolate(endR, startR, progress, startR)
            var g = StringFormatter.interpolate(endG, startG, progress, startG)
            var b = StringFormatter.interpolate(endB, startB, progress, startB)

            r = linearToSrgb(r)
            g = linearToSrgb(g)
            b = linearToSrgb(b)

            // Each channel is rounded back to 0..255 and packed as ARGB. An alpha of 128 or more
            // sets the top bit, so the Int is negative, as stored colours are.
            return (Math.round(a * 255) shl 24) or (Math.round(r * 255) shl 16) or (Math.round(
                g * 255
            ) shl 8) or Math.round(b * 255)
        }

        /**
         * Returns null when deviceId is null or empty. Otherwise it returns a JSON object whose
         * "deviceInfo" array holds one entry with deviceType "6" and deviceID set to deviceId; for
         * "abc" that is {"deviceInfo":[{"deviceType":"6","deviceID":"abc"}]}.
         */
        @JvmStatic
        fun buildDeviceInfoJson(deviceId: String?): String? {
            val intelligentDeviceId = ""
            val DEVICE_TYPE = "deviceType"
            val DEVICE_ID = "deviceID"
            val EMUI_DEVICE_TYPE = "0"
            val IMEI_DEVICE_TYPE = "6"
            val ONE_DISPLAY_DEVICE_TYPE = "8"
            val INTELLIGENT_DEVICE_TYPE = "9"
            val tag = "DeviceUtil"

            if (TextUtils.isEmpty("")
                && TextUtils.isEmpty(deviceId) && TextUtils.isEmpty("") && TextUtils.isEmpty(intelligentDeviceId)) {
                return null
            }

            val deviceList = JSONArray()
            val evjsonTemp = JSONObject()
            try {
                if (!TextUtils.isEmpty("")) {
                    val deviceTemp0 = JSONObject()
                    deviceTemp0.put(DEVICE_TYPE, EMUI_DEVICE_TYPE)
                    deviceTemp0.put(DEVICE_ID, "")
                    deviceList.put(deviceTemp0)
                }
                if (!TextUtils.isEmpty(deviceId)) {
                    val deviceTemp6 = JSONObject()
                    deviceTemp6.put(DEVICE_TYPE, IMEI_DEVICE_TYPE)
                    deviceTemp6.put(DEVICE_ID, deviceId)
                    deviceList.put(deviceTemp6)
                }
                if (!TextUtils.isEmpty("")) {
                    val oneDisplayTemp8 = JSONObject()
                    oneDisplayTemp8.put(DEVICE_TYPE, ONE_DISPLAY_DEVICE_TYPE)
                    oneDisplayTemp8.put(DEVICE_ID, "")
                    deviceList.put(oneDisplayTemp8)
                }
                if (!TextUtils.isEmpty(intelligentDeviceId)) {
                    val deviceTemp9 = JSONObject()
                    deviceTemp9.put(DEVICE_TYPE, INTELLIGENT_DEVICE_TYPE)
                    deviceTemp9.put(DEVICE_ID, intelligentDeviceId)
                    deviceList.put(deviceTemp9)
                }

                evjsonTemp.put("deviceInfo", deviceList)
            } catch (e: JSONException) {
                LogUtil.error(tag, "getDeviceInfo JSONException")
            }

            return evjsonTemp.toString()

        }

        @JvmStatic
        @Throws(eh0::class, IOException::class)
        fun parseImage(file: File): ch0 {
            var imageFormat: yg0 = yg0.UNKNOWN
            val byteReader = tc(file)

            // The probe stream is closed by use before any parser runs. Parsers receive byteReader
            // itself, not this stream.
            byteReader.b().use { stream ->
                val firstByte = stream.read()
                val secondByte = stream.read()
                // read() returns -1 at end of stream, so a file shorter than two bytes throws eh0
                // instead of being guessed.
                if (firstByte < 0 || secondByte < 0) {
                    throw eh0("Couldn't read magic numbers to guess format.")
                }
                val magic = intArrayOf(firstByte and 0xFF, secondByte and 0xFF)
                // Every magic pair is distinct, so at most one branch can match, and the order of
                // branches does not change the result.
                imageFormat = when {
                    matchesMagicBytes(GIF_MAGIC, magic) -> yg0.GIF
                    matchesMagicBytes(PNG_MAGIC, magic) -> yg0.PNG
                    matchesMagicBytes(JPEG_MAGIC, magic) -> yg0.JPEG
                    matchesMagicBytes(BMP_MAGIC, magic) -> yg0.BMP
                    matchesMagicBytes(TIFF_BIG_ENDIAN_MAGIC, magic) -> yg0.TIFF
                    matchesMagicBytes(TIFF_LITTLE_ENDIAN_MAGIC, magic) -> yg0.TIFF
                    matchesMagicBytes(PSD_MAGIC, magic) -> yg0.PSD
                    matchesMagicBytes(PAM_MAGIC, magic) -> yg0.PAM
                    matchesMagicBytes(PBM_ASCII_MAGIC, magic) ||
                            matchesMagicBytes(PBM_BINARY_MAGIC, magic) -> yg0.PBM
                    matchesMagicBytes(PGM_ASCII_MAGIC, magic) ||
                            matchesMagicBytes(PGM_BINARY_MAGIC, magic) -> yg0.PGM
                    matchesMagicBytes(PPM_ASCII_MAGIC, magic) ||
                            matchesMagicBytes(PPM_BINARY_MAGIC, magic) -> yg0.PPM
                    // Two more bytes are read only in this branch. A short file throws, and a
                    // mismatch gives UNKNOWN, which goes straight to the extension fallback.
                    matchesMagicBytes(JBIG2_MAGIC, magic) -> {
                        val thirdByte = stream.read()
                        val fourthByte = stream.read()
                        if (thirdByte < 0 || fourthByte < 0) {
                            throw eh0("Couldn't read magic numbers to guess format.")
                        }
                        val jbig2Bytes = intArrayOf(thirdByte and 0xFF, fourthByte and 0xFF)
                        if (matchesMagicBytes(JBIG2_SECOND_MAGIC, jbig2Bytes)) {
                            yg0.JBIG2
                        } else yg0.UNKNOWN
                    }
                    matchesMagicBytes(ICNS_MAGIC, magic) -> yg0.ICNS
                    matchesMagicBytes(DCX_MAGIC, magic) -> yg0.DCX
                    matchesMagicBytes(RGBE_MAGIC, magic) -> yg0.RGBE
                    else -> yg0.UNKNOWN
                }
            }

            // An UNKNOWN format skips the format-based lookup entirely.
            if (imageFormat != yg0.UNKNOWN) {
                for (parser in dh0.e()) {
                    if (parser.d().any { it.equals(imageFormat) }) {
                        return parser.f(byteReader, null)
                    }
                }
            }

            val filename = byteReader.a
            if (filename != null) {
                for (parser in dh0.e()) {
                    val exts = parser.c()
                    val acceptsExt: Boolean = when {
                        // A parser whose c() is null accepts any file name, so it catches every
                        // file that reaches this loop unless an earlier parser in dh0.e() already
                        // matched.
                        exts == null -> true
                        else -> {
                            // The substring keeps the dot, so c() entries must include it. For
                            // example, "photo.JPG" yields ".jpg", which matches ".jpg" but not
                            // "jpg". A name without a dot never matches a non-null list.
                            val ext = filename.lastIndexOf('.')
                            ext >= 0 && exts.any {
                                it.lowercase(Locale.ENGLISH) ==
                                        filename.substring(ext).lowercase(Locale.ENGLISH)
                            }
                        }
                    }
                    // The first accepting parser wins, so the order of dh0.e() decides ties.
                    if (acceptsExt) {
                        return parser.f(byteReader, null)
                    }
                }
            }

            throw eh0("Can't parse this format.")
        }

        @JvmStatic
        fun alignToStep(start: Int, endInclusive: Int, step: Int): Int {
            if (step > 0) {
                return if (start >= endInclusive) endInclusive else endInclusive - (endInclusive.mod(step) - start.mod(step)).mod(step)
            } else if (step < 0) {
                return if (start <= endInclusive) endInclusive else endInclusive + (start.mod(-step) - endInclusive.mod(-step)).mod(-step)
            } else {
                throw IllegalArgumentException("Step is zero.")
            }
        }

        @JvmStatic
        fun addToAtomic(atomic: z21<Any?>, delta: Int) {
            do {
                val state = atomic as tp1<Any?>
                val value = state.value
            } while (!state.i(value, (value as Number).toInt() + delta))
        }

        /**
         * These markers are compared by reference (see the === test in runSuspendingBlock). Each
         * is its own instance and must not be recreated elsewhere.
         */
        @JvmField
        val COMPLETING_ALREADY_SYMBOL = ts1("COMPLETING_ALREADY")

        @JvmField
        val COMPLETING_WAITING_CHILDREN_SYMBOL = ts1("COMPLETING_WAITING_CHILDREN")

        @JvmField
        val COMPLETING_RETRY_SYMBOL = ts1("COMPLETING_RETRY")

        @JvmField
        val TOO_LATE_TO_CANCEL_SYMBOL = ts1("TOO_LATE_TO_CANCEL")

        @JvmField
        val SEALED_SYMBOL = ts1("SEALED")

        @JvmField
        val EMPTY_INACTIVE = jz(false)

        @JvmField
        val EMPTY_ACTIVE = jz(true)

        @JvmField
        val NONE_SYMBOL = ts1("NONE")

        @JvmField
        val PENDING_SYMBOL = ts1("PENDING")

        @JvmStatic
        fun listOfElements(vararg elements: Any): List<Any> {
            return if (elements.size > 0) v5.c1(elements) else nz.b
        }

        @JvmStatic
        fun <T : Any> listOfNonNull(vararg elements: T?): List<T> =
            elements.filterNotNull()

        /**
         * Computes a capacity that holds expectedSize entries at the 0.75 load factor. For
         * example, 2 gives 3, and 12 gives 12/0.75 + 1 = 17. From 2^30 upward, the division would
         * overflow, so Int.MAX_VALUE is returned instead.
         */
        @JvmStatic
        fun hashCapacity(expectedSize: Int): Int = when {
            // We are not coercing the value to a valid one and not throwing an exception. It is up to the caller to
            // properly handle negative values.
            expectedSize < 0 -> expectedSize
            expectedSize < 3 -> expectedSize + 1
            expectedSize < 1 shl 30 -> (expectedSize / 0.75F + 1.0F).toInt()
            // any large value
            else -> Int.MAX_VALUE
        }

        @JvmStatic
        fun normalizeList(list: List<Any?>): List<Any?> =
            when (list.size) {
                0 -> nz.b
                1 -> singletonListOf(list[0])
                else -> list
            }

        @JvmStatic
        @Throws(dm0::class)
        fun parseJsonElement(reader: hm0?): yl0 {
            var isEmpty = true
            try {
                reader!!.d0()
                isEmpty = false
                return TypeAdapters.B.b(reader)
            } catch (e: EOFException) {
                if (isEmpty) {
                    return bm0.a
                } else {
                    throw km0(e)
                }
            } catch (e: vt0) {
                throw km0(e)
            } catch (e: IOException) {
                throw am0(e)
            } catch (e: NumberFormatException) {
                throw km0(e)
            }
        }

        @JvmStatic
        fun readPcrTimestamp(reader: y61, position: Int, pid: Int): Long {
            reader.D(position)
            if (reader.c - reader.b < 5) {
                return -9223372036854775807L
            }
            val packetHeader = reader.e()
            if ((0x800000 and packetHeader) != 0) {
                return -9223372036854775807L
            }
            if ((0x1fff00 and packetHeader) shr 8 != pid) {
                return -9223372036854775807L
            }
            if ((32 and packetHeader) == 0) {
                return -9223372036854775807L
            }
            // The first t() result must be at least 7. Then at least seven bytes must remain, and
            // the next t() result must have bit 16 set.
            if (reader.t() < 7
                || reader.c - reader.b < 7
                || (reader.t() and 16) != 16
            ) {
                return -9223372036854775807L
            }
            val data = ByteArray(6)
            reader.d(data, 0, 6)
            // Six bytes are read, but only the first four and the top bit of the fifth are used,
            // giving a 33-bit value. For example, bytes 00 00 00 01 80 give (1 shl 1) or 1 = 3.
            return (((data[0].toLong() and 255L) shl 25)
                    or ((data[1].toLong() and 255L) shl 17)
                    or ((data[2].toLong() and 255L) shl 9)
                    or ((data[3].toLong() and 255L) shl 1)
                    or ((data[4].toLong() and 255L) shr 7))
        }

        @JvmStatic
        fun runSuspendingBlock(scope: xh1<*>, receiver: Any?, block: oa0<Any?, Any?, Any?>?): Any? {
            val result: Any? = try {
                if (block == null) {
                    throw NullPointerException("null cannot be cast to non-null type (R, kotlin.coroutines.Continuation<T>) -> kotlin.Any?")
                }
                f22.b(block, 2)
                block.invoke(receiver, scope)
            } catch (th: Throwable) {
                ok(th)
            }
            if (result === ym.COROUTINE_SUSPENDED) return ym.COROUTINE_SUSPENDED
            val state = scope.N(result)
            if (state === COMPLETING_WAITING_CHILDREN_SYMBOL) return ym.COROUTINE_SUSPENDED
            if (state is ok) throw state.a
            return unwrapResult(state)
        }

        @JvmStatic
        fun singletonMapOf(map: Map<Any, Any>): Map<Any, Any> {
            val entry: Map.Entry<Any, Any> = map.entries.iterator().next()
            val singletonMap: Map<Any, Any> = Collections.singletonMap(entry.key, entry.value)
            return singletonMap
        }

        @JvmStatic
        fun unwrapResult(o: Any?): Any? {
            return  if (o is rh0) o.a else o
        }

        @JvmStatic
        @Throws(IOException::class)
        fun writeJsonElement(element: yl0?, writer: pm0?) {
            TypeAdapters.B.c(writer, element)
        }

        @JvmStatic
        fun srgbToLinear(c: Float): Float = if (c <= 0.04045f) c / 12.92f else ((c + 0.055f) / 1.055f).pow(2.4f)

        @JvmStatic
        fun linearToSrgb(c: Float): Float = if (c <= 0.0031308f) c * 12.92f
        else (c.toDouble().pow(0.4166666567325592) * 1.0549999475479126 - 0.054999999701976776).toFloat()

        @JvmStatic
        fun createAtomicRef(value: Any?): z21<Any?> {
            return tp1<Any?>(value ?: LogUtil.NULL_MARKER)
        }

        @JvmStatic
        fun extractUriScheme(uri: String?): String? {
            if (TextUtils.isEmpty(uri)) {
                return ""
            }
            val correctUri =
                uri!!.trim { it <= ' ' }.replace(" ".toRegex(), "%20").replace("\\^".toRegex(), "%5E")
            var schemeStr: String? = null
            try {
                schemeStr = URI(correctUri).scheme
            } catch (e: URISyntaxException) {
                LogUtil.warn("UriUtils", "URISyntaxException")
                return ""
            }
            return if (schemeStr == null) {
                ""
            } else schemeStr
        }

        @JvmStatic
        fun verifyCertificateSignature(rootCert: X509Certificate, currentCert: X509Certificate): Boolean {
            val TAG = "b"
            val rootPublicKey = rootCert.publicKey
            try {
                //Use the RootCA public key to verify the signature of current certificate. If no exceptoin, verification passes.
                currentCert.verify(rootPublicKey)
            } catch (e: CertificateException) {
                ah1.m(TAG, "verify: publickey CertificateException " + e.message)
                return false
            } catch (e: InvalidKeyException) {
                ah1.m(TAG, "verify: publickey InvalidKeyException " + e.message)
                return false
            } catch (e: NoSuchAlgorithmException) {
                ah1.m(TAG, "verify: publickey NoSuchAlgorithmException " + e.message)
                return false
            } catch (e: NoSuchProviderException) {
                ah1.m(TAG, "verify: publickey NoSuchProviderException " + e.message)
                return false
            } catch (e: SignatureException) {
                ah1.m(TAG, "verify: publickey SignatureException " + e.message)
                return false
            } catch (e: Exception) {
                ah1.m(TAG, "verify: Exception " + e.message)
                return false
            }

            if (!verifyCertificateDates(arrayOf(rootCert, currentCert))) {
                ah1.m(TAG, "verify: date not right")
                return false
            }

            return true
        }

        @JvmStatic
        @Throws(
            NoSuchProviderException::class,
            CertificateException::class,
            NoSuchAlgorithmException::class,
            InvalidKeyException::class,
            SignatureException::class
        )
        /**
         * certificates[0] must be signed by rootCA, and each later certificate must name the
         * previous one's subject as issuer and verify with its public key. Signature exceptions
         * from this loop propagate to the caller, while the root check below turns them into
         * false. An empty array throws when certificates[0] is read.
         */
        fun verifyCertificateChain(rootCA: X509Certificate, certificates: Array<X509Certificate>): Boolean {
            //Check if adjacent IssueDN and SubjectDN match
            var principalIssuer: Principal? = null
            var principalSubject: Principal?
            for (i in certificates.indices) {
                val x509Certificate = certificates[i]
                val issuerDN = x509Certificate.issuerDN
                principalSubject = x509Certificate.subjectDN
                if (principalIssuer != null) {
                    if (!issuerDN.equals(principalIssuer)) {
                        ah1.m("b", "verify: principalIssuer not match")
                        return false
                    }
                    val publicKey = certificates[i - 1].publicKey
                    certificates[i].verify(publicKey)
                }
                principalIssuer = principalSubject
            }
            //verify the direct signer's signature with the root CA certificate, which has verified the certificate chain
            // if no exception occurs, certificate chain is fine. verify the server side certificate with the root CA certificate.
            if (!verifyCertificateSignature(rootCA, certificates[0])) {
                return false
            }
            if (!verifyCertificateDates(certificates)) {
                return false
            }
            // check the extension of the certficates
            // basic
            var result = true
            // By X509Certificate's contract, basicConstraints is -1 for a non-CA certificate.
            // keyUsage index 5 is keyCertSign, and a missing keyUsage extension also fails the
            // check.
            if (rootCA.basicConstraints == -1) {
                // root certicate is not CA Certificate
                result = false;
            }
            if (result && rootCA.keyUsage?.get(5) != true) {
                result = false;
            }
            if (result) {
                // Every certificate except the last must be a signing CA; the last one is not
                // checked. For three certificates, only indices 0 and 1 are tested.
                for (i in 0 until certificates.size - 1) {
                    if (certificates[i] == null) {
                        result = false
                        break
                    }
                    if (certificates[i].basicConstraints == -1) {
                        result = false
                        break
                    }
                    if (certificates[i].keyUsage?.get(5) != true) {
                        result = false
                        break
                    }
                }
            }
            return result
        }

        @JvmStatic
        fun logSecurityError(tag: String?, message: String?) {
            Log.e("SecurityComp10201300: $tag", message)
        }

        @JvmStatic
        fun verifyCertificateDates(certificates: Array<X509Certificate>): Boolean {
            val date = Date()
            for (x509Certificate in certificates) {
                try {
                    x509Certificate.checkValidity(date)
                } catch (e: CertificateExpiredException) {
                    ah1.m("b", "verifyCertificateDate: exception : " + e.message)
                    return false
                } catch (e: CertificateNotYetValidException) {
                    ah1.m("b", "verifyCertificateDate: exception : " + e.message)
                    return false
                } catch (e: Exception) {
                    ah1.m("b", "verifyCertificateDate : exception : " + e.message)
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun buildIndexMessage(index: Int, size: Int, desc: String): String {
            if (index < 0) {
                return DeviceIdUtil.format("%s (%s) must not be negative", desc, index)
            } else if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            } else {  // index > size
                return DeviceIdUtil.format("%s (%s) must not be greater than size (%s)", desc, index, size)
            }
        }

        @JvmStatic
        fun logRootDetection(message: String?) {
            Log.i("SecurityComp10201300: RootDetect", message)
        }

        @JvmStatic
        fun closeChannelWithCause(channel: oc1<*>, e: Throwable?) {
            var cause: CancellationException? = null
            if (e != null) {
                // Reuse existing CancellationException instance, if possible
                cause = e as? CancellationException
                if (cause == null) {
                    cause = CancellationException("Channel was consumed, consumer had failed").apply {
                        initCause(e)
                    }
                }
            }
            channel.a(cause)
        }

        @JvmStatic
        fun checkArgument(expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int): Int {
            var errorMessage: String;
            if (index < 0 || index >= size) {
                if (index < 0) {
                    errorMessage = DeviceIdUtil.format("%s (%s) must not be negative", "index" /* desc */, index);
                } else if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                } else {  // index >= size
                    errorMessage = DeviceIdUtil.format("%s (%s) must be less than size (%s)", "index" /* desc */, index, size);
                }
                throw IndexOutOfBoundsException(errorMessage);
            } else {
                return index;
            }
        }

        @JvmStatic
        fun requireNonNull(obj: Any?, message: Any?): Any {
            // A null message becomes the text "null" through Kotlin's nullable toString.
            if (obj == null) {
                throw NullPointerException(message.toString());
            }
            return obj;
        }

        @JvmStatic
        fun checkIndex(index: Int, size: Int) =
            if (index !in 0..size) throw IndexOutOfBoundsException(buildIndexMessage(index, size, "index")) else index

        @JvmStatic
        fun checkRangeBounds(start: Int, end: Int, size: Int) {
            // Requires 0 ≤ start ≤ end ≤ size. The message names a bad start first, then a bad
            // end, and otherwise reports end below start; for example, (4, 2, 5) gives the last
            // message.
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start !in 0..size) buildIndexMessage(start, size, "start index")
                    else if (end !in 0..size) buildIndexMessage(end, size, "end index")
                    else DeviceIdUtil.format("end index (%s) must not be less than start index (%s)", end, start)
                )
            }
        }

        @JvmStatic
        fun checkState(expression: Boolean, message: Any?) {
            if (!expression) {
                throw IllegalStateException(message.toString())
            }
        }

        /**
         * Closes the given optional resource. It logs the exception if one's thrown during the closing
         * procedure.
         *
         * @param closeable The resource to close.
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            // Only IOException is caught, and only a fixed text is logged, not the exception.
            // Runtime exceptions from close still propagate.
            try {
                closeable?.close()
            } catch (e: IOException) {
                Log.e("IOUtil", "closeSecure IOException")
            }

        }


        /**
         * Returns whether the two-byte magic number matches the given byte pair.
         */
        @JvmStatic
        fun matchesMagicBytes(magicBytes: IntArray, b: IntArray): Boolean {
            if (magicBytes.size != 2 && b.size != 2) {
                throw RuntimeException("Invalid Byte Pair.")
            }
            // Only the first two entries of each array are compared.
            return magicBytes[0] == b[0] && magicBytes[1] == b[1]
        }

        @JvmStatic
        fun unexpectedAccessError(e: IllegalAccessException?): RuntimeException {
            // Throws instead of returning, so a caller's own throw of the result is never reached.
            throw RuntimeException(
                "Unexpected IllegalAccessException occurred (Gson 2.9.1). " +
                        "Certain ReflectionAccessFilter features require Java >= 9 to work correctly. " +
                        "If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                e
            )
        }

        @JvmStatic
        fun distance(x0: Float, y0: Float, x1: Float, y1: Float): Float {
            // hypot works in double and avoids overflow in the squared terms before narrowing to
            // Float.
            return hypot((x1 - x0).toDouble(), (y1 - y0).toDouble()).toFloat()
        }

        @JvmStatic
        fun maxCubicValue(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            var maxDistance: Float = distance(x1, y1, 0f, 0f)
            val distance2: Float = distance(x1, y1, x2, 0f)
            val distance3: Float = distance(x1, y1, x2, y2)
            val distance4: Float = distance(x1, y1, 0f, y2)
            if (maxDistance > distance2 && maxDistance > distance3 && maxDistance > distance4) {
                return maxDistance
            }
            if (distance2 > distance3 && distance2 > distance4) {
                return distance2
            }
            if (distance3 > distance4) {
                return distance3
            }
            return distance4
        }

        @JvmStatic
        fun spreadBitsEven(v: Long, out: LongArray, offset: Int) {
            // out must have room at offset and offset + 1. The first slot keeps the permuted
            // value's even bits, and the second keeps its odd bits shifted down into even
            // positions.
            val permuted = hm1.z(hm1.z(hm1.z(hm1.z(hm1.z(v, 4294901760L, 16), 280375465148160L, 8), 67555025218437360L, 4),
                868082074056920076L, 2), 2459565876494606882L, 1)
            out[offset] = permuted and 0x5555555555555555L
            out[offset + 1] = permuted ushr 1 and 0x5555555555555555L
        }

        @JvmStatic
        fun spreadBitsOdd(v: Long, out: LongArray, offset: Int) {
            val permuted = hm1.z(hm1.z(hm1.z(hm1.z(hm1.z(v, 4294901760L, 16), 280375465148160L, 8), 67555025218437360L, 4),
                868082074056920076L, 2), 2459565876494606882L, 1)
            // Mirror of spreadBitsEven: it keeps odd bits, and the second slot shifts the even
            // bits up into odd positions.
            out[offset] = permuted and 0x5555555555555555L.inv()
            out[offset + 1] = permuted shl 1 and 0x5555555555555555L.inv()
        }

        /**
         * Returns the index of the last element in the list or -1 if the list is empty.
         */
        @JvmStatic
        fun lastIndex(list: List<*>): Int {
            return list.size - 1
        }

        @JvmStatic
        fun lerp(start: Float, end: Float, progress: Float): Float {
            // Not clamped: progress 1 gives end, and values outside 0..1 extrapolate. For example,
            // (2, 6, 0.25) gives 1.5 + 1.5 = 3.
            return start * (1f - progress) + end * progress
        }

        @JvmStatic
        fun singletonListOf(element: Any?): List<Any?> {
            // The list is immutable and may hold a null element.
            val singletonList: List<Any?> = Collections.singletonList(element)
            return singletonList
        }

        @JvmStatic
        fun throwIndexOverflow(): Nothing {
            throw ArithmeticException("Index overflow has happened.")
        }
    }

    @Throws(IOException::class)
    override fun convert(body: ResponseBody?): Boolean? {
        // Reads the whole body; only "true", in any letter case, gives true, and " true" or "1"
        // give false. A null body throws NullPointerException.
        return body!!.string().toBoolean()
    }

    @Throws(IOException::class)
    override fun b(reader: gm0?, unit: Float): Any {
        // Scales whatever number om0.d reads from reader by unit.
        return om0.d(reader) * unit
    }

    override fun d(): Set<Any> {
        // Each call returns a new empty TreeSet using natural ordering, so added elements must be
        // mutually Comparable.
        return TreeSet<Any>()
    }

    override fun s() {}

    override fun u(): Int {
        return 0
    }
}
