/*
 * Builds share links for posts and a share chooser Intent with app targets in a set order. One
 * instance is created with the first context passed in. At that point the app looks up the e-mail
 * SEND handlers once and keeps them. createShareIntent looks up the plain-text SEND handlers and
 * leaves out those matching a kept e-mail handler. It gives each handler its own text and lists
 * three named packages ahead of the others as the chooser's initial intents. getShareText reads
 * the language from SettingsModel, which must be initialized first.
 */
package com.pelneto.comments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.pelneto.data.CardType;
import com.pelneto.data.Post;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.pelneto.helpers.Strings;

public class ShareIntentModel {
    private static ShareIntentModel instance;
    private Context context;
    /**
     * Filled once in the constructor, so handlers installed later are not among them.
     */
    private List shareTargets;

    /**
     * Each handler is wrapped as a LabeledIntent carrying its package name, label and icon
     * resource. createShareIntent uses that package name and icon resource to recognise the same
     * app again.
     */
    private ShareIntentModel(Context context) {
        this.context = context;
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("message/rfc822");
        List queryIntentActivities = this.context.getPackageManager().queryIntentActivities(intent, 0);
        ArrayList targets = new ArrayList();
        for (int i = 0; i < queryIntentActivities.size(); i++) {
            Intent mailIntent = new Intent();
            mailIntent.setType("message/rfc822");
            ResolveInfo resolveInfo = (ResolveInfo) queryIntentActivities.get(i);
            String packageName = resolveInfo.activityInfo.packageName;
            mailIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
            targets.add(new LabeledIntent(mailIntent, packageName, resolveInfo.loadLabel(this.context.getPackageManager()), resolveInfo.getIconResource()));
        }
        this.shareTargets = targets;
    }

