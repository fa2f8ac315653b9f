package com.pelneto.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Patterns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.pelneto.activities.HomeActivity;
import com.pelneto.data.Author;
import com.pelneto.data.CardType;
import com.pelneto.data.Language;
import com.pelneto.data.Magazine;
import com.pelneto.data.Post;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Small helpers the app shares: emptiness checks of strings and collections, codes, lists, time
 * text, toasts, and image bytes.
 */
public class StringUtils {

    public static boolean isNotEmpty(Collection collection) {
        return collection != null && !collection.isEmpty();
    }

    // ---- strings

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isEmptyText(String text) {
        return isEmpty(text);
    }

    public static boolean isNotEmptyText(String text) {
        return !isEmpty(text);
    }

    public static boolean isEmptyOrNull(String text) {
        return isEmpty(text);
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    public static boolean isNotNullOrEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean hasValue(String text) {
        return !isEmpty(text);
    }

    public static boolean hasCaption(String caption) {
        return !isEmpty(caption);
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    /** Holds a character other than whitespace. */
    public static boolean hasText(String text) {
        return !isBlank(text);
    }

    public static boolean isValid(String text) {
        return !isBlank(text);
    }

    public static boolean isValidUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    /** The text in Unicode composed form (NFC); null stays null. */
    public static String normalize(String text) {
        return text == null ? null : Normalizer.normalize(text, Normalizer.Form.NFC);
    }

    /** Words separated by whitespace. */
    public static int countWords(String text) {
        if (isBlank(text)) {
            return 0;
        }
        return text.trim().split("\\s+").length;
    }

    /** The number in the text, or 0 when it is not one. */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    // ---- languages and types by code

    /** The language with the given numeric code, NONE when there is none. */
    public static Language languageFromCode(int code) {
        for (Language language : Language.copyValues()) {
            if (language.getCode() == code) {
                return language;
            }
        }
        return Language.NONE;
    }

    /** The language code ("en") for the numeric code; empty when there is none. */
    public static String languageNameForCode(int code) {
        return languageFromCode(code).getLanguageCode();
    }

    public static boolean isValidLanguageCode(String languageCode) {
        for (Language language : Language.copyValues()) {
            if (language != Language.NONE && language.getLanguageCode().equalsIgnoreCase(languageCode)) {
                return true;
            }
        }
        return false;
    }

    /** The card type named by the text, ignoring case; NONE when no type has that name. */
    public static CardType parseCategory(String name) {
        for (CardType type : CardType.copyValues()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return CardType.NONE;
    }

    /** The story type named by the text, ignoring case; null when no type has that name. */
    public static CardType toStoryType(String name) {
        for (CardType type : CardType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    // ---- collections

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmptyList(Collection collection) {
        return isEmpty(collection);
    }

    public static boolean isNullOrEmpty(Collection collection) {
        return isEmpty(collection);
    }

    public static boolean isNotEmptyList(Collection collection) {
        return isNotEmpty(collection);
    }

    public static boolean hasItems(Collection collection) {
        return isNotEmpty(collection);
    }

    public static boolean hasElements(Collection collection) {
        return isNotEmpty(collection);
    }

    /** The list cut into consecutive sublists of the given size (the last may be shorter). */
    public static List partition(List list, int size) {
        List parts = new ArrayList();
        for (int i = 0; i < list.size(); i += size) {
            parts.add(new ArrayList(list.subList(i, Math.min(list.size(), i + size))));
        }
        return parts;
    }

    public static List smallSection(List list, int size) {
        return partition(list, size);
    }

    public static void removeNulls(List list) {
        list.removeAll(Collections.singleton(null));
    }

    /**
     * Moves the null slots that AuthorManager.getAuthors leaves for ids it could not fill to the
     * end; the authors keep the order they were asked for in.
     */
    public static void sort(ArrayList<Author> authors) {
        Collections.sort(authors, Comparator.nullsLast(new Comparator<Author>() {
            @Override
            public int compare(Author first, Author second) {
                return 0;
            }
        }));
    }

    /**
     * Magazines by name, ignoring case; the null slots that MagazineStore.loadMagazines leaves for
     * ids it could not fill go last.
     */
    public static void sort(List<Magazine> magazines) {
        Collections.sort(magazines, Comparator.nullsLast(new Comparator<Magazine>() {
            @Override
            public int compare(Magazine first, Magazine second) {
                return String.valueOf(first.getName()).compareToIgnoreCase(String.valueOf(second.getName()));
            }
        }));
    }

    /** Posts newest first; the null slots getStoriesForPage leaves for stories it could not fetch go last. */
    public static void sortItems(List<Post> posts) {
        Collections.sort(posts, Comparator.nullsLast(new Comparator<Post>() {
            @Override
            public int compare(Post first, Post second) {
                return Long.compare(timeOf(second), timeOf(first));
            }
        }));
    }

    public static void sortPosts(List posts) {
        sortItems(posts);
    }

    private static long timeOf(Post post) {
        return post.getTimestamp() == null ? 0L : post.getTimestamp();
    }

    // ---- time

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** How long ago the time (in milliseconds) was, as "5 minutes ago". */
    public static String timeAgo(long time) {
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static String getTimeAgo(long time) {
        return timeAgo(time);
    }

    public static String getRelativeTime(long time) {
        return timeAgo(time);
    }

    public static String formatTime(long time) {
        return timeAgo(time);
    }

    public static String formatTimeAgo(long time) {
        return timeAgo(time);
    }

    public static String formatTimestamp(long time) {
        return timeAgo(time);
    }

    public static String formatShortTime(long time) {
        return timeAgo(time);
    }

    public static String formatRelativeTime(long time) {
        return timeAgo(time);
    }

    // ---- messages and navigation

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /** Opens the home screen on the tab with the given id. */
    public static void openTab(Context context, String tabId) {
        Preferences.getInstance().setBoolean("showSelectedTab", true);
        Preferences.getInstance().setString("showTab", tabId);
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---- files and images

    /** The extension that the content's MIME type stands for ("jpg"). */
    public static String getFileExtension(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
    }

    /** The stream's bytes; those read before a read error, which callers see as a bad image. */
    public static byte[] readBytes(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.d("StringUtils", "Couldn't read the stream", e);
        }
        return out.toByteArray();
    }

    /** The EXIF orientation tag of the JPEG bytes; normal when they carry none. */
    public static int readExif(byte[] data) {
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(data));
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /** The clockwise rotation an EXIF orientation stands for. */
    public static int getRotationDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** The image turned clockwise by the degrees, as JPEG; the decoded bitmap is recycled if asked. */
    public static byte[] rotateImage(byte[] data, int degrees, boolean recycle) {
        Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (recycle && rotated != source) {
            source.recycle();
        }
        return out.toByteArray();
    }
}
