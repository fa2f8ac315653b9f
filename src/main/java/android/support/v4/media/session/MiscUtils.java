/*
 * Static helpers for several separate jobs. They convert the app's feed, topic, author, magazine,
 * story and settings models to and from JSONObjects, Maps and Bundles. They read big-endian
 * unsigned and fixed-point numbers from ByteBuffers. They also hold Firebase credential and
 * ads-SDK glue, view, theme, tint and nested-scroll shims, and guard checks that throw on bad
 * arguments. There are no fields, so no state is shared; methods work only on their arguments,
 * system services and singletons such as CouchbaseManager, SettingsModel and Preferences. The
 * parsers build on each other: magazine and context parsing call the post-meta, author and
 * media-item array parsers, and most serializers write the keys their matching parser reads. Most
 * parsers catch every exception and return null, so callers must check results for null.
 */
package android.support.v4.media.session;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.Trace;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParent3;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.internal.zzq;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.StringResourceValueReader;
import com.google.android.gms.internal.ads.standin.zzack;
import com.google.android.gms.internal.ads.standin.zzacr;
import com.google.android.gms.internal.ads.standin.zzvh;
import com.google.android.gms.internal.ads.standin.zzwg;
import com.google.android.gms.internal.ads.zzajp;
import com.google.android.gms.internal.ads.zzbaq;
import com.google.android.gms.internal.ads.zzdie;
import com.google.android.gms.internal.ads.zzdkj;
import com.google.android.gms.internal.firebase_auth.zzfh;
import com.google.android.gms.internal.firebase_auth.zzgc;
import com.google.android.gms.internal.measurement.zzco;
import com.google.common.base.VerifyException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthCredential;
import com.google.firebase.auth.GithubAuthCredential;
import com.google.firebase.auth.GoogleAuthCredential;
import com.google.firebase.auth.PhoneMultiFactorInfo;
import com.google.firebase.auth.PlayGamesAuthCredential;
import com.google.firebase.auth.TwitterAuthCredential;
import com.google.firebase.auth.zze;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.ads.AdConfig;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Author;
import com.pelneto.data.AnalyticsEvent;
import com.pelneto.data.ArticleSource;
import com.pelneto.data.CardItem2;
import com.pelneto.data.CardType;
import com.pelneto.data.ContextInfo;
import com.pelneto.data.FeedItem;
import com.pelneto.data.Kind;
import com.pelneto.data.Label;
import com.pelneto.data.Magazine;
import com.pelneto.data.MediaItem;
import com.pelneto.data.Post;
import com.pelneto.data.PostMeta;
import com.pelneto.data.Publisher;
import com.pelneto.data.ScaEvent;
import com.pelneto.data.SlotConfigCache;
import com.pelneto.data.Story;
import com.pelneto.data.Topic;
import com.pelneto.data.UpdateInfo;
import com.pelneto.data.UserSettings;
import com.pelneto.data.json.StoryJson;
import com.pelneto.images.PelnetoRequestManager;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import e.e.c.g0;
import e.e.c.v1.c_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so nothing here needs an instance or a particular order
 * of initialization.
 */
