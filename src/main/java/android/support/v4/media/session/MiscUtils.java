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

import com.bumptech.glide.load.ImageHeaderParser$ImageType;
import com.bumptech.glide.load.r.f.J;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.internal.zzq;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.StringResourceValueReader;
import com.google.android.gms.internal.ads.zzaaw;
import com.google.android.gms.internal.ads.zzack;
import com.google.android.gms.internal.ads.zzacr;
import com.google.android.gms.internal.ads.zzajp;
import com.google.android.gms.internal.ads.zzbaq;
import com.google.android.gms.internal.ads.zzdie;
import com.google.android.gms.internal.ads.zzdkj;
import com.google.android.gms.internal.ads.zzpo;
import com.google.android.gms.internal.ads.zzvh;
import com.google.android.gms.internal.ads.zzwg;
import com.google.android.gms.internal.firebase_auth.zzbj;
import com.google.android.gms.internal.firebase_auth.zzfh;
import com.google.android.gms.internal.firebase_auth.zzgc;
import com.google.android.gms.internal.measurement.zzco;
import com.google.android.gms.internal.measurement.zzdq;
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
import com.pelneto.utils.Preferences;
import com.pelneto.utils.StringUtils;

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

public class MiscUtils {
    public static void getAppTag(String str) {
        if (zzpo.a_3 >= 18) {
            Trace.beginSection(str);
        }
    }

    public static boolean objectsEqual(Object obj, Object obj2) {
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    public static String getStringResource(Context context, String str) {
        try {
            return new StringResourceValueReader(context).a(str);
        } catch (Resources.NotFoundException e2) {
            return null;
        }
    }

    public static Object requireNonNull(Object obj, String str) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException(str);
    }

    public static boolean isEqualTo(Object obj, Object obj2) {
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    public static boolean isSameOrEqual(Object obj, Object obj2) {
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    public static boolean isDefaultBrowser(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.example.com"));
        ResolveInfo resolveActivity = packageManager.resolveActivity(intent, 0);
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 65536);
        if (queryIntentActivities == null || resolveActivity == null) {
            return false;
        }
        for (int i2 = 0; i2 < queryIntentActivities.size(); i2++) {
            if (resolveActivity.activityInfo.name.equals(queryIntentActivities.get(i2).activityInfo.name)) {
                return resolveActivity.activityInfo.packageName.equals(zzaaw.e(context));
            }
        }
        return false;
    }

    public static void logHeader(String str) {
        logDebug("============ " + str + " ============");
    }

    public static void logDisplayInfo(String str) {
        if (Log.isLoggable("FIAM.Display", 4)) {
            Log.i("FIAM.Display", str);
        }
    }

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

    public static List toPhoneMultiFactorInfos(List list) {
        if (list == null || list.isEmpty()) {
            return zzbj.l();
        }
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            zzfh zzfh = (zzfh) it.next();
            PhoneMultiFactorInfo phoneMultiFactorInfo = null;
            if (!(zzfh == null || TextUtils.isEmpty(zzfh.a()))) {
                phoneMultiFactorInfo = new PhoneMultiFactorInfo(zzfh.r(), zzfh.m(), zzfh.t(), zzfh.a());
            }
            if (phoneMultiFactorInfo != null) {
                arrayList.add(phoneMultiFactorInfo);
            }
        }
        return arrayList;
    }

    public static c_2 bannerSizeError(String str) {
        return new c_2(616, str + " unsupported banner size");
    }

