/*
 * Shows a bottom-sheet grid of share targets for a post, or for an invite, and launches the one
 * the user taps. setupDialog reads the fragment arguments and then calls showShareOptions, either
 * directly or, for the "invite" type, after InviteTask has fetched a referral download URL.
 * showShareOptions queries the package manager for send handlers and builds one intent per known
 * target key in shareIntents. It orders those targets ahead of the remaining apps and hands the
 * list to ShareAdapter with this fragment as the ShareHost. onShareItemClick starts the chosen
 * intent, dismisses the sheet and records an analytics event.
 */
package com.pelneto.feed;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.celebplus.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelneto.activities.CopyToClipboardActivity;
import com.pelneto.activities.SigninActivity;
import com.pelneto.activities.TossActivity;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.adapters.ShareAdapter;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.data.Post;
import com.pelneto.data.PostMeta;
import com.pelneto.data.ShareTarget;
import com.pelneto.data.UserSettings;
import com.pelneto.listeners.ShareHost;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import com.pelneto.helpers.Strings;
import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShareDialogFragment extends BottomSheetDialogFragment implements ShareHost
{
	/**
	 * Every ResolveInfo from both package-manager queries in showShareOptions is appended here, so
	 * an app that handles both mail and plain text shows up twice; the per-key map puts below make
	 * the last match win.
	 */
	List resolveInfos = new ArrayList();
	/**
	 * Maps the fixed key strings (tossKey, whatsappKey and the rest) to the intent built for that
	 * target; the ordering code later reads it back by the same keys.
	 */
	HashMap shareIntents = new HashMap();
	private boolean isMagazine;
	private String shareType;
	private String subject;
	private String text;
	private String sharedFrom;
	private String lang;
	private String hash;
	private String topicId;
	/**
	 * Starts as the "shareUrl" argument; for invites InviteTask replaces it with the referral
	 * download URL before showShareOptions runs.
	 */
	private String shareUrl;
	private String viewName;
	private String windowTitle;
	InviteTask inviteTask;
	RecyclerView recyclerView;
	CustomTextView headerView;
	ShareAdapter shareAdapter;
	/**
	 * When true, the in-app toss target is left out of the leading list even for the "share" type.
	 */
	private boolean skipNewsplus;
	/**
	 * Source image for invite attachments; every invite target that matches a package calls
	 * saveImageUri, so one JPEG is written per target.
	 */
	Bitmap shareBitmap;

	// Writes the share bitmap to app storage and returns a content Uri for it.
	private Uri saveImageUri()
	{
		Uri uri = null;
		try
		{
			Date now = new Date(System.currentTimeMillis());
			// The file name has one-second resolution, so calls made within the same second reuse
			// one name; the FileOutputStream then overwrites that file.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String formattedDate = sdf.format(now);
			ContextWrapper cw = new ContextWrapper(getContext());
			// getDir creates, or reuses, a private app directory, so the JPEG is not readable by
			// other apps except through the FileProvider Uri.
			File directory = cw.getDir("newsPlus", Context.MODE_PRIVATE);
			File file = new File(directory, formattedDate + ".jpg");
			file.createNewFile();
			FileOutputStream fOut = new FileOutputStream(file);
			// If shareBitmap is null this call throws; the catch below turns that into a null
			// return, and callers then fall back to a text-only intent.
			shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.close();
			// The authority string has to match a FileProvider declared for the app, otherwise
			// getUriForFile throws and null is returned.
			uri = FileProvider.getUriForFile(getContext(), "com.celebplus.fileprovider", file);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return uri;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Set from the "buzzShare" argument. When true there is no twitter target, the toss target
	 * exists only if hash is non-empty, and messaging and mail targets send twitterUrl instead of
	 * the post text.
	 */
	private boolean buzzShare = false;
	private String twitterUrl;

	/**
	 * Builds the promotional tail: a fixed blank-line block and tagline, then the store download
	 * URL that AppFlavor returns for the current app key, then a newline. It is appended only when
	 * Preferences reports the share footer as enabled.
	 */
	public String getShareFooter()
	{
		String appKey = Strings.getAppKey();
		String storeUrl = AppFlavor.getInstance().getDownloadUrl(appKey);
		String appLabel;
		appLabel = "\n\n\n \nGet celeb news, videos & tweets\n";
		return appLabel + storeUrl + "\n";
	}

	/**
	 * Builds every target intent and the ordered ShareTarget list, then installs a new
	 * ShareAdapter on recyclerView, so setupDialog must have created recyclerView first. It
	 * returns without doing anything when the fragment is detached.
	 */
	public void showShareOptions()
	{
		if(getContext() == null)
			return;
		PackageManager packageManager = getContext().getPackageManager();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if("invite".equalsIgnoreCase(this.shareType))
			intent.putExtra(Intent.EXTRA_TEXT, buildInviteText(this.subject, this.text, this.shareUrl));
		else
		{
			intent.putExtra(Intent.EXTRA_TEXT, this.shareUrl);
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, this.subject);
		// This replaces the "text/plain" set above, so the first query lists handlers of
		// message/rfc822, that is, mail apps.
		intent.setType("message/rfc822");

		List appsPkgNameList = packageManager.queryIntentActivities(intent, 0);
		boolean facebook = false;
		Intent copyIntent;
		Intent tossIntent;
		Intent whatsappIntent = new Intent();
		whatsappIntent.setAction(Intent.ACTION_SEND);
		if("invite".equalsIgnoreCase(this.shareType))
			whatsappIntent.putExtra(Intent.EXTRA_TEXT, buildInviteText(this.subject, this.text, this.shareUrl));
		else
		{
			whatsappIntent.putExtra(Intent.EXTRA_TEXT, this.text);
		}
		whatsappIntent.setType("text/plain");

		// The second query lists plain-text send handlers; its intent is used only for matching
		// and is never launched.
		List minimalIntentList = packageManager.queryIntentActivities(whatsappIntent, 0);
		if(com.pelneto.util.StringUtils.hasItems(appsPkgNameList))
			resolveInfos.addAll(appsPkgNameList);
		if(com.pelneto.util.StringUtils.hasItems(minimalIntentList))
			resolveInfos.addAll(minimalIntentList);

		// First pass: each ResolveInfo is matched by lower-cased package-name substring, and the
		// intent built for it is stored under a fixed key. Several activities of one package
		// overwrite the same key.
		for(Iterator iterator = resolveInfos.iterator(); iterator.hasNext();)
		{
			ResolveInfo ri = (ResolveInfo) iterator.next();

			// In share mode every intent is pinned to the matched activity's component and starts
			// with shareUrl as its text; the branches below replace the text and type per target.
			if("share".equalsIgnoreCase(this.shareType))
			{
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
				shareIntent.setComponent(new android.content.ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));

				if(ri.activityInfo.packageName.toLowerCase().contains("whatsapp"))
				{
					shareIntent.setType("text/plain");
					shareIntent.setPackage(ri.activityInfo.packageName);
					// A buzz share with a twitterUrl sends that URL plus the optional signature
					// and footer. For example, twitterUrl "t" with signature "S" and the footer on
					// gives "t\n\nS" followed by the footer text.
					if(this.buzzShare && com.pelneto.util.StringUtils.isNotEmpty(this.twitterUrl))
					{
						String shareText = twitterUrl;
						if(com.pelneto.util.StringUtils.isNotEmpty(com.pelneto.util.Preferences.getInstance().getShareSignature()))
							shareText = shareText + "\n\n" + com.pelneto.util.Preferences.getInstance().getShareSignature();
						if(com.pelneto.util.Preferences.getInstance().isShareFooterEnabled())
							shareText = shareText + getShareFooter();

						shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

					}
					else
					{
						// When the story has tags and topic links are on, the text is shareUrl
						// plus a "more on" topic footer built from the first tag; in this branch
						// the signature and the app footer are not added.
						if(storyGroup != null && com.pelneto.util.StringUtils.hasItems(storyGroup.getTagList()) && com.pelneto.util.Preferences.getInstance().isTopicLinkEnabled())
						{
							PostMeta postMeta = (PostMeta) storyGroup.getTagList().get(0);
							shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl + buildTopicFooter(postMeta));
						}
						else
						{

							String shareText = shareUrl;
							if(com.pelneto.util.StringUtils.isNotEmpty(com.pelneto.util.Preferences.getInstance().getShareSignature()))
								shareText = shareText + "\n\n" + com.pelneto.util.Preferences.getInstance().getShareSignature();
							if(com.pelneto.util.Preferences.getInstance().isShareFooterEnabled())
								shareText = shareText + getShareFooter();

							shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

						}
					}
					shareIntents.put(whatsappKey, shareIntent);
				}
				// A matched facebook package sets the facebook flag, which later stops the
				// web-sharer fallback from replacing this intent.
				if(ri.activityInfo.packageName.toLowerCase().contains("com.facebook.katana") || ri.activityInfo.packageName.toLowerCase().contains("com.facebook.lite"))
				{
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
					shareIntent.setPackage(ri.activityInfo.packageName);
					shareIntents.put(facebookKey, shareIntent);
					facebook = true;
				}
				// In the buzz branch postMeta stays null, so buildTextWithTopic adds no topic
				// footer; otherwise the first tag of the story, if any, supplies it.
				if(ri.activityInfo.packageName.toLowerCase().contains("email"))
				{
					PostMeta postMeta = null;
					if(this.buzzShare && com.pelneto.util.StringUtils.isNotEmpty(this.twitterUrl))
					{
						shareIntent.putExtra(Intent.EXTRA_TEXT, buildTextWithTopic(twitterUrl, postMeta));
					}
					else
					{
						if(storyGroup != null && com.pelneto.util.StringUtils.hasItems(storyGroup.getTagList()))
							postMeta = (PostMeta) storyGroup.getTagList().get(0);
						shareIntent.putExtra(Intent.EXTRA_TEXT, buildTextWithTopic(text, postMeta));
					}
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
					shareIntent.setType("message/rfc822");
					shareIntent.setPackage(ri.activityInfo.packageName);
					shareIntents.put(emailKey, shareIntent);
				}
				if(ri.activityInfo.packageName.toLowerCase().contains("com.microsoft.office.outlook"))
				{
					PostMeta postMeta = null;
					if(this.buzzShare && com.pelneto.util.StringUtils.isNotEmpty(this.twitterUrl))
					{
						shareIntent.putExtra(Intent.EXTRA_TEXT, buildTextWithTopic(twitterUrl, postMeta));
					}
					else
					{
						if(storyGroup != null && com.pelneto.util.StringUtils.hasItems(storyGroup.getTagList()))
							postMeta = (PostMeta) storyGroup.getTagList().get(0);
						shareIntent.putExtra(Intent.EXTRA_TEXT, buildTextWithTopic(text, postMeta));
					}
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
					shareIntent.setType("message/rfc822");
					shareIntent.setPackage(ri.activityInfo.packageName);
					shareIntents.put(outlookKey, shareIntent);
				}
				if(ri.activityInfo.packageName.toLowerCase().contains("com.google.android.gm"))
				{
					PostMeta postMeta = null;
					if(this.buzzShare && com.pelneto.util.StringUtils.isNotEmpty(this.twitterUrl))
					{
						shareIntent.putExtra(Intent.EXTRA_TEXT, buildTextWithTopic(twitterUrl, postMeta));
					}
					else
					{
						if(storyGroup != null && com.pelneto.util.StringUtils.hasItems(storyGroup.getTagList()))
							postMeta = (PostMeta) storyGroup.getTagList().get(0);
						shareIntent.putExtra(Intent.EXTRA_TEXT, buildTextWithTopic(text, postMeta));
					}
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
					shareIntent.setType("message/rfc822");
					shareIntent.setPackage(ri.activityInfo.packageName);
					shareIntents.put(gmailKey, shareIntent);
				}
			}
			if("invite".equalsIgnoreCase(this.shareType))
			{
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
				shareIntent.setComponent(new android.content.ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
				if(ri.activityInfo.packageName.toLowerCase().contains("whatsapp"))
				{
					shareIntent.setPackage(ri.activityInfo.packageName);
					Uri uri = saveImageUri();
					if(uri != null)
					{
						shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
						shareIntent.setType("image/*");
						shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						shareIntent.putExtra(Intent.EXTRA_TEXT, buildInviteText(this.subject, this.text, this.shareUrl));
					}

					else
					{
						shareIntent.setType("text/plain");
						shareIntent.putExtra(Intent.EXTRA_TEXT, buildInviteText(this.subject, this.text, this.shareUrl));
					}
					shareIntents.put(whatsappKey, shareIntent);
				}
				if(ri.activityInfo.packageName.toLowerCase().contains("com.facebook.katana") || ri.activityInfo.packageName.toLowerCase().contains("com.facebook.lite"))
				{
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
					shareIntent.putExtra(Intent.EXTRA_TEXT, buildInviteText(this.subject, this.text, this.shareUrl));
					shareIntent.setPackage(ri.activityInfo.packageName);
					Uri uri = saveImageUri();
					if(uri != null)
					{
						shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
						shareIntent.setType("image/*");
						shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					else
					{
						shareIntent.setType("text/plain");
					}
					shareIntents.put(facebookKey, shareIntent);
					facebook = true;
				}
				if(ri.activityInfo.packageName.toLowerCase().contains("email"))
				{
					shareIntent.putExtra(Intent.EXTRA_TEXT, buildInviteText(this.subject, this.text, this.shareUrl));
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
					shareIntent.setPackage(ri.activityInfo.packageName);
					Uri uri = saveImageUri();
					if(uri != null)
					{
						shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
						shareIntent.setType("image/*");
						shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					else
					{
						shareIntent.setType("message/rfc822");
					}
					shareIntents.put(emailKey, shareIntent);
				}
				if(ri.activityInfo.packageName.toLowerCase().contains("com.microsoft.office.outlook"))
				{
					shareIntent.putExtra(Intent.EXTRA_TEXT, buildInviteText(this.subject, this.text, this.shareUrl));
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
					shareIntent.setPackage(ri.activityInfo.packageName);
					Uri uri = saveImageUri();
					if(uri != null)
					{
						shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
						shareIntent.setType("image/*");
						shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					else
					{
						shareIntent.setType("message/rfc822");
					}
					shareIntents.put(outlookKey, shareIntent);
				}
				if(ri.activityInfo.packageName.toLowerCase().contains("com.google.android.gm"))
				{
					shareIntent.putExtra(Intent.EXTRA_TEXT, buildInviteText(this.subject, this.text, this.shareUrl));
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
					shareIntent.setPackage(ri.activityInfo.packageName);
					Uri uri = saveImageUri();
					if(uri != null)
					{
						shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
						shareIntent.setType("image/*");
						shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					else
					{
						shareIntent.setType("message/rfc822");
					}
					shareIntents.put(gmailKey, shareIntent);
				}
			}
		}
		// The twitter target exists only outside buzz shares. Its stored intent opens a
		// tweet-compose web URL whose query values are Uri-encoded; for any shareType other than
		// "share" or "invite" it stays a bare ACTION_SEND.
		if(!buzzShare)
		{
			String twitterScreenName = getString(R.string.app_name).toLowerCase();
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			if("share".equalsIgnoreCase(this.shareType))
			{
				String topSubject = subject;
				String topText = text;
				if(topSubject.length() > 102)
				{
					topSubject = topSubject.substring(0, 102) + "...";
				}
				shareIntent.putExtra(Intent.EXTRA_TEXT, topSubject + " | via @StarfeedHQ" + "\n" + topText);
				// The via parameter is the lower-cased app name read from resources.
				String url = "http://www.twitter.com/intent/tweet?text=" + Uri.encode(subject) + "&url=" + Uri.encode(shareUrl) + "&via=" + twitterScreenName;
				shareIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
			}
			if("invite".equalsIgnoreCase(this.shareType))
			{
				shareIntent.putExtra(Intent.EXTRA_TEXT, this.text);
				String url = "http://www.twitter.com/intent/tweet?text=" + Uri.encode(joinTexts(this.subject, this.text)) + "&url=" + Uri.encode(shareUrl);
				shareIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
			}
			shareIntents.put(twitterKey, shareIntent);
		}

		// If no facebook app package matched, a web-sharer ACTION_VIEW intent takes the
		// facebookKey slot; for invites it adds a t parameter joining subject and text with a
		// space.
		if(!facebook)
		{
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			if("share".equalsIgnoreCase(this.shareType))
			{
				shareIntent.putExtra(Intent.EXTRA_TEXT, text);
				String url = "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(shareUrl);
				shareIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
			}
			if("invite".equalsIgnoreCase(this.shareType))
			{
				shareIntent.putExtra(Intent.EXTRA_TEXT, text);
				String url = "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(shareUrl) + "&t=" + Uri.encode(joinTexts(this.subject, this.text));
				shareIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
			}
			shareIntents.put(facebookKey, shareIntent);
		}

		// The copy-link target always exists. It passes shareUrl (share) or the full invite text
		// (invite) to CopyToClipboardActivity.
		copyIntent = new Intent(getContext(), CopyToClipboardActivity.class);
		if("share".equalsIgnoreCase(this.shareType))
		{
			copyIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
		}
		if("invite".equalsIgnoreCase(this.shareType))
		{
			copyIntent.putExtra(Intent.EXTRA_TEXT, buildInviteText(this.subject, this.text, this.shareUrl));
		}
		shareIntents.put(copyLinkKey, copyIntent);
		// The toss intent carries hash, isMagazine and lang to TossActivity. For a buzz share it
		// is built only when hash is non-empty.
		if(!buzzShare || (buzzShare && !StringUtils.isEmpty(hash)))
		{
			tossIntent = new Intent(getContext(), TossActivity.class);
			tossIntent.putExtra("hash", hash);
			tossIntent.putExtra("isMagazine", isMagazine);
			tossIntent.putExtra("lang", lang);
			shareIntents.put(tossKey, tossIntent);
		}
		// Set once the whatsapp target is placed; it moves the insertion index of the messaging
		// app from 2 to 3.
		boolean moreIn = false;

		List addedPackageList = new ArrayList();
		List sortedList = new ArrayList();
		// The toss tile leads the list only for the "share" type and only when skipNewsplus is
		// false; its subtitle is the app name when the flavor is branded.
		if("share".equalsIgnoreCase(shareType) && !skipNewsplus)
		{
			ShareTarget toss = new ShareTarget();
			toss.label = tossKey;
			if(AppFlavor.getInstance().isBranded())
			{
				toss.subtitle = getResources().getString(R.string.app_name);
			}
			else
			{
				toss.subtitle = "Dailyfeed";
			}
			toss.icon = getResources().getDrawable(R.drawable.ic_launcher);
			if(shareIntents.containsKey(tossKey))
			{
				toss.intent = (Intent) shareIntents.get(tossKey);
			}
			else
			{
				toss.intent = null;
			}
			sortedList.add(toss);
			addedPackageList.add(toss.intent.getPackage());
		}
		// The whatsapp tile is added only when an intent was stored under its key, that is, only
		// when a matching package was installed.
		ShareTarget whatsapp = new ShareTarget();
		whatsapp.label = whatsappKey;
		whatsapp.subtitle = "Whats App";
		whatsapp.icon = getResources().getDrawable(R.drawable.whatsapp);
		if(shareIntents.containsKey(whatsappKey))
		{
			whatsapp.intent = (Intent) shareIntents.get(whatsappKey);

		}
		else
		{
			whatsapp.intent = null;
		}

		if(whatsapp.intent != null)
		{
			sortedList.add(whatsapp);
			addedPackageList.add(whatsapp.intent.getPackage());
			moreIn = true;
		}

		ShareTarget facebookShare = new ShareTarget();
		facebookShare.label = facebookKey;
		facebookShare.subtitle = "Facebook";
		facebookShare.icon = ContextCompat.getDrawable(getContext(), R.drawable.facebook);
		if(shareIntents.containsKey(facebookKey))
		{
			facebookShare.intent = (Intent) shareIntents.get(facebookKey);
		}
		else
		{
			facebookShare.intent = null;
		}
		// The facebook tile is always added, since either the app intent or the web fallback is
		// stored under facebookKey.
		sortedList.add(facebookShare);
		addedPackageList.add(facebookShare.intent.getPackage());
		// The twitter tile follows facebook whenever buzzShare is false.
		if(!buzzShare)
		{
			ShareTarget twitter = new ShareTarget();
			twitter.label = twitterKey;
			twitter.subtitle = "Twitter";
			twitter.icon = ContextCompat.getDrawable(getContext(), R.drawable.twitter);
			if(shareIntents.containsKey(twitterKey))
			{
				twitter.intent = (Intent) shareIntents.get(twitterKey);
			}
			else
			{
				twitter.intent = null;
			}
			sortedList.add(twitter);
			addedPackageList.add(twitter.intent.getPackage());
		}
		ShareTarget copyLink = new ShareTarget();
		copyLink.label = copyLinkKey;
		copyLink.subtitle = "Copy Link";
		copyLink.icon = getResources().getDrawable(R.drawable.copy_link);
		if(shareIntents.containsKey(copyLinkKey))
		{
			copyLink.intent = (Intent) shareIntents.get(copyLinkKey);
		}
		else
		{
			copyLink.intent = null;
		}
		sortedList.add(copyLink);
		addedPackageList.add(copyLink.intent.getPackage());

		// The outlook, gmail and email tiles come after copy link, each only when a matching
		// package produced an intent.
		ShareTarget outlook = new ShareTarget();
		outlook.label = outlookKey;
		outlook.subtitle = "Outlook";
		outlook.icon = ContextCompat.getDrawable(getContext(), R.drawable.outlook);
		if(shareIntents.containsKey(outlookKey))
		{
			outlook.intent = (Intent) shareIntents.get(outlookKey);
		}
		else
		{
			outlook.intent = null;
		}
		if(outlook.intent != null)
		{
			sortedList.add(outlook);
			addedPackageList.add(outlook.intent.getPackage());
		}
		ShareTarget gmail = new ShareTarget();
		gmail.label = gmailKey;
		gmail.subtitle = "Gmail";
		gmail.icon = ContextCompat.getDrawable(getContext(), R.drawable.gmail);
		if(shareIntents.containsKey(gmailKey))
		{
			gmail.intent = (Intent) shareIntents.get(gmailKey);
		}
		else
		{
			gmail.intent = null;
		}
		if(gmail.intent != null)
		{
			sortedList.add(gmail);
			addedPackageList.add(gmail.intent.getPackage());
		}
		ShareTarget email = new ShareTarget();
		email.label = emailKey;
		email.subtitle = "Email";
		email.icon = ContextCompat.getDrawable(getContext(), R.drawable.email);
		if(shareIntents.containsKey(emailKey))
		{
			email.intent = (Intent) shareIntents.get(emailKey);
		}
		else
		{
			email.intent = null;
		}
		if(email.intent != null)
		{
			sortedList.add(email);
			addedPackageList.add(email.intent.getPackage());
		}
		List rest = new ArrayList();
		Intent intentShare = null;
		// Second pass: every app not yet placed is offered with a plain-text send intent carrying
		// the invite text or shareUrl. An app is skipped when its package matches a known target
		// substring, "twitter" or "clipboard", or the app's own package prefixes.
		for(Iterator iterator = resolveInfos.iterator(); iterator.hasNext();)
		{
			ResolveInfo ri = (ResolveInfo) iterator.next();
			boolean breakFlag = false;
			if(ri.activityInfo.packageName.toLowerCase().contains("whatsapp") || ri.activityInfo.packageName.toLowerCase().contains("com.facebook.katana") || ri.activityInfo.packageName.toLowerCase().contains("com.facebook.lite") || ri.activityInfo.packageName.toLowerCase().contains("twitter") || ri.activityInfo.packageName.toLowerCase().contains("email") || ri.activityInfo.packageName.toLowerCase().contains("com.microsoft.office.outlook") || ri.activityInfo.packageName.toLowerCase().contains("com.google.android.gm") || ri.activityInfo.packageName.toLowerCase().contains("clipboard"))
				breakFlag = true;
			if(breakFlag)
				continue;
			// Adding each package to addedPackageList keeps one tile per package even when it
			// exposes several send activities.
			if(!addedPackageList.contains(ri.activityInfo.packageName) && !(ri.activityInfo.packageName.toLowerCase().contains("com.celebplus") || ri.activityInfo.packageName.toLowerCase().contains("com.pelneto")))
			{
				intentShare = new Intent();
				intentShare.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
				intentShare.setAction(Intent.ACTION_SEND);
				intentShare.setType("text/plain");

				if("invite".equalsIgnoreCase(this.shareType))
				{
					intentShare.putExtra(Intent.EXTRA_TEXT, buildInviteText(this.subject, this.text, this.shareUrl));
				}
				else
				{
					intentShare.putExtra(Intent.EXTRA_TEXT, shareUrl);
				}
				intentShare.setPackage(ri.activityInfo.packageName);
				ShareTarget targetItem = new ShareTarget();
				targetItem.label = ri.loadLabel(packageManager).toString();
				targetItem.subtitle = ri.loadLabel(packageManager);
				targetItem.icon = ri.loadIcon(packageManager);
				targetItem.intent = intentShare;

				// Activities under com.android.mms are inserted into the leading block instead of
				// being added to rest. The list then holds at least facebook and copy link, plus
				// whatsapp when moreIn is set, so index 2 or 3 never exceeds its size. For
				// example, a share with toss and whatsapp gives [toss, whatsapp, facebook, …], and
				// the messaging tile lands after facebook.
				if(!ri.activityInfo.packageName.toLowerCase().contains("com.android.mms") && !ri.activityInfo.name.toLowerCase().contains("com.android.mms"))
				{
					rest.add(targetItem);
					addedPackageList.add(ri.activityInfo.packageName);
				}
				else
				{
					// The messaging app goes right after the leading targets.
					if(moreIn)
						sortedList.add(3, targetItem);
					else
						sortedList.add(2, targetItem);
					// The intent object is already in sortedList, so this overwrite changes the
					// tile's text; for shares, the messaging app gets the post text rather than
					// the bare URL.
					if("invite".equalsIgnoreCase(this.shareType))
					{
						intentShare.putExtra(Intent.EXTRA_TEXT, buildInviteText(this.subject, this.text, this.shareUrl));
					}
					else
					{
						intentShare.putExtra(Intent.EXTRA_TEXT, this.text);
					}
					addedPackageList.add(ri.activityInfo.packageName);
				}
			}
		}
		// The remaining apps keep the order in which the package-manager queries returned them.
		sortedList.addAll(rest);
		// ShareAdapter receives this fragment as its ShareHost, through which taps reach
		// onShareItemClick.
		shareAdapter = new ShareAdapter(this, sortedList);
		recyclerView.setAdapter(shareAdapter);
		shareAdapter.notifyDataSetChanged();
	}

	@Override
	public void setupDialog(Dialog dialog, int style)
	{
		// The content view has to be set on the dialog before its parent exists, which is why the
		// bottom-sheet behavior is looked up only after setContentView.
		super.setupDialog(dialog, style);
		View contentView = View.inflate(getContext(), R.layout.share_layout, null);
		recyclerView = contentView.findViewById(R.id.share_recycle_view);
		// The targets are laid out in a vertical grid of three columns.
		StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mLayoutManager);
		dialog.setContentView(contentView);
		CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();
		DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		if(behavior != null && (behavior instanceof BottomSheetBehavior))
		{
			BottomSheetBehavior bb = ((BottomSheetBehavior) behavior);
			bb.setBottomSheetCallback(behaviorCallback);
			// The peek height is half the screen height; for example, 1920 px gives a sheet that
			// opens 960 px tall.
			bb.setPeekHeight(displayMetrics.heightPixels / 2);
		}
		// Without arguments the method stops here: no fields are set, the header is not filled,
		// and showShareOptions is never called, so the grid stays empty.
		if (getArguments()==null)
			return;

		Bundle arguments = getArguments();
		windowTitle = arguments.getString("windowTitle");
		shareType = arguments.getString("type");
		subject = arguments.getString("subject");
		text = arguments.getString("text");
		sharedFrom = arguments.getString("sharedFrom");
		hash = arguments.getString("hash");
		topicId = arguments.getString("topicId");
		arguments.getInt("tabPosition");
		arguments.getInt("subtabPosition");
		viewName = arguments.getString("viewName");
		shareUrl = arguments.getString("shareUrl");
		lang = arguments.getString("lang");
		skipNewsplus = arguments.getBoolean("skipNewsplus");
		isMagazine = arguments.getBoolean("isMagazine");
		buzzShare = arguments.getBoolean("buzzShare", false);
		arguments.getBoolean("isuser");
		arguments.getString("nId");
		twitterUrl = arguments.getString("twUrl");
		// storyGroup is loaded only when a hash is given; the tag-based topic footers in
		// showShareOptions read its tag list.
		if(StringUtils.isNotEmpty(hash))
		{
			storyGroup = StoryRepository.getInstance().getStory(hash);
		}
		headerView = contentView.findViewById(R.id.share_Header);
		headerView.setText(windowTitle);
		// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the header is 18 sp.
		headerView.setTextSize(2, 18);
		headerView.setTextColor(ContextCompat.getColor(getContext(), R.color.Black));
		headerView.setLanguage(lang, 1);
		if("invite".equalsIgnoreCase(shareType))
		{
			// For invites the targets are built only after InviteTask supplies the referral URL. A
			// new task is not started while one is still running.
			if(inviteTask == null || inviteTask.getStatus() != AsyncTask.Status.RUNNING)
			{
				inviteTask = new InviteTask(this);
				inviteTask.executeOnExecutor(HttpClient.executor, new String[0]);
			}
		}
		else
		{
			showShareOptions();
		}
	}

	/**
	 * Called with the adapter position and its list. The toss target requires a connection and a
	 * signed-in user with a non-empty id, and otherwise opens sign-in or shows the offline
	 * message. Any other target is started directly.
	 */
	public void onShareItemClick(int position, List shareTargets)
	{
		ShareTarget shareTarget = (ShareTarget) shareTargets.get(position);
		if(shareTarget.label.equalsIgnoreCase(tossKey))
		{
			if (NetworkManager.getInstance(getContext()).isConnected())
			{
				if (Preferences.getInstance().getBoolean("loggedIn") && Strings.getCurrentUser() != null
						&& !SessionManager.getInstance().getUser().getUserId().isEmpty())
				{

					startActivity(shareTarget.intent, null);
				}
				else
				{
					SigninActivity.start(getActivity());
				}
			}
			else
			{
				StringUtils.showMessage(getContext(),
						ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
			}
		}
		else
		{
			if(getActivity() != null)
			{
				try
				{
					// A failure to start the chosen intent, for example when no activity can
					// handle it, is caught so the sheet still closes.
					startActivity(shareTarget.intent, null);
				}
				catch(Exception e)
				{

				}
			}

		}
		// The sheet is dismissed on every path, including sign-in and offline, before analytics
		// are recorded.
		dismiss();
		// The event uses the tile subtitle and the hash, or the topicId when there is no hash;
		// with neither, no event is sent.
		if(StringUtils.isNotEmpty(hash))
		{
			Analytics.getInstance().track(
					AnalyticsEvents.shareItemTapParams(
							shareTarget.subtitle.toString(), hash,
							viewName, sharedFrom));
		}
		else if(StringUtils.isNotEmpty(topicId))
		{
			Analytics.getInstance().track(
					AnalyticsEvents.shareItemTapParams(
							shareTarget.subtitle.toString(), topicId,
							viewName, sharedFrom));
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{

	}

	/**
	 * Swiping the sheet fully hidden routes through onDismiss, so hiding it behaves like
	 * dismissing the dialog.
	 */
	private BottomSheetBehavior.BottomSheetCallback behaviorCallback = new BottomSheetBehavior.BottomSheetCallback()
	{

		@Override
		public void onStateChanged(View bottomSheet, int newState)
		{
			if(newState == BottomSheetBehavior.STATE_HIDDEN)
			{
				onDismiss(null);
			}

		}

		@Override
		public void onSlide(View bottomSheet, float slideOffset)
		{
		}
	};
	/**
	 * These keys serve both as shareIntents map keys and as ShareTarget labels; onShareItemClick
	 * compares labels with tossKey without regard to case.
	 */
	public String tossKey = "toss";
	public String whatsappKey = "whatsapp";
	public String facebookKey = "facebook";
	public String copyLinkKey = "copylink";
	public String twitterKey = "twitter";
	public String emailKey = "email";
	public String gmailKey = "gmail";
	public String outlookKey = "outlook";
	/**
	 * Post looked up by hash in setupDialog; null when no hash was given or the repository has
	 * none.
	 */
	private Post storyGroup;

	/**
	 * Removes a fixed via-tag from the text, then appends the signature after a blank line, the
	 * topic footer when postMeta is present and topic links are enabled, and the app footer when
	 * enabled. For example, "Hi" with signature "S" and only the signature set gives "Hi\n\nS".
	 */
	private String buildTextWithTopic(String text, PostMeta postMeta)
	{
		if(text.contains("| via Starfeed"))
			text = text.replace("| via Starfeed", "");

		String shareText = text;
		if(StringUtils.isNotEmpty(Preferences.getInstance().getShareSignature()))
			shareText = shareText + "\n\n" + Preferences.getInstance().getShareSignature();
		if(postMeta != null && Preferences.getInstance().isTopicLinkEnabled())
			shareText = shareText + buildTopicFooter(postMeta);
		if(Preferences.getInstance().isShareFooterEnabled())
			shareText = shareText + getShareFooter();
		return shareText;
	}

	/**
	 * Joins the two strings with a single space; a null argument comes out as the text "null"
	 * through string concatenation.
	 */
	public String joinTexts(String s1, String s2)
	{
		return s1 + " " + s2;

	}

	/**
	 * The first argument is the subject at every call here. With subject "T", text "X" and url "U"
	 * the result is "\n\nT\n\nX \nU"; when both are empty, only the URL remains.
	 */
	public String buildInviteText(String windowTitle, String text, String shareUrl)
	{
		String sBody = "";
		if(StringUtils.isNotEmpty(windowTitle))
		{

			sBody = "" + "\n\n" + windowTitle + "\n";

		}
		if(StringUtils.isNotEmpty(text))
		{
			sBody = sBody + "\n" + text + " \n";
		}
		sBody = sBody + shareUrl;
		return sBody;
	}

	/**
	 * Produces "\n\nmore on " plus the tag name, then a newline and a topic-page URL built from
	 * the user's settings language and the tag slug, ending in ".html" and a newline.
	 */
	public String buildTopicFooter(PostMeta postMeta)
	{
		String shareText;
		shareText = "\n\nmore on " + postMeta.getName();
		UserSettings userSetting = SettingsModel.getInstance().getSettings();
		shareText = shareText + "\n" + "https://dailyfeed.example/topic/" + userSetting.getLanguage() + "/" + postMeta.getSlug() + ".html" + "\n";
		return shareText;
	}

	/**
	 * For an invite: makes the app's download link with the signed-in user's id as the referral,
	 * puts it under the invite text and then shows the share targets.
	 */
	static class InviteTask extends AsyncTask<String, Void, String>
	{
		private final ShareDialogFragment fragment;

		InviteTask(ShareDialogFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		protected String doInBackground(String... params)
		{
			// Runs on HttpClient.executor, so the download URL with the current user id as
			// referral is built off the main thread.
			return AppFlavor.getInstance().getDownloadUrl(Strings.currentUserId());
		}

		@Override
		protected void onPostExecute(String inviteUrl)
		{
			// onPostExecute runs on the main thread. If the fragment has been detached meanwhile,
			// the result is dropped and no targets are built.
			if(fragment.getContext() == null)
				return;
			// shareUrl has to be set before showShareOptions, since every invite text, copy-link
			// value and fallback URL is built from it.
			fragment.shareUrl = inviteUrl;
			fragment.showShareOptions();
		}
	}
}