public class MiscUtils {
    /**
     * Opens a named Trace section only on API 18 and later, where android.os.Trace exists. Each
     * call must be matched on the same thread by traceEnd, which closes the most recently begun
     * section. On older releases both calls do nothing.
     */
    public static void getAppTag(String str) {
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.beginSection(str);
        }
    }

    /**
     * Null-safe equality. Identical references, including two nulls, are equal. A null first
     * argument with a non-null second is unequal. Otherwise obj.equals decides, so an asymmetric
     * equals makes the argument order matter.
     */
    public static boolean objectsEqual(Object obj, Object obj2) {
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    /**
     * Looks up a string resource by its name through StringResourceValueReader. A
     * Resources.NotFoundException becomes null, so callers must treat a missing resource as null
     * rather than expect an exception.
     */
    public static String getStringResource(Context context, String str) {
        try {
            return new StringResourceValueReader(context).getString(str);
        } catch (Resources.NotFoundException e2) {
            return null;
        }
    }

    /**
     * Returns its argument unchanged so it can wrap an expression inline. A null argument raises
     * NullPointerException with str as the message.
     */
    public static Object requireNonNull(Object obj, String str) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException(str);
    }

    /**
     * Same rule as objectsEqual: reference identity first, then obj.equals, with null equal only
     * to null.
     */
    public static boolean isEqualTo(Object obj, Object obj2) {
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    /**
     * Identical logic to objectsEqual and isEqualTo; all three give the same answer for any pair.
     */
    public static boolean isSameOrEqual(Object obj, Object obj2) {
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    /**
     * Reports whether the system's default handler for web links is also the package that
     * CustomTabsClient chooses for Custom Tabs. It returns false whenever resolution cannot name a
     * single default among the matching activities.
     */
    public static boolean isDefaultBrowser(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Without a PackageManager the intent cannot be resolved, so the answer is false.
        if (packageManager == null) {
            return false;
        }
        // A fixed http URL is used so the queries find the activities that handle ordinary web
        // links.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.example.com"));
        // Flags 0 asks for the single activity the system would pick to launch this intent.
        ResolveInfo resolveActivity = packageManager.resolveActivity(intent, 0);
        // 65536 is PackageManager.MATCH_DEFAULT_ONLY, which limits the list to activities that
        // declare the DEFAULT category.
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 65536);
        if (queryIntentActivities == null || resolveActivity == null) {
            return false;
        }
        // The resolved activity counts as a real default only if its class name appears among the
        // matching activities. The first match found decides the result.
        for (int i2 = 0; i2 < queryIntentActivities.size(); i2++) {
            if (resolveActivity.activityInfo.name.equals(queryIntentActivities.get(i2).activityInfo.name)) {
                // Returns true only when the default's package equals the package returned by
                // CustomTabsClient.getPackageName. A null package list is passed, so the client
                // makes its own choice among installed providers.
                return resolveActivity.activityInfo.packageName.equals(CustomTabsClient.getPackageName(context, null));
            }
        }
        // Reached when the resolved activity is not among the matches or the match list is empty.
        return false;
    }

    /**
     * Wraps str in a banner of equals signs and sends it through logDebug. It is emitted only when
     * the FIAM.Display tag is loggable at DEBUG.
     */
    public static void logHeader(String str) {
        logDebug("============ " + str + " ============");
    }

    /**
     * Level 4 is Log.INFO. The isLoggable check skips the call when the tag's level is set higher.
     */
    public static void logDisplayInfo(String str) {
        if (Log.isLoggable("FIAM.Display", 4)) {
            Log.i("FIAM.Display", str);
        }
    }

    /**
     * Copies the list elements into a JSONArray, casting each to String. A non-String element or a
     * null list throws inside the try; the trace is printed and the array built so far is
     * returned. The result is never null but can be partial: for example, ["a", 5, "b"] yields
     * ["a"].
     */
    public static JSONArray toJsonArrayStrings(List list) {
        JSONArray jSONArray = new JSONArray();
        try {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                jSONArray.put((String) it.next());
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return jSONArray;
    }

    /**
     * Converts entries to PhoneMultiFactorInfo, passing r(), m(), t() and a() to the constructor
     * in that order. Null or empty input returns an immutable empty list, while other input
     * returns a mutable ArrayList. Callers therefore must not assume the result can be modified.
     */
    public static List toPhoneMultiFactorInfos(List list) {
        if (list == null || list.isEmpty()) {
            return com.google.common.collect.ImmutableList.of();
        }
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            zzfh zzfh = (zzfh) it.next();
            PhoneMultiFactorInfo phoneMultiFactorInfo = null;
            // An entry that is null, or whose a() is empty, is skipped rather than failing the
            // whole conversion. A list of only such entries yields an empty ArrayList.
            if (!(zzfh == null || TextUtils.isEmpty(zzfh.a()))) {
                phoneMultiFactorInfo = new PhoneMultiFactorInfo(zzfh.r(), zzfh.m(), zzfh.t(), zzfh.a());
            }
            if (phoneMultiFactorInfo != null) {
                arrayList.add(phoneMultiFactorInfo);
            }
        }
        return arrayList;
    }

    /**
     * Builds a c_2 with code 616 whose message is the given prefix followed by the fixed text. For
     * example, "Banner" gives "Banner unsupported banner size".
     */
    public static c_2 bannerSizeError(String str) {
        return new c_2(616, str + " unsupported banner size");
    }

    // MurmurHash3 (x86, 32-bit, seed 0) of the UTF-8 bytes
    public static int hash32(String str) {
        byte[] bytes;
        try {
            // Using UTF-8 bytes makes the hash independent of the platform's default charset.
            bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e2) {
            bytes = str.getBytes();
        }
        int length = bytes.length;
        // length & -4 rounds the length down to a multiple of four. For 7 bytes it is 4, so one
        // full block is mixed in the loop and the remaining 3 bytes go to the tail switch.
        int i2 = (length & -4) + 0;
        int i3 = 0;
        for (int i4 = 0; i4 < i2; i4 += 4) {
            // Assembles four bytes in little-endian order. The top byte needs no mask because
            // shifting it left by 24 drops any sign-extension bits. The multiplication wraps in 32
            // bits, as the algorithm requires.
            int i5 = ((bytes[i4] & 255) | ((bytes[i4 + 1] & 255) << 8) | ((bytes[i4 + 2] & 255) << 16) | (bytes[i4 + 3] << 24)) * -862048943;
            // Rotates the block left by 15, multiplies it by the second constant and XORs it into
            // the running hash.
            int i6 = i3 ^ (((i5 << 15) | (i5 >>> 17)) * 461845907);
            // Rotates the hash left by 13, then computes h*5 plus a constant. All overflow wraps
            // silently in int arithmetic.
            i3 = (((i6 >>> 19) | (i6 << 13)) * 5) - 430675100;
        }
        int k;
        // Handles the 1 to 3 bytes left after the full blocks. The tail is XORed into the hash
        // without the rotate-multiply-add step that full blocks get.
        switch (length & 3) {
            case 0:
                break;
            case 1:
                k = (bytes[i2] & 255) * -862048943;
                i3 ^= ((k >>> 17) | (k << 15)) * 461845907;
                break;
            case 2:
                k = (((bytes[i2 + 1] & 255) << 8) | (bytes[i2] & 255)) * -862048943;
                i3 ^= ((k >>> 17) | (k << 15)) * 461845907;
                break;
            // The default branch covers a remainder of 3, the only value left after 0, 1 and 2.
            default:
                k = (((bytes[i2 + 2] & 255) << 16) | (bytes[i2] & 255) | ((bytes[i2 + 1] & 255) << 8)) * -862048943;
                i3 ^= ((k >>> 17) | (k << 15)) * 461845907;
                break;
        }
        // Mixes in the byte length so that inputs of different lengths diverge. The xor-shift and
        // multiply rounds that follow spread every input bit across all 32 result bits.
        int i6 = i3 ^ length;
        int i7 = ((i6 >>> 16) ^ i6) * -2048144789;
        int i8 = ((i7 >>> 13) ^ i7) * -1028477387;
        return i8 ^ (i8 >>> 16);
    }

    /**
     * Logs at debug level under the Ads tag only when the boolean from zzacr.a.a() is true. The
     * tag's Log level is not consulted here.
     */
    public static void logWhenEnabled(String str) {
        if (((Boolean) zzacr.a.a()).booleanValue()) {
            Log.d("Ads", str);
        }
    }

    /**
     * Guarded by isVerboseLogging, so both the Ads tag level and a runtime flag must allow the
     * message.
     */
    public static void logVerbose(String str) {
        if (isVerboseLogging()) {
            Log.v("", str);
        }
    }

    // Seconds since 1904-01-01 (MP4/QuickTime epoch) to a Date
    public static Date macTimeToDate(long j2) {
        // Subtracts 2082844800 seconds, the gap between the two epochs, then scales to
        // milliseconds. An input of 2082844800 yields Date(0), and smaller inputs give dates
        // before the Java epoch.
        return new Date((j2 - 2082844800) * 1000);
    }

    /**
     * Requires VERBOSE (level 2) to be loggable for the Ads tag and the boolean from zzack.a.a()
     * to be true. logVerbose and logVerboseWithThrowable both depend on this.
     */
    public static boolean isVerboseLogging() {
        return Log.isLoggable("Ads", 2) && ((Boolean) zzack.a.a()).booleanValue();
    }

    // Signed 2.30 fixed-point value
    public static double readFixed2_30(ByteBuffer byteBuffer) {
        // Consumes exactly four bytes from the buffer's position; BufferUnderflowException is
        // thrown if fewer remain. The bytes are read as a big-endian signed 32-bit integer
        // whatever the buffer's byte order.
        byte[] bArr = new byte[4];
        byteBuffer.get(bArr);
        // Dividing by 2^30 leaves 2 integer bits and 30 fraction bits. Bytes 40 00 00 00 give 1.0,
        // and C0 00 00 00 give -1.0.
        return (double) (((((bArr[0] << 24) & -16777216) | 0) | ((bArr[1] << 16) & 16711680) | ((bArr[2] << 8) & 65280) | (bArr[3] & 255))) / 1.073741824E9;
    }

    /**
     * Level 3 is Log.DEBUG. logHeader, logFloat and logFloatPair all route through this check.
     */
    public static void logDebug(String str) {
        if (Log.isLoggable("FIAM.Display", 3)) {
            Log.d("FIAM.Display", str);
        }
    }

    /**
     * Serializes MediaItems with mediaItemToJson. Unlike toJsonArrayStrings, any failure, such as
     * a null list or a non-MediaItem element, throws away the partial array and returns null.
     */
    public static JSONArray toJsonArray(List list) {
        try {
            JSONArray jSONArray = new JSONArray();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                jSONArray.put(mediaItemToJson((MediaItem) it.next()));
            }
            return jSONArray;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * A missing sub-bundle, or one mapped to null, yields a fresh empty Bundle that is not stored
     * back. Writes to that bundle never reach the parent. A null outer bundle throws
     * NullPointerException.
     */
    public static Bundle getBundleOrEmpty(Bundle bundle, String str) {
        Bundle bundle2 = bundle.getBundle(str);
        return bundle2 == null ? new Bundle() : bundle2;
    }

    /**
     * Unlike requireNonNull, the thrown NullPointerException carries no message.
     */
    public static Object checkNotNull(Object obj) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException();
    }

    /**
     * Probes for android.app.Application through the bootstrap loader (the null loader argument)
     * without initializing the class. An Exception such as ClassNotFoundException means false.
     */
    public static boolean isAndroidRuntime() {
        try {
            Class.forName("android.app.Application", false, null);
            return true;
        } catch (Exception e2) {
            return false;
        }
    }

    /**
     * Leaves out items for which postMetaToJson returns null instead of inserting nulls. A null
     * list or an element of another type makes the method return null.
     */
    public static JSONArray postMetasToJson(List list) {
        try {
            JSONArray jSONArray = new JSONArray();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                JSONObject postMetaToJson = postMetaToJson((PostMeta) it.next());
                // The null check is the only filter; a PostMeta with empty fields is still
                // serialized.
                if (postMetaToJson != null) {
                    jSONArray.put(postMetaToJson);
                }
            }
            return jSONArray;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Clamps i2 into the range [i3, 1073741823], where the upper bound is 2^30 - 1. For example,
     * clampMax(5, 10) is 10 and clampMax(Integer.MAX_VALUE, 0) is 1073741823. When i3 is above the
     * upper bound the range is empty and IllegalArgumentException is thrown.
     */
    public static int clampMax(int i2, int i3) {
        boolean z2 = true;
        if (i3 > 1073741823) {
            z2 = false;
        }
        if (z2) {
            return Math.min(Math.max(i2, i3), 1073741823);
        }
        throw new IllegalArgumentException(com.google.common.base.Strings.lenientFormat("min (%s) must be less than or equal to max (%s)",
                new Object[]{Integer.valueOf(i3), Integer.valueOf(1073741823)}));
    }

    /**
     * Accepts 0 <= index < size and returns the index. A size of 0 rejects every index, and the
     * exception carries no message.
     */
    public static int checkIndex(int index, int size) {
        if (index >= 0 && index < size) {
            return index;
        }
        throw new IndexOutOfBoundsException();
    }

    // Signed 16.16 fixed-point value
    public static double readFixed16(ByteBuffer byteBuffer) {
        // Same four-byte big-endian read as readFixed2_30, but with 16 integer and 16 fraction
        // bits. Bytes 00 01 80 00 give 98304 / 65536 = 1.5.
        byte[] bArr = new byte[4];
        byteBuffer.get(bArr);
        return (double) (((((bArr[0] << 24) & -16777216) | 0) | ((bArr[1] << 16) & 16711680) | ((bArr[2] << 8) & 65280) | (bArr[3] & 255))) / 65536.0;
    }

    /**
     * Reads every value with getString, which turns numbers and booleans into text. A
     * JSONException propagates to the caller, and no partial map is returned.
     */
    public static Map jsonObjectToStringMap(JSONObject jSONObject) throws JSONException {
        HashMap hashMap = new HashMap();
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            hashMap.put(next, jSONObject.getString(next));
        }
        return hashMap;
    }

    /**
     * Dispatches on the credential's runtime class, trying the providers in a fixed order and
     * passing str to each provider's converter. isAssignableFrom lets a subclass match its base
     * provider's branch. Any other AuthCredential subtype throws IllegalArgumentException, and a
     * null credential fails Preconditions.checkNotNull first.
     */
    public static zzgc toInternalCredential(AuthCredential authCredential, String str) {
        Preconditions.checkNotNull(authCredential);
        if (GoogleAuthCredential.class.isAssignableFrom(authCredential.getClass())) {
            return GoogleAuthCredential.a((GoogleAuthCredential) authCredential, str);
        }
        if (FacebookAuthCredential.class.isAssignableFrom(authCredential.getClass())) {
            return FacebookAuthCredential.a((FacebookAuthCredential) authCredential, str);
        }
        if (TwitterAuthCredential.class.isAssignableFrom(authCredential.getClass())) {
            return TwitterAuthCredential.a((TwitterAuthCredential) authCredential, str);
        }
        if (GithubAuthCredential.class.isAssignableFrom(authCredential.getClass())) {
            return GithubAuthCredential.a((GithubAuthCredential) authCredential, str);
        }
        if (PlayGamesAuthCredential.class.isAssignableFrom(authCredential.getClass())) {
            return PlayGamesAuthCredential.a((PlayGamesAuthCredential) authCredential, str);
        }
        if (zze.class.isAssignableFrom(authCredential.getClass())) {
            return zze.a((zze) authCredential, str);
        }
        throw new IllegalArgumentException("Unsupported credential type.");
    }

    /**
     * Reads two unsigned 32-bit halves in the buffer's byte order, high half first. For example,
     * halves 1 and 2 give 4294967298.
     */
    public static long readUInt64(ByteBuffer byteBuffer) {
        long readUInt32 = readUInt32(byteBuffer);
        long j2 = readUInt32 << 32;
        // A high half of 2^31 or more would make the signed long negative after the shift. Such
        // values therefore throw instead of wrapping.
        if (j2 < 0) {
            throw new RuntimeException("I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt");
        }
        // Adding the low half cannot overflow, because the shifted high half is at most 2^63 -
        // 2^32.
        return j2 + readUInt32(byteBuffer);
    }

    /**
     * INFO-level counterpart of logHeadlessDebug for the FIAM.Headless tag.
     */
    public static void logHeadlessInfo(String str) {
        if (Log.isLoggable("FIAM.Headless", 4)) {
            Log.i("FIAM.Headless", str);
        }
    }

    /**
     * Ends the section most recently opened by getAppTag on this thread. Calling it without a
     * matching begin is not detected here.
     */
    public static void traceEnd() {
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.endSection();
        }
    }

    /**
     * Builds a c_2 with code 527 whose message is the prefix followed by the fixed text.
     */
    public static c_2 instanceNotFoundError(String str) {
        return new c_2(527, str + " The requested instance does not exist");
    }

    /**
     * Reads two bytes as an unsigned big-endian value in 0..65535. Adding 256 to a negative byte
     * maps Java's signed byte to 0..255. For example, FF 01 gives 255*256 + 1 = 65281.
     */
    public static int readUInt16(ByteBuffer byteBuffer) {
        int i2 = byteBuffer.get();
        if (i2 < 0) {
            i2 += 256;
        }
        int i3 = (i2 << 8) + 0;
        int i4 = byteBuffer.get();
        if (i4 < 0) {
            i4 += 256;
        }
        return i3 + i4;
    }

    /**
     * Same contract as requireNonNull: returns obj, or throws NullPointerException with str as the
     * message.
     */
    public static Object requireNonNullOrThrow(Object obj, String str) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException(str);
    }

    /**
     * Returns null, not an empty list, when StringUtils.isEmpty reports the input empty. Each item
     * becomes an insertion-ordered map in which width, height and duration are always written.
     * String fields are added only when StringUtils.isNotEmpty accepts them.
     */
    public static List mediaItemsToMaps(List list) {
        List arrayList = new ArrayList();
        if (StringUtils.isEmpty(list)) {
            return null;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            MediaItem mediaItem = (MediaItem) it.next();
            Map linkedHashMap = new LinkedHashMap();
            // Each string field is checked separately, so an item with no URL still yields a map
            // holding its numeric fields.
            if (StringUtils.isNotEmpty(mediaItem.getUrl())) {
                linkedHashMap.put("", mediaItem.getUrl());
            }
            linkedHashMap.put("", mediaItem.getWidth());
            linkedHashMap.put("", mediaItem.getHeight());
            if (StringUtils.isNotEmpty(mediaItem.getPath())) {
                linkedHashMap.put("", mediaItem.getPath());
            }
            if (StringUtils.isNotEmpty(mediaItem.getType())) {
                linkedHashMap.put("", mediaItem.getType());
            }
            if (StringUtils.isNotEmpty(mediaItem.getThumbnailUrl())) {
                linkedHashMap.put("", mediaItem.getThumbnailUrl());
            }
            if (StringUtils.isNotEmpty(mediaItem.getBackgroundColor())) {
                linkedHashMap.put("", mediaItem.getBackgroundColor());
            }
            if (StringUtils.isNotEmpty(mediaItem.getShortUrl())) {
                linkedHashMap.put("", mediaItem.getShortUrl());
            }
            if (StringUtils.isNotEmpty(mediaItem.getExpandedUrl())) {
                linkedHashMap.put("", mediaItem.getExpandedUrl());
            }
            linkedHashMap.put("", mediaItem.getDuration());
            if (StringUtils.isNotEmpty(mediaItem.getIconUrl())) {
                linkedHashMap.put("tt", mediaItem.getIconUrl());
            }
            if (StringUtils.isNotEmpty(mediaItem.getAdUnitId())) {
                linkedHashMap.put("", mediaItem.getAdUnitId());
            }
            arrayList.add(linkedHashMap);
        }
        return arrayList;
    }

    /**
     * A null array yields an empty list. An element that is not a JSON object is skipped, because
     * getJSONObject throws. An object that parseMediaItem fails on is added as null, so the list
     * can hold nulls.
     */
    public static List parseMediaItems(JSONArray jSONArray) {
        List arrayList = new ArrayList();
        if (jSONArray != null && jSONArray.length() >= 0) {
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                try {
                    arrayList.add(parseMediaItem(jSONArray.getJSONObject(i2)));
                } catch (Exception e2) {
                }
            }
        }
        return arrayList;
    }

    /**
     * Same shape as parseMediaItems. parsePostMeta returns null on failure, and that null is added
     * to the list.
     */
    public static List parsePostMetas(JSONArray jSONArray) {
        List arrayList = new ArrayList();
        if (jSONArray != null && jSONArray.length() >= 0) {
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                try {
                    arrayList.add(parsePostMeta(jSONArray.getJSONObject(i2)));
                } catch (Exception e2) {
                }
            }
        }
        return arrayList;
    }

    // Splits text into words; CJK, kana and hangul characters become single-character tokens
    public static String[] splitWords(String str, boolean z2) {
        // Null input gives null rather than an empty array.
        if (str == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        char[] charArray = str.toCharArray();
        int length = str.length();
        int i2 = 0;
        boolean inWord = false;
        int wordStart = 0;
        int charCount;
        // i2 advances by charCount, which is 1 or 2, so a surrogate pair is handled as one code
        // point. The continue statements still run this increment.
        for (; i2 < length; i2 += charCount) {
            int codePointAt = Character.codePointAt(charArray, i2);
            charCount = Character.charCount(codePointAt);
            boolean isCjk = false;
            // Only letters are tested for CJK blocks, so CJK punctuation and digits fall through
            // to the ordinary word rules.
            if (Character.isLetter(codePointAt)) {
                Character.UnicodeBlock block = Character.UnicodeBlock.of(codePointAt);
                // The two numeric ranges are U+FF66–U+FF9D and U+FFA1–U+FFDC in the Halfwidth and
                // Fullwidth Forms block, which none of the listed Unicode blocks covers.
                isCjk = block == Character.UnicodeBlock.BOPOMOFO
                        || block == Character.UnicodeBlock.BOPOMOFO_EXTENDED
                        || block == Character.UnicodeBlock.CJK_COMPATIBILITY
                        || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                        || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT
                        || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                        || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                        || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                        || block == Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS
                        || block == Character.UnicodeBlock.HANGUL_JAMO
                        || block == Character.UnicodeBlock.HANGUL_SYLLABLES
                        || block == Character.UnicodeBlock.HIRAGANA
                        || block == Character.UnicodeBlock.KATAKANA
                        || block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS
                        || (codePointAt >= 65382 && codePointAt <= 65437)
                        || (codePointAt >= 65441 && codePointAt <= 65500);
            }
            if (!isCjk) {
                // Letters, digits and combining marks extend the current word. Types 6 and 8 are
                // NON_SPACING_MARK and COMBINING_SPACING_MARK, so an accent that follows a letter
                // stays in the same token.
                if (Character.isLetterOrDigit(codePointAt) || Character.getType(codePointAt) == 6
                        || Character.getType(codePointAt) == 8) {
                    if (!inWord) {
                        wordStart = i2;
                    }
                    inWord = true;
                    continue;
                }
                // With z2 set, an ASCII apostrophe counts as a word character, so "don't" stays
                // one token. Without z2 it splits into "don" and "t".
                if (z2 && Character.charCount(codePointAt) == 1 && Character.toChars(codePointAt)[0] == '\'') {
                    if (!inWord) {
                        wordStart = i2;
                    }
                    inWord = true;
                    continue;
                }
                // Any other character ends a running word. Runs of separators produce no empty
                // tokens.
                if (!inWord) {
                    continue;
                }
                // Emits the word from wordStart up to, but not including, the separator at i2.
                arrayList.add(new String(charArray, wordStart, i2 - wordStart));
            } else {
                // A CJK character first closes any open word, then becomes a token of its own. For
                // example, "ab中c" yields "ab", "中" and "c".
                if (inWord) {
                    arrayList.add(new String(charArray, wordStart, i2 - wordStart));
                }
                arrayList.add(new String(charArray, i2, charCount));
            }
            // Reached after a separator or a CJK token, so the next word character starts a new
            // word at its own index.
            inWord = false;
        }
        // Flushes a word that runs to the end of the input, which the loop alone would never emit.
        if (inWord) {
            arrayList.add(new String(charArray, wordStart, i2 - wordStart));
        }
        return (String[]) arrayList.toArray(new String[arrayList.size()]);
    }

    /**
     * Casts the RequestManager returned by Glide.with to the app's subclass. This only works if
     * Glide is set up to create that subclass; otherwise it throws ClassCastException.
     */
    public static PelnetoRequestManager getGlideImageLoader(Context context) {
        return (PelnetoRequestManager) com.bumptech.glide.Glide.with(context);
    }

    /**
     * A null or empty array yields an empty, mutable list. getString converts non-string elements
     * to text. An element whose read throws is logged and skipped, so the output can be shorter
     * than the input.
     */
    public static List jsonArrayToStrings(JSONArray jSONArray) {
        List arrayList = new ArrayList();
        if (jSONArray != null && jSONArray.length() > 0) {
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                try {
                    arrayList.add(jSONArray.getString(i2));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return arrayList;
    }

    /**
     * DEBUG-level counterpart of logHeadlessInfo for the FIAM.Headless tag.
     */
    public static void logHeadlessDebug(String str) {
        if (Log.isLoggable("FIAM.Headless", 3)) {
            Log.d("FIAM.Headless", str);
        }
    }

    /**
     * Changes only 'A' to 'Z': setting bit 0x20 turns them into 'a' to 'z'. The result is
     * therefore the ASCII-lowercased string, and other characters, including non-ASCII capitals,
     * pass through. For example, "AbC" gives "abc".
     */
    public static String toggleLetterCase(String str) {
        char[] cArr = null;
        int length = str.length();
        for (int i2 = 0; i2 < length; i2++) {
            if (isUpperCase(str.charAt(i2))) {
                if (cArr == null) {
                    cArr = str.toCharArray();
                }
                // The char array is copied lazily, on the first capital, so input with no capitals
                // costs no allocation.
                cArr[i2] = (char) (cArr[i2] ^ ' ');
            }
        }
        // Returns the same String instance when nothing was changed.
        return cArr == null ? str : String.valueOf(cArr);
    }

    /**
     * Returns null when the id field is missing or null. pageType, topicId and tabPosition become
     * the source name, target id and position.
     */
    public static AnalyticsEvent parseAnalyticsEvent(JSONObject jSONObject) {
        // The settings lookup runs before the try block, so a failure there propagates to the
        // caller instead of returning null.
        UserSettings userSettings = SettingsModel.getInstance().getSettings();
        userSettings.getLanguage();
        userSettings.getCountryCode();
        try {
            if (jSONObject.isNull("")) {
                return null;
            }
            String string = jSONObject.getString("");
            AnalyticsEvent analyticsEvent = new AnalyticsEvent();
            analyticsEvent.setEventId(string);
            if (!jSONObject.isNull("pageType")) {
                analyticsEvent.setSourceName(jSONObject.getString("pageType"));
            }
            if (!jSONObject.isNull("topicId")) {
                analyticsEvent.setTargetId(jSONObject.getString("topicId"));
            }
            if (!jSONObject.isNull("tabPosition")) {
                // tabPosition is read as a string and parsed. A non-numeric value throws
                // NumberFormatException, which the catch below turns into null for the whole
                // event.
                analyticsEvent.setPosition(Integer.parseInt(jSONObject.getString("tabPosition")));
            }
            return analyticsEvent;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Same null-safe rule as objectsEqual. findPairedValue uses this method, so null matches null
     * there.
     */
    public static boolean areEqual(Object obj, Object obj2) {
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    /**
     * Collects display width, height, density and DPI values plus the screen-size class, all as
     * strings, in a HashMap. A failure part-way is passed to f_2.a, and the entries already added
     * are still returned.
     */
    public static Map screenStats(Context context) {
        Map hashMap = new HashMap();
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
            // Masking with 15 keeps the SCREENLAYOUT_SIZE bits of screenLayout: 1 small, 2 normal,
            // 3 large, 4 xlarge, or 0 when undefined.
            int screenLayout = context.getResources().getConfiguration().screenLayout & 15;
            hashMap.put("", String.valueOf(displayMetrics.widthPixels));
            hashMap.put("", String.valueOf(displayMetrics.heightPixels));
            hashMap.put("d_dpi", String.valueOf(displayMetrics.densityDpi));
            hashMap.put("size", String.valueOf(screenLayout));
            hashMap.put("", String.valueOf(displayMetrics.xdpi));
            hashMap.put("", String.valueOf(displayMetrics.ydpi));
        } catch (Throwable th) {
            // The throwable is caught broadly, so even a missing window service yields a map
            // rather than an exception.
            com.appsflyer.f_2.a("Couldn't aggregate screen stats: ", th);
        }
        return hashMap;
    }

    /**
     * Copies values exactly as get returns them, so nested JSONObject and JSONArray instances and
     * JSONObject.NULL stay as they are. Exceptions propagate.
     */
    public static Map jsonObjectToMap(JSONObject jSONObject) throws JSONException {
        HashMap hashMap = new HashMap();
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            hashMap.put(next, jSONObject.get(next));
        }
        return hashMap;
    }

    /**
     * Returns null when StringUtils.isEmpty reports the list empty. Strings are included only when
     * non-empty. The category is stored as its mediaItemToJson object, and only if that object is
     * non-null. Flags and thumbnail are always written.
     */
    public static List postMetasToMaps(List list) {
        List arrayList = new ArrayList();
        if (StringUtils.isEmpty(list)) {
            return null;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            PostMeta postMeta = (PostMeta) it.next();
            Map linkedHashMap = new LinkedHashMap();
            if (!TextUtils.isEmpty(postMeta.getName())) {
                linkedHashMap.put("", postMeta.getName());
            }
            if (!TextUtils.isEmpty(postMeta.getUrl())) {
                linkedHashMap.put("", postMeta.getUrl());
            }
            if (!TextUtils.isEmpty(postMeta.getImage())) {
                linkedHashMap.put("", postMeta.getImage());
            }
            // A null category is skipped entirely rather than stored as a null value.
            if (postMeta.getCategory() != null) {
                JSONObject mediaItemToJson = mediaItemToJson(postMeta.getCategory());
                if (mediaItemToJson != null) {
                    linkedHashMap.put("mm", mediaItemToJson);
                }
            }
            linkedHashMap.put("", postMeta.getFlags());
            linkedHashMap.put("", postMeta.getThumbnail());
            arrayList.add(linkedHashMap);
        }
        return arrayList;
    }

    /**
     * Uses code 510. A null or empty str gives the generic message; for example, "timeout" gives
     * "Load failed - timeout".
     */
    public static c_2 loadError(String str) {
        return new c_2(510, TextUtils.isEmpty(str) ? "Load failed due to an unknown error" : "Load failed - " + str);
    }

    /**
     * str must be non-null, otherwise NullPointerException, and must equal "do_not_sell" exactly.
     * cmd must be non-null and non-empty.
     */
    public static boolean isDoNotSell(String str, String cmd) {
        return str.equals("do_not_sell") && cmd.length() > 0;
    }

    /**
     * Returns null when either name is empty. Otherwise the directory str under file2 is created
     * if needed through resolveDir, and a File for the name file inside it is returned; that file
     * itself is not created.
     */
    public static File resolveFile(String str, String file, File file2) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(file)) {
            return null;
        }
        return new File(resolveDir(str, file2), file);
    }

    /**
     * Maps each PostMeta through postMetaToTopic. A null element becomes an empty Topic rather
     * than being dropped, and a null list throws NullPointerException.
     */
    public static List postMetasToTopics(List list) {
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(postMetaToTopic((PostMeta) it.next()));
        }
        return arrayList;
    }

    /**
     * Runs zzco.a() normally first. Only if it throws SecurityException is it retried with the
     * Binder calling identity cleared, so the retry is checked against this process's own
     * identity.
     */
    public static Object callWithClearedIdentity(zzco zzco) {
        try {
            return zzco.a();
        } catch (SecurityException e2) {
            // clearCallingIdentity returns a token that must be handed back to
            // restoreCallingIdentity to bring back the incoming caller's identity.
            long clearCallingIdentity = Binder.clearCallingIdentity();
            try {
                return zzco.a();
            } finally {
                // The restore runs in finally, so the identity comes back even when the retry
                // throws. A second SecurityException propagates.
                Binder.restoreCallingIdentity(clearCallingIdentity);
            }
        }
    }

    /**
     * Returns TelephonyManager.getPhoneType(). If the service is null or the call throws, the
     * caught exception gives -1.
     */
    public static int getPhoneType(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService("phone")).getPhoneType();
        } catch (Exception e2) {
            e2.printStackTrace();
            return -1;
        }
    }

    /**
     * Builds a SlotConfigCache from a config object. Null input gives null. Any exception not
     * handled locally, such as a missing required ad-config int, discards the whole result and
     * returns null.
     */
    public static SlotConfigCache parseSlotConfig(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        try {
            SlotConfigCache slotConfigCache = new SlotConfigCache();
            if (jSONObject.has("aerservNPID")) {
                jSONObject.getString("aerservNPID");
            }
            if (!jSONObject.isNull("")) {
                jsonArrayToStrings(jSONObject.getJSONArray(""));
            }
            if (!jSONObject.isNull("")) {
                JSONArray jSONArray = jSONObject.getJSONArray("");
                List arrayList = new ArrayList();
                if (jSONArray != null && jSONArray.length() >= 0) {
                    for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                        try {
                            // A story element that fails to parse is skipped. Each parsed story is
                            // marked flagged before it is stored.
                            Post parseStory = StoryJson.parseStory(jSONArray.getJSONObject(i2));
                            parseStory.setFlagged(true);
                            arrayList.add(parseStory);
                        } catch (Exception e2) {
                        }
                    }
                }
                slotConfigCache.setValues(arrayList);
            }
            if (!jSONObject.isNull("")) {
                JSONArray jSONArray2 = jSONObject.getJSONArray("");
                List arrayList2 = new ArrayList();
                for (int i3 = 0; i3 < jSONArray2.length(); i3++) {
                    // Each element is cast to Integer, so a value held as another number type or
                    // as a string throws ClassCastException and aborts the whole parse.
                    arrayList2.add((Integer) jSONArray2.get(i3));
                }
                slotConfigCache.setKeys(arrayList2);
            }
            if (jSONObject.has("")) {
                // The overrides map is replaced, not merged, each time this section is present.
                slotConfigCache.overrides = new HashMap();
                JSONObject jSONObject2 = jSONObject.getJSONObject("");
                Iterator keys = jSONObject2.keys();
                while (keys.hasNext()) {
                    String str = (String) keys.next();
                    JSONObject jSONObject3 = jSONObject2.getJSONObject(str);
                    AdConfig adConfig = new AdConfig();
                    // First index, native interval and max count are read with getInt and no null
                    // check, so an entry missing any of them fails the whole config. The two
                    // offsets, period and repeat are optional.
                    adConfig.setFirstIndex(jSONObject3.getInt(""));
                    if (!jSONObject3.isNull("")) {
                        adConfig.setNativeOffset(jSONObject3.getInt(""));
                    }
                    if (!jSONObject3.isNull("")) {
                        adConfig.setBannerOffset(jSONObject3.getInt(""));
                    }
                    adConfig.setNativeInterval(jSONObject3.getInt(""));
                    adConfig.setMaxCount(jSONObject3.getInt(""));
                    if (jSONObject3.has("")) {
                        jSONObject3.getInt("");
                    }
                    if (jSONObject3.has("")) {
                        adConfig.setPeriod(jSONObject3.getInt(""));
                    }
                    if (jSONObject3.has("")) {
                        adConfig.setRepeat(jSONObject3.getInt(""));
                    }
                    // Override keys are lowercased, so lookups must lowercase too. Two keys that
                    // differ only in case collapse, and the later one wins.
                    slotConfigCache.overrides.put(str.toLowerCase(), adConfig);
                }
            }
            return slotConfigCache;
        } catch (Exception e3) {
            e3.printStackTrace();
            return null;
        }
    }

    /**
     * Treats null and a zero-length array alike.
     */
    public static boolean isEmptyArray(Object[] objArr) {
        return objArr == null || objArr.length == 0;
    }

    /**
     * Builds a JavaScript statement that calls window.AFMA_ReceiveMessage with the event name and
     * JSON payload, or calls an empty function when that global is undefined, so the script does
     * not fail when no handler exists. A null payload is sent as {}.
     */
    public static void dispatchAfmaMessage(zzajp zzajp, String str, JSONObject jSONObject) {
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        String jSONObject2 = jSONObject.toString();
        StringBuilder stringBuilder = new StringBuilder();
        // For str "e" and an empty payload, the result is (window.AFMA_ReceiveMessage ||
        // function() {})('e',{});.
        stringBuilder.append("(window.AFMA_ReceiveMessage || function() {})('");
        stringBuilder.append(str);
        stringBuilder.append("'");
        stringBuilder.append(",");
        stringBuilder.append(jSONObject2);
        stringBuilder.append(");");
        jSONObject2 = stringBuilder.toString();
        // The complete script is logged at debug level under Ads before it is handed to zzajp.a.
        Log.d("Ads", jSONObject2.length() != 0 ? "Dispatching AFMA event: ".concat(jSONObject2) : new String("Dispatching AFMA event: "));
        zzajp.a(stringBuilder.toString());
    }

    /**
     * Decides whether a post card must be hidden. Null is never suppressed, and sponsored and
     * recommendations cards always are. Like-feedback, rating and sharing cards are hidden unless
     * their stored Couchbase state says otherwise. Checks run in this order, and the first one
     * that suppresses returns true.
     */
    public static boolean isSuppressedPost(Post post) {
        if (post == null) {
            return false;
        }
        if (isSponsoredPost(post)) {
            return true;
        }
        // For each gated card type, a missing or empty document keeps the default of suppressing.
        if (isLikeFeedbackPost(post)) {
            ScaEvent scaEvent = new ScaEvent(null, "vsclta");
            Map a2 = CouchbaseManager.getInstance().getDocument(scaEvent.getKey());
            boolean z2 = true;
            if (a2 != null && !a2.isEmpty()) {
                // The stored value is parsed as JSON. Only a non-empty field equal to "now",
                // ignoring case, lifts the suppression; a parse failure resets the flag to
                // suppress.
                String str = a2.get("").toString();
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    if (jSONObject.has("")) {
                        String string = jSONObject.getString("");
                        if (!string.isEmpty() && string.equalsIgnoreCase("now")) {
                            z2 = false;
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    z2 = true;
                }
            }
            if (z2) {
                return true;
            }
        }
        // Same document check as the like-feedback branch, keyed by the rating card's ScaEvent.
        if (isRatingPost(post)) {
            ScaEvent scaEvent2 = new ScaEvent(null, "vscrta");
            Map a3 = CouchbaseManager.getInstance().getDocument(scaEvent2.getKey());
            boolean z3 = true;
            if (a3 != null && !a3.isEmpty()) {
                String str2 = a3.get("").toString();
                try {
                    JSONObject jSONObject2 = new JSONObject(str2);
                    if (jSONObject2.has("")) {
                        String string2 = jSONObject2.getString("");
                        if (!string2.isEmpty() && string2.equalsIgnoreCase("now")) {
                            z3 = false;
                        }
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                    z3 = true;
                }
            }
            if (z3) {
                return true;
            }
        }
        // Same document check again, keyed by the sharing card's ScaEvent.
        if (isSharingPost(post)) {
            ScaEvent scaEvent3 = new ScaEvent(null, "");
            Map a4 = CouchbaseManager.getInstance().getDocument(scaEvent3.getKey());
            boolean z4 = true;
            if (a4 != null && !a4.isEmpty()) {
                String str3 = a4.get("").toString();
                try {
                    JSONObject jSONObject3 = new JSONObject(str3);
                    if (jSONObject3.has("")) {
                        String string3 = jSONObject3.getString("");
                        if (!string3.isEmpty() && string3.equalsIgnoreCase("now")) {
                            z4 = false;
                        }
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                    z4 = true;
                }
            }
            if (z4) {
                return true;
            }
        }
        // Recommendations cards are hidden without any stored-state check.
        if (isRecommendationsPost(post)) {
            return true;
        }
        return false;
    }

    /**
     * Compares the post's type name with CardType.RATING's name, ignoring case. A null post or
     * type name gives false, and an exception from getTypeName is logged and treated as false.
     */
    public static boolean isRatingPost(Post post) {
        if (post != null) {
            try {
                String x2 = post.getTypeName();
                if (x2 != null && CardType.RATING.name().toString().equalsIgnoreCase(x2)) {
                    return true;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same comparison against CardType.SPONSORED. isSuppressedPost checks this first.
     */
    public static boolean isSponsoredPost(Post post) {
        if (post != null) {
            try {
                String x2 = post.getTypeName();
                if (x2 != null && CardType.SPONSORED.name().toString().equalsIgnoreCase(x2)) {
                    return true;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns null when the iterator is exhausted, which callers cannot tell apart from a null
     * element.
     */
    public static Object nextOrNull(Iterator it) {
        if (it.hasNext()) {
            return it.next();
        }
        return null;
    }

    /**
     * Logs the code at info level, and logs the message and throwable only when verbose logging is
     * on. For every code except 3 it also passes them to zzq.zzla().b.
     */
    public static void reportAdLoadFailure(int i2, Throwable th, String str) {
        // 31 is only the StringBuilder's initial capacity, enough for the fixed prefix plus an
        // int.
        Log.i("Ads", new StringBuilder(31).append("Ad failed to load : ").append(i2).toString());
        logVerboseWithThrowable(str, th);
        if (i2 != 3) {
            zzq.zzla().b(th, str);
        }
    }

    /**
     * Builds a Magazine from a Map of stored fields, copying each one only if its key is present.
     * Long.parseLong on toString() accepts both numbers and numeric strings for timestamps.
     * Failures outside the guarded sections make the method return null.
     */
    public static Magazine parseMagazine(Map map) {
        if (map == null) {
            return null;
        }
        try {
            Magazine magazine = new Magazine();
            if (map.containsKey("")) {
                magazine.setMagazineId(map.get("").toString());
            }
            if (map.containsKey("tags")) {
                try {
                    // Nested arrays are parsed only when the value is a JSONArray instance, so a
                    // List stored under the key is ignored. Failures here are logged without
                    // aborting the magazine.
                    if (map.get("tags") instanceof JSONArray) {
                        magazine.setTags(parsePostMetas((JSONArray) map.get("tags")));
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (map.containsKey("")) {
                try {
                    if (map.get("") instanceof JSONArray) {
                        magazine.setAuthors(parseAuthors((JSONArray) map.get("")));
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            if (map.containsKey("")) {
                try {
                    if (map.get("") instanceof JSONArray) {
                        magazine.setMediaItems(parseMediaItems((JSONArray) map.get("")));
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
            if (map.containsKey("")) {
                magazine.setName(map.get("").toString());
            }
            if (map.containsKey("")) {
                magazine.setDescription(map.get("").toString());
            }
            if (map.containsKey("")) {
                magazine.setOwnerId(map.get("").toString());
            }
            if (map.containsKey("")) {
                magazine.setOwnerName(map.get("").toString());
            }
            if (map.containsKey("")) {
                // The Integer cast means a count stored as Long or as a string throws
                // ClassCastException. The outer handler catches it, and the whole magazine becomes
                // null.
                magazine.setFollowerCount(((Integer) map.get("")).intValue());
            }
            if (map.containsKey("")) {
                magazine.setStoryCount(((Integer) map.get("")).intValue());
            }
            if (map.containsKey("")) {
                // Parsing from toString() accepts 1700000000000 or "1700000000000" alike.
                magazine.setUpdatedAt(Long.parseLong(map.get("").toString()));
            }
            if (map.containsKey("")) {
                magazine.setViewCount(((Integer) map.get("")).intValue());
            }
            if (map.containsKey("img")) {
                magazine.setImageUrl(map.get("img").toString());
            }
            if (map.containsKey("aimg")) {
                magazine.setOwnerImage(map.get("aimg").toString());
            }
            if (map.containsKey("cimg")) {
                magazine.setCoverImage(map.get("cimg").toString());
            }
            if (map.containsKey("")) {
                magazine.setOwnerLink(map.get("").toString());
            }
            if (map.containsKey("vuid")) {
                magazine.setPelnetoUserId(map.get("vuid").toString());
            }
            if (map.containsKey("twScreenName")) {
                magazine.setTwitterHandle(map.get("twScreenName").toString());
            }
            if (map.containsKey("instaScreenName")) {
                magazine.setInstagramHandle(map.get("instaScreenName").toString());
            }
            // The creation time has its own try, so an unparsable value leaves it unset but keeps
            // the rest of the magazine.
            if (map.containsKey("")) {
                try {
                    magazine.setCreatedAt(Long.parseLong(map.get("").toString()));
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
            return magazine;
        } catch (Exception e6) {
            e6.printStackTrace();
            return null;
        }
    }

    /**
     * Returns an empty string, not null, when the service is unavailable or the call throws.
     * Otherwise it returns TelephonyManager.getSimOperator().
     */
    public static String getSimOperator(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (telephonyManager != null) {
                return telephonyManager.getSimOperator();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return "";
    }

    /**
     * Stores number under the key "value" as a double or a long when it is one of those boxed
     * types. Integer, Float and everything else are stored as toString() text; for example, an
     * Integer 5 becomes "5". A null number throws NullPointerException.
     */
    public static void putParamValue(Bundle out, Object number) {
        if (number instanceof Double) {
            out.putDouble("value", (Double) number);
        } else if (number instanceof Long) {
            out.putLong("value", (Long) number);
        } else {
            out.putString("value", number.toString());
        }
    }

    /**
     * Same comparison against CardType.SHARING. isSuppressedPost gates this card type on stored
     * state.
     */
    public static boolean isSharingPost(Post post) {
        if (post != null) {
            try {
                String x2 = post.getTypeName();
                if (x2 != null && CardType.SHARING.name().toString().equalsIgnoreCase(x2)) {
                    return true;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the topics that parse. An element that fails is logged and skipped. A null array is
     * caught by the outer handler and yields an empty list.
     */
    public static List parseTopics(JSONArray jSONArray) {
        List arrayList = new ArrayList();
        try {
            int length = jSONArray.length();
            if (length > 0) {
                int i2 = 0;
                while (i2 < length) {
                    Topic topic = new Topic();
                    try {
                        JSONObject jSONObject = jSONArray.getJSONObject(i2);
                        if (!jSONObject.isNull("topicName")) {
                            topic.setTopicName(jSONObject.getString("topicName"));
                        }
                        // sourceName and sourceId are read after topicName and topicId and
                        // overwrite them, so an entry with both reports the source's name and id.
                        if (!jSONObject.isNull("sourceName")) {
                            topic.setTopicName(jSONObject.getString("sourceName"));
                        }
                        if (!jSONObject.isNull("")) {
                            topic.setEventType(jSONObject.getString(""));
                        }
                        if (!jSONObject.isNull("topicId")) {
                            topic.setTopicId(jSONObject.getString("topicId"));
                        }
                        if (!jSONObject.isNull("sourceId")) {
                            topic.setTopicId(jSONObject.getString("sourceId"));
                        }
                        if (!jSONObject.isNull("isCategory")) {
                            topic.setCategory(jSONObject.getBoolean("isCategory"));
                        }
                        if (!jSONObject.isNull("")) {
                            topic.setGroup(jSONObject.getBoolean(""));
                        }
                        if (!jSONObject.isNull("isFollowed")) {
                            topic.setFollowed(jSONObject.getBoolean("isFollowed"));
                        }
                        if (!jSONObject.isNull("isTopic")) {
                            topic.setTopic(Boolean.valueOf(jSONObject.getBoolean("isTopic")));
                        }
                        if (!jSONObject.isNull("canBeFollowed")) {
                            topic.setFollowable(jSONObject.getBoolean("canBeFollowed"));
                        }
                        if (!jSONObject.isNull("isValid")) {
                            topic.setValid(jSONObject.getBoolean("isValid"));
                        }
                        if (!jSONObject.isNull("isVideoSource")) {
                            topic.setVideoSource(jSONObject.getBoolean("isVideoSource"));
                        }
                        if (!jSONObject.isNull("isSource")) {
                            topic.setSource(jSONObject.getBoolean("isSource"));
                        }
                        if (!jSONObject.isNull("")) {
                            topic.setPs(jSONObject.getBoolean(""));
                        }
                        if (!jSONObject.isNull("")) {
                            topic.setShowAds(jSONObject.getBoolean(""));
                        }
                        if (!jSONObject.isNull("lang")) {
                            topic.setLang(jSONObject.getString("lang"));
                        }
                        if (!jSONObject.isNull("imageUrl")) {
                            topic.setImageUrl(jSONObject.getString("imageUrl"));
                        }
                        if (!jSONObject.isNull("simgUrl")) {
                            topic.setSmallImageUrl(jSONObject.getString("simgUrl"));
                        }
                        if (!jSONObject.isNull("")) {
                            topic.setViewCount(jSONObject.getInt(""));
                        }
                        arrayList.add(topic);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    i2++;
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Throws IllegalStateException without a message. checkStateWithMessage adds one.
     */
    public static void checkState(boolean z2) {
        if (!z2) {
            throw new IllegalStateException();
        }
    }

    /**
     * Reads the reference once, so the null check and the call use the same target even if another
     * thread swaps it. When the reference is unset nothing happens, and a RemoteException is
     * logged instead of propagating.
     */
    public static void invokeRemote(AtomicReference atomicReference, zzdie zzdie) {
        Object obj = atomicReference.get();
        if (obj != null) {
            try {
                zzdie.a(obj);
            } catch (RemoteException e2) {
                Log.e("Ads", "#007 Could not call remote method.", e2);
            }
        }
    }

    /**
     * String.valueOf lets errorMessage be any object, including null, which becomes "null".
     */
    public static void checkStateWithMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    /**
     * A null url is thrown as a checked Exception through rethrowUnchecked, so it escapes even
     * though the method declares none.
     */
    public static void openUrl(Context context, String str) {
        if (str == null) {
            try {
                throw new Exception("url is null");
            } catch (Exception ex) {
                throw rethrowUnchecked(ex);
            }
        }
        // Starts a VIEW intent for the parsed Uri. If no activity can handle it, startActivity
        // throws ActivityNotFoundException to the caller.
        context.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse(str)));
    }

    /**
     * Widens the signed int and adds 2^32 when it is negative, giving 0..4294967295. For example,
     * FF FF FF FF becomes 4294967295. Byte order is the buffer's own, big-endian unless it was
     * changed.
     */
    public static long readUInt32(ByteBuffer byteBuffer) {
        long j2 = (long) byteBuffer.getInt();
        if (j2 >= 0) {
            return j2;
        }
        return j2 + 4294967296L;
    }

    /**
     * Throws IllegalArgumentException without a message. checkArgumentWithMessage and
     * checkArgumentMsg carry one.
     */
    public static void checkArgument(boolean z2) {
        if (!z2) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Blocks on future.get() and keeps waiting through interrupts. Before returning or rethrowing,
     * it re-sets the thread's interrupt flag if any interrupt arrived, so callers can still see
     * it. ExecutionException and CancellationException pass through unchanged.
     */
    public static Object getUninterruptibly(Future future) throws ExecutionException {
        boolean z2 = false;
        while (true) {
            Object obj;
            try {
                obj = future.get();
            } catch (InterruptedException e2) {
                // Remembers the interrupt and loops, because the flag was cleared when get threw.
                z2 = true;
                continue;
            } catch (Throwable th) {
                // The interrupt is restored before rethrowing, so code up the stack sees it even
                // on failure.
                if (z2) {
                    Thread.currentThread().interrupt();
                }
                throw th;
            }
            if (z2) {
                Thread.currentThread().interrupt();
            }
            return obj;
        }
    }

    /**
     * Same contract as requireNonNull: returns obj, or throws NullPointerException with str as the
     * message.
     */
    public static Object requireNonNullValue(Object obj, String str) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException(str);
    }

    /**
     * Copies the card's text fields. Then, for each embedded author, magazine or story object, it
     * parses the object, saves it through CouchbaseManager, and stores its id in the link,
     * shareUrl or footer field. If a nested parse returns null, the id lookup throws and the whole
     * card becomes null.
     */
    public static CardItem2 parseCardItem(JSONObject jSONObject) {
        try {
            CardItem2 cardItem2 = new CardItem2();
            if (!jSONObject.isNull("")) {
                cardItem2.setTitle(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                cardItem2.setIndex(jSONObject.getInt(""));
            }
            if (!jSONObject.isNull("")) {
                cardItem2.setSubtitle(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                cardItem2.setThumbnailUrl(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                cardItem2.setLink(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                cardItem2.setShareUrl(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                cardItem2.setFooter(jSONObject.getString(""));
            }
            // The embedded-object ids overwrite link, shareUrl and footer values already set from
            // the card's own text, because these steps run later.
            if (!jSONObject.isNull("")) {
                Author parseAuthorJson = parseAuthorJson(jSONObject.getJSONObject(""));
                CouchbaseManager.getInstance().save(parseAuthorJson);
                cardItem2.setLink(parseAuthorJson.getAuthorId());
            }
            if (!jSONObject.isNull("")) {
                Magazine parseMagazineFromJson = parseMagazineFromJson(jSONObject.getJSONObject(""));
                CouchbaseManager.getInstance().save(parseMagazineFromJson);
                cardItem2.setShareUrl(parseMagazineFromJson.getMagazineId());
            }
            if (!jSONObject.isNull("")) {
                Post parseStory = StoryJson.parseStory(jSONObject.getJSONObject(""));
                CouchbaseManager.getInstance().save(parseStory);
                cardItem2.setFooter(parseStory.getId());
            }
            return cardItem2;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * withWrap true selects flags 11 (URL_SAFE | NO_WRAP | NO_PADDING); false selects 2 (NO_WRAP).
     * The output has no line breaks either way, and decodeBase64 uses the same mapping.
     */
    public static String encodeBase64(byte[] input, boolean withWrap) {
        return Base64.encodeToString(input, withWrap ? 11 : 2);
    }

    /**
     * Sends str and the payload's JSON text through zzajp.a. A null payload is sent as {}.
     */
    public static void dispatchMessage(zzajp zzajp, String str, JSONObject jSONObject) {
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        zzajp.a(str, jSONObject.toString());
    }

    /**
     * Sums the lengths before allocating, so the array is created once and filled in argument
     * order. For example, lengths 3 and 4 give a 7-byte array. A null element throws
     * NullPointerException.
     */
    public static byte[] concatBytes(byte[]... bufs) throws GeneralSecurityException {
        byte[] tmp;
        int totalLen = 0;
        for (byte[] buf : bufs) {
            // Comparing against Integer.MAX_VALUE minus the next length avoids overflow in the
            // check itself. A total above 2^31 - 1 raises GeneralSecurityException before any
            // allocation.
            if (totalLen > Integer.MAX_VALUE - buf.length) {
                throw new GeneralSecurityException("exceeded size limit");
            }
            totalLen += buf.length;
        }
        tmp = new byte[totalLen];
        int offset = 0;
        for (byte[] buf : bufs) {
            System.arraycopy(buf, 0, tmp, offset, buf.length);
            offset += buf.length;
        }
        return tmp;
    }

    /**
     * Turns each zzdkj into an AdSize in list order. The array is passed to the zzvh constructor
     * together with the context.
     */
    public static zzvh buildAdSizes(Context context, List list) {
        List arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            zzdkj zzdkj = (zzdkj) it.next();
            // When c is set, the entry becomes AdSize.FLUID and its a and b are ignored. Otherwise
            // AdSize(a, b) is used.
            if (zzdkj.c) {
                arrayList.add(AdSize.FLUID);
            } else {
                arrayList.add(new AdSize(zzdkj.a, zzdkj.b));
            }
        }
        AdSize[] adSizeArr = (AdSize[]) arrayList.toArray(new AdSize[arrayList.size()]);
        return new zzvh(context, adSizeArr);
    }

    /**
     * Maps topic id to topic in insertion order. Elements that throw while being read are skipped.
     */
    public static Map parseTopicMap(JSONArray jSONArray) {
        Map linkedHashMap = new LinkedHashMap();
        if (!(jSONArray == null || jSONArray.length() < 0)) {
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                try {
                    Topic postMetaToTopic = postMetaToTopic(parsePostMeta(jSONArray.getJSONObject(i2)));
                    // A duplicate topic id replaces the earlier topic but keeps the first entry's
                    // position, because LinkedHashMap keeps the original insertion order on a
                    // re-put.
                    linkedHashMap.put(postMetaToTopic.getTopicId(), postMetaToTopic);
                } catch (Exception e2) {
                }
            }
        }
        return linkedHashMap;
    }

    /**
     * Same gate as logVerbose, but also passes the throwable so its stack trace is logged.
     */
    public static void logVerboseWithThrowable(String str, Throwable th) {
        if (isVerboseLogging()) {
            Log.v("", str, th);
        }
    }

    /**
     * Decodes with the same flag mapping as encodeBase64. Base64.decode itself throws
     * IllegalArgumentException on malformed input.
     */
    public static byte[] decodeBase64(String str, boolean z2) {
        byte[] decode = Base64.decode(str, z2 ? 11 : 2);
        // In addition, a non-empty string that decodes to nothing is rejected, so only empty input
        // may give an empty array.
        if (decode.length != 0 || str.length() <= 0) {
            return decode;
        }
        throw new IllegalArgumentException("Unable to decode ".concat(str));
    }

    /**
     * Delegates to java.util.Objects.equals, which gives the same result as the hand-written
     * variants.
     */
    public static boolean objectsEqualApi(Object obj, Object obj2) {
        return Objects.equals(obj, obj2);
    }

    /**
     * Skips authors for which authorToJson returns null. A null list or a non-Author element makes
     * the method return null.
     */
    public static JSONArray authorsToJson(List list) {
        try {
            JSONArray jSONArray = new JSONArray();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                JSONObject authorToJson = authorToJson((Author) it.next());
                if (authorToJson != null) {
                    jSONArray.put(authorToJson);
                }
            }
            return jSONArray;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * String.valueOf lets errorMessage be any object, including null.
     */
    public static void checkArgumentWithMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Overwrites file with bArr and returns true after the flush. An IOException while opening,
     * writing or flushing returns false.
     */
    public static boolean writeBytes(File file, byte[] bArr) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bArr);
            fileOutputStream.flush();
            return true;
        } catch (IOException e2) {
            return false;
        } finally {
            // The stream is closed in finally, and a close failure is ignored, so true can still
            // be returned when close fails.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e3) {
                }
            }
        }
    }

    /**
     * Builds a c_2 with code 509 whose message is the prefix followed by the fixed text.
     */
    public static c_2 showFailError(String str) {
        return new c_2(509, str + " Show Fail - No ads to show");
    }

    /**
     * A null or empty map gives null. Values are cast directly with no catch, so a non-Boolean
     * flag or a non-Integer count throws ClassCastException to the caller.
     */
    public static Topic parseTopic(Map map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Topic topic = new Topic();
        if (map.containsKey("topicName")) {
            topic.setTopicName(map.get("topicName").toString());
        }
        if (map.containsKey("")) {
            topic.setEventType(map.get("").toString());
        }
        // sourceName and sourceId are applied after topicName and topicId, so they win when both
        // are present.
        if (map.containsKey("sourceName")) {
            topic.setTopicName(map.get("sourceName").toString());
        }
        if (map.containsKey("topicId")) {
            topic.setTopicId(map.get("topicId").toString());
        }
        if (map.containsKey("sourceId")) {
            topic.setTopicId(map.get("sourceId").toString());
        }
        if (map.containsKey("isTopic")) {
            topic.setTopic((Boolean) map.get("isTopic"));
        }
        if (map.containsKey("isCategory")) {
            topic.setCategory(((Boolean) map.get("isCategory")).booleanValue());
        }
        if (map.containsKey("isGroup")) {
            topic.setGroup(((Boolean) map.get("isGroup")).booleanValue());
        }
        if (map.containsKey("isFollowed")) {
            topic.setFollowed(((Boolean) map.get("isFollowed")).booleanValue());
        }
        if (map.containsKey("canBeFollowed")) {
            topic.setFollowable(((Boolean) map.get("canBeFollowed")).booleanValue());
        }
        if (map.containsKey("isValid")) {
            topic.setValid(((Boolean) map.get("isValid")).booleanValue());
        }
        if (map.containsKey("isVideoSource")) {
            topic.setVideoSource(((Boolean) map.get("isVideoSource")).booleanValue());
        }
        if (map.containsKey("isSource")) {
            topic.setSource(((Boolean) map.get("isSource")).booleanValue());
        }
        if (map.containsKey("")) {
            topic.setPs(((Boolean) map.get("")).booleanValue());
        }
        if (map.containsKey("")) {
            topic.setShowAds(((Boolean) map.get("")).booleanValue());
        }
        if (map.containsKey("lang")) {
            topic.setLang(map.get("lang").toString());
        }
        if (map.containsKey("imageUrl")) {
            topic.setImageUrl(map.get("imageUrl").toString());
        }
        if (map.containsKey("simgUrl")) {
            topic.setSmallImageUrl(map.get("simgUrl").toString());
        }
        if (map.containsKey("")) {
            topic.setViewCount(((Integer) map.get("")).intValue());
        }
        return topic;
    }

    /**
     * Asks each parser, in list order, for the image type and returns the first answer other than
     * UNKNOWN. A null stream or no recognizing parser gives UNKNOWN.
     */
    public static ImageHeaderParser.ImageType getImageType(List list, InputStream inputStream,
            com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool pool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        InputStream stream = inputStream;
        if (!stream.markSupported()) {
            // A stream without mark support is wrapped in RecyclableBufferedInputStream, which
            // uses pool for its buffer, so mark and reset work.
            stream = new RecyclableBufferedInputStream(stream, pool);
        }
        // The 5 MiB (5242880-byte) mark limit bounds how far a parser may read while reset is
        // still guaranteed.
        stream.mark(5242880);
        int size = list.size();
        for (int i2 = 0; i2 < size; i2++) {
            ImageHeaderParser parser = (ImageHeaderParser) list.get(i2);
            ImageHeaderParser.ImageType type;
            try {
                type = parser.getType(stream);
            } catch (Throwable th) {
                // Resetting before rethrowing leaves the stream at its start for the caller even
                // when a parser fails.
                stream.reset();
                throw th;
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                stream.reset();
                return type;
            }
            stream.reset();
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Builds the call expression str(str2); and hands it to zzajp.a. str2 is inserted verbatim, so
     * it must already be valid script text, such as JSON.
     */
    public static void dispatchStringEvent(zzajp zzajp, String str, String str2) {
        zzajp.a(str + "(" + str2 + ");");
    }

    /**
     * Builds an Author from a Map of stored fields. It returns null for a null map or one without
     * the id key, and any failure inside gives null as well.
     */
    public static Author parseAuthor(Map map) {
        if (map == null) {
            return null;
        }
        try {
            // The id is the only required field, and it is checked before any Author is created.
            if (!map.containsKey("")) {
                return null;
            }
            String obj = map.get("").toString();
            Author author = new Author();
            author.setAuthorId(obj);
            if (map.containsKey("")) {
                author.setUsername(map.get("").toString());
            }
            if (map.containsKey("")) {
                author.setWebsite(map.get("").toString());
            }
            if (map.containsKey("")) {
                author.setLocation(map.get("").toString());
            }
            if (map.containsKey("")) {
                author.setAvatarUrl(map.get("").toString());
            }
            if (map.containsKey("cimgurl")) {
                author.setFullName(map.get("cimgurl").toString());
            }
            if (map.containsKey("cimghash")) {
                author.setDisplayName(map.get("cimghash").toString());
            }
            if (map.containsKey("cimgh")) {
                // Counts are parsed from toString(), unlike the Integer casts in parseMagazine, so
                // 12 and "12" both work.
                author.setFollowerCount(Integer.parseInt(map.get("cimgh").toString()));
            }
            if (map.containsKey("")) {
                author.setFollowingCount(Integer.parseInt(map.get("").toString()));
            }
            if (map.containsKey("")) {
                author.setCreatedAt(Long.parseLong(map.get("").toString()));
            }
            if (map.containsKey("")) {
                author.setLastLogin(Long.parseLong(map.get("").toString()));
            }
            if (map.containsKey("")) {
                author.setPostCount(Long.parseLong(map.get("").toString()));
            }
            if (map.containsKey("")) {
                author.setScore(Long.parseLong(map.get("").toString()));
            }
            if (map.containsKey("aflts")) {
                author.setCommentCount(Long.parseLong(map.get("aflts").toString()));
            }
            if (map.containsKey("afolts")) {
                author.setReadCount(Long.parseLong(map.get("afolts").toString()));
            }
            if (map.containsKey("")) {
                author.setShareCount(Long.parseLong(map.get("").toString()));
            }
            if (map.containsKey("abdlts")) {
                author.setRank(Long.parseLong(map.get("abdlts").toString()));
            }
            // List fields must already be JSONArray instances. A List value throws
            // ClassCastException and makes the whole author null.
            if (map.containsKey("")) {
                author.setGroups(jsonArrayToStrings((JSONArray) map.get("")));
            }
            if (map.containsKey("")) {
                author.setFollowers(jsonArrayToStrings((JSONArray) map.get("")));
            }
            if (map.containsKey("")) {
                author.setFollowing(jsonArrayToStrings((JSONArray) map.get("")));
            }
            if (map.containsKey("")) {
                author.setBadges(jsonArrayToStrings((JSONArray) map.get("")));
            }
            if (map.containsKey("")) {
                author.setTags(jsonArrayToStrings((JSONArray) map.get("")));
            }
            if (map.containsKey("")) {
                author.setBlocked(((Boolean) map.get("")).booleanValue());
            }
            if (map.containsKey("")) {
                author.setVerified(((Boolean) map.get("")).booleanValue());
            }
            if (map.containsKey("")) {
                author.setDeleted(((Boolean) map.get("")).booleanValue());
            }
            if (map.containsKey("isAdmin")) {
                author.setTrusted(((Boolean) map.get("isAdmin")).booleanValue());
            }
            if (map.containsKey("paoja")) {
                author.setActive(((Boolean) map.get("paoja")).booleanValue());
            }
            if (map.containsKey("caom")) {
                author.setPremium(((Boolean) map.get("caom")).booleanValue());
            }
            if (map.containsKey("")) {
                author.setOnline(((Boolean) map.get("")).booleanValue());
            }
            return author;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Returns defaultValue when the key is missing or mapped to null. Subclasses of clazz are
     * accepted. A value of another type throws IllegalStateException naming the key, the expected
     * class and the actual class.
     */
    public static Object getConditionalProperty(Bundle bundle, String propertyName, Class clazz, Object defaultValue) {
        Object value = bundle.get(propertyName);
        if (value == null) {
            return defaultValue;
        }
        if (!clazz.isAssignableFrom(value.getClass())) {
            throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]",
                    new Object[]{propertyName, clazz.getCanonicalName(), value.getClass().getCanonicalName()}));
        }
        return value;
    }

    /**
     * Null input gives null, and a JSON type mismatch also returns null. Only keys that are
     * present and non-null are copied.
     */
    public static Publisher parsePublisher(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        try {
            Publisher publisher = new Publisher();
            if (!jSONObject.isNull("sourceName")) {
                publisher.setSourceName(jSONObject.getString("sourceName"));
            }
            if (!jSONObject.isNull("")) {
                publisher.setEventType(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("sourceId")) {
                publisher.setSourceId(jSONObject.getString("sourceId"));
            }
            if (!jSONObject.isNull("isFollowed")) {
                publisher.setFollowed(jSONObject.getBoolean("isFollowed"));
            }
            if (!jSONObject.isNull("isSource")) {
                publisher.setSource(Boolean.valueOf(jSONObject.getBoolean("isSource")));
            }
            if (!jSONObject.isNull("isVideoSource")) {
                publisher.setVideoSource(jSONObject.getBoolean("isVideoSource"));
            }
            if (!jSONObject.isNull("isVideoSource")) {
                publisher.setVideoSource(jSONObject.getBoolean("isVideoSource"));
            }
            if (!jSONObject.isNull("")) {
                publisher.setPs(jSONObject.getBoolean(""));
            }
            if (!jSONObject.isNull("")) {
                publisher.setShowAds(jSONObject.getBoolean(""));
            }
            if (!jSONObject.isNull("canBeFollowed")) {
                publisher.setFollowable(jSONObject.getBoolean("canBeFollowed"));
            }
            if (!jSONObject.isNull("lang")) {
                publisher.setLang(jSONObject.getString("lang"));
            }
            if (!jSONObject.isNull("imageUrl")) {
                publisher.setImageUrl(jSONObject.getString("imageUrl"));
            }
            if (!jSONObject.isNull("simgUrl")) {
                publisher.setSmallImageUrl(jSONObject.getString("simgUrl"));
            }
            if (!jSONObject.isNull("")) {
                publisher.setViewCount(jSONObject.getInt(""));
            }
            return publisher;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * lastChangeTime is stamped from the current clock, so two parses of the same JSON differ in
     * that field.
     */
    public static UpdateInfo parseUpdateInfo(JSONObject jSONObject) {
        try {
            // Both the title ("ttl") and the description field must be present and non-null;
            // otherwise null is returned before any object is built.
            if (jSONObject.isNull("ttl") || jSONObject.isNull("")) {
                return null;
            }
            UpdateInfo updateInfo = new UpdateInfo();
            updateInfo.setTitle(jSONObject.getString("ttl"));
            updateInfo.setDescription(jSONObject.getString(""));
            if (!jSONObject.isNull("")) {
                updateInfo.setFollowUp(jSONObject.getBoolean(""));
            }
            if (!jSONObject.isNull("")) {
                updateInfo.setLabel(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                updateInfo.setFooter(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                JSONArray jSONArray = jSONObject.getJSONArray("");
                // Items are copied only from a non-empty array. getString turns non-string
                // elements into text, and an exception here makes the whole update info null.
                if (jSONArray != null & (jSONArray.length() > 0)) {
                    List arrayList = new ArrayList();
                    for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                        arrayList.add(jSONArray.getString(i2));
                    }
                    updateInfo.setItems(arrayList);
                }
            }
            if (!jSONObject.isNull("")) {
                updateInfo.setLink(jSONObject.getString(""));
            }
            // The timestamp is set last, only after every field has been read successfully.
            updateInfo.setLastChangeTime(System.currentTimeMillis());
            return updateInfo;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Throws IllegalStateException with the class's canonical name. For example, String.class
     * gives "java.lang.String must be set".
     */
    public static void requireSet(Object obj, Class cls) {
        if (obj == null) {
            throw new IllegalStateException(String.valueOf(cls.getCanonicalName()).concat(" must be set"));
        }
    }

    /**
     * For a test device it only confirms that at info level. Otherwise it calls zzwg.a(), takes
     * the string from zzbaq.a(context), and logs a setTestDeviceIds line containing that string
     * for copying.
     */
    public static void logTestDevice(Context context, boolean z2) {
        if (z2) {
            Log.i("Ads", "This request is sent from a test device.");
            return;
        }
        zzwg.a();
        String a2 = zzbaq.a(context);
        Log.i("Ads", "Use RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(\"" + a2
                + "\") to get test ads on this device.");
    }

    /**
     * Writes only when predicate is true. The Integer is unboxed at that point, so a null value
     * throws only when the predicate holds.
     */
    public static void putIntIf(Bundle bundle, String key, Integer value, boolean predicate) {
        if (predicate) {
            bundle.putInt(key, value);
        }
    }

    /**
     * A zzvh with i set becomes zzdkj(-3, 0, true); any other becomes zzdkj(e, b, false).
     */
    public static zzdkj toAdSize(zzvh zzvh) {
        if (zzvh.i) {
            return new zzdkj(-3, 0, true);
        }
        return new zzdkj(zzvh.e, zzvh.b, false);
    }

    /**
     * Same conditional write for a Boolean, which is unboxed only when predicate is true.
     */
    public static void putBooleanIf(Bundle bundle, String key, Boolean value, boolean predicate) {
        if (predicate) {
            bundle.putBoolean(key, value);
        }
    }

    /**
     * Returns a new array of length bytes, where byte k is x2[xOffset + k] ^ y2[yOffset + k].
     */
    public static final byte[] xorBytes(byte[] x2, int xOffset, byte[] y2, int yOffset, int length) {
        // Each bound is written as array length minus length, so the test cannot overflow. For
        // example, x2 of 4 bytes with xOffset 2 and length 3 fails, because 4 - 3 = 1 < 2.
        if (length < 0 || x2.length - length < xOffset || y2.length - length < yOffset) {
            throw new IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
        }
        byte[] output = new byte[length];
        for (int i2 = 0; i2 < length; i2++) {
            output[i2] = (byte) (x2[i2 + xOffset] ^ y2[i2 + yOffset]);
        }
        return output;
    }

    /**
     * An empty or null name gives null. Otherwise the directory under file is created through
     * ensureDirectory without deleting a plain file of the same name. mkdirs' result is not
     * checked, so the returned File may not exist.
     */
    public static File resolveDir(String str, File file) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        File file2 = new File(file, str);
        ensureDirectory(file2, false);
        return file2;
    }

    /**
     * Casts t to the type parameter T, a cast erased at runtime, so a checked exception can be
     * thrown without being declared. The method never returns normally; the RuntimeException
     * return type only lets callers write throw rethrowUnchecked(e) so the compiler sees the path
     * end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Like checkArgument, but the exception carries message.
     */
    public static void checkArgumentMsg(boolean z2, String message) {
        if (!z2) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Starts playback only when the lifecycle is RESUMED. In any other state the video is cued,
     * loaded but not playing.
     */
    public static final void loadOrCueVideo(YouTubePlayer $this$loadOrCueVideo, Lifecycle lifecycle,
            String videoId, float startSeconds) {
        loadOrCueVideoForState($this$loadOrCueVideo, lifecycle.getCurrentState() == Lifecycle.State.RESUMED, videoId, startSeconds);
    }

    /**
     * With z2 set, a plain file occupying the path is deleted so a directory can take its place.
     * Without z2 such a file stays and mkdirs fails silently. Existing directories are left
     * untouched, and the same File is returned in every case.
     */
    public static File ensureDirectory(File file, boolean z2) {
        if (z2 && file.exists() && !file.isDirectory()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * A null list leaves the bundle untouched. Otherwise an ArrayList copy is stored, so later
     * changes to value do not reach the bundle.
     */
    public static void putStringList(Bundle bundle, String key, List value) {
        if (value != null) {
            bundle.putStringArrayList(key, new ArrayList(value));
        }
    }

    /**
     * XORs length bytes from the current positions of x2 and y2 into output, advancing all three
     * positions by length. Every buffer must have at least length bytes remaining; otherwise
     * nothing is consumed and IllegalArgumentException is thrown.
     */
    public static final void xorBuffers(ByteBuffer output, ByteBuffer x2, ByteBuffer y2, int length) {
        if (length < 0 || x2.remaining() < length || y2.remaining() < length || output.remaining() < length) {
            throw new IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
        }
        for (int i2 = 0; i2 < length; i2++) {
            output.put((byte) (x2.get() ^ y2.get()));
        }
    }

    /**
     * Only displayName is stored on the Label. Any exception during the reads makes the result
     * null.
     */
    public static Label parseLabel(JSONObject jSONObject) {
        Label label = new Label();
        try {
            if (!jSONObject.isNull("")) {
                jSONObject.getString("");
            }
            if (!jSONObject.isNull("displayName")) {
                label.setLabel(jSONObject.getString("displayName"));
            }
            if (!jSONObject.isNull("type")) {
                jSONObject.getString("type");
            }
            if (!jSONObject.isNull("parent")) {
                jSONObject.getString("parent");
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            label = null;
        }
        return label;
    }

    // Maps each digit to a letter ('0' -> 'A'); dots are dropped
    public static String buildPrefixedTag() {
        // Builds the result from a fixed "pr-SAND-" prefix followed by the converted characters.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i3 : "".toCharArray()) {
            if (i3 == 46) {
                stringBuilder.append("");
            } else {
                // (i3 - 48) + 65 shifts each character up by 17 code points. For example, '7' (55)
                // becomes 'H' (72).
                stringBuilder.append((char) ((i3 - 48) + 65));
            }
        }
        return "pr-SAND-" + stringBuilder + "";
    }

    /**
     * Handles a single topic object like parseTopics, but also reads the city, state,
     * search-origin and group flags. Null input or a type mismatch gives null.
     */
    public static Topic parseTopicFull(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        try {
            Topic topic = new Topic();
            if (!jSONObject.isNull("topicName")) {
                topic.setTopicName(jSONObject.getString("topicName"));
            }
            if (!jSONObject.isNull("sourceName")) {
                topic.setTopicName(jSONObject.getString("sourceName"));
            }
            if (!jSONObject.isNull("")) {
                topic.setEventType(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("topicId")) {
                topic.setTopicId(jSONObject.getString("topicId"));
            }
            if (!jSONObject.isNull("sourceId")) {
                topic.setTopicId(jSONObject.getString("sourceId"));
            }
            if (!jSONObject.isNull("isCity")) {
                topic.setCity(jSONObject.getBoolean("isCity"));
            }
            if (!jSONObject.isNull("isState")) {
                topic.setState(jSONObject.getBoolean("isState"));
            }
            if (!jSONObject.isNull("")) {
                jSONObject.getBoolean("");
            }
            if (!jSONObject.isNull("isWorld")) {
                jSONObject.getBoolean("isWorld");
            }
            if (!jSONObject.isNull("isCategory")) {
                topic.setCategory(jSONObject.getBoolean("isCategory"));
            }
            if (!jSONObject.isNull("isGroup")) {
                topic.setGroup(jSONObject.getBoolean("isGroup"));
            }
            if (!jSONObject.isNull("isFollowed")) {
                topic.setFollowed(jSONObject.getBoolean("isFollowed"));
            }
            if (!jSONObject.isNull("isTopic")) {
                topic.setTopic(Boolean.valueOf(jSONObject.getBoolean("isTopic")));
            }
            if (!jSONObject.isNull("isFromSearch")) {
                topic.setFromSearch(jSONObject.getBoolean("isFromSearch"));
            }
            if (!jSONObject.isNull("canBeFollowed")) {
                topic.setFollowable(jSONObject.getBoolean("canBeFollowed"));
            }
            if (!jSONObject.isNull("isValid")) {
                topic.setValid(jSONObject.getBoolean("isValid"));
            }
            if (!jSONObject.isNull("isVideoSource")) {
                topic.setVideoSource(jSONObject.getBoolean("isVideoSource"));
            }
            if (!jSONObject.isNull("isSource")) {
                topic.setSource(jSONObject.getBoolean("isSource"));
            }
            if (!jSONObject.isNull("")) {
                topic.setPs(jSONObject.getBoolean(""));
            }
            if (!jSONObject.isNull("")) {
                topic.setShowAds(jSONObject.getBoolean(""));
            }
            if (!jSONObject.isNull("lang")) {
                topic.setLang(jSONObject.getString("lang"));
            }
            if (!jSONObject.isNull("imageUrl")) {
                topic.setImageUrl(jSONObject.getString("imageUrl"));
            }
            if (!jSONObject.isNull("simgUrl")) {
                topic.setSmallImageUrl(jSONObject.getString("simgUrl"));
            }
            if (jSONObject.isNull("")) {
                return topic;
            }
            topic.setViewCount(jSONObject.getInt(""));
            return topic;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Same comparison against CardType.RECOMMENDATIONS. isSuppressedPost always hides these cards.
     */
    public static boolean isRecommendationsPost(Post post) {
        if (post != null) {
            try {
                String x2 = post.getTypeName();
                if (x2 != null && CardType.RECOMMENDATIONS.name().toString().equalsIgnoreCase(x2)) {
                    return true;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns null when StringUtils.isEmpty reports the list empty. Otherwise each Author becomes
     * an insertion-ordered map through authorToMap, and a null element throws.
     */
    public static List toAuthorList(List list) {
        List arrayList = new ArrayList();
        if (StringUtils.isEmpty(list)) {
            return null;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(authorToMap((Author) it.next()));
        }
        return arrayList;
    }

    /**
     * Converts map to a JSONObject through zzq.zzkw().a. If that throws JSONException, a warning
     * is logged and nothing is dispatched.
     */
    public static void dispatchMap(zzajp zzajp, String str, Map map) {
        JSONObject a2;
        try {
            a2 = zzq.zzkw().a(map);
        } catch (JSONException e2) {
            Log.w("Ads", "Could not convert parameters to JSON.");
            return;
        }
        zzajp.a(str, a2);
    }

    /**
     * Deletes depth-first, because File.delete refuses a non-empty directory. A missing path
     * counts as success.
     */
    public static boolean deleteRecursively(File dir) {
        if (!dir.exists()) {
            return true;
        }
        if (dir.isDirectory()) {
            // Child results are ignored, so a failed child shows up only as a failed delete of its
            // parent.
            for (File child : dir.listFiles()) {
                deleteRecursively(child);
            }
        }
        return dir.delete();
    }

    /**
     * getMarginStart honours layout direction, so in right-to-left layouts it is the right-side
     * margin.
     */
    public static int getMarginStart(ViewGroup.MarginLayoutParams lp) {
        return lp.getMarginStart();
    }

    /**
     * Resolves attribute i2 against the context's theme, following references to the final value.
     * It returns null when the theme does not define the attribute.
     */
    public static TypedValue resolveThemeAttr(Context context, int i2) {
        TypedValue typedValue = new TypedValue();
        return context.getTheme().resolveAttribute(i2, typedValue, true) ? typedValue : null;
    }

    /**
     * Copies each field that is present and non-null. A type mismatch makes the method return null
     * instead of a partial item.
     */
    public static MediaItem parseMediaItem(JSONObject jSONObject) {
        MediaItem mediaItem = new MediaItem();
        try {
            if (!jSONObject.isNull("")) {
                mediaItem.setUrl(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                mediaItem.setWidth(jSONObject.getInt(""));
            }
            if (!jSONObject.isNull("")) {
                mediaItem.setHeight(jSONObject.getInt(""));
            }
            if (!jSONObject.isNull("")) {
                mediaItem.setPath(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                mediaItem.setType(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                mediaItem.setThumbnailUrl(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                mediaItem.setBackgroundColor(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                mediaItem.setShortUrl(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                mediaItem.setExpandedUrl(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                mediaItem.setDuration(jSONObject.getInt(""));
            }
            if (!jSONObject.isNull("tt")) {
                mediaItem.setIconUrl(jSONObject.getString("tt"));
            }
            if (jSONObject.isNull("")) {
                return mediaItem;
            }
            mediaItem.setAdUnitId(jSONObject.getString(""));
            return mediaItem;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * isPlaying true loads the video and starts it from startSeconds. False only cues it, so
     * nothing plays until playback is requested.
     */
    public static final void loadOrCueVideoForState(YouTubePlayer $this$loadOrCueVideo, boolean isPlaying, String videoId,
            float startSeconds) {
        if (isPlaying) {
            $this$loadOrCueVideo.loadVideo(videoId, startSeconds);
        } else {
            $this$loadOrCueVideo.cueVideo(videoId, startSeconds);
        }
    }

    /**
     * Any Context subclass other than an Activity, such as an Application, reports "others".
     */
    public static String contextType(Context context) {
        if (context instanceof Activity) {
            return "activity";
        }
        return "others";
    }

    /**
     * Converts dp to pixels with TypedValue.applyDimension in DIP units and the activity's display
     * metrics, truncating toward zero. For example, 10 dp at density 2.625 is 26.25 and returns
     * 26. With a null activity, the dp value is returned unchanged after a log call through f_2.
     */
    public static int dpToPixelsForActivity(Activity activity, int i2) {
        if (activity != null) {
            return (int) TypedValue.applyDimension(1, (float) i2, activity.getResources().getDisplayMetrics());
        }
        e.e.c.v1.f_2.b().a(e.e.c.v1.d_2.API, "AdapterUtils dpToPixels - activity is null, returning dpSize", 3);
        return i2;
    }

    /**
     * Scans keys in order and returns the value at the first index whose key equals target under
     * areEqual, so a null target matches a null key. No match gives null.
     */
    public static String findPairedValue(String target, String[] keys, String[] values) {
        Preconditions.checkNotNull(keys);
        Preconditions.checkNotNull(values);
        // Only the first min(keys.length, values.length) pairs are considered, so keys without a
        // paired value are never matched.
        int min = Math.min(keys.length, values.length);
        for (int i2 = 0; i2 < min; i2++) {
            if (areEqual(target, keys[i2])) {
                return values[i2];
            }
        }
        return null;
    }

    /**
     * The StringBuilder size is only a capacity estimate. The message, for example "scale: 1.5",
     * goes through logDebug.
     */
    public static void logFloat(String str, float f2) {
        StringBuilder stringBuilder = new StringBuilder((String.valueOf(": ").length() + String.valueOf(str).length()) + 11);
        stringBuilder.append(str);
        stringBuilder.append(": ");
        stringBuilder.append(f2);
        logDebug(stringBuilder.toString());
    }

    /**
     * Requires equal lengths, then delegates to xorBytes with zero offsets and returns a new
     * array.
     */
    public static final byte[] xorArrays(byte[] x2, byte[] y2) {
        if (x2.length != y2.length) {
            throw new IllegalArgumentException("The lengths of x and y should match.");
        }
        return xorBytes(x2, 0, y2, 0, x2.length);
    }

    /**
     * Produces text such as "pos: (1.0, 2.5)" and sends it through logDebug.
     */
    public static void logFloatPair(String str, float f2, float f3) {
        StringBuilder stringBuilder = new StringBuilder((String.valueOf(": (").length() + String.valueOf(str).length()) + 25);
        stringBuilder.append(str);
        stringBuilder.append(": (");
        stringBuilder.append(f2);
        stringBuilder.append(", ");
        stringBuilder.append(f3);
        stringBuilder.append(")");
        logDebug(stringBuilder.toString());
    }

    /**
     * Appends the simple class name, '{' and the identity hash in hex, for example "Foo{1b6d3586".
     * No closing brace is written, and null appends "null".
     */
    public static void appendObjectId(Object obj, StringBuilder out) {
        if (obj == null) {
            out.append("null");
        } else {
            String simpleName = obj.getClass().getSimpleName();
            // An anonymous class has an empty simple name, so the part of its binary name after
            // the last dot is used instead, for example "Outer$1".
            if (simpleName.length() <= 0) {
                simpleName = obj.getClass().getName();
                int i2 = simpleName.lastIndexOf('.');
                if (i2 > 0) {
                    simpleName = simpleName.substring(i2 + 1);
                }
            }
            out.append(simpleName);
            out.append('{');
            out.append(Integer.toHexString(System.identityHashCode(obj)));
        }
    }

    /**
     * Performs a GET with 15-second connect and read timeouts and returns the whole body with line
     * breaks removed. Other status codes still attempt to read the body. An exception while
     * connecting or reading, or an empty body, yields null. The connection and reader are released
     * on every path.
     */
    public static String fetchText(String str, g0 g0Var) throws IOException {
        HttpURLConnection httpURLConnection = null;
        BufferedReader bufferedReader = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
            httpURLConnection.setReadTimeout(15000);
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            // A 400 response passes "Bad Request - 400" to g0Var.a when g0Var is given, and
            // returns null without reading the body.
            if (httpURLConnection.getResponseCode() == 400) {
                if (g0Var != null) {
                    g0Var.a("Bad Request - 400");
                }
                httpURLConnection.disconnect();
                return null;
            }
            // readLine strips line terminators, so a body of two lines "a" and "b" comes back as
            // "ab".
            bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    stringBuilder.append(readLine);
                } else {
                    String stringBuilder2 = stringBuilder.toString();
                    // An empty body is reported as null, so callers cannot tell an empty response
                    // from a failure.
                    if (TextUtils.isEmpty(stringBuilder2)) {
                        httpURLConnection.disconnect();
                        bufferedReader.close();
                        return null;
                    }
                    httpURLConnection.disconnect();
                    bufferedReader.close();
                    return stringBuilder2;
                }
            }
        } catch (Exception e2) {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            return null;
        } catch (Throwable th) {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            throw th;
        }
    }

    /**
     * Code 509. For example, ("Banner", "timeout") gives "Banner Show Fail - timeout".
     */
    public static c_2 showFailWithMessage(String str, String str2) {
        return new c_2(509, str + " Show Fail - " + str2);
    }

    /**
     * Reads name, URL, image, flags, thumbnail and a nested category. Any read failure returns
     * null.
     */
    public static PostMeta parsePostMeta(JSONObject jSONObject) {
        try {
            PostMeta postMeta = new PostMeta();
            if (!jSONObject.isNull("")) {
                postMeta.setName(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                postMeta.setUrl(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                postMeta.setImage(jSONObject.getString(""));
            }
            // The category is parsed as a nested MediaItem. If that parse fails, parseMediaItem
            // returns null and the category is set to null rather than aborting.
            if (!jSONObject.isNull("mm")) {
                postMeta.setCategory(parseMediaItem(jSONObject.getJSONObject("mm")));
            }
            if (!jSONObject.isNull("")) {
                postMeta.setFlags(jSONObject.getInt(""));
            }
            if (!jSONObject.isNull("")) {
                postMeta.setThumbnail(jSONObject.getString(""));
            }
            return postMeta;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Copies each field that is present and non-null. The group members array goes through
     * jsonArrayToStrings, so a bad element is skipped rather than failing the whole source.
     */
    public static ArticleSource parseArticleSource(JSONObject jSONObject) {
        try {
            ArticleSource articlesource = new ArticleSource();
            if (!jSONObject.isNull("")) {
                articlesource.setComment(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                articlesource.setTimestamp(jSONObject.getLong(""));
            }
            if (!jSONObject.isNull("")) {
                articlesource.setId(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                articlesource.setUsername(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                articlesource.setUserId(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("aimg")) {
                articlesource.setImageUrl(jSONObject.getString("aimg"));
            }
            if (!jSONObject.isNull("vuid")) {
                articlesource.setVuid(jSONObject.getString("vuid"));
            }
            if (!jSONObject.isNull("url")) {
                articlesource.setUrl(jSONObject.getString("url"));
            }
            if (!jSONObject.isNull("")) {
                articlesource.setGroupId(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                articlesource.setGroupName(jSONObject.getString(""));
            }
            if (jSONObject.isNull("")) {
                return articlesource;
            }
            articlesource.setGroupMembers(jsonArrayToStrings(jSONObject.getJSONArray("")));
            return articlesource;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Code 506. For example, ("key", "x", null) gives "Init Fail - key value x is not valid", and
     * a non-empty str3 is appended after " - ".
     */
    public static c_2 initFailError(String str, String str2, String str3) {
        String str4 = "";
        StringBuilder append = new StringBuilder().append("Init Fail - ").append(str).append(" value ").append(str2).append(" is not valid");
        if (!TextUtils.isEmpty(str3)) {
            str4 = " - " + str3;
        }
        return new c_2(506, append.append(str4).toString());
    }

    /**
     * Plays all animators at once and pads the set with an empty ValueAnimator whose duration is
     * the latest end time, max(startDelay + duration). For example, one animator with a 100 ms
     * delay and 200 ms duration and another with 250 ms and no delay give 300 ms.
     */
    public static void playTogetherWithDelay(AnimatorSet set, List list) {
        int size = list.size();
        long totalDuration = 0;
        for (int i2 = 0; i2 < size; i2++) {
            Animator animator = (Animator) list.get(i2);
            totalDuration = Math.max(totalDuration, animator.getStartDelay() + animator.getDuration());
        }
        Animator animator2 = ValueAnimator.ofInt(0, 0);
        animator2.setDuration(totalDuration);
        // The padding animator is inserted at index 0 of the caller's list, so the list must be
        // mutable and is changed in place.
        list.add(0, animator2);
        set.playTogether(list);
    }

    /**
     * Code 508. An empty str gives "<str2> init failed due to an unknown error"; otherwise the
     * message is "<str2> - <str>".
     */
    public static c_2 initError(String str, String str2) {
        return new c_2(508, TextUtils.isEmpty(str) ? str2 + " init failed due to an unknown error" : str2 + " - " + str);
    }

    /**
     * String settings are written only when non-empty. The boolean flags and the following-topics
     * count are always written. Any failure returns null.
     */
    public static JSONObject userSettingsToJson(UserSettings userSettings) {
        try {
            JSONObject jSONObject = new JSONObject();
            if (!TextUtils.isEmpty(userSettings.getLanguage())) {
                jSONObject.put("language", userSettings.getLanguage());
            }
            if (!TextUtils.isEmpty(userSettings.getSecondLanguage())) {
                jSONObject.put("sLang", userSettings.getSecondLanguage());
            }
            if (!TextUtils.isEmpty(userSettings.getCountryCode())) {
                jSONObject.put("country", userSettings.getCountryCode());
            }
            if (!TextUtils.isEmpty(userSettings.getCountryName())) {
                jSONObject.put("countryName", userSettings.getCountryName());
            }
            if (!TextUtils.isEmpty(userSettings.getAutoPlayId())) {
                jSONObject.put("autoPlayId", userSettings.getAutoPlayId());
            }
            if (!TextUtils.isEmpty(userSettings.getAutoPlayName())) {
                jSONObject.put("autoPlay", userSettings.getAutoPlayName());
            }
            if (!TextUtils.isEmpty(userSettings.getCity())) {
                jSONObject.put("city", userSettings.getCity());
            }
            if (!TextUtils.isEmpty(userSettings.getCityName())) {
                jSONObject.put("cityName", userSettings.getCityName());
            }
            if (!TextUtils.isEmpty(userSettings.getFeedMode())) {
                jSONObject.put("", userSettings.getFeedMode());
            }
            if (!TextUtils.isEmpty(userSettings.getScrollMode())) {
                jSONObject.put("", userSettings.getScrollMode());
            }
            jSONObject.put("notifications", userSettings.isNotifications());
            jSONObject.put("digest", userSettings.isDigest());
            jSONObject.put("nightMode", userSettings.isNightMode());
            jSONObject.put("", userSettings.isMlpEnabled());
            jSONObject.put("updateSettings", userSettings.isUpdateSettings());
            jSONObject.put("", userSettings.isAutoPlayEnabled());
            if (!TextUtils.isEmpty(userSettings.getDigestFrequency())) {
                jSONObject.put("digest_freq", userSettings.getDigestFrequency());
            }
            if (!TextUtils.isEmpty(userSettings.getDeviceId())) {
                jSONObject.put("deviceId", userSettings.getDeviceId());
            }
            if (!TextUtils.isEmpty(userSettings.getUserId())) {
                jSONObject.put("userId", userSettings.getUserId());
            }
            jSONObject.put("followingTopicsCount", userSettings.getFollowingTopicsCount());
            if (userSettings.getScIdsMap() != null && userSettings.getScIdsMap().size() > 0) {
                // The ID maps are converted with mapToJson and stored as JSON text, not as nested
                // objects, so readers must parse these fields again. Empty maps are left out.
                jSONObject.put("sCIdsMap", mapToJson(userSettings.getScIdsMap()).toString());
            }
            if (userSettings.getScMap() != null && userSettings.getScMap().size() > 0) {
                jSONObject.put("sCMap", mapToJson(userSettings.getScMap()).toString());
            }
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * A null array gives an empty list. Elements that are not objects are skipped, while objects
     * that fail to parse are added as null.
     */
    public static List parseMagazines(JSONArray jSONArray) {
        List arrayList = new ArrayList();
        if (jSONArray != null && jSONArray.length() >= 0) {
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                try {
                    arrayList.add(parseMagazineFromJson(jSONArray.getJSONObject(i2)));
                } catch (Exception e2) {
                }
            }
        }
        return arrayList;
    }

    /**
     * Code 510. An empty or null str is replaced by "An error occurred".
     */
    public static c_2 defaultError(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "An error occurred";
        }
        return new c_2(510, str);
    }

    /**
     * Nested tags, authors and media items go through the array parsers, so those lists can
     * contain nulls. A type mismatch elsewhere returns null for the whole object.
     */
    public static ContextInfo parseContextInfo(JSONObject jSONObject) {
        try {
            ContextInfo contextInfo = new ContextInfo();
            if (!jSONObject.isNull("")) {
                contextInfo.setMagazineId(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("tags")) {
                contextInfo.setTags(parsePostMetas(jSONObject.getJSONArray("tags")));
            }
            if (!jSONObject.isNull("")) {
                contextInfo.setMediaTags(parseAuthors(jSONObject.getJSONArray("")));
            }
            if (!jSONObject.isNull("")) {
                contextInfo.setMagazines(parseMediaItems(jSONObject.getJSONArray("")));
            }
            if (!jSONObject.isNull("")) {
                contextInfo.setMagazineName(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                contextInfo.setWebUrl(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("vuid")) {
                contextInfo.setVuid(jSONObject.getString("vuid"));
            }
            if (!jSONObject.isNull("")) {
                contextInfo.setAuthorName(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                contextInfo.setDescription(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                contextInfo.setFollowerCount(jSONObject.getLong(""));
            }
            if (!jSONObject.isNull("")) {
                contextInfo.setStoryCount(jSONObject.getLong(""));
            }
            if (!jSONObject.isNull("")) {
                contextInfo.setLastChanged(jSONObject.getLong(""));
            }
            if (!jSONObject.isNull("aimg")) {
                contextInfo.setProfileImage(jSONObject.getString("aimg"));
            }
            if (!jSONObject.isNull("cimg")) {
                contextInfo.setImageUrl(jSONObject.getString("cimg"));
            }
            if (jSONObject.isNull("")) {
                return contextInfo;
            }
            contextInfo.setAuthorId(jSONObject.getString(""));
            return contextInfo;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Serializes a Story under the keys parseStoryJson reads. Empty strings are left out, while
     * numbers and booleans are always written. The comments list becomes a JSONArray through
     * toJsonArrayStrings.
     */
    public static JSONObject userToJson(Story story) {
        try {
            JSONObject jSONObject = new JSONObject();
            if (!TextUtils.isEmpty(story.getCategory())) {
                jSONObject.put("network", story.getCategory());
            }
            if (!TextUtils.isEmpty(story.getTitle())) {
                jSONObject.put("", story.getTitle());
            }
            if (!TextUtils.isEmpty(story.getLink())) {
                jSONObject.put("", story.getLink());
            }
            if (!TextUtils.isEmpty(story.getStoryId())) {
                jSONObject.put("", story.getStoryId());
            }
            if (!TextUtils.isEmpty(story.getAuthorName())) {
                jSONObject.put("", story.getAuthorName());
            }
            if (!TextUtils.isEmpty(story.getShareUrl())) {
                jSONObject.put("name", story.getShareUrl());
            }
            if (!TextUtils.isEmpty(story.getThumbnailUrl())) {
                jSONObject.put("profImg", story.getThumbnailUrl());
            }
            if (!TextUtils.isEmpty(story.getCaption())) {
                jSONObject.put("cImg", story.getCaption());
            }
            if (!TextUtils.isEmpty(story.getSummary())) {
                jSONObject.put("cImgHash", story.getSummary());
            }
            jSONObject.put("cImgH", story.getPosition());
            jSONObject.put("cImgW", story.getReplyCount());
            if (!TextUtils.isEmpty(story.getAuthorImage())) {
                jSONObject.put("dispName", story.getAuthorImage());
            }
            if (!TextUtils.isEmpty(story.getImageUrl())) {
                jSONObject.put("email", story.getImageUrl());
            }
            if (!TextUtils.isEmpty(story.getSubcategory())) {
                jSONObject.put("", story.getSubcategory());
            }
            if (!TextUtils.isEmpty(story.getBody())) {
                jSONObject.put("phoneNumber", story.getBody());
            }
            if (StringUtils.isNotEmpty(story.getComments())) {
                jSONObject.put("delegates", toJsonArrayStrings(story.getComments()));
            }
            jSONObject.put("genderCode", story.getFlags());
            jSONObject.put("", story.getTimestamp());
            jSONObject.put("register", story.isRead());
            jSONObject.put("", story.isSaved());
            jSONObject.put("verified", story.isPromoted());
            jSONObject.put("isAdmin", story.isSponsored());
            jSONObject.put("twScreenName", story.getSourceType());
            jSONObject.put("instaScreenName", story.getExtraInfo());
            jSONObject.put("isApprovedAuthor", story.selected);
            jSONObject.put("hasMagazines", story.isHidden());
            jSONObject.put("profileInfoMeta", story.getLikeCount());
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * JSON counterpart of parseMagazine(Map). Here counts are read with getInt and timestamps with
     * getLong, and a failure anywhere returns null.
     */
    public static Magazine parseMagazineFromJson(JSONObject jSONObject) {
        try {
            Magazine magazine = new Magazine();
            if (!jSONObject.isNull("")) {
                magazine.setMagazineId(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("tags")) {
                magazine.setTags(parsePostMetas(jSONObject.getJSONArray("tags")));
            }
            if (!jSONObject.isNull("")) {
                magazine.setAuthors(parseAuthors(jSONObject.getJSONArray("")));
            }
            if (!jSONObject.isNull("")) {
                magazine.setMediaItems(parseMediaItems(jSONObject.getJSONArray("")));
            }
            if (!jSONObject.isNull("")) {
                magazine.setName(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                magazine.setOwnerId(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("vuid")) {
                magazine.setPelnetoUserId(jSONObject.getString("vuid"));
            }
            if (!jSONObject.isNull("")) {
                magazine.setOwnerName(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                magazine.setDescription(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                magazine.setFollowerCount(jSONObject.getInt(""));
            }
            if (!jSONObject.isNull("")) {
                magazine.setStoryCount(jSONObject.getInt(""));
            }
            if (!jSONObject.isNull("")) {
                magazine.setViewCount(jSONObject.getInt(""));
            }
            if (!jSONObject.isNull("img")) {
                magazine.setImageUrl(jSONObject.getString("img"));
            }
            if (!jSONObject.isNull("aimg")) {
                magazine.setOwnerImage(jSONObject.getString("aimg"));
            }
            if (!jSONObject.isNull("cimg")) {
                magazine.setCoverImage(jSONObject.getString("cimg"));
            }
            if (!jSONObject.isNull("")) {
                magazine.setUpdatedAt(jSONObject.getLong(""));
            }
            if (!jSONObject.isNull("")) {
                magazine.setOwnerLink(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                magazine.setCreatedAt(jSONObject.getLong(""));
            }
            if (!jSONObject.isNull("twScreenName")) {
                magazine.setTwitterHandle(jSONObject.getString("twScreenName"));
            }
            if (jSONObject.isNull("instaScreenName")) {
                return magazine;
            }
            magazine.setInstagramHandle(jSONObject.getString("instaScreenName"));
            return magazine;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null unless both tint and mode are set. Otherwise it takes the tint's color for the
     * drawable's current state, falling back to 0 (fully transparent). The filter must be rebuilt
     * when the drawable's state changes.
     */
    public static PorterDuffColorFilter tintFilter(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }
        return new PorterDuffColorFilter(tint.getColorForState(drawable.getState(), 0), tintMode);
    }

    /**
     * Maps integer codes to PorterDuff modes: 3 SRC_OVER, 5 SRC_IN, 9 SRC_ATOP, 14 MULTIPLY, 15
     * SCREEN and 16 ADD. Any other code, such as 2, returns defaultMode.
     */
    public static PorterDuff.Mode getPorterMode(int tintMode, PorterDuff.Mode defaultMode) {
        switch (tintMode) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }

    /**
     * Requires the id field; a missing or null id gives null, and so does a later type mismatch.
     * Unlike parseAuthor(Map), counts are read with getInt and getLong and lists with
     * getJSONArray.
     */
    public static Author parseAuthorJson(JSONObject jSONObject) {
        try {
            if (jSONObject.isNull("")) {
                return null;
            }
            String string = jSONObject.getString("");
            Author author = new Author();
            author.setAuthorId(string);
            if (!jSONObject.isNull("")) {
                author.setUsername(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                author.setWebsite(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                author.setLocation(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                author.setAvatarUrl(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("cimgurl")) {
                author.setFullName(jSONObject.getString("cimgurl"));
            }
            if (!jSONObject.isNull("cimghash")) {
                author.setDisplayName(jSONObject.getString("cimghash"));
            }
            if (!jSONObject.isNull("cimgh")) {
                author.setFollowerCount(jSONObject.getInt("cimgh"));
            }
            if (!jSONObject.isNull("")) {
                author.setFollowingCount(jSONObject.getInt(""));
            }
            if (!jSONObject.isNull("")) {
                author.setCreatedAt(jSONObject.getLong(""));
            }
            if (!jSONObject.isNull("")) {
                author.setLastLogin(jSONObject.getLong(""));
            }
            if (!jSONObject.isNull("")) {
                author.setPostCount(jSONObject.getLong(""));
            }
            if (!jSONObject.isNull("")) {
                author.setScore(jSONObject.getLong(""));
            }
            if (!jSONObject.isNull("")) {
                author.setGroups(jsonArrayToStrings(jSONObject.getJSONArray("")));
            }
            if (!jSONObject.isNull("")) {
                author.setFollowers(jsonArrayToStrings(jSONObject.getJSONArray("")));
            }
            if (!jSONObject.isNull("")) {
                author.setFollowing(jsonArrayToStrings(jSONObject.getJSONArray("")));
            }
            if (!jSONObject.isNull("")) {
                author.setBadges(jsonArrayToStrings(jSONObject.getJSONArray("")));
            }
            if (!jSONObject.isNull("")) {
                author.setTags(jsonArrayToStrings(jSONObject.getJSONArray("")));
            }
            if (!jSONObject.isNull("")) {
                author.setBlocked(jSONObject.getBoolean(""));
            }
            if (!jSONObject.isNull("")) {
                author.setVerified(jSONObject.getBoolean(""));
            }
            if (!jSONObject.isNull("")) {
                author.setDeleted(jSONObject.getBoolean(""));
            }
            if (!jSONObject.isNull("isAdmin")) {
                author.setTrusted(jSONObject.getBoolean("isAdmin"));
            }
            if (!jSONObject.isNull("paoja")) {
                author.setActive(jSONObject.getBoolean("paoja"));
            }
            if (!jSONObject.isNull("caom")) {
                author.setPremium(jSONObject.getBoolean("caom"));
            }
            if (jSONObject.isNull("")) {
                return author;
            }
            author.setOnline(jSONObject.getBoolean(""));
            return author;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Honours layout direction, so in right-to-left layouts this is the left-side margin.
     */
    public static int getMarginEnd(ViewGroup.MarginLayoutParams lp) {
        return lp.getMarginEnd();
    }

    /**
     * Returns the attribute's raw data. When the theme lacks the attribute, it throws
     * IllegalArgumentException naming the component str and the attribute's resource name.
     */
    public static int getThemeAttrOrThrow(Context context, int i2, String str) {
        TypedValue resolveThemeAttr = resolveThemeAttr(context, i2);
        if (resolveThemeAttr != null) {
            return resolveThemeAttr.data;
        }
        throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", new Object[]{str, context.getResources().getResourceName(i2)}));
    }

    /**
     * Places a box of width i2 and height i3 inside rect according to gravity and layout direction
     * i4, and writes the result into rect2.
     */
    public static void applyGravity(int gravity, int i2, int i3, Rect rect, Rect rect2, int i4) {
        Gravity.apply(gravity, i2, i3, rect, rect2, i4);
    }

    /**
     * Same as checkNotNull: returns obj, or throws a NullPointerException without a message.
     */
    public static Object requireNotNull(Object obj) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException();
    }

    /**
     * A null map gives null. Keys are cast to String. A non-String key, or a value JSONObject
     * rejects such as NaN, makes the method return null.
     */
    public static JSONObject mapToJson(Map map) {
        if (map == null) {
            return null;
        }
        try {
            JSONObject jSONObject = new JSONObject();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                jSONObject.put((String) entry.getKey(), entry.getValue());
            }
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Returns unrounded pixels; for example, 10 dp at density 3.0 gives 30.0.
     */
    public static float dpToPixels(Context context, int i2) {
        return TypedValue.applyDimension(1, (float) i2, context.getResources().getDisplayMetrics());
    }

    /**
     * Title, index, subtitle and thumbnail are always written. Link, share URL and footer are
     * written only when non-empty, mirroring what parseCardItem may overwrite.
     */
    public static JSONObject cardItemToJson(CardItem2 cardItem2) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("", cardItem2.getTitle());
            jSONObject.put("", cardItem2.getIndex());
            jSONObject.put("", cardItem2.getSubtitle());
            jSONObject.put("", cardItem2.getThumbnailUrl());
            if (StringUtils.isNotEmpty(cardItem2.getLink())) {
                jSONObject.put("", cardItem2.getLink());
            }
            if (StringUtils.isNotEmpty(cardItem2.getShareUrl())) {
                jSONObject.put("", cardItem2.getShareUrl());
            }
            if (StringUtils.isNotEmpty(cardItem2.getFooter())) {
                jSONObject.put("", cardItem2.getFooter());
            }
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Like requireNonNull, but the message may be any object; String.valueOf turns it, or null,
     * into text.
     */
    public static Object requireNonNullMsg(Object obj, Object object) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException(String.valueOf(object));
    }

    /**
     * Integer division truncates the millisecond difference before the absolute value is taken, so
     * only whole 24-hour spans count, in either order. For example, 36 hours apart gives 1 and 23
     * hours gives 0.
     */
    public static long daysBetween(Date date, Date date2) {
        return Math.abs((date.getTime() - date2.getTime()) / 86400000);
    }

    /**
     * Same mark-and-reset loop as getImageType, but it asks each parser for the orientation and
     * returns the first value other than -1. A result of -1 also covers a null stream or no parser
     * finding one.
     */
    public static int getImageTypeInt(List list, InputStream inputStream, com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool pool)
            throws IOException {
        if (inputStream == null) {
            return -1;
        }
        InputStream stream = inputStream;
        if (!stream.markSupported()) {
            stream = new RecyclableBufferedInputStream(stream, pool);
        }
        stream.mark(5242880);
        int size = list.size();
        for (int i2 = 0; i2 < size; i2++) {
            ImageHeaderParser parser = (ImageHeaderParser) list.get(i2);
            int a2;
            try {
                a2 = parser.getOrientation(stream, pool);
            } catch (Throwable th) {
                stream.reset();
                throw th;
            }
            if (a2 != -1) {
                stream.reset();
                return a2;
            }
            stream.reset();
        }
        return -1;
    }

    /**
     * Like getThemeAttrOrThrow, but returns i3 instead of throwing when the attribute is unset.
     */
    public static int getThemeAttrOr(Context context, int i2, int i3) {
        TypedValue resolveThemeAttr = resolveThemeAttr(context, i2);
        return resolveThemeAttr != null ? resolveThemeAttr.data : i3;
    }

    /**
     * Uses the view's context theme, and the view's class name in the error text when the
     * attribute is missing.
     */
    public static int getViewThemeAttr(View view, int i2) {
        return getThemeAttrOrThrow(view.getContext(), i2, view.getClass().getCanonicalName());
    }

    /**
     * A null array gives an empty list. Objects without an id, or that fail in parseAuthorJson,
     * are added as null.
     */
    public static List parseAuthors(JSONArray jSONArray) {
        List arrayList = new ArrayList();
        if (!(jSONArray == null || jSONArray.length() < 0)) {
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                try {
                    arrayList.add(parseAuthorJson(jSONArray.getJSONObject(i2)));
                } catch (Exception e2) {
                }
            }
        }
        return arrayList;
    }

    /**
     * The varargs array is passed to Objects.hash, so the result equals Arrays.hashCode of the
     * arguments and depends on their order.
     */
    public static int hashObjects(Object... objects) {
        return Objects.hash(objects);
    }

    /**
     * When the plain name is not found, it tries the name wrapped in backticks, for example `id`.
     * If that is missing too, getColumnIndexOrThrow throws IllegalArgumentException.
     */
    public static int getColumnIndexCompat(Cursor c2, String name) {
        int i2 = c2.getColumnIndex(name);
        if (i2 >= 0) {
            return i2;
        }
        return c2.getColumnIndexOrThrow("`" + name + "`");
    }

    /**
     * Type 18 is TypedValue.TYPE_INT_BOOLEAN. An undefined attribute, or one of another type,
     * yields z2; a boolean one yields data != 0.
     */
    public static boolean getThemeBoolean(Context context, int i2, boolean z2) {
        TypedValue resolveThemeAttr = resolveThemeAttr(context, i2);
        return (resolveThemeAttr == null || resolveThemeAttr.type != 18) ? z2 : resolveThemeAttr.data != 0;
    }

    /**
     * Reads the stored session JSON from Preferences and signs the user in through SessionManager
     * with the user object's JSON text and a PLAY_SESSION cookie string. It then records a sign-in
     * event and caches the user as an Author in Couchbase. Any failure before sign-in, such as a
     * missing user object, ends the method with only a printed stack trace.
     */
    public static void handleSessionLogin(Activity activity, String screen, String source, boolean closeScreen) {
        try {
            JSONObject sessionInfo = new JSONObject(Preferences.getInstance().getSession());
            String userJson = sessionInfo.getJSONObject("user").toString();
            // The cookie value is wrapped in double quotes and ends with a semicolon; for example,
            // abc becomes PLAY_SESSION="abc";.
            String sessionId = "PLAY_SESSION=\"" + sessionInfo.getString("PLAY_SESSION") + "\";";
            boolean verifiedAuthor = false;
            int followers = 0;
            int followings = 0;
            int posts = 0;
            String username = "";
            try {
                if (sessionInfo.has("")) {
                    verifiedAuthor = sessionInfo.getBoolean("");
                }
                if (sessionInfo.has("")) {
                    followers = sessionInfo.getInt("");
                }
                if (sessionInfo.has("")) {
                    followings = sessionInfo.getInt("");
                }
                if (sessionInfo.has("")) {
                    posts = sessionInfo.getInt("");
                }
                if (sessionInfo.has("")) {
                    username = sessionInfo.getString("");
                }
            } catch (Exception e22) {
                e22.printStackTrace();
            }
            SessionManager.getInstance().signIn(userJson, sessionId, verifiedAuthor);
            Analytics.getInstance().track(AnalyticsEvents.signinSuccessParams(screen, 0, source));
            try {
                // The Author is built from the user JSON through parseStoryJson and
                // AuthorManager.toAuthor, then given the counts read above, which default to 0. A
                // JSON error here skips the cache, but the sign-in has already happened.
                Story story = parseStoryJson(new JSONObject(userJson));
                Author author = new AuthorManager().toAuthor(story);
                author.setUsername(username);
                author.setFollowerCount(followers);
                author.setFollowingCount(followings);
                author.setPostCount(posts);
                CouchbaseManager.getInstance().save(author);
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
            // With closeScreen set, the activity finishes with result code 2000 and its own
            // launching intent as the result data.
            if (closeScreen) {
                activity.setResult(2000, activity.getIntent());
                activity.finish();
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    /**
     * Writes every PostMeta field, plus the category object when mediaItemToJson produces one. It
     * is the JSON counterpart of postMetasToMaps.
     */
    public static JSONObject postMetaToJson(PostMeta postMeta) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("", postMeta.getName());
            jSONObject.put("", postMeta.getUrl());
            jSONObject.put("", postMeta.getImage());
            if (postMeta.getCategory() != null) {
                JSONObject mediaItemToJson = mediaItemToJson(postMeta.getCategory());
                if (mediaItemToJson != null) {
                    jSONObject.put("mm", mediaItemToJson);
                }
            }
            jSONObject.put("", postMeta.getFlags());
            jSONObject.put("", postMeta.getThumbnail());
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Copies a field only when its value has the expected Java type. A mismatch, such as an
     * Integer where a Long is expected, is silently skipped, so a non-null map never produces
     * null.
     */
    public static FeedItem parseFeedItem(Map map) {
        if (map == null) {
            return null;
        }
        FeedItem feedItem = new FeedItem();
        Object obj = map.get("");
        if (obj != null && (obj instanceof String)) {
            feedItem.setItemId((String) obj);
        }
        obj = map.get("");
        if (obj != null && (obj instanceof String)) {
            feedItem.setTitle((String) obj);
        }
        obj = map.get("aIMG");
        if (obj != null && (obj instanceof String)) {
            feedItem.setImageUrl((String) obj);
        }
        obj = map.get("aloc");
        if (obj != null && (obj instanceof String)) {
            feedItem.setLocation((String) obj);
        }
        obj = map.get("acat");
        if (obj != null && (obj instanceof String)) {
            feedItem.setCategory((String) obj);
        }
        obj = map.get("");
        if (obj != null && (obj instanceof Integer)) {
            feedItem.setImageWidth(((Integer) obj).intValue());
        }
        obj = map.get("");
        if (obj != null && (obj instanceof Integer)) {
            feedItem.setImageHeight(((Integer) obj).intValue());
        }
        obj = map.get("");
        if (obj != null && (obj instanceof String)) {
            feedItem.setAuthorId((String) obj);
        }
        obj = map.get("");
        if (obj != null && (obj instanceof String)) {
            feedItem.setUploaderHandle((String) obj);
        }
        obj = map.get("");
        if (obj != null && (obj instanceof String)) {
            feedItem.setText((String) obj);
        }
        obj = map.get("");
        if (obj != null && (obj instanceof String)) {
            feedItem.setCardJson((String) obj);
        }
        obj = map.get("");
        if (obj != null && (obj instanceof String)) {
            feedItem.setDescription((String) obj);
        }
        obj = map.get("");
        if (obj != null && (obj instanceof String)) {
            feedItem.setExtraCode((String) obj);
        }
        obj = map.get("");
        if (obj != null && (obj instanceof Long)) {
            feedItem.setPublishTime(((Long) obj).longValue());
        }
        obj = map.get("");
        if (obj != null && (obj instanceof Long)) {
            feedItem.setNewReadCount(((Long) obj).longValue());
        }
        obj = map.get("");
        if (obj != null && (obj instanceof Long)) {
            feedItem.setNewShareCount(((Long) obj).longValue());
        }
        obj = map.get("lPT");
        if (obj != null && (obj instanceof Long)) {
            feedItem.setLastPublishTime(((Long) obj).longValue());
        }
        obj = map.get("");
        if (obj != null && (obj instanceof Long)) {
            feedItem.setLastShownTime(((Long) obj).longValue());
        }
        obj = map.get("");
        if (obj != null && (obj instanceof Integer)) {
            feedItem.setFlags(((Integer) obj).intValue());
        }
        return feedItem;
    }

    /**
     * Writes the core fields unconditionally, and the icon URL and ad-unit id only when non-empty.
     */
    public static JSONObject mediaItemToJson(MediaItem mediaItem) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("", mediaItem.getUrl());
            jSONObject.put("", mediaItem.getWidth());
            jSONObject.put("", mediaItem.getHeight());
            jSONObject.put("", mediaItem.getPath());
            jSONObject.put("", mediaItem.getType());
            jSONObject.put("", mediaItem.getThumbnailUrl());
            jSONObject.put("", mediaItem.getBackgroundColor());
            jSONObject.put("", mediaItem.getShortUrl());
            jSONObject.put("", mediaItem.getExpandedUrl());
            jSONObject.put("", mediaItem.getDuration());
            if (StringUtils.isNotEmpty(mediaItem.getIconUrl())) {
                jSONObject.put("tt", mediaItem.getIconUrl());
            }
            if (StringUtils.isNotEmpty(mediaItem.getAdUnitId())) {
                jSONObject.put("", mediaItem.getAdUnitId());
            }
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Prefers the platform's Activity.getParentActivityIntent, then falls back to the parent named
     * in the manifest. A NameNotFoundException for this activity becomes IllegalArgumentException,
     * while one for the parent is logged and gives null.
     */
    public static Intent getParentActivityIntent(Activity activity) {
        Intent parentActivityIntent = activity.getParentActivityIntent();
        if (parentActivityIntent != null) {
            return parentActivityIntent;
        }
        String parentActivityName;
        try {
            parentActivityName = getParentActivityName(activity, activity.getComponentName());
        } catch (PackageManager.NameNotFoundException e3) {
            throw new IllegalArgumentException(e3);
        }
        if (parentActivityName == null) {
            return null;
        }
        ComponentName componentName = new ComponentName(activity, parentActivityName);
        try {
            // If the parent has no parent of its own, Intent.makeMainActivity builds a
            // MAIN/LAUNCHER intent for it. Otherwise a plain explicit intent is returned.
            if (getParentActivityName(activity, componentName) == null) {
                return Intent.makeMainActivity(componentName);
            }
            return new Intent().setComponent(componentName);
        } catch (PackageManager.NameNotFoundException e2) {
            Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + parentActivityName + "' in manifest");
            return null;
        }
    }

    /**
     * Scales the overlay's alpha by alphaFactor, rounded, then composites it over backgroundColor.
     * For example, overlay alpha 200 with factor 0.5 becomes 100 before compositing.
     */
    public static int blendAlpha(int backgroundColor, int overlayColor, float alphaFactor) {
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * alphaFactor)), backgroundColor);
    }

    /**
     * Checks a runtime permission for this process, then its app-op. It returns -1 when the
     * permission is denied or no package can be found, -2 when the app-op is not allowed, and 0
     * when granted or when the permission has no app-op.
     */
    public static int checkPermissionOp(Context context, String str) {
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        int checkPermission = context.checkPermission(str, myPid, myUid);
        if (checkPermission == -1) {
            return -1;
        }
        String permissionToOp = AppOpsManager.permissionToOp(str);
        if (permissionToOp == null) {
            return 0;
        }
        if (packageName == null) {
            // Falls back to the first package sharing this UID when the context reports no package
            // name.
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            packageName = packagesForUid[0];
        }
        // noteProxyOpNoThrow records the op and returns a mode instead of throwing. Any mode other
        // than MODE_ALLOWED (0) counts as denied.
        if (context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(permissionToOp, packageName) != 0) {
            return -2;
        }
        return 0;
    }

    /**
     * Zero passes; any negative value throws an IllegalArgumentException without a message.
     */
    public static int checkNonNegative(int x2) {
        if (x2 >= 0) {
            return x2;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Null input gives an empty Topic, not null. The remaining flags and the view count are copied
     * field by field, and the nested category, when present, supplies the small image URL and
     * event type.
     */
    public static Topic postMetaToTopic(PostMeta postMeta) {
        Topic topic = new Topic();
        if (postMeta == null) {
            return topic;
        }
        topic.setTopicName(postMeta.getName());
        topic.setTopicId(postMeta.getUrl());
        topic.setImageUrl(postMeta.getImage());
        // The kind is compared against four Kind constants in turn, so at most one of the topic,
        // category, group and source flags ends up true.
        Kind h2 = postMeta.getType();
        topic.setTopic(Boolean.valueOf(Kind.TOPIC.equals(h2)));
        h2 = postMeta.getType();
        topic.setCategory(Kind.CATEGORY.equals(h2));
        h2 = postMeta.getType();
        topic.setGroup(Kind.GROUP.equals(h2));
        topic.setFollowable(postMeta.isHiddenMeta());
        topic.setValid(postMeta.isLocked());
        topic.setLang(postMeta.getLanguage());
        topic.setVideoSource(postMeta.isVerified());
        topic.setPs(postMeta.isPromoted());
        topic.setShowAds(postMeta.isCompact());
        topic.setViewCount(postMeta.getLevel());
        h2 = postMeta.getType();
        topic.setSource(Kind.SOURCE.equals(h2));
        topic.setFeatured(postMeta.isFeatured());
        if (postMeta.getCategory() != null) {
            topic.setSmallImageUrl(postMeta.getCategory().getPath());
            topic.setEventType(postMeta.getCategory().getType());
        }
        return topic;
    }

    /**
     * Map form of userToJson with the same keys and skip rules. The comments list is stored as a
     * JSONArray value rather than as a List.
     */
    public static Map storyToMap(Story story) {
        Map hashMap = new HashMap();
        if (!TextUtils.isEmpty(story.getCategory())) {
            hashMap.put("network", story.getCategory());
        }
        if (!TextUtils.isEmpty(story.getTitle())) {
            hashMap.put("", story.getTitle());
        }
        if (!TextUtils.isEmpty(story.getLink())) {
            hashMap.put("", story.getLink());
        }
        if (!TextUtils.isEmpty(story.getStoryId())) {
            hashMap.put("", story.getStoryId());
        }
        if (!TextUtils.isEmpty(story.getAuthorName())) {
            hashMap.put("", story.getAuthorName());
        }
        if (!TextUtils.isEmpty(story.getShareUrl())) {
            hashMap.put("name", story.getShareUrl());
        }
        if (!TextUtils.isEmpty(story.getThumbnailUrl())) {
            hashMap.put("profImg", story.getThumbnailUrl());
        }
        if (!TextUtils.isEmpty(story.getCaption())) {
            hashMap.put("cImg", story.getCaption());
        }
        if (!TextUtils.isEmpty(story.getSummary())) {
            hashMap.put("cImgHash", story.getSummary());
        }
        hashMap.put("cImgH", story.getPosition());
        hashMap.put("cImgW", story.getReplyCount());
        if (!TextUtils.isEmpty(story.getAuthorImage())) {
            hashMap.put("dispName", story.getAuthorImage());
        }
        if (!TextUtils.isEmpty(story.getImageUrl())) {
            hashMap.put("email", story.getImageUrl());
        }
        if (!TextUtils.isEmpty(story.getSubcategory())) {
            hashMap.put("", story.getSubcategory());
        }
        if (!TextUtils.isEmpty(story.getBody())) {
            hashMap.put("phoneNumber", story.getBody());
        }
        hashMap.put("genderCode", story.getFlags());
        hashMap.put("", story.getTimestamp());
        hashMap.put("register", story.isRead());
        hashMap.put("", story.isSaved());
        hashMap.put("verified", story.isPromoted());
        hashMap.put("isAdmin", story.isSponsored());
        hashMap.put("isApprovedAuthor", story.selected);
        hashMap.put("hasMagazines", story.isHidden());
        hashMap.put("twScreenName", story.getSourceType());
        hashMap.put("instaScreenName", story.getExtraInfo());
        hashMap.put("profileInfoMeta", story.getLikeCount());
        if (StringUtils.isNotEmpty(story.getComments())) {
            hashMap.put("delegates", toJsonArrayStrings(story.getComments()));
        }
        return hashMap;
    }

    /**
     * Resolves START and END bits into LEFT and RIGHT for layout direction i3.
     */
    public static int getAbsoluteGravity(int i2, int i3) {
        return Gravity.getAbsoluteGravity(i2, i3);
    }

    /**
     * Guava's lenientFormat substitutes messageArg1 for the first %s; for example, ("bad %s", 3)
     * gives "bad 3". Failure throws VerifyException.
     */
    public static void verifyWithMessage(boolean isTrue, String messageTemplate, Object messageArg1) {
        if (!isTrue) {
            throw new VerifyException(com.google.common.base.Strings.lenientFormat(messageTemplate, new Object[]{messageArg1}));
        }
    }

    /**
     * Variant that takes any component and lets NameNotFoundException propagate. The parent
     * component is created in className's package, not the context's.
     */
    public static Intent getParentActivityIntentFor(Context context, ComponentName className) throws PackageManager.NameNotFoundException {
        String parentActivityName = getParentActivityName(context, className);
        if (parentActivityName == null) {
            return null;
        }
        ComponentName componentName = new ComponentName(className.getPackageName(), parentActivityName);
        if (getParentActivityName(context, componentName) == null) {
            return Intent.makeMainActivity(componentName);
        }
        return new Intent().setComponent(componentName);
    }

    /**
     * Unlike the other JSON parsers, a failure stops reading but still returns the partly filled
     * FeedItem; only null input gives null. Keys are tested with has, so an explicit JSON null
     * reaches getLong or getInt and can end the parse there.
     */
    public static FeedItem parseFeedItemJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        FeedItem feedItem = new FeedItem();
        try {
            if (json.has("")) {
                feedItem.setItemId(json.getString(""));
            }
            if (json.has("")) {
                feedItem.setTitle(json.getString(""));
            }
            if (json.has("aIMG")) {
                feedItem.setImageUrl(json.getString("aIMG"));
            }
            if (json.has("acat")) {
                feedItem.setCategory(json.getString("acat"));
            }
            if (json.has("aloc")) {
                feedItem.setLocation(json.getString("aloc"));
            }
            if (json.has("")) {
                feedItem.setImageWidth(json.getInt(""));
            }
            if (json.has("")) {
                feedItem.setImageHeight(json.getInt(""));
            }
            if (json.has("")) {
                feedItem.setAuthorId(json.getString(""));
            }
            if (json.has("")) {
                feedItem.setPublishTime(json.getLong(""));
            }
            if (json.has("")) {
                feedItem.setNewReadCount(json.getLong(""));
            }
            if (json.has("")) {
                feedItem.setNewShareCount(json.getLong(""));
            }
            if (json.has("lPT")) {
                feedItem.setLastPublishTime(json.getLong("lPT"));
            }
            if (json.has("")) {
                feedItem.setLastShownTime(json.getLong(""));
            }
            if (json.has("")) {
                feedItem.setUploaderHandle(json.getString(""));
            }
            if (json.has("")) {
                feedItem.setText(json.getString(""));
            }
            if (json.has("")) {
                feedItem.setCardJson(json.getString(""));
            }
            if (json.has("")) {
                feedItem.setDescription(json.getString(""));
            }
            if (json.has("")) {
                feedItem.setExtraCode(json.getString(""));
            }
            if (json.has("")) {
                feedItem.setFlags(json.getInt(""));
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return feedItem;
    }

    /**
     * Reads every Story field that is present and non-null. Any failure returns null.
     */
    public static Story parseStoryJson(JSONObject jSONObject) {
        try {
            Story story = new Story();
            if (!jSONObject.isNull("network")) {
                story.setCategory(jSONObject.getString("network"));
            }
            if (!jSONObject.isNull("")) {
                story.setTitle(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                story.setLink(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                story.setStoryId(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                story.setAuthorName(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("name")) {
                story.setShareUrl(jSONObject.getString("name"));
            }
            if (!jSONObject.isNull("profImg")) {
                story.setThumbnailUrl(jSONObject.getString("profImg"));
            }
            if (!jSONObject.isNull("cImg")) {
                story.setCaption(jSONObject.getString("cImg"));
            }
            if (!jSONObject.isNull("cImgHash")) {
                story.setSummary(jSONObject.getString("cImgHash"));
            }
            if (!jSONObject.isNull("cImgH")) {
                // Both image-size fields go through get(...).toString() and Integer.parseInt, so 5
                // and "5" are accepted but 5.0 throws and the whole story becomes null.
                story.setPosition(Integer.parseInt(jSONObject.get("cImgH").toString()));
            }
            if (!jSONObject.isNull("cImgW")) {
                story.setReplyCount(Integer.parseInt(jSONObject.get("cImgW").toString()));
            }
            if (!jSONObject.isNull("dispName")) {
                story.setAuthorImage(jSONObject.getString("dispName"));
            }
            if (!jSONObject.isNull("email")) {
                story.setImageUrl(jSONObject.getString("email"));
            }
            if (!jSONObject.isNull("phoneNumber")) {
                story.setBody(jSONObject.getString("phoneNumber"));
            }
            if (!jSONObject.isNull("")) {
                story.setSubcategory(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("register")) {
                story.setRead(jSONObject.getBoolean("register"));
            }
            if (!jSONObject.isNull("")) {
                story.setSaved(jSONObject.getBoolean(""));
            }
            if (!jSONObject.isNull("verified")) {
                story.setPromoted(jSONObject.getBoolean("verified"));
            }
            if (!jSONObject.isNull("isAdmin")) {
                story.setSponsored(jSONObject.getBoolean("isAdmin"));
            }
            if (!jSONObject.isNull("delegates")) {
                story.setComments(jsonArrayToStrings(jSONObject.getJSONArray("delegates")));
            }
            if (!jSONObject.isNull("isApprovedAuthor")) {
                story.selected = jSONObject.getBoolean("isApprovedAuthor");
            }
            if (!jSONObject.isNull("hasMagazines")) {
                story.setHidden(jSONObject.getBoolean("hasMagazines"));
            }
            if (!jSONObject.isNull("twScreenName")) {
                story.setSourceType(jSONObject.getString("twScreenName"));
            }
            if (!jSONObject.isNull("instaScreenName")) {
                story.setExtraInfo(jSONObject.getString("instaScreenName"));
            }
            if (!jSONObject.isNull("profileInfoMeta")) {
                story.setLikeCount(jSONObject.getInt("profileInfoMeta"));
            }
            if (!jSONObject.isNull("genderCode")) {
                story.setFlags(jSONObject.getInt("genderCode"));
            }
            if (jSONObject.isNull("")) {
                return story;
            }
            story.setTimestamp(jSONObject.getLong(""));
            return story;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * String fields are written only when non-empty. The timestamp is always written, and any
     * failure returns null.
     */
    public static JSONObject articleSourceToJson(ArticleSource articleSource) {
        try {
            JSONObject jSONObject = new JSONObject();
            if (StringUtils.isNotEmpty(articleSource.getId())) {
                jSONObject.put("", articleSource.getId());
            }
            if (StringUtils.isNotEmpty(articleSource.getComment())) {
                jSONObject.put("", articleSource.getComment());
            }
            jSONObject.put("", articleSource.getTimestamp());
            if (StringUtils.isNotEmpty(articleSource.getUsername())) {
                jSONObject.put("", articleSource.getUsername());
            }
            if (StringUtils.isNotEmpty(articleSource.getUserId())) {
                jSONObject.put("", articleSource.getUserId());
            }
            if (StringUtils.isNotEmpty(articleSource.getGroupId())) {
                jSONObject.put("", articleSource.getGroupId());
            }
            if (StringUtils.isNotEmpty(articleSource.getUrl())) {
                jSONObject.put("url", articleSource.getUrl());
            }
            if (StringUtils.isNotEmpty(articleSource.getGroupName())) {
                jSONObject.put("", articleSource.getGroupName());
            }
            if (StringUtils.isNotEmpty(articleSource.getImageUrl())) {
                jSONObject.put("aimg", articleSource.getImageUrl());
            }
            if (StringUtils.isNotEmpty(articleSource.getGroupName())) {
                jSONObject.put("", articleSource.getGroupName());
            }
            if (StringUtils.isNotEmpty(articleSource.getDisplayName())) {
                jSONObject.put("", articleSource.getDisplayName());
            }
            if (StringUtils.isNotEmpty(articleSource.getVuid())) {
                jSONObject.put("vuid", articleSource.getVuid());
            }
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Map counterpart of authorToJson. The id is always written, even when null; numeric and
     * boolean fields are always written; strings and lists only when non-empty.
     */
    public static LinkedHashMap authorToMap(Author author) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("", author.getAuthorId());
        if (!TextUtils.isEmpty(author.getUsername())) {
            linkedHashMap.put("", author.getUsername());
        }
        if (!TextUtils.isEmpty(author.getWebsite())) {
            linkedHashMap.put("", author.getWebsite());
        }
        if (!TextUtils.isEmpty(author.getLocation())) {
            linkedHashMap.put("", author.getLocation());
        }
        if (!TextUtils.isEmpty(author.getAvatarUrl())) {
            linkedHashMap.put("", author.getAvatarUrl());
        }
        if (!TextUtils.isEmpty(author.getFullName())) {
            linkedHashMap.put("cimgurl", author.getFullName());
        }
        if (!TextUtils.isEmpty(author.getDisplayName())) {
            linkedHashMap.put("cimghash", author.getDisplayName());
        }
        linkedHashMap.put("cimgh", author.getFollowerCount());
        linkedHashMap.put("", author.getFollowingCount());
        linkedHashMap.put("", author.getCreatedAt());
        linkedHashMap.put("", author.getLastLogin());
        linkedHashMap.put("", author.getPostCount());
        linkedHashMap.put("", author.getScore());
        linkedHashMap.put("", author.isBlocked());
        linkedHashMap.put("", author.isVerified());
        linkedHashMap.put("isAdmin", author.isTrusted());
        linkedHashMap.put("", author.isDeleted());
        linkedHashMap.put("paoja", author.isActive());
        linkedHashMap.put("caom", author.isPremium());
        linkedHashMap.put("", author.isOnline());
        linkedHashMap.put("aflts", author.getCommentCount());
        linkedHashMap.put("afolts", author.getReadCount());
        linkedHashMap.put("", author.getShareCount());
        linkedHashMap.put("abdlts", author.getRank());
        if (StringUtils.isNotEmpty(author.getGroups())) {
            linkedHashMap.put("", author.getGroups());
        }
        if (StringUtils.isNotEmpty(author.getFollowers())) {
            linkedHashMap.put("", author.getFollowers());
        }
        if (StringUtils.isNotEmpty(author.getFollowing())) {
            linkedHashMap.put("", author.getFollowing());
        }
        if (StringUtils.isNotEmpty(author.getBadges())) {
            linkedHashMap.put("", author.getBadges());
        }
        if (StringUtils.isNotEmpty(author.getTags())) {
            linkedHashMap.put("", author.getTags());
        }
        return linkedHashMap;
    }

    /**
     * Returns TelephonyManager.getNetworkType(), or 0 when the service is missing or the call
     * throws.
     */
    public static int getNetworkType(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            return telephonyManager != null ? telephonyManager.getNetworkType() : 0;
        } catch (Exception e2) {
            e2.printStackTrace();
            return 0;
        }
    }

    /**
     * Same comparison against CardType.LIKE_FEEDBACK. isSuppressedPost gates this card type on
     * stored state.
     */
    public static boolean isLikeFeedbackPost(Post post) {
        if (post != null) {
            try {
                String x2 = post.getTypeName();
                if (x2 != null && CardType.LIKE_FEEDBACK.name().toString().equalsIgnoreCase(x2)) {
                    return true;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reads the parent from ActivityInfo.parentActivityName first, then from the
     * android.support.PARENT_ACTIVITY meta-data. The flag value used for the lookup depends on the
     * API level.
     */
    public static String getParentActivityName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        int flags = 640;
        if (Build.VERSION.SDK_INT >= 29) {
            flags = 269222528;
        } else if (Build.VERSION.SDK_INT >= 24) {
            flags = 787072;
        }
        ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, flags);
        String parentActivityName = activityInfo.parentActivityName;
        if (parentActivityName != null) {
            return parentActivityName;
        }
        if (activityInfo.metaData == null) {
            return null;
        }
        String string = activityInfo.metaData.getString("android.support.PARENT_ACTIVITY");
        if (string == null) {
            return null;
        }
        // A meta-data value starting with '.' is relative, so the app's package name is prepended;
        // for example, ".Main" becomes the package name followed by ".Main".
        if (string.charAt(0) == '.') {
            return context.getPackageName() + string;
        }
        return string;
    }

    /**
     * Maps each Topic through topicToPublisher in order. A null list or element throws.
     */
    public static List topicsToPublishers(List list) {
        List arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(topicToPublisher((Topic) it.next()));
        }
        return arrayList;
    }

    /**
     * Writes every field unconditionally. Android's JSONObject.put removes the key for a null
     * value, so null strings become absent keys.
     */
    public static JSONObject topicToJson(Topic topic) {
        if (topic == null) {
            return null;
        }
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("topicName", topic.getTopicName());
            jSONObject.put("", topic.getEventType());
            jSONObject.put("topicId", topic.getTopicId());
            jSONObject.put("isTopic", topic.isTopic());
            jSONObject.put("isState", topic.isState());
            jSONObject.put("isCity", topic.isCity());
            jSONObject.put("isCategory", topic.isCategory());
            jSONObject.put("isGroup", topic.isGroup());
            jSONObject.put("isFollowed", topic.isFollowed());
            jSONObject.put("canBeFollowed", topic.isFollowable());
            jSONObject.put("isValid", topic.isValid());
            jSONObject.put("isVideoSource", topic.isVideoSource());
            jSONObject.put("isSource", topic.isSource());
            jSONObject.put("", topic.isPs());
            jSONObject.put("", topic.isShowAds());
            jSONObject.put("lang", topic.getLang());
            jSONObject.put("imageUrl", topic.getImageUrl());
            jSONObject.put("simgUrl", topic.getSmallImageUrl());
            jSONObject.put("isFromSearch", topic.isFromSearch());
            jSONObject.put("", topic.getViewCount());
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the other type checks it has no try block. A null type name simply compares unequal,
     * giving false.
     */
    public static boolean isAdvertisement(Post post) {
        if (post == null) {
            return false;
        }
        String x2 = post.getTypeName();
        if (CardType.ADVERTISEMENT.name().toString().equalsIgnoreCase(x2)) {
            return true;
        }
        return false;
    }

    /**
     * Copies the shared fields; the topic id and name become the source id and name. A null topic
     * throws NullPointerException.
     */
    public static Publisher topicToPublisher(Topic topic) {
        Publisher publisher = new Publisher();
        publisher.setSourceId(topic.getTopicId());
        publisher.setLang(topic.getLang());
        publisher.setSourceName(topic.getTopicName());
        publisher.setEventType(topic.getEventType());
        publisher.setImageUrl(topic.getImageUrl());
        publisher.setFollowed(topic.isFollowed());
        publisher.setSource(Boolean.valueOf(topic.isSource()));
        publisher.setVideoSource(topic.isVideoSource());
        publisher.setPs(topic.isPs());
        publisher.setShowAds(topic.isShowAds());
        publisher.setFollowable(topic.isFollowable());
        publisher.setSmallImageUrl(topic.getSmallImageUrl());
        publisher.setViewCount(topic.getViewCount());
        return publisher;
    }

    /**
     * JSON form of the author fields that parseAuthorJson reads back. Any failure returns null.
     */
    public static JSONObject authorToJson(Author author) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("", author.getAuthorId());
            if (!TextUtils.isEmpty(author.getUsername())) {
                jSONObject.put("", author.getUsername());
            }
            if (!TextUtils.isEmpty(author.getWebsite())) {
                jSONObject.put("", author.getWebsite());
            }
            if (!TextUtils.isEmpty(author.getLocation())) {
                jSONObject.put("", author.getLocation());
            }
            if (!TextUtils.isEmpty(author.getAvatarUrl())) {
                jSONObject.put("", author.getAvatarUrl());
            }
            if (!TextUtils.isEmpty(author.getFullName())) {
                jSONObject.put("cimgurl", author.getFullName());
            }
            if (!TextUtils.isEmpty(author.getDisplayName())) {
                jSONObject.put("cimghash", author.getDisplayName());
            }
            jSONObject.put("cimgh", author.getFollowerCount());
            jSONObject.put("", author.getFollowingCount());
            jSONObject.put("", author.getCreatedAt());
            jSONObject.put("", author.getLastLogin());
            jSONObject.put("", author.getPostCount());
            jSONObject.put("", author.getScore());
            jSONObject.put("", author.isBlocked());
            jSONObject.put("", author.isVerified());
            jSONObject.put("isAdmin", author.isTrusted());
            jSONObject.put("", author.isDeleted());
            jSONObject.put("paoja", author.isActive());
            jSONObject.put("caom", author.isPremium());
            jSONObject.put("", author.isOnline());
            jSONObject.put("aflts", author.getCommentCount());
            jSONObject.put("afolts", author.getReadCount());
            jSONObject.put("", author.getShareCount());
            jSONObject.put("abdlts", author.getRank());
            if (StringUtils.isNotEmpty(author.getGroups())) {
                jSONObject.put("", author.getGroups());
            }
            if (StringUtils.isNotEmpty(author.getFollowers())) {
                jSONObject.put("", author.getFollowers());
            }
            if (StringUtils.isNotEmpty(author.getFollowing())) {
                jSONObject.put("", author.getFollowing());
            }
            if (StringUtils.isNotEmpty(author.getBadges())) {
                jSONObject.put("", author.getBadges());
            }
            if (StringUtils.isNotEmpty(author.getTags())) {
                jSONObject.put("", author.getTags());
            }
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Stamps the current time in milliseconds as a string value. It returns null only if a put
     * fails.
     */
    public static JSONObject buildEventJson(String str, String str2, String str3, String str4) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("", str3);
            jSONObject.put("", String.valueOf(System.currentTimeMillis()));
            jSONObject.put("", str4);
            jSONObject.put("", str2);
            jSONObject.put("", str);
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Nested lists use the array serializers, which return null on failure. The magazine id only
     * has to be non-null, while the other strings must be non-empty.
     */
    public static JSONObject contextInfoToJson(ContextInfo contextInfo) {
        try {
            JSONObject jSONObject = new JSONObject();
            if (contextInfo.getMagazineId() != null) {
                jSONObject.put("", contextInfo.getMagazineId());
            }
            if (StringUtils.isNotEmpty(contextInfo.getTags())) {
                jSONObject.put("tags", postMetasToJson(contextInfo.getTags()));
            }
            if (StringUtils.isNotEmpty(contextInfo.getMediaTags())) {
                jSONObject.put("", authorsToJson(contextInfo.getMediaTags()));
            }
            if (StringUtils.isNotEmpty(contextInfo.getMagazines())) {
                jSONObject.put("", toJsonArray(contextInfo.getMagazines()));
            }
            if (StringUtils.isNotEmpty(contextInfo.getMagazineName())) {
                jSONObject.put("", contextInfo.getMagazineName());
            }
            if (StringUtils.isNotEmpty(contextInfo.getWebUrl())) {
                jSONObject.put("", contextInfo.getWebUrl());
            }
            if (StringUtils.isNotEmpty(contextInfo.getAuthorName())) {
                jSONObject.put("", contextInfo.getAuthorName());
            }
            if (StringUtils.isNotEmpty(contextInfo.getDescription())) {
                jSONObject.put("", contextInfo.getDescription());
            }
            jSONObject.put("", contextInfo.getFollowerCount());
            jSONObject.put("", contextInfo.getStoryCount());
            jSONObject.put("", contextInfo.getLastChanged());
            if (StringUtils.isNotEmpty(contextInfo.getProfileImage())) {
                jSONObject.put("aimg", contextInfo.getProfileImage());
            }
            if (StringUtils.isNotEmpty(contextInfo.getImageUrl())) {
                jSONObject.put("cimg", contextInfo.getImageUrl());
            }
            if (StringUtils.isNotEmpty(contextInfo.getAuthorId())) {
                jSONObject.put("", contextInfo.getAuthorId());
            }
            if (StringUtils.isNotEmpty(contextInfo.getVuid())) {
                jSONObject.put("vuid", contextInfo.getVuid());
            }
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * A NestedScrollingParent3 writes what it consumed into iArr itself. A NestedScrollingParent2
     * receives the scroll type, and a plain ViewParent is called only for type 0 (touch).
     */
    public static void dispatchNestedScroll(ViewParent viewParent, View view, int i2, int i3, int i4, int i5, int i6, int[] iArr) {
        if (viewParent instanceof NestedScrollingParent3) {
            ((NestedScrollingParent3) viewParent).onNestedScroll(view, i2, i3, i4, i5, i6, iArr);
            return;
        }
        // Older parents cannot report consumption, so the unconsumed distances are added to iArr
        // as if the parent consumed all of them.
        iArr[0] = iArr[0] + i4;
        iArr[1] = iArr[1] + i5;
        if (viewParent instanceof NestedScrollingParent2) {
            ((NestedScrollingParent2) viewParent).onNestedScroll(view, i2, i3, i4, i5, i6);
        } else if (i6 == 0) {
            // A parent built without the method throws AbstractMethodError, which is logged
            // instead of crashing the scroll.
            try {
                viewParent.onNestedScroll(view, i2, i3, i4, i5);
            } catch (AbstractMethodError e2) {
                Log.e("ViewParentCompat", "ViewParent " + viewParent + " does not implement interface " + "method onNestedScroll", e2);
            }
        }
    }

    /**
     * A NestedScrollingParent2 receives the type. A plain parent is called only for type 0 (touch)
     * and fills iArr directly, and a missing method is logged rather than thrown.
     */
    public static void dispatchNestedPreScroll(ViewParent viewParent, View view, int i2, int i3, int[] iArr, int i4) {
        if (viewParent instanceof NestedScrollingParent2) {
            ((NestedScrollingParent2) viewParent).onNestedPreScroll(view, i2, i3, iArr, i4);
        } else if (i4 == 0) {
            try {
                viewParent.onNestedPreScroll(view, i2, i3, iArr);
            } catch (AbstractMethodError e2) {
                Log.e("ViewParentCompat", "ViewParent " + viewParent + " does not implement interface " + "method onNestedPreScroll", e2);
            }
        }
    }

    /**
     * Nested lists go through the array serializers. The counts and the creation and update times
     * are always written, while strings are written only when non-empty.
     */
    public static JSONObject magazineToJson(Magazine magazine) {
        try {
            JSONObject jSONObject = new JSONObject();
            if (magazine.getMagazineId() != null) {
                jSONObject.put("", magazine.getMagazineId());
            }
            if (StringUtils.isNotEmpty(magazine.getTags())) {
                jSONObject.put("tags", postMetasToJson(magazine.getTags()));
            }
            if (StringUtils.isNotEmpty(magazine.getAuthors())) {
                jSONObject.put("", authorsToJson(magazine.getAuthors()));
            }
            if (StringUtils.isNotEmpty(magazine.getMediaItems())) {
                jSONObject.put("", toJsonArray(magazine.getMediaItems()));
            }
            if (StringUtils.isNotEmpty(magazine.getName())) {
                jSONObject.put("", magazine.getName());
            }
            if (StringUtils.isNotEmpty(magazine.getDescription())) {
                jSONObject.put("", magazine.getDescription());
            }
            if (StringUtils.isNotEmpty(magazine.getOwnerId())) {
                jSONObject.put("", magazine.getOwnerId());
            }
            if (StringUtils.isNotEmpty(magazine.getOwnerName())) {
                jSONObject.put("", magazine.getOwnerName());
            }
            jSONObject.put("", magazine.getFollowerCount());
            jSONObject.put("", magazine.getStoryCount());
            jSONObject.put("", magazine.getUpdatedAt());
            jSONObject.put("", magazine.getViewCount());
            if (StringUtils.isNotEmpty(magazine.getImageUrl())) {
                jSONObject.put("img", magazine.getImageUrl());
            }
            if (StringUtils.isNotEmpty(magazine.getOwnerImage())) {
                jSONObject.put("aimg", magazine.getOwnerImage());
            }
            if (StringUtils.isNotEmpty(magazine.getCoverImage())) {
                jSONObject.put("cimg", magazine.getCoverImage());
            }
            if (StringUtils.isNotEmpty(magazine.getOwnerLink())) {
                jSONObject.put("", magazine.getOwnerLink());
            }
            if (StringUtils.isNotEmpty(magazine.getPelnetoUserId())) {
                jSONObject.put("vuid", magazine.getPelnetoUserId());
            }
            if (StringUtils.isNotEmpty(magazine.getTwitterHandle())) {
                jSONObject.put("twScreenName", magazine.getTwitterHandle());
            }
            if (StringUtils.isNotEmpty(magazine.getInstagramHandle())) {
                jSONObject.put("instaScreenName", magazine.getInstagramHandle());
            }
            jSONObject.put("", magazine.getCreatedAt());
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * A parent that does not implement the method throws AbstractMethodError. It is logged and
     * reported as not consumed (false).
     */
    public static boolean dispatchNestedFling(ViewParent viewParent, View view, float f2, float f3, boolean z2) {
        try {
            return viewParent.onNestedFling(view, f2, f3, z2);
        } catch (AbstractMethodError e2) {
            Log.e("ViewParentCompat", "ViewParent " + viewParent + " does not implement interface method onNestedFling", e2);
            return false;
        }
    }

    /**
     * Same guard as dispatchNestedFling for the pre-fling callback.
     */
    public static boolean dispatchNestedPreFling(ViewParent viewParent, View view, float f2, float f3) {
        try {
            return viewParent.onNestedPreFling(view, f2, f3);
        } catch (AbstractMethodError e2) {
            Log.e("ViewParentCompat", "ViewParent " + viewParent + " does not implement interface method onNestedPreFling", e2);
            return false;
        }
    }

    /**
     * A null list gives an empty list; a null element throws NullPointerException.
     */
    public static List topicIds(List list) {
        List arrayList = new ArrayList();
        if (list == null) {
            return arrayList;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(((Topic) it.next()).getTopicId());
        }
        return arrayList;
    }

    /**
     * Sets this class's loader on the bundle so Parcelables from the app's own classes can be
     * unparcelled. A null bundle is ignored.
     */
    public static void ensureClassLoader(Bundle bundle) {
        if (bundle != null) {
            bundle.setClassLoader(MiscUtils.class.getClassLoader());
        }
    }

    /**
     * View.getZ returns elevation plus translationZ.
     */
    public static float getViewZ(View view) {
        return view.getZ();
    }

    /**
     * Checks min first, so with min > max any value below min returns min; for example, clamp(5,
     * 10, 3) is 10.
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }

    /**
     * Out-of-range longs saturate instead of wrapping. For example, 3000000000 becomes 2147483647,
     * whereas a plain cast would give -1294967296.
     */
    public static int toIntSaturated(long value) {
        if (value > 2147483647L) {
            return Integer.MAX_VALUE;
        }
        if (value < -2147483648L) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }

    /**
     * Throws IllegalArgumentException rather than NullPointerException for a null argument.
     */
    public static void requireNotNullArg(Object obj, String str) {
        if (obj == null) {
            throw new IllegalArgumentException(str);
        }
    }

    /**
     * Logs only when an exception is given, so a call with a null exception drops the message
     * entirely.
     */
    public static void logOmidError(String str, Exception exception) {
        if (exception != null) {
            Log.e("OMIDLIB", str, exception);
        }
    }

    /**
     * ASCII only; accented letters return false.
     */
    public static boolean isLowerCase(char c2) {
        return c2 >= 'a' && c2 <= 'z';
    }

    /**
     * Same value as getViewZ: elevation plus translationZ.
     */
    public static float getViewZCompat(View view) {
        return view.getZ();
    }

    /**
     * Same behaviour as logOmidError: nothing is logged without an exception.
     */
    public static void logOmidErrorNullable(String str, Exception exception) {
        if (exception != null) {
            Log.e("OMIDLIB", str, exception);
        }
    }

    /**
     * ASCII only; toggleLetterCase uses this check, so other capitals are left unchanged.
     */
    public static boolean isUpperCase(char c2) {
        return c2 >= 'A' && c2 <= 'Z';
    }

    /**
     * Returns null when the view is attached, VISIBLE (0) and not fully transparent; otherwise it
     * returns a short reason. Detachment is checked first, then INVISIBLE (4) and GONE (8). Only
     * the view itself is examined, not its ancestors.
     */
    public static String getVisibilityReason(View view) {
        if (!view.isAttachedToWindow()) {
            return "notAttached";
        }
        switch (view.getVisibility()) {
            case 0:
                if (view.getAlpha() == 0.0f) {
                    return "viewAlphaZero";
                }
                return null;
            case 4:
                return "viewInvisible";
            case 8:
                return "viewGone";
            default:
                return "viewNotVisible";
        }
    }

    /**
     * Performs the same checks and gives the same results as getVisibilityReason.
     */
    public static String getVisibilityReasonCopy(View view) {
        if (!view.isAttachedToWindow()) {
            return "notAttached";
        }
        switch (view.getVisibility()) {
            case 0:
                if (view.getAlpha() == 0.0f) {
                    return "viewAlphaZero";
                }
                return null;
            case 4:
                return "viewInvisible";
            case 8:
                return "viewGone";
            default:
                return "viewNotVisible";
        }
    }
}