    // MurmurHash3 (x86, 32-bit, seed 0) of the UTF-8 bytes
    public static int hash32(String str) {
        byte[] bytes;
        try {
            bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e2) {
            bytes = str.getBytes();
        }
        int length = bytes.length;
        int i2 = (length & -4) + 0;
        int i3 = 0;
        for (int i4 = 0; i4 < i2; i4 += 4) {
            int i5 = ((bytes[i4] & 255) | ((bytes[i4 + 1] & 255) << 8) | ((bytes[i4 + 2] & 255) << 16) | (bytes[i4 + 3] << 24)) * -862048943;
            int i6 = i3 ^ (((i5 << 15) | (i5 >>> 17)) * 461845907);
            i3 = (((i6 >>> 19) | (i6 << 13)) * 5) - 430675100;
        }
        int k;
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
            default:
                k = (((bytes[i2 + 2] & 255) << 16) | (bytes[i2] & 255) | ((bytes[i2 + 1] & 255) << 8)) * -862048943;
                i3 ^= ((k >>> 17) | (k << 15)) * 461845907;
                break;
        }
        int i6 = i3 ^ length;
        int i7 = ((i6 >>> 16) ^ i6) * -2048144789;
        int i8 = ((i7 >>> 13) ^ i7) * -1028477387;
        return i8 ^ (i8 >>> 16);
    }

    public static void logWhenEnabled(String str) {
        if (((Boolean) zzacr.a.a()).booleanValue()) {
            zzaaw.e(str);
        }
    }

    public static void logVerbose(String str) {
        if (isVerboseLogging()) {
            Log.v("", str);
        }
    }

    // Seconds since 1904-01-01 (MP4/QuickTime epoch) to a Date
    public static Date macTimeToDate(long j2) {
        return new Date((j2 - 2082844800) * 1000);
    }

    public static boolean isVerboseLogging() {
        return zzaaw.a(2) && ((Boolean) zzack.a.a()).booleanValue();
    }

    // Signed 2.30 fixed-point value
    public static double readFixed2_30(ByteBuffer byteBuffer) {
        byte[] bArr = new byte[4];
        byteBuffer.get(bArr);
        return (double) (((((bArr[0] << 24) & -16777216) | 0) | ((bArr[1] << 16) & 16711680) | ((bArr[2] << 8) & 65280) | (bArr[3] & 255))) / 1.073741824E9;
    }

    public static void logDebug(String str) {
        if (Log.isLoggable("FIAM.Display", 3)) {
            Log.d("FIAM.Display", str);
        }
    }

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

    public static Bundle getBundleOrEmpty(Bundle bundle, String str) {
        Bundle bundle2 = bundle.getBundle(str);
        return bundle2 == null ? new Bundle() : bundle2;
    }

    public static Object checkNotNull(Object obj) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException();
    }

    public static boolean isAndroidRuntime() {
        try {
            Class.forName("android.app.Application", false, null);
            return true;
        } catch (Exception e2) {
            return false;
        }
    }

    public static JSONArray postMetasToJson(List list) {
        try {
            JSONArray jSONArray = new JSONArray();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                JSONObject postMetaToJson = postMetaToJson((PostMeta) it.next());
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

    public static int clampMax(int i2, int i3) {
        boolean z2 = true;
        if (i3 > 1073741823) {
            z2 = false;
        }
        if (z2) {
            return Math.min(Math.max(i2, i3), 1073741823);
        }
        throw new IllegalArgumentException(zzdq.a("min (%s) must be less than or equal to max (%s)",
                new Object[]{Integer.valueOf(i3), Integer.valueOf(1073741823)}));
    }

    public static int checkIndex(int index, int size) {
        if (index >= 0 && index < size) {
            return index;
        }
        throw new IndexOutOfBoundsException();
    }

    // Signed 16.16 fixed-point value
    public static double readFixed16(ByteBuffer byteBuffer) {
        byte[] bArr = new byte[4];
        byteBuffer.get(bArr);
        return (double) (((((bArr[0] << 24) & -16777216) | 0) | ((bArr[1] << 16) & 16711680) | ((bArr[2] << 8) & 65280) | (bArr[3] & 255))) / 65536.0;
    }

    public static Map jsonObjectToStringMap(JSONObject jSONObject) throws JSONException {
        HashMap hashMap = new HashMap();
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            hashMap.put(next, jSONObject.getString(next));
        }
        return hashMap;
    }

    public static zzgc toInternalCredential(AuthCredential authCredential, String str) {
        Preconditions.a(authCredential);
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

    public static long readUInt64(ByteBuffer byteBuffer) {
        long readUInt32 = readUInt32(byteBuffer);
        long j2 = readUInt32 << 32;
        if (j2 < 0) {
            throw new RuntimeException("I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt");
        }
        return j2 + readUInt32(byteBuffer);
    }

    public static void logHeadlessInfo(String str) {
        if (Log.isLoggable("FIAM.Headless", 4)) {
            Log.i("FIAM.Headless", str);
        }
    }

    public static void traceEnd() {
        if (zzpo.a_3 >= 18) {
            Trace.endSection();
        }
    }

    public static c_2 instanceNotFoundError(String str) {
        return new c_2(527, str + " The requested instance does not exist");
    }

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

    public static Object requireNonNullOrThrow(Object obj, String str) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException(str);
    }

    public static List mediaItemsToMaps(List list) {
        List arrayList = new ArrayList();
        if (StringUtils.b(list)) {
            return null;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            MediaItem mediaItem = (MediaItem) it.next();
            Map linkedHashMap = new LinkedHashMap();
            if (StringUtils.f(mediaItem.k())) {
                linkedHashMap.put("", mediaItem.k());
            }
            linkedHashMap.put("", mediaItem.m());
            linkedHashMap.put("", mediaItem.c());
            if (StringUtils.f(mediaItem.d())) {
                linkedHashMap.put("", mediaItem.d());
            }
            if (StringUtils.f(mediaItem.i())) {
                linkedHashMap.put("", mediaItem.i());
            }
            if (StringUtils.f(mediaItem.b())) {
                linkedHashMap.put("", mediaItem.b());
            }
            if (StringUtils.f(mediaItem.a())) {
                linkedHashMap.put("", mediaItem.a());
            }
            if (StringUtils.f(mediaItem.h())) {
                linkedHashMap.put("", mediaItem.h());
            }
            if (StringUtils.f(mediaItem.l())) {
                linkedHashMap.put("", mediaItem.l());
            }
            linkedHashMap.put("", mediaItem.g());
            if (StringUtils.f(mediaItem.j())) {
                linkedHashMap.put("tt", mediaItem.j());
            }
            if (StringUtils.f(mediaItem.e())) {
                linkedHashMap.put("", mediaItem.e());
            }
            arrayList.add(linkedHashMap);
        }
        return arrayList;
    }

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
        for (; i2 < length; i2 += charCount) {
            int codePointAt = Character.codePointAt(charArray, i2);
            charCount = Character.charCount(codePointAt);
            boolean isCjk = false;
            if (Character.isLetter(codePointAt)) {
                Character.UnicodeBlock block = Character.UnicodeBlock.of(codePointAt);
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
                if (Character.isLetterOrDigit(codePointAt) || Character.getType(codePointAt) == 6
                        || Character.getType(codePointAt) == 8) {
                    if (!inWord) {
                        wordStart = i2;
                    }
                    inWord = true;
                    continue;
                }
                if (z2 && Character.charCount(codePointAt) == 1 && Character.toChars(codePointAt)[0] == '\'') {
                    if (!inWord) {
                        wordStart = i2;
                    }
                    inWord = true;
                    continue;
                }
                if (!inWord) {
                    continue;
                }
                arrayList.add(new String(charArray, wordStart, i2 - wordStart));
            } else {
                if (inWord) {
                    arrayList.add(new String(charArray, wordStart, i2 - wordStart));
                }
                arrayList.add(new String(charArray, i2, charCount));
            }
            inWord = false;
        }
        if (inWord) {
            arrayList.add(new String(charArray, wordStart, i2 - wordStart));
        }
        return (String[]) arrayList.toArray(new String[arrayList.size()]);
    }

    public static PelnetoRequestManager getGlideImageLoader(Context context) {
        return (PelnetoRequestManager) com.bumptech.glide.d_2.c(context);
    }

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

    public static void logHeadlessDebug(String str) {
        if (Log.isLoggable("FIAM.Headless", 3)) {
            Log.d("FIAM.Headless", str);
        }
    }

    public static String toggleLetterCase(String str) {
        char[] cArr = null;
        int length = str.length();
        for (int i2 = 0; i2 < length; i2++) {
            if (isUpperCase(str.charAt(i2))) {
                if (cArr == null) {
                    cArr = str.toCharArray();
                }
                cArr[i2] = (char) (cArr[i2] ^ ' ');
            }
        }
        return cArr == null ? str : String.valueOf(cArr);
    }

    public static AnalyticsEvent parseAnalyticsEvent(JSONObject jSONObject) {
        UserSettings userSettings = SettingsModel.getInstance().getSettings();
        userSettings.n();
        userSettings.f();
        try {
            if (jSONObject.isNull("")) {
                return null;
            }
            String string = jSONObject.getString("");
            AnalyticsEvent analyticsEvent = new AnalyticsEvent();
            analyticsEvent.a(string);
            if (!jSONObject.isNull("pageType")) {
                analyticsEvent.b(jSONObject.getString("pageType"));
            }
            if (!jSONObject.isNull("topicId")) {
                analyticsEvent.c(jSONObject.getString("topicId"));
            }
            if (!jSONObject.isNull("tabPosition")) {
                analyticsEvent.a(Integer.parseInt(jSONObject.getString("tabPosition")));
            }
            return analyticsEvent;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static boolean areEqual(Object obj, Object obj2) {
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    public static Map screenStats(Context context) {
        Map hashMap = new HashMap();
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
            int screenLayout = context.getResources().getConfiguration().screenLayout & 15;
            hashMap.put("", String.valueOf(displayMetrics.widthPixels));
            hashMap.put("", String.valueOf(displayMetrics.heightPixels));
            hashMap.put("d_dpi", String.valueOf(displayMetrics.densityDpi));
            hashMap.put("size", String.valueOf(screenLayout));
            hashMap.put("", String.valueOf(displayMetrics.xdpi));
            hashMap.put("", String.valueOf(displayMetrics.ydpi));
        } catch (Throwable th) {
            com.appsflyer.f_2.a("Couldn't aggregate screen stats: ", th);
        }
        return hashMap;
    }

    public static Map jsonObjectToMap(JSONObject jSONObject) throws JSONException {
        HashMap hashMap = new HashMap();
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            hashMap.put(next, jSONObject.get(next));
        }
        return hashMap;
    }

    public static List postMetasToMaps(List list) {
        List arrayList = new ArrayList();
        if (StringUtils.b(list)) {
            return null;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            PostMeta postMeta = (PostMeta) it.next();
            Map linkedHashMap = new LinkedHashMap();
            if (!TextUtils.isEmpty(postMeta.g())) {
                linkedHashMap.put("", postMeta.g());
            }
            if (!TextUtils.isEmpty(postMeta.e())) {
                linkedHashMap.put("", postMeta.e());
            }
            if (!TextUtils.isEmpty(postMeta.f())) {
                linkedHashMap.put("", postMeta.f());
            }
            if (postMeta.c() != null) {
                JSONObject mediaItemToJson = mediaItemToJson(postMeta.c());
                if (mediaItemToJson != null) {
                    linkedHashMap.put("mm", mediaItemToJson);
                }
            }
            linkedHashMap.put("", postMeta.d());
            linkedHashMap.put("", postMeta.i());
            arrayList.add(linkedHashMap);
        }
        return arrayList;
    }

    public static c_2 loadError(String str) {
        return new c_2(510, TextUtils.isEmpty(str) ? "Load failed due to an unknown error" : "Load failed - " + str);
    }

    public static boolean isDoNotSell(String str, String cmd) {
        return str.equals("do_not_sell") && cmd.length() > 0;
    }

    public static File resolveFile(String str, String file, File file2) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(file)) {
            return null;
        }
        return new File(resolveDir(str, file2), file);
    }

    public static List postMetasToTopics(List list) {
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(postMetaToTopic((PostMeta) it.next()));
        }
        return arrayList;
    }

    public static Object callWithClearedIdentity(zzco zzco) {
        try {
            return zzco.a();
        } catch (SecurityException e2) {
            long clearCallingIdentity = Binder.clearCallingIdentity();
            try {
                return zzco.a();
            } finally {
                Binder.restoreCallingIdentity(clearCallingIdentity);
            }
        }
    }

    public static int getPhoneType(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService("phone")).getPhoneType();
        } catch (Exception e2) {
            e2.printStackTrace();
            return -1;
        }
    }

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
                            Post parseStory = StoryJson.parseStory(jSONArray.getJSONObject(i2));
                            parseStory.d(true);
                            arrayList.add(parseStory);
                        } catch (Exception e2) {
                        }
                    }
                }
                slotConfigCache.b(arrayList);
            }
            if (!jSONObject.isNull("")) {
                JSONArray jSONArray2 = jSONObject.getJSONArray("");
                List arrayList2 = new ArrayList();
                for (int i3 = 0; i3 < jSONArray2.length(); i3++) {
                    arrayList2.add((Integer) jSONArray2.get(i3));
                }
                slotConfigCache.a(arrayList2);
            }
            if (jSONObject.has("")) {
                slotConfigCache.overrides = new HashMap();
                JSONObject jSONObject2 = jSONObject.getJSONObject("");
                Iterator keys = jSONObject2.keys();
                while (keys.hasNext()) {
                    String str = (String) keys.next();
                    JSONObject jSONObject3 = jSONObject2.getJSONObject(str);
                    AdConfig adConfig = new AdConfig();
                    adConfig.a(jSONObject3.getInt(""));
                    if (!jSONObject3.isNull("")) {
                        adConfig.c(jSONObject3.getInt(""));
                    }
                    if (!jSONObject3.isNull("")) {
                        adConfig.d(jSONObject3.getInt(""));
                    }
                    adConfig.b(jSONObject3.getInt(""));
                    adConfig.e(jSONObject3.getInt(""));
                    if (jSONObject3.has("")) {
                        jSONObject3.getInt("");
                    }
                    if (jSONObject3.has("")) {
                        adConfig.f(jSONObject3.getInt(""));
                    }
                    if (jSONObject3.has("")) {
                        adConfig.g(jSONObject3.getInt(""));
                    }
                    slotConfigCache.overrides.put(str.toLowerCase(), adConfig);
                }
            }
            return slotConfigCache;
        } catch (Exception e3) {
            e3.printStackTrace();
            return null;
        }
    }

    public static boolean isEmptyArray(Object[] objArr) {
        return objArr == null || objArr.length == 0;
    }

    public static void dispatchAfmaMessage(zzajp zzajp, String str, JSONObject jSONObject) {
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        String jSONObject2 = jSONObject.toString();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("(window.AFMA_ReceiveMessage || function() {})('");
        stringBuilder.append(str);
        stringBuilder.append("'");
        stringBuilder.append(",");
        stringBuilder.append(jSONObject2);
        stringBuilder.append(");");
        jSONObject2 = stringBuilder.toString();
        zzaaw.e(jSONObject2.length() != 0 ? "Dispatching AFMA event: ".concat(jSONObject2) : new String("Dispatching AFMA event: "));
        zzajp.a(stringBuilder.toString());
    }

    public static boolean isSuppressedPost(Post post) {
        if (post == null) {
            return false;
        }
        if (isSponsoredPost(post)) {
            return true;
        }
        if (isLikeFeedbackPost(post)) {
            ScaEvent scaEvent = new ScaEvent(null, "vsclta");
            Map a2 = CouchbaseManager.d().a(scaEvent.getKey());
            boolean z2 = true;
            if (a2 != null && !a2.isEmpty()) {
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
        if (isRatingPost(post)) {
            ScaEvent scaEvent2 = new ScaEvent(null, "vscrta");
            Map a3 = CouchbaseManager.d().a(scaEvent2.getKey());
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
        if (isSharingPost(post)) {
            ScaEvent scaEvent3 = new ScaEvent(null, "");
            Map a4 = CouchbaseManager.d().a(scaEvent3.getKey());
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
        if (isRecommendationsPost(post)) {
            return true;
        }
        return false;
    }

    public static boolean isRatingPost(Post post) {
        if (post != null) {
            try {
                String x2 = post.x();
                if (x2 != null && CardType.RATING.name().toString().equalsIgnoreCase(x2)) {
                    return true;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isSponsoredPost(Post post) {
        if (post != null) {
            try {
                String x2 = post.x();
                if (x2 != null && CardType.SPONSORED.name().toString().equalsIgnoreCase(x2)) {
                    return true;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    public static Object nextOrNull(Iterator it) {
        if (it.hasNext()) {
            return it.next();
        }
        return null;
    }

    public static void reportAdLoadFailure(int i2, Throwable th, String str) {
        zzaaw.g(new StringBuilder(31).append("Ad failed to load : ").append(i2).toString());
        logVerboseWithThrowable(str, th);
        if (i2 != 3) {
            zzq.zzla().b(th, str);
        }
    }

    public static Magazine parseMagazine(Map map) {
        if (map == null) {
            return null;
        }
        try {
            Magazine magazine = new Magazine();
            if (map.containsKey("")) {
                magazine.j(map.get("").toString());
            }
            if (map.containsKey("tags")) {
                try {
                    if (map.get("tags") instanceof JSONArray) {
                        magazine.c(parsePostMetas((JSONArray) map.get("tags")));
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (map.containsKey("")) {
                try {
                    if (map.get("") instanceof JSONArray) {
                        magazine.a(parseAuthors((JSONArray) map.get("")));
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            if (map.containsKey("")) {
                try {
                    if (map.get("") instanceof JSONArray) {
                        magazine.b(parseMediaItems((JSONArray) map.get("")));
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
            if (map.containsKey("")) {
                magazine.k(map.get("").toString());
            }
            if (map.containsKey("")) {
                magazine.r(map.get("").toString());
            }
            if (map.containsKey("")) {
                magazine.h(map.get("").toString());
            }
            if (map.containsKey("")) {
                magazine.c(map.get("").toString());
            }
            if (map.containsKey("")) {
                magazine.a(((Integer) map.get("")).intValue());
            }
            if (map.containsKey("")) {
                magazine.c(((Integer) map.get("")).intValue());
            }
            if (map.containsKey("")) {
                magazine.a(Long.parseLong(map.get("").toString()));
            }
            if (map.containsKey("")) {
                magazine.b(((Integer) map.get("")).intValue());
            }
            if (map.containsKey("img")) {
                magazine.e(map.get("img").toString());
            }
            if (map.containsKey("aimg")) {
                magazine.a(map.get("aimg").toString());
            }
            if (map.containsKey("cimg")) {
                magazine.b(map.get("cimg").toString());
            }
            if (map.containsKey("")) {
                magazine.n(map.get("").toString());
            }
            if (map.containsKey("vuid")) {
                magazine.q(map.get("vuid").toString());
            }
            if (map.containsKey("twScreenName")) {
                magazine.o(map.get("twScreenName").toString());
            }
            if (map.containsKey("instaScreenName")) {
                magazine.f(map.get("instaScreenName").toString());
            }
            if (map.containsKey("")) {
                try {
                    magazine.b(Long.parseLong(map.get("").toString()));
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

    public static void putParamValue(Bundle out, Object number) {
        if (number instanceof Double) {
            out.putDouble("value", (Double) number);
        } else if (number instanceof Long) {
            out.putLong("value", (Long) number);
        } else {
            out.putString("value", number.toString());
        }
    }

    public static boolean isSharingPost(Post post) {
        if (post != null) {
            try {
                String x2 = post.x();
                if (x2 != null && CardType.SHARING.name().toString().equalsIgnoreCase(x2)) {
                    return true;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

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
                            topic.f(jSONObject.getString("topicName"));
                        }
                        if (!jSONObject.isNull("sourceName")) {
                            topic.f(jSONObject.getString("sourceName"));
                        }
                        if (!jSONObject.isNull("")) {
                            topic.d(jSONObject.getString(""));
                        }
                        if (!jSONObject.isNull("topicId")) {
                            topic.e(jSONObject.getString("topicId"));
                        }
                        if (!jSONObject.isNull("sourceId")) {
                            topic.e(jSONObject.getString("sourceId"));
                        }
                        if (!jSONObject.isNull("isCategory")) {
                            topic.b(jSONObject.getBoolean("isCategory"));
                        }
                        if (!jSONObject.isNull("")) {
                            topic.f(jSONObject.getBoolean(""));
                        }
                        if (!jSONObject.isNull("isFollowed")) {
                            topic.d(jSONObject.getBoolean("isFollowed"));
                        }
                        if (!jSONObject.isNull("isTopic")) {
                            topic.a(Boolean.valueOf(jSONObject.getBoolean("isTopic")));
                        }
                        if (!jSONObject.isNull("canBeFollowed")) {
                            topic.a(jSONObject.getBoolean("canBeFollowed"));
                        }
                        if (!jSONObject.isNull("isValid")) {
                            topic.j(jSONObject.getBoolean("isValid"));
                        }
                        if (!jSONObject.isNull("isVideoSource")) {
                            topic.k(jSONObject.getBoolean("isVideoSource"));
                        }
                        if (!jSONObject.isNull("isSource")) {
                            topic.i(jSONObject.getBoolean("isSource"));
                        }
                        if (!jSONObject.isNull("")) {
                            topic.h(jSONObject.getBoolean(""));
                        }
                        if (!jSONObject.isNull("")) {
                            topic.m(jSONObject.getBoolean(""));
                        }
                        if (!jSONObject.isNull("lang")) {
                            topic.b(jSONObject.getString("lang"));
                        }
                        if (!jSONObject.isNull("imageUrl")) {
                            topic.a(jSONObject.getString("imageUrl"));
                        }
                        if (!jSONObject.isNull("simgUrl")) {
                            topic.c(jSONObject.getString("simgUrl"));
                        }
                        if (!jSONObject.isNull("")) {
                            topic.a(jSONObject.getInt(""));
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

    public static void checkState(boolean z2) {
        if (!z2) {
            throw new IllegalStateException();
        }
    }

    public static void invokeRemote(AtomicReference atomicReference, zzdie zzdie) {
        Object obj = atomicReference.get();
        if (obj != null) {
            try {
                zzdie.a(obj);
            } catch (RemoteException e2) {
                zzaaw.d("#007 Could not call remote method.", e2);
            }
        }
    }

    public static void checkStateWithMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static void openUrl(Context context, String str) {
        if (str == null) {
            try {
                throw new Exception("url is null");
            } catch (Exception ex) {
                throw rethrowUnchecked(ex);
            }
        }
        context.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse(str)));
    }

    public static long readUInt32(ByteBuffer byteBuffer) {
        long j2 = (long) byteBuffer.getInt();
        if (j2 >= 0) {
            return j2;
        }
        return j2 + 4294967296L;
    }

    public static void checkArgument(boolean z2) {
        if (!z2) {
            throw new IllegalArgumentException();
        }
    }

    public static Object getUninterruptibly(Future future) throws ExecutionException {
        boolean z2 = false;
        while (true) {
            Object obj;
            try {
                obj = future.get();
            } catch (InterruptedException e2) {
                z2 = true;
                continue;
            } catch (Throwable th) {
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

    public static Object requireNonNullValue(Object obj, String str) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException(str);
    }

    public static CardItem2 parseCardItem(JSONObject jSONObject) {
        try {
            CardItem2 cardItem2 = new CardItem2();
            if (!jSONObject.isNull("")) {
                cardItem2.a(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                cardItem2.a(jSONObject.getInt(""));
            }
            if (!jSONObject.isNull("")) {
                cardItem2.f(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                cardItem2.c(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                cardItem2.b(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                cardItem2.d(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                cardItem2.e(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                Author parseAuthorJson = parseAuthorJson(jSONObject.getJSONObject(""));
                CouchbaseManager.d().b(parseAuthorJson);
                cardItem2.b(parseAuthorJson.t());
            }
            if (!jSONObject.isNull("")) {
                Magazine parseMagazineFromJson = parseMagazineFromJson(jSONObject.getJSONObject(""));
                CouchbaseManager.d().b(parseMagazineFromJson);
                cardItem2.d(parseMagazineFromJson.m());
            }
            if (!jSONObject.isNull("")) {
                Post parseStory = StoryJson.parseStory(jSONObject.getJSONObject(""));
                CouchbaseManager.d().b(parseStory);
                cardItem2.e(parseStory.V());
            }
            return cardItem2;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static String encodeBase64(byte[] input, boolean withWrap) {
        return Base64.encodeToString(input, withWrap ? 11 : 2);
    }

    public static void dispatchMessage(zzajp zzajp, String str, JSONObject jSONObject) {
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        zzajp.a(str, jSONObject.toString());
    }

    public static byte[] concatBytes(byte[]... bufs) throws GeneralSecurityException {
        byte[] tmp;
        int totalLen = 0;
        for (byte[] buf : bufs) {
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

    public static zzvh buildAdSizes(Context context, List list) {
        List arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            zzdkj zzdkj = (zzdkj) it.next();
            if (zzdkj.c) {
                arrayList.add(AdSize.FLUID);
            } else {
                arrayList.add(new AdSize(zzdkj.a, zzdkj.b));
            }
        }
        AdSize[] adSizeArr = (AdSize[]) arrayList.toArray(new AdSize[arrayList.size()]);
        return new zzvh(context, adSizeArr);
    }

    public static Map parseTopicMap(JSONArray jSONArray) {
        Map linkedHashMap = new LinkedHashMap();
        if (!(jSONArray == null || jSONArray.length() < 0)) {
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                try {
                    Topic postMetaToTopic = postMetaToTopic(parsePostMeta(jSONArray.getJSONObject(i2)));
                    linkedHashMap.put(postMetaToTopic.f(), postMetaToTopic);
                } catch (Exception e2) {
                }
            }
        }
        return linkedHashMap;
    }

    public static void logVerboseWithThrowable(String str, Throwable th) {
        if (isVerboseLogging()) {
            Log.v("", str, th);
        }
    }

    public static byte[] decodeBase64(String str, boolean z2) {
        byte[] decode = Base64.decode(str, z2 ? 11 : 2);
        if (decode.length != 0 || str.length() <= 0) {
            return decode;
        }
        throw new IllegalArgumentException("Unable to decode ".concat(str));
    }

    public static boolean objectsEqualApi(Object obj, Object obj2) {
        return Objects.equals(obj, obj2);
    }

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

    public static void checkArgumentWithMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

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
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e3) {
                }
            }
        }
    }

    public static c_2 showFailError(String str) {
        return new c_2(509, str + " Show Fail - No ads to show");
    }

    public static Topic parseTopic(Map map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Topic topic = new Topic();
        if (map.containsKey("topicName")) {
            topic.f(map.get("topicName").toString());
        }
        if (map.containsKey("")) {
            topic.d(map.get("").toString());
        }
        if (map.containsKey("sourceName")) {
            topic.f(map.get("sourceName").toString());
        }
        if (map.containsKey("topicId")) {
            topic.e(map.get("topicId").toString());
        }
        if (map.containsKey("sourceId")) {
            topic.e(map.get("sourceId").toString());
        }
        if (map.containsKey("isTopic")) {
            topic.a((Boolean) map.get("isTopic"));
        }
        if (map.containsKey("isCategory")) {
            topic.b(((Boolean) map.get("isCategory")).booleanValue());
        }
        if (map.containsKey("isGroup")) {
            topic.f(((Boolean) map.get("isGroup")).booleanValue());
        }
        if (map.containsKey("isFollowed")) {
            topic.d(((Boolean) map.get("isFollowed")).booleanValue());
        }
        if (map.containsKey("canBeFollowed")) {
            topic.a(((Boolean) map.get("canBeFollowed")).booleanValue());
        }
        if (map.containsKey("isValid")) {
            topic.j(((Boolean) map.get("isValid")).booleanValue());
        }
        if (map.containsKey("isVideoSource")) {
            topic.k(((Boolean) map.get("isVideoSource")).booleanValue());
        }
        if (map.containsKey("isSource")) {
            topic.i(((Boolean) map.get("isSource")).booleanValue());
        }
        if (map.containsKey("")) {
            topic.h(((Boolean) map.get("")).booleanValue());
        }
        if (map.containsKey("")) {
            topic.m(((Boolean) map.get("")).booleanValue());
        }
        if (map.containsKey("lang")) {
            topic.b(map.get("lang").toString());
        }
        if (map.containsKey("imageUrl")) {
            topic.a(map.get("imageUrl").toString());
        }
        if (map.containsKey("simgUrl")) {
            topic.c(map.get("simgUrl").toString());
        }
        if (map.containsKey("")) {
            topic.a(((Integer) map.get("")).intValue());
        }
        return topic;
    }

    public static ImageHeaderParser$ImageType getImageType(List list, InputStream inputStream,
            com.bumptech.glide.load.engine.e0.b pool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser$ImageType.UNKNOWN;
        }
        InputStream stream = inputStream;
        if (!stream.markSupported()) {
            stream = new J(stream, pool);
        }
        stream.mark(5242880);
        int size = list.size();
        for (int i2 = 0; i2 < size; i2++) {
            com.bumptech.glide.load.e_2 parser = (com.bumptech.glide.load.e_2) list.get(i2);
            ImageHeaderParser$ImageType type;
            try {
                type = parser.a(stream);
            } catch (Throwable th) {
                stream.reset();
                throw th;
            }
            if (type != ImageHeaderParser$ImageType.UNKNOWN) {
                stream.reset();
                return type;
            }
            stream.reset();
        }
        return ImageHeaderParser$ImageType.UNKNOWN;
    }

    public static void dispatchStringEvent(zzajp zzajp, String str, String str2) {
        zzajp.a(str + "(" + str2 + ");");
    }

    public static Author parseAuthor(Map map) {
        if (map == null) {
            return null;
        }
        try {
            if (!map.containsKey("")) {
                return null;
            }
            String obj = map.get("").toString();
            Author author = new Author();
            author.e(obj);
            if (map.containsKey("")) {
                author.g(map.get("").toString());
            }
            if (map.containsKey("")) {
                author.d(map.get("").toString());
            }
            if (map.containsKey("")) {
                author.c(map.get("").toString());
            }
            if (map.containsKey("")) {
                author.f(map.get("").toString());
            }
            if (map.containsKey("cimgurl")) {
                author.b(map.get("cimgurl").toString());
            }
            if (map.containsKey("cimghash")) {
                author.a(map.get("cimghash").toString());
            }
            if (map.containsKey("cimgh")) {
                author.a(Integer.parseInt(map.get("cimgh").toString()));
            }
            if (map.containsKey("")) {
                author.b(Integer.parseInt(map.get("").toString()));
            }
            if (map.containsKey("")) {
                author.d(Long.parseLong(map.get("").toString()));
            }
            if (map.containsKey("")) {
                author.h(Long.parseLong(map.get("").toString()));
            }
            if (map.containsKey("")) {
                author.f(Long.parseLong(map.get("").toString()));
            }
            if (map.containsKey("")) {
                author.i(Long.parseLong(map.get("").toString()));
            }
            if (map.containsKey("aflts")) {
                author.e(Long.parseLong(map.get("aflts").toString()));
            }
            if (map.containsKey("afolts")) {
                author.g(Long.parseLong(map.get("afolts").toString()));
            }
            if (map.containsKey("")) {
                author.c(Long.parseLong(map.get("").toString()));
            }
            if (map.containsKey("abdlts")) {
                author.a(Long.parseLong(map.get("abdlts").toString()));
            }
            if (map.containsKey("")) {
                author.d(jsonArrayToStrings((JSONArray) map.get("")));
            }
            if (map.containsKey("")) {
                author.e(jsonArrayToStrings((JSONArray) map.get("")));
            }
            if (map.containsKey("")) {
                author.a(jsonArrayToStrings((JSONArray) map.get("")));
            }
            if (map.containsKey("")) {
                author.b(jsonArrayToStrings((JSONArray) map.get("")));
            }
            if (map.containsKey("")) {
                author.c(jsonArrayToStrings((JSONArray) map.get("")));
            }
            if (map.containsKey("")) {
                author.e(((Boolean) map.get("")).booleanValue());
            }
            if (map.containsKey("")) {
                author.g(((Boolean) map.get("")).booleanValue());
            }
            if (map.containsKey("")) {
                author.h(((Boolean) map.get("")).booleanValue());
            }
            if (map.containsKey("isAdmin")) {
                author.b(((Boolean) map.get("isAdmin")).booleanValue());
            }
            if (map.containsKey("paoja")) {
                author.f(((Boolean) map.get("paoja")).booleanValue());
            }
            if (map.containsKey("caom")) {
                author.c(((Boolean) map.get("caom")).booleanValue());
            }
            if (map.containsKey("")) {
                author.d(((Boolean) map.get("")).booleanValue());
            }
            return author;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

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

    public static Publisher parsePublisher(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        try {
            Publisher publisher = new Publisher();
            if (!jSONObject.isNull("sourceName")) {
                publisher.h(jSONObject.getString("sourceName"));
            }
            if (!jSONObject.isNull("")) {
                publisher.d(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("sourceId")) {
                publisher.g(jSONObject.getString("sourceId"));
            }
            if (!jSONObject.isNull("isFollowed")) {
                publisher.d(jSONObject.getBoolean("isFollowed"));
            }
            if (!jSONObject.isNull("isSource")) {
                publisher.b(Boolean.valueOf(jSONObject.getBoolean("isSource")));
            }
            if (!jSONObject.isNull("isVideoSource")) {
                publisher.k(jSONObject.getBoolean("isVideoSource"));
            }
            if (!jSONObject.isNull("isVideoSource")) {
                publisher.k(jSONObject.getBoolean("isVideoSource"));
            }
            if (!jSONObject.isNull("")) {
                publisher.h(jSONObject.getBoolean(""));
            }
            if (!jSONObject.isNull("")) {
                publisher.m(jSONObject.getBoolean(""));
            }
            if (!jSONObject.isNull("canBeFollowed")) {
                publisher.a(jSONObject.getBoolean("canBeFollowed"));
            }
            if (!jSONObject.isNull("lang")) {
                publisher.b(jSONObject.getString("lang"));
            }
            if (!jSONObject.isNull("imageUrl")) {
                publisher.a(jSONObject.getString("imageUrl"));
            }
            if (!jSONObject.isNull("simgUrl")) {
                publisher.c(jSONObject.getString("simgUrl"));
            }
            if (!jSONObject.isNull("")) {
                publisher.a(jSONObject.getInt(""));
            }
            return publisher;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static UpdateInfo parseUpdateInfo(JSONObject jSONObject) {
        try {
            if (jSONObject.isNull("ttl") || jSONObject.isNull("")) {
                return null;
            }
            UpdateInfo updateInfo = new UpdateInfo();
            updateInfo.c(jSONObject.getString("ttl"));
            updateInfo.b(jSONObject.getString(""));
            if (!jSONObject.isNull("")) {
                updateInfo.a(jSONObject.getBoolean(""));
            }
            if (!jSONObject.isNull("")) {
                updateInfo.e(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                updateInfo.d(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                JSONArray jSONArray = jSONObject.getJSONArray("");
                if (jSONArray != null & (jSONArray.length() > 0)) {
                    List arrayList = new ArrayList();
                    for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                        arrayList.add(jSONArray.getString(i2));
                    }
                    updateInfo.a(arrayList);
                }
            }
            if (!jSONObject.isNull("")) {
                updateInfo.a(jSONObject.getString(""));
            }
            updateInfo.c(System.currentTimeMillis());
            return updateInfo;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static void requireSet(Object obj, Class cls) {
        if (obj == null) {
            throw new IllegalStateException(String.valueOf(cls.getCanonicalName()).concat(" must be set"));
        }
    }

    public static void logTestDevice(Context context, boolean z2) {
        if (z2) {
            zzaaw.g("This request is sent from a test device.");
            return;
        }
        zzwg.a();
        String a2 = zzbaq.a(context);
        zzaaw.g("Use RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(\"" + a2
                + "\") to get test ads on this device.");
    }

    public static void putIntIf(Bundle bundle, String key, Integer value, boolean predicate) {
        if (predicate) {
            bundle.putInt(key, value);
        }
    }

    public static zzdkj toAdSize(zzvh zzvh) {
        if (zzvh.i) {
            return new zzdkj(-3, 0, true);
        }
        return new zzdkj(zzvh.e, zzvh.b, false);
    }

    public static void putBooleanIf(Bundle bundle, String key, Boolean value, boolean predicate) {
        if (predicate) {
            bundle.putBoolean(key, value);
        }
    }

    public static final byte[] xorBytes(byte[] x2, int xOffset, byte[] y2, int yOffset, int length) {
        if (length < 0 || x2.length - length < xOffset || y2.length - length < yOffset) {
            throw new IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
        }
        byte[] output = new byte[length];
        for (int i2 = 0; i2 < length; i2++) {
            output[i2] = (byte) (x2[i2 + xOffset] ^ y2[i2 + yOffset]);
        }
        return output;
    }

    public static File resolveDir(String str, File file) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        File file2 = new File(file, str);
        ensureDirectory(file2, false);
        return file2;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    public static void checkArgumentMsg(boolean z2, String message) {
        if (!z2) {
            throw new IllegalArgumentException(message);
        }
    }

    public static final void loadOrCueVideo(e.f.a.i.a.h_2 $this$loadOrCueVideo, androidx.lifecycle.i_2 lifecycle,
            String videoId, float startSeconds) {
        loadOrCueVideoForState($this$loadOrCueVideo, lifecycle.a() == androidx.lifecycle.h_2.RESUMED, videoId, startSeconds);
    }

    public static File ensureDirectory(File file, boolean z2) {
        if (z2 && file.exists() && !file.isDirectory()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static void putStringList(Bundle bundle, String key, List value) {
        if (value != null) {
            bundle.putStringArrayList(key, new ArrayList(value));
        }
    }

    public static final void xorBuffers(ByteBuffer output, ByteBuffer x2, ByteBuffer y2, int length) {
        if (length < 0 || x2.remaining() < length || y2.remaining() < length || output.remaining() < length) {
            throw new IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
        }
        for (int i2 = 0; i2 < length; i2++) {
            output.put((byte) (x2.get() ^ y2.get()));
        }
    }

    public static Label parseLabel(JSONObject jSONObject) {
        Label label = new Label();
        try {
            if (!jSONObject.isNull("")) {
                jSONObject.getString("");
            }
            if (!jSONObject.isNull("displayName")) {
                label.a(jSONObject.getString("displayName"));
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
        StringBuilder stringBuilder = new StringBuilder();
        for (int i3 : "".toCharArray()) {
            if (i3 == 46) {
                stringBuilder.append("");
            } else {
                stringBuilder.append((char) ((i3 - 48) + 65));
            }
        }
        return "pr-SAND-" + stringBuilder + "";
    }

    public static Topic parseTopicFull(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        try {
            Topic topic = new Topic();
            if (!jSONObject.isNull("topicName")) {
                topic.f(jSONObject.getString("topicName"));
            }
            if (!jSONObject.isNull("sourceName")) {
                topic.f(jSONObject.getString("sourceName"));
            }
            if (!jSONObject.isNull("")) {
                topic.d(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("topicId")) {
                topic.e(jSONObject.getString("topicId"));
            }
            if (!jSONObject.isNull("sourceId")) {
                topic.e(jSONObject.getString("sourceId"));
            }
            if (!jSONObject.isNull("isCity")) {
                topic.c(jSONObject.getBoolean("isCity"));
            }
            if (!jSONObject.isNull("isState")) {
                topic.g(jSONObject.getBoolean("isState"));
            }
            if (!jSONObject.isNull("")) {
                jSONObject.getBoolean("");
            }
            if (!jSONObject.isNull("isWorld")) {
                jSONObject.getBoolean("isWorld");
            }
            if (!jSONObject.isNull("isCategory")) {
                topic.b(jSONObject.getBoolean("isCategory"));
            }
            if (!jSONObject.isNull("isGroup")) {
                topic.f(jSONObject.getBoolean("isGroup"));
            }
            if (!jSONObject.isNull("isFollowed")) {
                topic.d(jSONObject.getBoolean("isFollowed"));
            }
            if (!jSONObject.isNull("isTopic")) {
                topic.a(Boolean.valueOf(jSONObject.getBoolean("isTopic")));
            }
            if (!jSONObject.isNull("isFromSearch")) {
                topic.e(jSONObject.getBoolean("isFromSearch"));
            }
            if (!jSONObject.isNull("canBeFollowed")) {
                topic.a(jSONObject.getBoolean("canBeFollowed"));
            }
            if (!jSONObject.isNull("isValid")) {
                topic.j(jSONObject.getBoolean("isValid"));
            }
            if (!jSONObject.isNull("isVideoSource")) {
                topic.k(jSONObject.getBoolean("isVideoSource"));
            }
            if (!jSONObject.isNull("isSource")) {
                topic.i(jSONObject.getBoolean("isSource"));
            }
            if (!jSONObject.isNull("")) {
                topic.h(jSONObject.getBoolean(""));
            }
            if (!jSONObject.isNull("")) {
                topic.m(jSONObject.getBoolean(""));
            }
            if (!jSONObject.isNull("lang")) {
                topic.b(jSONObject.getString("lang"));
            }
            if (!jSONObject.isNull("imageUrl")) {
                topic.a(jSONObject.getString("imageUrl"));
            }
            if (!jSONObject.isNull("simgUrl")) {
                topic.c(jSONObject.getString("simgUrl"));
            }
            if (jSONObject.isNull("")) {
                return topic;
            }
            topic.a(jSONObject.getInt(""));
            return topic;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static boolean isRecommendationsPost(Post post) {
        if (post != null) {
            try {
                String x2 = post.x();
                if (x2 != null && CardType.RECOMMENDATIONS.name().toString().equalsIgnoreCase(x2)) {
                    return true;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    public static List toAuthorList(List list) {
        List arrayList = new ArrayList();
        if (StringUtils.b(list)) {
            return null;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(authorToMap((Author) it.next()));
        }
        return arrayList;
    }

    public static void dispatchMap(zzajp zzajp, String str, Map map) {
        JSONObject a2;
        try {
            a2 = zzq.zzkw().a(map);
        } catch (JSONException e2) {
            zzaaw.h("Could not convert parameters to JSON.");
            return;
        }
        zzajp.a(str, a2);
    }

    public static boolean deleteRecursively(File dir) {
        if (!dir.exists()) {
            return true;
        }
        if (dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                deleteRecursively(child);
            }
        }
        return dir.delete();
    }

    public static int getMarginStart(ViewGroup.MarginLayoutParams lp) {
        return lp.getMarginStart();
    }

    public static TypedValue resolveThemeAttr(Context context, int i2) {
        TypedValue typedValue = new TypedValue();
        return context.getTheme().resolveAttribute(i2, typedValue, true) ? typedValue : null;
    }

    public static MediaItem parseMediaItem(JSONObject jSONObject) {
        MediaItem mediaItem = new MediaItem();
        try {
            if (!jSONObject.isNull("")) {
                mediaItem.i(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                mediaItem.c(jSONObject.getInt(""));
            }
            if (!jSONObject.isNull("")) {
                mediaItem.a(jSONObject.getInt(""));
            }
            if (!jSONObject.isNull("")) {
                mediaItem.c(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                mediaItem.g(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                mediaItem.b(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                mediaItem.a(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                mediaItem.f(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                mediaItem.j(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                mediaItem.b(jSONObject.getInt(""));
            }
            if (!jSONObject.isNull("tt")) {
                mediaItem.h(jSONObject.getString("tt"));
            }
            if (jSONObject.isNull("")) {
                return mediaItem;
            }
            mediaItem.d(jSONObject.getString(""));
            return mediaItem;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static final void loadOrCueVideoForState(e.f.a.i.a.h_2 $this$loadOrCueVideo, boolean isPlaying, String videoId,
            float startSeconds) {
        if (isPlaying) {
            ((com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.m) $this$loadOrCueVideo).b(videoId, startSeconds);
        } else {
            ((com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.m) $this$loadOrCueVideo).a(videoId, startSeconds);
        }
    }

    public static String contextType(Context context) {
        if (context instanceof Activity) {
            return "activity";
        }
        return "others";
    }

    public static int dpToPixelsForActivity(Activity activity, int i2) {
        if (activity != null) {
            return (int) TypedValue.applyDimension(1, (float) i2, activity.getResources().getDisplayMetrics());
        }
        e.e.c.v1.f_2.b().a(e.e.c.v1.d_2.API, "AdapterUtils dpToPixels - activity is null, returning dpSize", 3);
        return i2;
    }

    public static String findPairedValue(String target, String[] keys, String[] values) {
        Preconditions.a(keys);
        Preconditions.a(values);
        int min = Math.min(keys.length, values.length);
        for (int i2 = 0; i2 < min; i2++) {
            if (areEqual(target, keys[i2])) {
                return values[i2];
            }
        }
        return null;
    }

    public static void logFloat(String str, float f2) {
        StringBuilder stringBuilder = new StringBuilder((String.valueOf(": ").length() + String.valueOf(str).length()) + 11);
        stringBuilder.append(str);
        stringBuilder.append(": ");
        stringBuilder.append(f2);
        logDebug(stringBuilder.toString());
    }

    public static final byte[] xorArrays(byte[] x2, byte[] y2) {
        if (x2.length != y2.length) {
            throw new IllegalArgumentException("The lengths of x and y should match.");
        }
        return xorBytes(x2, 0, y2, 0, x2.length);
    }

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

    public static void appendObjectId(Object obj, StringBuilder out) {
        if (obj == null) {
            out.append("null");
        } else {
            String simpleName = obj.getClass().getSimpleName();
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
            if (httpURLConnection.getResponseCode() == 400) {
                if (g0Var != null) {
                    g0Var.a("Bad Request - 400");
                }
                httpURLConnection.disconnect();
                return null;
            }
            bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    stringBuilder.append(readLine);
                } else {
                    String stringBuilder2 = stringBuilder.toString();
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

    public static c_2 showFailWithMessage(String str, String str2) {
        return new c_2(509, str + " Show Fail - " + str2);
    }

    public static PostMeta parsePostMeta(JSONObject jSONObject) {
        try {
            PostMeta postMeta = new PostMeta();
            if (!jSONObject.isNull("")) {
                postMeta.c(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                postMeta.a(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                postMeta.b(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("mm")) {
                postMeta.a(parseMediaItem(jSONObject.getJSONObject("mm")));
            }
            if (!jSONObject.isNull("")) {
                postMeta.a(jSONObject.getInt(""));
            }
            if (!jSONObject.isNull("")) {
                postMeta.d(jSONObject.getString(""));
            }
            return postMeta;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static ArticleSource parseArticleSource(JSONObject jSONObject) {
        try {
            ArticleSource articlesource = new ArticleSource();
            if (!jSONObject.isNull("")) {
                articlesource.a(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                articlesource.a(jSONObject.getLong(""));
            }
            if (!jSONObject.isNull("")) {
                articlesource.e(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                articlesource.i(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                articlesource.h(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("aimg")) {
                articlesource.j(jSONObject.getString("aimg"));
            }
            if (!jSONObject.isNull("vuid")) {
                articlesource.k(jSONObject.getString("vuid"));
            }
            if (!jSONObject.isNull("url")) {
                articlesource.g(jSONObject.getString("url"));
            }
            if (!jSONObject.isNull("")) {
                articlesource.b(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                articlesource.c(jSONObject.getString(""));
            }
            if (jSONObject.isNull("")) {
                return articlesource;
            }
            articlesource.a(jsonArrayToStrings(jSONObject.getJSONArray("")));
            return articlesource;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static c_2 initFailError(String str, String str2, String str3) {
        String str4 = "";
        StringBuilder append = new StringBuilder().append("Init Fail - ").append(str).append(" value ").append(str2).append(" is not valid");
        if (!TextUtils.isEmpty(str3)) {
            str4 = " - " + str3;
        }
        return new c_2(506, append.append(str4).toString());
    }

    public static void playTogetherWithDelay(AnimatorSet set, List list) {
        int size = list.size();
        long totalDuration = 0;
        for (int i2 = 0; i2 < size; i2++) {
            Animator animator = (Animator) list.get(i2);
            totalDuration = Math.max(totalDuration, animator.getStartDelay() + animator.getDuration());
        }
        Animator animator2 = ValueAnimator.ofInt(0, 0);
        animator2.setDuration(totalDuration);
        list.add(0, animator2);
        set.playTogether(list);
    }

    public static c_2 initError(String str, String str2) {
        return new c_2(508, TextUtils.isEmpty(str) ? str2 + " init failed due to an unknown error" : str2 + " - " + str);
    }

    public static JSONObject userSettingsToJson(UserSettings userSettings) {
        try {
            JSONObject jSONObject = new JSONObject();
            if (!TextUtils.isEmpty(userSettings.n())) {
                jSONObject.put("language", userSettings.n());
            }
            if (!TextUtils.isEmpty(userSettings.q())) {
                jSONObject.put("sLang", userSettings.q());
            }
            if (!TextUtils.isEmpty(userSettings.f())) {
                jSONObject.put("country", userSettings.f());
            }
            if (!TextUtils.isEmpty(userSettings.g())) {
                jSONObject.put("countryName", userSettings.g());
            }
            if (!TextUtils.isEmpty(userSettings.x())) {
                jSONObject.put("autoPlayId", userSettings.x());
            }
            if (!TextUtils.isEmpty(userSettings.y())) {
                jSONObject.put("autoPlay", userSettings.y());
            }
            if (!TextUtils.isEmpty(userSettings.d())) {
                jSONObject.put("city", userSettings.d());
            }
            if (!TextUtils.isEmpty(userSettings.e())) {
                jSONObject.put("cityName", userSettings.e());
            }
            if (!TextUtils.isEmpty(userSettings.l())) {
                jSONObject.put("", userSettings.l());
            }
            if (!TextUtils.isEmpty(userSettings.k())) {
                jSONObject.put("", userSettings.k());
            }
            jSONObject.put("notifications", userSettings.p());
            jSONObject.put("digest", userSettings.h());
            jSONObject.put("nightMode", userSettings.J());
            jSONObject.put("", userSettings.H());
            jSONObject.put("updateSettings", userSettings.M());
            jSONObject.put("", userSettings.v());
            if (!TextUtils.isEmpty(userSettings.j())) {
                jSONObject.put("digest_freq", userSettings.j());
            }
            if (!TextUtils.isEmpty(userSettings.i())) {
                jSONObject.put("deviceId", userSettings.i());
            }
            if (!TextUtils.isEmpty(userSettings.w())) {
                jSONObject.put("userId", userSettings.w());
            }
            jSONObject.put("followingTopicsCount", userSettings.m());
            if (userSettings.t() != null && userSettings.t().size() > 0) {
                jSONObject.put("sCIdsMap", mapToJson(userSettings.t()).toString());
            }
            if (userSettings.u() != null && userSettings.u().size() > 0) {
                jSONObject.put("sCMap", mapToJson(userSettings.u()).toString());
            }
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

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

    public static c_2 defaultError(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "An error occurred";
        }
        return new c_2(510, str);
    }

    public static ContextInfo parseContextInfo(JSONObject jSONObject) {
        try {
            ContextInfo contextInfo = new ContextInfo();
            if (!jSONObject.isNull("")) {
                contextInfo.f(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("tags")) {
                contextInfo.c(parsePostMetas(jSONObject.getJSONArray("tags")));
            }
            if (!jSONObject.isNull("")) {
                contextInfo.a(parseAuthors(jSONObject.getJSONArray("")));
            }
            if (!jSONObject.isNull("")) {
                contextInfo.b(parseMediaItems(jSONObject.getJSONArray("")));
            }
            if (!jSONObject.isNull("")) {
                contextInfo.g(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                contextInfo.b(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("vuid")) {
                contextInfo.j(jSONObject.getString("vuid"));
            }
            if (!jSONObject.isNull("")) {
                contextInfo.d(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                contextInfo.k(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                contextInfo.a(jSONObject.getLong(""));
            }
            if (!jSONObject.isNull("")) {
                contextInfo.c(jSONObject.getLong(""));
            }
            if (!jSONObject.isNull("")) {
                contextInfo.b(jSONObject.getLong(""));
            }
            if (!jSONObject.isNull("aimg")) {
                contextInfo.a(jSONObject.getString("aimg"));
            }
            if (!jSONObject.isNull("cimg")) {
                contextInfo.c(jSONObject.getString("cimg"));
            }
            if (jSONObject.isNull("")) {
                return contextInfo;
            }
            contextInfo.h(jSONObject.getString(""));
            return contextInfo;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static JSONObject userToJson(Story story) {
        try {
            JSONObject jSONObject = new JSONObject();
            if (!TextUtils.isEmpty(story.m())) {
                jSONObject.put("network", story.m());
            }
            if (!TextUtils.isEmpty(story.r())) {
                jSONObject.put("", story.r());
            }
            if (!TextUtils.isEmpty(story.t())) {
                jSONObject.put("", story.t());
            }
            if (!TextUtils.isEmpty(story.s())) {
                jSONObject.put("", story.s());
            }
            if (!TextUtils.isEmpty(story.u())) {
                jSONObject.put("", story.u());
            }
            if (!TextUtils.isEmpty(story.l())) {
                jSONObject.put("name", story.l());
            }
            if (!TextUtils.isEmpty(story.o())) {
                jSONObject.put("profImg", story.o());
            }
            if (!TextUtils.isEmpty(story.d())) {
                jSONObject.put("cImg", story.d());
            }
            if (!TextUtils.isEmpty(story.b())) {
                jSONObject.put("cImgHash", story.b());
            }
            jSONObject.put("cImgH", story.c());
            jSONObject.put("cImgW", story.e());
            if (!TextUtils.isEmpty(story.h())) {
                jSONObject.put("dispName", story.h());
            }
            if (!TextUtils.isEmpty(story.i())) {
                jSONObject.put("email", story.i());
            }
            if (!TextUtils.isEmpty(story.a())) {
                jSONObject.put("", story.a());
            }
            if (!TextUtils.isEmpty(story.n())) {
                jSONObject.put("phoneNumber", story.n());
            }
            if (StringUtils.c(story.g())) {
                jSONObject.put("delegates", toJsonArrayStrings(story.g()));
            }
            jSONObject.put("genderCode", story.j());
            jSONObject.put("", story.f());
            jSONObject.put("register", story.B());
            jSONObject.put("", story.C());
            jSONObject.put("verified", story.D());
            jSONObject.put("isAdmin", story.v());
            jSONObject.put("twScreenName", story.q());
            jSONObject.put("instaScreenName", story.k());
            jSONObject.put("isApprovedAuthor", story.selected);
            jSONObject.put("hasMagazines", story.x());
            jSONObject.put("profileInfoMeta", story.p());
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static Magazine parseMagazineFromJson(JSONObject jSONObject) {
        try {
            Magazine magazine = new Magazine();
            if (!jSONObject.isNull("")) {
                magazine.j(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("tags")) {
                magazine.c(parsePostMetas(jSONObject.getJSONArray("tags")));
            }
            if (!jSONObject.isNull("")) {
                magazine.a(parseAuthors(jSONObject.getJSONArray("")));
            }
            if (!jSONObject.isNull("")) {
                magazine.b(parseMediaItems(jSONObject.getJSONArray("")));
            }
            if (!jSONObject.isNull("")) {
                magazine.k(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                magazine.h(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("vuid")) {
                magazine.q(jSONObject.getString("vuid"));
            }
            if (!jSONObject.isNull("")) {
                magazine.c(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                magazine.r(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                magazine.a(jSONObject.getInt(""));
            }
            if (!jSONObject.isNull("")) {
                magazine.c(jSONObject.getInt(""));
            }
            if (!jSONObject.isNull("")) {
                magazine.b(jSONObject.getInt(""));
            }
            if (!jSONObject.isNull("img")) {
                magazine.e(jSONObject.getString("img"));
            }
            if (!jSONObject.isNull("aimg")) {
                magazine.a(jSONObject.getString("aimg"));
            }
            if (!jSONObject.isNull("cimg")) {
                magazine.b(jSONObject.getString("cimg"));
            }
            if (!jSONObject.isNull("")) {
                magazine.a(jSONObject.getLong(""));
            }
            if (!jSONObject.isNull("")) {
                magazine.n(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                magazine.b(jSONObject.getLong(""));
            }
            if (!jSONObject.isNull("twScreenName")) {
                magazine.o(jSONObject.getString("twScreenName"));
            }
            if (jSONObject.isNull("instaScreenName")) {
                return magazine;
            }
            magazine.f(jSONObject.getString("instaScreenName"));
            return magazine;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static PorterDuffColorFilter tintFilter(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }
        return new PorterDuffColorFilter(tint.getColorForState(drawable.getState(), 0), tintMode);
    }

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

    public static Author parseAuthorJson(JSONObject jSONObject) {
        try {
            if (jSONObject.isNull("")) {
                return null;
            }
            String string = jSONObject.getString("");
            Author author = new Author();
            author.e(string);
            if (!jSONObject.isNull("")) {
                author.g(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                author.d(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                author.c(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                author.f(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("cimgurl")) {
                author.b(jSONObject.getString("cimgurl"));
            }
            if (!jSONObject.isNull("cimghash")) {
                author.a(jSONObject.getString("cimghash"));
            }
            if (!jSONObject.isNull("cimgh")) {
                author.a(jSONObject.getInt("cimgh"));
            }
            if (!jSONObject.isNull("")) {
                author.b(jSONObject.getInt(""));
            }
            if (!jSONObject.isNull("")) {
                author.d(jSONObject.getLong(""));
            }
            if (!jSONObject.isNull("")) {
                author.h(jSONObject.getLong(""));
            }
            if (!jSONObject.isNull("")) {
                author.f(jSONObject.getLong(""));
            }
            if (!jSONObject.isNull("")) {
                author.i(jSONObject.getLong(""));
            }
            if (!jSONObject.isNull("")) {
                author.d(jsonArrayToStrings(jSONObject.getJSONArray("")));
            }
            if (!jSONObject.isNull("")) {
                author.e(jsonArrayToStrings(jSONObject.getJSONArray("")));
            }
            if (!jSONObject.isNull("")) {
                author.a(jsonArrayToStrings(jSONObject.getJSONArray("")));
            }
            if (!jSONObject.isNull("")) {
                author.b(jsonArrayToStrings(jSONObject.getJSONArray("")));
            }
            if (!jSONObject.isNull("")) {
                author.c(jsonArrayToStrings(jSONObject.getJSONArray("")));
            }
            if (!jSONObject.isNull("")) {
                author.e(jSONObject.getBoolean(""));
            }
            if (!jSONObject.isNull("")) {
                author.g(jSONObject.getBoolean(""));
            }
            if (!jSONObject.isNull("")) {
                author.h(jSONObject.getBoolean(""));
            }
            if (!jSONObject.isNull("isAdmin")) {
                author.b(jSONObject.getBoolean("isAdmin"));
            }
            if (!jSONObject.isNull("paoja")) {
                author.f(jSONObject.getBoolean("paoja"));
            }
            if (!jSONObject.isNull("caom")) {
                author.c(jSONObject.getBoolean("caom"));
            }
            if (jSONObject.isNull("")) {
                return author;
            }
            author.d(jSONObject.getBoolean(""));
            return author;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static int getMarginEnd(ViewGroup.MarginLayoutParams lp) {
        return lp.getMarginEnd();
    }

    public static int getThemeAttrOrThrow(Context context, int i2, String str) {
        TypedValue resolveThemeAttr = resolveThemeAttr(context, i2);
        if (resolveThemeAttr != null) {
            return resolveThemeAttr.data;
        }
        throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", new Object[]{str, context.getResources().getResourceName(i2)}));
    }

    public static void applyGravity(int gravity, int i2, int i3, Rect rect, Rect rect2, int i4) {
        Gravity.apply(gravity, i2, i3, rect, rect2, i4);
    }

    public static Object requireNotNull(Object obj) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException();
    }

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

    public static float dpToPixels(Context context, int i2) {
        return TypedValue.applyDimension(1, (float) i2, context.getResources().getDisplayMetrics());
    }

    public static JSONObject cardItemToJson(CardItem2 cardItem2) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("", cardItem2.a());
            jSONObject.put("", cardItem2.g());
            jSONObject.put("", cardItem2.f());
            jSONObject.put("", cardItem2.c());
            if (StringUtils.f(cardItem2.b())) {
                jSONObject.put("", cardItem2.b());
            }
            if (StringUtils.f(cardItem2.d())) {
                jSONObject.put("", cardItem2.d());
            }
            if (StringUtils.f(cardItem2.e())) {
                jSONObject.put("", cardItem2.e());
            }
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static Object requireNonNullMsg(Object obj, Object object) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException(String.valueOf(object));
    }

    public static long daysBetween(Date date, Date date2) {
        return Math.abs((date.getTime() - date2.getTime()) / 86400000);
    }

    public static int getImageTypeInt(List list, InputStream inputStream, com.bumptech.glide.load.engine.e0.b pool)
            throws IOException {
        if (inputStream == null) {
            return -1;
        }
        InputStream stream = inputStream;
        if (!stream.markSupported()) {
            stream = new J(stream, pool);
        }
        stream.mark(5242880);
        int size = list.size();
        for (int i2 = 0; i2 < size; i2++) {
            com.bumptech.glide.load.e_2 parser = (com.bumptech.glide.load.e_2) list.get(i2);
            int a2;
            try {
                a2 = parser.a(stream, pool);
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

    public static int getThemeAttrOr(Context context, int i2, int i3) {
        TypedValue resolveThemeAttr = resolveThemeAttr(context, i2);
        return resolveThemeAttr != null ? resolveThemeAttr.data : i3;
    }

    public static int getViewThemeAttr(View view, int i2) {
        return getThemeAttrOrThrow(view.getContext(), i2, view.getClass().getCanonicalName());
    }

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

    public static int hashObjects(Object... objects) {
        return Objects.hash(objects);
    }

    public static int getColumnIndexCompat(Cursor c2, String name) {
        int i2 = c2.getColumnIndex(name);
        if (i2 >= 0) {
            return i2;
        }
        return c2.getColumnIndexOrThrow("`" + name + "`");
    }

    public static boolean getThemeBoolean(Context context, int i2, boolean z2) {
        TypedValue resolveThemeAttr = resolveThemeAttr(context, i2);
        return (resolveThemeAttr == null || resolveThemeAttr.type != 18) ? z2 : resolveThemeAttr.data != 0;
    }

    public static void handleSessionLogin(Activity activity, String screen, String source, boolean closeScreen) {
        try {
            JSONObject sessionInfo = new JSONObject(Preferences.F().o());
            String userJson = sessionInfo.getJSONObject("user").toString();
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
            SessionManager.d().b(userJson, sessionId, verifiedAuthor);
            Analytics.g().a(AnalyticsEvents.signinSuccessParams(screen, 0, source));
            try {
                Story story = parseStoryJson(new JSONObject(userJson));
                Author author = new AuthorManager().toAuthor(story);
                author.g(username);
                author.d(followers);
                author.f(followings);
                author.i(posts);
                CouchbaseManager.d().b(author);
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
            if (closeScreen) {
                activity.setResult(2000, activity.getIntent());
                activity.finish();
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    public static JSONObject postMetaToJson(PostMeta postMeta) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("", postMeta.g());
            jSONObject.put("", postMeta.e());
            jSONObject.put("", postMeta.f());
            if (postMeta.c() != null) {
                JSONObject mediaItemToJson = mediaItemToJson(postMeta.c());
                if (mediaItemToJson != null) {
                    jSONObject.put("mm", mediaItemToJson);
                }
            }
            jSONObject.put("", postMeta.d());
            jSONObject.put("", postMeta.i());
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static FeedItem parseFeedItem(Map map) {
        if (map == null) {
            return null;
        }
        FeedItem feedItem = new FeedItem();
        Object obj = map.get("");
        if (obj != null && (obj instanceof String)) {
            feedItem.d((String) obj);
        }
        obj = map.get("");
        if (obj != null && (obj instanceof String)) {
            feedItem.i((String) obj);
        }
        obj = map.get("aIMG");
        if (obj != null && (obj instanceof String)) {
            feedItem.e((String) obj);
        }
        obj = map.get("aloc");
        if (obj != null && (obj instanceof String)) {
            feedItem.g((String) obj);
        }
        obj = map.get("acat");
        if (obj != null && (obj instanceof String)) {
            feedItem.a((String) obj);
        }
        obj = map.get("");
        if (obj != null && (obj instanceof Integer)) {
            feedItem.b(((Integer) obj).intValue());
        }
        obj = map.get("");
        if (obj != null && (obj instanceof Integer)) {
            feedItem.a(((Integer) obj).intValue());
        }
        obj = map.get("");
        if (obj != null && (obj instanceof String)) {
            feedItem.j((String) obj);
        }
        obj = map.get("");
        if (obj != null && (obj instanceof String)) {
            feedItem.l((String) obj);
        }
        obj = map.get("");
        if (obj != null && (obj instanceof String)) {
            feedItem.h((String) obj);
        }
        obj = map.get("");
        if (obj != null && (obj instanceof String)) {
            feedItem.b((String) obj);
        }
        obj = map.get("");
        if (obj != null && (obj instanceof String)) {
            feedItem.c((String) obj);
        }
        obj = map.get("");
        if (obj != null && (obj instanceof String)) {
            feedItem.k((String) obj);
        }
        obj = map.get("");
        if (obj != null && (obj instanceof Long)) {
            feedItem.c(((Long) obj).longValue());
        }
        obj = map.get("");
        if (obj != null && (obj instanceof Long)) {
            feedItem.d(((Long) obj).longValue());
        }
        obj = map.get("");
        if (obj != null && (obj instanceof Long)) {
            feedItem.e(((Long) obj).longValue());
        }
        obj = map.get("lPT");
        if (obj != null && (obj instanceof Long)) {
            feedItem.a(((Long) obj).longValue());
        }
        obj = map.get("");
        if (obj != null && (obj instanceof Long)) {
            feedItem.b(((Long) obj).longValue());
        }
        obj = map.get("");
        if (obj != null && (obj instanceof Integer)) {
            feedItem.c(((Integer) obj).intValue());
        }
        return feedItem;
    }

    public static JSONObject mediaItemToJson(MediaItem mediaItem) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("", mediaItem.k());
            jSONObject.put("", mediaItem.m());
            jSONObject.put("", mediaItem.c());
            jSONObject.put("", mediaItem.d());
            jSONObject.put("", mediaItem.i());
            jSONObject.put("", mediaItem.b());
            jSONObject.put("", mediaItem.a());
            jSONObject.put("", mediaItem.h());
            jSONObject.put("", mediaItem.l());
            jSONObject.put("", mediaItem.g());
            if (StringUtils.f(mediaItem.j())) {
                jSONObject.put("tt", mediaItem.j());
            }
            if (StringUtils.f(mediaItem.e())) {
                jSONObject.put("", mediaItem.e());
            }
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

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
            if (getParentActivityName(activity, componentName) == null) {
                return Intent.makeMainActivity(componentName);
            }
            return new Intent().setComponent(componentName);
        } catch (PackageManager.NameNotFoundException e2) {
            Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + parentActivityName + "' in manifest");
            return null;
        }
    }

    public static int blendAlpha(int backgroundColor, int overlayColor, float alphaFactor) {
        return d.h.e.a.b(d.h.e.a.c(overlayColor, Math.round(Color.alpha(overlayColor) * alphaFactor)), backgroundColor);
    }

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
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            packageName = packagesForUid[0];
        }
        if (context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(permissionToOp, packageName) != 0) {
            return -2;
        }
        return 0;
    }

    public static int checkNonNegative(int x2) {
        if (x2 >= 0) {
            return x2;
        }
        throw new IllegalArgumentException();
    }

    public static Topic postMetaToTopic(PostMeta postMeta) {
        Topic topic = new Topic();
        if (postMeta == null) {
            return topic;
        }
        topic.f(postMeta.g());
        topic.d(postMeta.e());
        topic.e(postMeta.f());
        Kind h2 = postMeta.h();
        topic.a(Boolean.valueOf(Kind.TOPIC.equals(h2)));
        h2 = postMeta.h();
        topic.b(Kind.CATEGORY.equals(h2));
        h2 = postMeta.h();
        topic.f(Kind.GROUP.equals(h2));
        topic.d(postMeta.k());
        topic.a(postMeta.a());
        topic.j(postMeta.m());
        topic.k(postMeta.n());
        topic.h(postMeta.l());
        topic.m(postMeta.o());
        topic.a(postMeta.j());
        h2 = postMeta.h();
        topic.i(Kind.SOURCE.equals(h2));
        topic.b(postMeta.b());
        if (postMeta.c() != null) {
            topic.a(postMeta.c().d());
            topic.c(postMeta.c().i());
        }
        return topic;
    }

    public static Map storyToMap(Story story) {
        Map hashMap = new HashMap();
        if (!TextUtils.isEmpty(story.m())) {
            hashMap.put("network", story.m());
        }
        if (!TextUtils.isEmpty(story.r())) {
            hashMap.put("", story.r());
        }
        if (!TextUtils.isEmpty(story.t())) {
            hashMap.put("", story.t());
        }
        if (!TextUtils.isEmpty(story.s())) {
            hashMap.put("", story.s());
        }
        if (!TextUtils.isEmpty(story.u())) {
            hashMap.put("", story.u());
        }
        if (!TextUtils.isEmpty(story.l())) {
            hashMap.put("name", story.l());
        }
        if (!TextUtils.isEmpty(story.o())) {
            hashMap.put("profImg", story.o());
        }
        if (!TextUtils.isEmpty(story.d())) {
            hashMap.put("cImg", story.d());
        }
        if (!TextUtils.isEmpty(story.b())) {
            hashMap.put("cImgHash", story.b());
        }
        hashMap.put("cImgH", story.c());
        hashMap.put("cImgW", story.e());
        if (!TextUtils.isEmpty(story.h())) {
            hashMap.put("dispName", story.h());
        }
        if (!TextUtils.isEmpty(story.i())) {
            hashMap.put("email", story.i());
        }
        if (!TextUtils.isEmpty(story.a())) {
            hashMap.put("", story.a());
        }
        if (!TextUtils.isEmpty(story.n())) {
            hashMap.put("phoneNumber", story.n());
        }
        hashMap.put("genderCode", story.j());
        hashMap.put("", story.f());
        hashMap.put("register", story.B());
        hashMap.put("", story.C());
        hashMap.put("verified", story.D());
        hashMap.put("isAdmin", story.v());
        hashMap.put("isApprovedAuthor", story.selected);
        hashMap.put("hasMagazines", story.x());
        hashMap.put("twScreenName", story.q());
        hashMap.put("instaScreenName", story.k());
        hashMap.put("profileInfoMeta", story.p());
        if (StringUtils.c(story.g())) {
            hashMap.put("delegates", toJsonArrayStrings(story.g()));
        }
        return hashMap;
    }

    public static int getAbsoluteGravity(int i2, int i3) {
        return Gravity.getAbsoluteGravity(i2, i3);
    }

    public static void verifyWithMessage(boolean isTrue, String messageTemplate, Object messageArg1) {
        if (!isTrue) {
            throw new VerifyException(com.google.common.base.o.a(messageTemplate, new Object[]{messageArg1}));
        }
    }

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

    public static FeedItem parseFeedItemJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        FeedItem feedItem = new FeedItem();
        try {
            if (json.has("")) {
                feedItem.d(json.getString(""));
            }
            if (json.has("")) {
                feedItem.i(json.getString(""));
            }
            if (json.has("aIMG")) {
                feedItem.e(json.getString("aIMG"));
            }
            if (json.has("acat")) {
                feedItem.a(json.getString("acat"));
            }
            if (json.has("aloc")) {
                feedItem.g(json.getString("aloc"));
            }
            if (json.has("")) {
                feedItem.b(json.getInt(""));
            }
            if (json.has("")) {
                feedItem.a(json.getInt(""));
            }
            if (json.has("")) {
                feedItem.j(json.getString(""));
            }
            if (json.has("")) {
                feedItem.c(json.getLong(""));
            }
            if (json.has("")) {
                feedItem.d(json.getLong(""));
            }
            if (json.has("")) {
                feedItem.e(json.getLong(""));
            }
            if (json.has("lPT")) {
                feedItem.a(json.getLong("lPT"));
            }
            if (json.has("")) {
                feedItem.b(json.getLong(""));
            }
            if (json.has("")) {
                feedItem.l(json.getString(""));
            }
            if (json.has("")) {
                feedItem.h(json.getString(""));
            }
            if (json.has("")) {
                feedItem.b(json.getString(""));
            }
            if (json.has("")) {
                feedItem.c(json.getString(""));
            }
            if (json.has("")) {
                feedItem.k(json.getString(""));
            }
            if (json.has("")) {
                feedItem.c(json.getInt(""));
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return feedItem;
    }

    public static Story parseStoryJson(JSONObject jSONObject) {
        try {
            Story story = new Story();
            if (!jSONObject.isNull("network")) {
                story.h(jSONObject.getString("network"));
            }
            if (!jSONObject.isNull("")) {
                story.l(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                story.n(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                story.m(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("")) {
                story.o(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("name")) {
                story.g(jSONObject.getString("name"));
            }
            if (!jSONObject.isNull("profImg")) {
                story.j(jSONObject.getString("profImg"));
            }
            if (!jSONObject.isNull("cImg")) {
                story.c(jSONObject.getString("cImg"));
            }
            if (!jSONObject.isNull("cImgHash")) {
                story.b(jSONObject.getString("cImgHash"));
            }
            if (!jSONObject.isNull("cImgH")) {
                story.a(Integer.parseInt(jSONObject.get("cImgH").toString()));
            }
            if (!jSONObject.isNull("cImgW")) {
                story.b(Integer.parseInt(jSONObject.get("cImgW").toString()));
            }
            if (!jSONObject.isNull("dispName")) {
                story.d(jSONObject.getString("dispName"));
            }
            if (!jSONObject.isNull("email")) {
                story.e(jSONObject.getString("email"));
            }
            if (!jSONObject.isNull("phoneNumber")) {
                story.i(jSONObject.getString("phoneNumber"));
            }
            if (!jSONObject.isNull("")) {
                story.a(jSONObject.getString(""));
            }
            if (!jSONObject.isNull("register")) {
                story.d(jSONObject.getBoolean("register"));
            }
            if (!jSONObject.isNull("")) {
                story.a(jSONObject.getBoolean(""));
            }
            if (!jSONObject.isNull("verified")) {
                story.e(jSONObject.getBoolean("verified"));
            }
            if (!jSONObject.isNull("isAdmin")) {
                story.b(jSONObject.getBoolean("isAdmin"));
            }
            if (!jSONObject.isNull("delegates")) {
                story.a(jsonArrayToStrings(jSONObject.getJSONArray("delegates")));
            }
            if (!jSONObject.isNull("isApprovedAuthor")) {
                story.selected = jSONObject.getBoolean("isApprovedAuthor");
            }
            if (!jSONObject.isNull("hasMagazines")) {
                story.c(jSONObject.getBoolean("hasMagazines"));
            }
            if (!jSONObject.isNull("twScreenName")) {
                story.k(jSONObject.getString("twScreenName"));
            }
            if (!jSONObject.isNull("instaScreenName")) {
                story.f(jSONObject.getString("instaScreenName"));
            }
            if (!jSONObject.isNull("profileInfoMeta")) {
                story.d(jSONObject.getInt("profileInfoMeta"));
            }
            if (!jSONObject.isNull("genderCode")) {
                story.c(jSONObject.getInt("genderCode"));
            }
            if (jSONObject.isNull("")) {
                return story;
            }
            story.a(jSONObject.getLong(""));
            return story;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static JSONObject articleSourceToJson(ArticleSource articleSource) {
        try {
            JSONObject jSONObject = new JSONObject();
            if (StringUtils.f(articleSource.e())) {
                jSONObject.put("", articleSource.e());
            }
            if (StringUtils.f(articleSource.a())) {
                jSONObject.put("", articleSource.a());
            }
            jSONObject.put("", articleSource.f());
            if (StringUtils.f(articleSource.d())) {
                jSONObject.put("", articleSource.d());
            }
            if (StringUtils.f(articleSource.b())) {
                jSONObject.put("", articleSource.b());
            }
            if (StringUtils.c(articleSource.c())) {
                jSONObject.put("", articleSource.c());
            }
            if (StringUtils.f(articleSource.g())) {
                jSONObject.put("url", articleSource.g());
            }
            if (StringUtils.f(articleSource.i())) {
                jSONObject.put("", articleSource.i());
            }
            if (StringUtils.f(articleSource.j())) {
                jSONObject.put("aimg", articleSource.j());
            }
            if (StringUtils.f(articleSource.i())) {
                jSONObject.put("", articleSource.i());
            }
            if (StringUtils.f(articleSource.h())) {
                jSONObject.put("", articleSource.h());
            }
            if (StringUtils.f(articleSource.k())) {
                jSONObject.put("vuid", articleSource.k());
            }
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static LinkedHashMap authorToMap(Author author) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("", author.t());
        if (!TextUtils.isEmpty(author.y())) {
            linkedHashMap.put("", author.y());
        }
        if (!TextUtils.isEmpty(author.i())) {
            linkedHashMap.put("", author.i());
        }
        if (!TextUtils.isEmpty(author.j())) {
            linkedHashMap.put("", author.j());
        }
        if (!TextUtils.isEmpty(author.u())) {
            linkedHashMap.put("", author.u());
        }
        if (!TextUtils.isEmpty(author.g())) {
            linkedHashMap.put("cimgurl", author.g());
        }
        if (!TextUtils.isEmpty(author.e())) {
            linkedHashMap.put("cimghash", author.e());
        }
        linkedHashMap.put("cimgh", author.f());
        linkedHashMap.put("", author.h());
        linkedHashMap.put("", author.m());
        linkedHashMap.put("", author.v());
        linkedHashMap.put("", author.p());
        linkedHashMap.put("", author.z());
        linkedHashMap.put("", author.D());
        linkedHashMap.put("", author.G());
        linkedHashMap.put("isAdmin", author.A());
        linkedHashMap.put("", author.F());
        linkedHashMap.put("paoja", author.E());
        linkedHashMap.put("caom", author.B());
        linkedHashMap.put("", author.C());
        linkedHashMap.put("aflts", author.n());
        linkedHashMap.put("afolts", author.q());
        linkedHashMap.put("", author.k());
        linkedHashMap.put("abdlts", author.a());
        if (StringUtils.c(author.o())) {
            linkedHashMap.put("", author.o());
        }
        if (StringUtils.c(author.s())) {
            linkedHashMap.put("", author.s());
        }
        if (StringUtils.c(author.b())) {
            linkedHashMap.put("", author.b());
        }
        if (StringUtils.c(author.d())) {
            linkedHashMap.put("", author.d());
        }
        if (StringUtils.c(author.l())) {
            linkedHashMap.put("", author.l());
        }
        return linkedHashMap;
    }

    public static int getNetworkType(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            return telephonyManager != null ? telephonyManager.getNetworkType() : 0;
        } catch (Exception e2) {
            e2.printStackTrace();
            return 0;
        }
    }

    public static boolean isLikeFeedbackPost(Post post) {
        if (post != null) {
            try {
                String x2 = post.x();
                if (x2 != null && CardType.LIKE_FEEDBACK.name().toString().equalsIgnoreCase(x2)) {
                    return true;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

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
        if (string.charAt(0) == '.') {
            return context.getPackageName() + string;
        }
        return string;
    }

    public static List topicsToPublishers(List list) {
        List arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(topicToPublisher((Topic) it.next()));
        }
        return arrayList;
    }

    public static JSONObject topicToJson(Topic topic) {
        if (topic == null) {
            return null;
        }
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("topicName", topic.g());
            jSONObject.put("", topic.e());
            jSONObject.put("topicId", topic.f());
            jSONObject.put("isTopic", topic.t());
            jSONObject.put("isState", topic.s());
            jSONObject.put("isCity", topic.k());
            jSONObject.put("isCategory", topic.j());
            jSONObject.put("isGroup", topic.n());
            jSONObject.put("isFollowed", topic.l());
            jSONObject.put("canBeFollowed", topic.i());
            jSONObject.put("isValid", topic.v());
            jSONObject.put("isVideoSource", topic.w());
            jSONObject.put("isSource", topic.q());
            jSONObject.put("", topic.o());
            jSONObject.put("", topic.x());
            jSONObject.put("lang", topic.c());
            jSONObject.put("imageUrl", topic.b());
            jSONObject.put("simgUrl", topic.d());
            jSONObject.put("isFromSearch", topic.m());
            jSONObject.put("", topic.a());
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static boolean isAdvertisement(Post post) {
        if (post == null) {
            return false;
        }
        String x2 = post.x();
        if (CardType.ADVERTISEMENT.name().toString().equalsIgnoreCase(x2)) {
            return true;
        }
        return false;
    }

    public static Publisher topicToPublisher(Topic topic) {
        Publisher publisher = new Publisher();
        publisher.g(topic.f());
        publisher.b(topic.c());
        publisher.h(topic.g());
        publisher.d(topic.e());
        publisher.a(topic.b());
        publisher.d(topic.l());
        publisher.b(Boolean.valueOf(topic.q()));
        publisher.k(topic.w());
        publisher.h(topic.o());
        publisher.m(topic.x());
        publisher.a(topic.i());
        publisher.c(topic.d());
        publisher.a(topic.a());
        return publisher;
    }

    public static JSONObject authorToJson(Author author) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("", author.t());
            if (!TextUtils.isEmpty(author.y())) {
                jSONObject.put("", author.y());
            }
            if (!TextUtils.isEmpty(author.i())) {
                jSONObject.put("", author.i());
            }
            if (!TextUtils.isEmpty(author.j())) {
                jSONObject.put("", author.j());
            }
            if (!TextUtils.isEmpty(author.u())) {
                jSONObject.put("", author.u());
            }
            if (!TextUtils.isEmpty(author.g())) {
                jSONObject.put("cimgurl", author.g());
            }
            if (!TextUtils.isEmpty(author.e())) {
                jSONObject.put("cimghash", author.e());
            }
            jSONObject.put("cimgh", author.f());
            jSONObject.put("", author.h());
            jSONObject.put("", author.m());
            jSONObject.put("", author.v());
            jSONObject.put("", author.p());
            jSONObject.put("", author.z());
            jSONObject.put("", author.D());
            jSONObject.put("", author.G());
            jSONObject.put("isAdmin", author.A());
            jSONObject.put("", author.F());
            jSONObject.put("paoja", author.E());
            jSONObject.put("caom", author.B());
            jSONObject.put("", author.C());
            jSONObject.put("aflts", author.n());
            jSONObject.put("afolts", author.q());
            jSONObject.put("", author.k());
            jSONObject.put("abdlts", author.a());
            if (StringUtils.c(author.o())) {
                jSONObject.put("", author.o());
            }
            if (StringUtils.c(author.s())) {
                jSONObject.put("", author.s());
            }
            if (StringUtils.c(author.b())) {
                jSONObject.put("", author.b());
            }
            if (StringUtils.c(author.d())) {
                jSONObject.put("", author.d());
            }
            if (StringUtils.c(author.l())) {
                jSONObject.put("", author.l());
            }
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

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

    public static JSONObject contextInfoToJson(ContextInfo contextInfo) {
        try {
            JSONObject jSONObject = new JSONObject();
            if (contextInfo.g() != null) {
                jSONObject.put("", contextInfo.g());
            }
            if (StringUtils.c(contextInfo.m())) {
                jSONObject.put("tags", postMetasToJson(contextInfo.m()));
            }
            if (StringUtils.c(contextInfo.d())) {
                jSONObject.put("", authorsToJson(contextInfo.d()));
            }
            if (StringUtils.c(contextInfo.i())) {
                jSONObject.put("", toJsonArray(contextInfo.i()));
            }
            if (StringUtils.f(contextInfo.j())) {
                jSONObject.put("", contextInfo.j());
            }
            if (StringUtils.f(contextInfo.b())) {
                jSONObject.put("", contextInfo.b());
            }
            if (StringUtils.f(contextInfo.e())) {
                jSONObject.put("", contextInfo.e());
            }
            if (StringUtils.f(contextInfo.o())) {
                jSONObject.put("", contextInfo.o());
            }
            jSONObject.put("", contextInfo.f());
            jSONObject.put("", contextInfo.l());
            jSONObject.put("", contextInfo.h());
            if (StringUtils.f(contextInfo.a())) {
                jSONObject.put("aimg", contextInfo.a());
            }
            if (StringUtils.f(contextInfo.c())) {
                jSONObject.put("cimg", contextInfo.c());
            }
            if (StringUtils.f(contextInfo.k())) {
                jSONObject.put("", contextInfo.k());
            }
            if (StringUtils.f(contextInfo.n())) {
                jSONObject.put("vuid", contextInfo.n());
            }
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static void dispatchNestedScroll(ViewParent viewParent, View view, int i2, int i3, int i4, int i5, int i6, int[] iArr) {
        if (viewParent instanceof d.h.j.p) {
            ((d.h.j.p) viewParent).a(view, i2, i3, i4, i5, i6, iArr);
            return;
        }
        iArr[0] = iArr[0] + i4;
        iArr[1] = iArr[1] + i5;
        if (viewParent instanceof d.h.j.o) {
            ((d.h.j.o) viewParent).a(view, i2, i3, i4, i5, i6);
        } else if (i6 == 0) {
            try {
                viewParent.onNestedScroll(view, i2, i3, i4, i5);
            } catch (AbstractMethodError e2) {
                Log.e("ViewParentCompat", "ViewParent " + viewParent + " does not implement interface " + "method onNestedScroll", e2);
            }
        }
    }

    public static void dispatchNestedPreScroll(ViewParent viewParent, View view, int i2, int i3, int[] iArr, int i4) {
        if (viewParent instanceof d.h.j.o) {
            ((d.h.j.o) viewParent).a(view, i2, i3, iArr, i4);
        } else if (i4 == 0) {
            try {
                viewParent.onNestedPreScroll(view, i2, i3, iArr);
            } catch (AbstractMethodError e2) {
                Log.e("ViewParentCompat", "ViewParent " + viewParent + " does not implement interface " + "method onNestedPreScroll", e2);
            }
        }
    }

    public static JSONObject magazineToJson(Magazine magazine) {
        try {
            JSONObject jSONObject = new JSONObject();
            if (magazine.m() != null) {
                jSONObject.put("", magazine.m());
            }
            if (StringUtils.c(magazine.y())) {
                jSONObject.put("tags", postMetasToJson(magazine.y()));
            }
            if (StringUtils.c(magazine.d())) {
                jSONObject.put("", authorsToJson(magazine.d()));
            }
            if (StringUtils.c(magazine.q())) {
                jSONObject.put("", toJsonArray(magazine.q()));
            }
            if (StringUtils.f(magazine.n())) {
                jSONObject.put("", magazine.n());
            }
            if (StringUtils.f(magazine.k())) {
                jSONObject.put("", magazine.k());
            }
            if (StringUtils.f(magazine.e())) {
                jSONObject.put("", magazine.e());
            }
            if (StringUtils.f(magazine.A())) {
                jSONObject.put("", magazine.A());
            }
            jSONObject.put("", magazine.f());
            jSONObject.put("", magazine.w());
            jSONObject.put("", magazine.s());
            jSONObject.put("", magazine.a());
            if (StringUtils.f(magazine.g())) {
                jSONObject.put("img", magazine.g());
            }
            if (StringUtils.f(magazine.b())) {
                jSONObject.put("aimg", magazine.b());
            }
            if (StringUtils.f(magazine.c())) {
                jSONObject.put("cimg", magazine.c());
            }
            if (StringUtils.f(magazine.t())) {
                jSONObject.put("", magazine.t());
            }
            if (StringUtils.f(magazine.z())) {
                jSONObject.put("vuid", magazine.z());
            }
            if (StringUtils.f(magazine.x())) {
                jSONObject.put("twScreenName", magazine.x());
            }
            if (StringUtils.f(magazine.h())) {
                jSONObject.put("instaScreenName", magazine.h());
            }
            jSONObject.put("", magazine.j());
            return jSONObject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static boolean dispatchNestedFling(ViewParent viewParent, View view, float f2, float f3, boolean z2) {
        try {
            return viewParent.onNestedFling(view, f2, f3, z2);
        } catch (AbstractMethodError e2) {
            Log.e("ViewParentCompat", "ViewParent " + viewParent + " does not implement interface method onNestedFling", e2);
            return false;
        }
    }

    public static boolean dispatchNestedPreFling(ViewParent viewParent, View view, float f2, float f3) {
        try {
            return viewParent.onNestedPreFling(view, f2, f3);
        } catch (AbstractMethodError e2) {
            Log.e("ViewParentCompat", "ViewParent " + viewParent + " does not implement interface method onNestedPreFling", e2);
            return false;
        }
    }

    public static List topicIds(List list) {
        List arrayList = new ArrayList();
        if (list == null) {
            return arrayList;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(((Topic) it.next()).f());
        }
        return arrayList;
    }

    public static void ensureClassLoader(Bundle bundle) {
        if (bundle != null) {
            bundle.setClassLoader(MiscUtils.class.getClassLoader());
        }
    }

    public static float getViewZ(View view) {
        return view.getZ();
    }

    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }

    public static int toIntSaturated(long value) {
        if (value > 2147483647L) {
            return Integer.MAX_VALUE;
        }
        if (value < -2147483648L) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }

    public static void requireNotNullArg(Object obj, String str) {
        if (obj == null) {
            throw new IllegalArgumentException(str);
        }
    }

    public static void logOmidError(String str, Exception exception) {
        if (exception != null) {
            Log.e("OMIDLIB", str, exception);
        }
    }

    public static boolean isLowerCase(char c2) {
        return c2 >= 'a' && c2 <= 'z';
    }

    public static float getViewZCompat(View view) {
        return view.getZ();
    }

    public static void logOmidErrorNullable(String str, Exception exception) {
        if (exception != null) {
            Log.e("OMIDLIB", str, exception);
        }
    }

    public static boolean isUpperCase(char c2) {
        return c2 >= 'A' && c2 <= 'Z';
    }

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