    /**
     * The context argument is used only on the first call; later calls return the existing
     * instance.
     */
    public static ShareIntentModel getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareIntentModel.class) {
                if (instance == null) {
                    instance = new ShareIntentModel(context);
                }
                Log.d("SINGLE_TON", "New ShareIntentModel object created");
            }
        }
        return instance;
    }

    /**
     * Returns null for a null post or an empty type name. The buzz family links to a social path
     * with the language and id. NEWS and VIDEO link to a portal path with the lowercased type name
     * and id. Any other type links to a shared path with the type name as given, case included.
     * For example, type "Video" with id 42 matches VIDEO and gives the segments "video" and "42".
     */
    public String getShareText(Post post) {
        String type;
        if (post == null || TextUtils.isEmpty(post.getTypeName())) {
            return null;
        }
        String typeName = post.getTypeName();
        if (post.getTypeName().equalsIgnoreCase(CardType.BUZZ.name()) || post.getTypeName().equalsIgnoreCase(CardType.BUZZ_IMAGE.name()) || post.getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name()) || post.getTypeName().equalsIgnoreCase(CardType.BUZZ_CAROUSEL.name()) || post.getTypeName().equalsIgnoreCase(CardType.BUZZ_NEWS.name()) || post.getTypeName().equalsIgnoreCase(CardType.BUZZ_RETWEET.name())) {
            StringBuilder builder = Strings.builder("https://share.example/", "social", "/");
            // Goes through getSettings, which may load settings from storage on first use.
            builder.append(SettingsModel.getInstance().getSettings().getLanguage());
            builder.append("/");
            builder.append(post.getId());
            return builder.toString();
        }
        if (CardType.NEWS.name().equalsIgnoreCase(post.getTypeName())) {
            type = CardType.NEWS.name().toLowerCase();
        } else if (!CardType.VIDEO.name().equalsIgnoreCase(post.getTypeName())) {
            StringBuilder fallbackBuilder = Strings.builder("https://share.example/shared/", typeName, "/");
            fallbackBuilder.append(post.getId());
            return fallbackBuilder.toString();
        } else {
            type = CardType.VIDEO.name().toLowerCase();
        }
        StringBuilder sharedBuilder = Strings.builder("https://www.portal.example/shared/", type, "/");
        sharedBuilder.append(post.getId());
        return sharedBuilder.toString();
    }

    public Intent createShareIntent(String chooserTitle, String subject, String text, String link) {
        String twitterSubject = subject;
        PackageManager packageManager = this.context.getPackageManager();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", link);
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.setType("message/rfc822");
        // The chooser wraps the base intent, which carries the link as text and the subject; the
        // per-app targets built below are attached as its initial intents.
        Intent createChooser = Intent.createChooser(intent, chooserTitle);
        Intent queryIntent = new Intent();
        queryIntent.setAction("android.intent.action.SEND");
        queryIntent.setType("text/plain");
        List queryIntentActivities = packageManager.queryIntentActivities(queryIntent, 0);
        ArrayList priorityTargets = new ArrayList();
        ArrayList otherTargets = new ArrayList();
        List mailTargets = this.shareTargets;
        if (!mailTargets.isEmpty()) {
            ((LabeledIntent) mailTargets.get(0)).getIconResource();
        }
        // Skips a resolve entry whose package equals the one just before it, so adjacent
        // activities of one app give a single target. The same package appearing again after
        // another package is added again.
        String lastPackage = "";
        for (int i = 0; i < queryIntentActivities.size(); i++) {
            ResolveInfo resolveInfo = (ResolveInfo) queryIntentActivities.get(i);
            String packageName = resolveInfo.activityInfo.packageName;
            if (!lastPackage.equals(packageName)) {
                // skip apps already offered as e-mail targets
                Iterator it = mailTargets.iterator();
                boolean alreadyListed = false;
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else {
                        LabeledIntent mailTarget = (LabeledIntent) it.next();
                        // Both the package and the icon resource must match, so an app whose text
                        // handler has a different icon from its mail handler is still offered.
                        if (packageName.equals(mailTarget.getSourcePackage()) && mailTarget.getIconResource() == resolveInfo.getIconResource()) {
                            alreadyListed = true;
                            break;
                        }
                    }
                }
                if (!alreadyListed) {
                    Intent targetIntent = new Intent();
                    targetIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    targetIntent.setAction("android.intent.action.SEND");
                    targetIntent.setType("text/plain");
                    targetIntent.setPackage(packageName);
                    // Packages matched by this substring get composed text only when a link is
                    // given; all others receive text unchanged.
                    if (!packageName.contains("twitter") || TextUtils.isEmpty(link)) {
                        targetIntent.putExtra("android.intent.extra.TEXT", text);
                    } else {
                        // A 120-character subject is cut to its first 102 characters plus "...",
                        // 105 in all, before the signature, a newline and the link are added.
                        if (subject.length() > 102) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(twitterSubject.substring(0, 102));
                            builder.append("...");
                            twitterSubject = builder.toString();
                        }
                        StringBuilder tweetText = new StringBuilder();
                        tweetText.append(twitterSubject);
                        tweetText.append(" | via @appshare");
                        tweetText.append("\n");
                        tweetText.append(link);
                        targetIntent.putExtra("android.intent.extra.TEXT", tweetText.toString());
                    }
                    // These three packages go to the priority list; addAll then places the others
                    // after them, each list keeping query order.
                    if (packageName.contains("com.twitter.android") || packageName.contains("com.facebook.katana") || packageName.contains("com.whatsapp")) {
                        priorityTargets.add(new LabeledIntent(targetIntent, packageName, resolveInfo.loadLabel(packageManager), resolveInfo.icon));
                    } else {
                        otherTargets.add(new LabeledIntent(targetIntent, packageName, resolveInfo.loadLabel(packageManager), resolveInfo.icon));
                    }
                }
                lastPackage = packageName;
            }
        }
        priorityTargets.addAll(otherTargets);
        // The LabeledIntent[] array is cast to Parcelable[] for the extra, and its entries appear
        // ahead of the chooser's own matches.
        createChooser.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) priorityTargets.toArray(new LabeledIntent[priorityTargets.size()]));
        return createChooser;
    }
}
