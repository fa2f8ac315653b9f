/*
 * Bottom sheet that previews one story and offers to post it to the user's wall, save it, or add
 * it to a magazine. init must be called with the listener, post and position before the sheet is
 * built. setupDialog inflates the layout and fills the preview from story, or shows a toast and
 * dismisses when story is null. Whether the save card or the magazine card is shown depends on the
 * app flavor. onClick reports post and save back to the StoryActionListener with the stored
 * position, or opens the magazine screen, and then dismisses; onDismiss also finishes a hosting
 * TransperentActivity.
 */
package com.pelneto.feed;

import com.pelneto.helpers.Strings;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.celebplus.R;
import com.pelneto.activities.AddStoryToMagazinesActivity;
import com.pelneto.activities.SigninActivity;
import com.pelneto.activities.TransperentActivity;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.SessionManager;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class AddStoryDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {
  /**
   * Holds the user's typed text; it is sent as the message of a post, and as the "CT" extra of a
   * magazine add only when it is not empty.
   */
  EditText messageInput;
  com.pelneto.data.Post story;
  LinearLayout savedStoriesCardWrapper;
  private String source;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Hides the thumbnail and pads the text-only card, using the side dimension for left and right
   * and the other dimension for top and bottom; the padding is applied only while the fragment is
   * attached to an activity.
   */
  public void hideStoryImage() {
    storyCardImage.setVisibility(View.GONE);
    int padding_10dp = (int) getResources().getDimension(R.dimen.empty_text_padding);
    int padding_16dp = (int) getResources().getDimension(R.dimen.empty_text_padding_sides);
    if (getActivity() != null && isAdded()) {
      storyCardWrapper.setPadding(padding_16dp, padding_10dp, padding_16dp, padding_10dp);
    }
  }

  /**
   * Upper bound for the thumbnail height, in dp before any conversion.
   */
  private int defaultThumbnailHeight = 60;
  private int thumbnailHeight;

  @Override
  public void onClick(View v) {
    // The three card wrappers register this fragment as their click listener in setupDialog, so
    // each card's id selects its branch.
    switch (v.getId()) {
      case R.id.posts_card_wrapper:
        if (callback != null) {
          // The message is read before the keyboard is hidden and the sheet dismissed, and it is
          // passed even when empty.
          callback.onPostStory(story, position, messageInput.getText().toString());
        }
        if (messageInput != null) {
          // The window token comes from messageInput while the sheet is still showing, so this
          // runs before dismiss.
          InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0); // hide the keyboard
        }
        dismiss();
        break;
      // Same id the saved-stories card is looked up with in setupDialog.
      case R.id.savedStories_card_wrapper:
        if (callback != null) {
          callback.onSaveStory(story, position);
        }
        if (messageInput != null) {
          InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        }
        dismiss();
        break;
      case R.id.magazine_card_wrapper:
        // Guests are sent to sign-in instead, and the sheet is dismissed in both branches.
        if (SessionManager.getInstance().isLoggedIn()) {
          Map params;
          params = AnalyticsEvents.namedEventParams("addStoryToMagazineTap", null, null, null);
          Analytics.getInstance().track(params);
          Intent intent = new Intent(getActivity(), AddStoryToMagazinesActivity.class);
          // language is whatever setLanguage stored and is null if it was never called; link is
          // the story id and nwI is the signed-in user's network id.
          intent.putExtra("lang", language);
          intent.putExtra("link", story.getId());
          intent.putExtra("nwI", SessionManager.getInstance().getUser().getNetworkId());
          if (!TextUtils.isEmpty(messageInput.getText())) {
            intent.putExtra("CT", messageInput.getText().toString());
          }
          AddStoryToMagazinesActivity.start(getActivity(), intent);
        } else {
          SigninActivity.start(getActivity());
        }
        dismiss();
        break;
    }
  }

  /**
   * Closing the sheet also finishes the host activity whenever that host is a TransperentActivity.
   */
  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (getActivity() != null && getActivity() instanceof TransperentActivity) {
      getActivity().finish();
    }
  }

  LinearLayout storyCardWrapper;
  LinearLayout postsCardWrapper;
  LinearLayout magazineCardWrapper;
  com.pelneto.activities.ui.CustomTextView storyTitle;
  com.pelneto.activities.ui.CustomTextView storySourceName;
  ImageView storyCardImage;
  ImageView savedStoriesIcon;

  /**
   * Every view is looked up first and the content is set before the story check, so even the
   * null-story path dismisses a dialog that already has its layout.
   */
  @Override
  public void setupDialog(Dialog dialog, int style) {
    super.setupDialog(dialog, style);
    View contentView = View.inflate(getContext(), R.layout.add_story_to_layout, null);
    storyCardWrapper = (LinearLayout) contentView.findViewById(R.id.story_card_wrapper);
    postsCardWrapper = (LinearLayout) contentView.findViewById(R.id.posts_card_wrapper);
    magazineCardWrapper = (LinearLayout) contentView.findViewById(R.id.magazine_card_wrapper);
    storyCardImage = (ImageView) contentView.findViewById(R.id.add_story_card_image);
    postsIcon = (ImageView) contentView.findViewById(R.id.posts_icons);
    magazineIcon = (ImageView) contentView.findViewById(R.id.magazine_icons);
    storyTitle = (CustomTextView) contentView.findViewById(R.id.add_story_card_title);
    storySourceName = (CustomTextView) contentView.findViewById(R.id.add_story_card_sourceName);
    postsTitle = (CustomTextView) contentView.findViewById(R.id.posts_title);
    postsText = (CustomTextView) contentView.findViewById(R.id.posts_text);
    magazineTitle = (CustomTextView) contentView.findViewById(R.id.magazine_title);
    magazineText = (CustomTextView) contentView.findViewById(R.id.magazine_text);
    messageInput = (EditText) contentView.findViewById(R.id.add_to_sharedText);
    savedStoriesIcon = (ImageView) contentView.findViewById(R.id.saved_stories_icons);
    savedStoriesText = (CustomTextView) contentView.findViewById(R.id.saved_stories_text);
    savedStoriesTitle = (CustomTextView) contentView.findViewById(R.id.saved_stories_title);
    ImageView savedStoriesLockIcon = (ImageView) contentView.findViewById(R.id.saved_stories_lock_icons);
    savedStoriesCardWrapper = (LinearLayout) contentView.findViewById(R.id.savedStories_card_wrapper);
    dialog.setContentView(contentView);
    // With no story, nothing is bound and no click listener is attached, so no card can fire.
    if (story == null) {
      StringUtils.showToast(getContext(), "Invalid action");
      dismiss();
    } else {
      storyTitle.setLanguage(story.getLanguage(), 0);
      storyTitle.setText(story.getTitle());
      // Tablets get one sp more than phones: the title uses 14 against 13, and the source line
      // uses 12 against 11.
      if (ResourceUtils.from(getContext()).isTablet()) {
        storyTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
      } else {
        storyTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
      }
      storySourceName.setLanguage(story.getLanguage(), 0);
      String sourceMeta = "";
      // Video posts show the author URL, with an empty string when that URL is null and no text at
      // all when there is no author meta. Other posts prefer the source meta URL and fall back to
      // the author meta URL.
      if (story.getTypeName().equalsIgnoreCase("video")) {
        com.pelneto.data.PostMeta authorMeta = story.getAuthorMeta();
        if (authorMeta != null) {
          sourceMeta = authorMeta.getUrl();
          if (sourceMeta == null) {
            sourceMeta = "";
          }
          storySourceName.setText(sourceMeta);
        }
      } else if (story.getSourceMeta() != null) {
        storySourceName.setText(story.getSourceMeta().getUrl());
      } else {
        if (story.getAuthorMeta() != null) {
          storySourceName.setText(story.getAuthorMeta().getUrl());
        }
      }
      if (ResourceUtils.from(getContext()).isTablet()) {
        storySourceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      } else {
        storySourceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
      }
      List<com.pelneto.data.MediaItem> mediaItems = story.getMediaList();
      if (StringUtils.isEmpty(mediaItems)) {
        hideStoryImage();
      } else {
        com.pelneto.data.MediaItem mediaItem = mediaItems.get(0);
        String url = mediaItem.getUrl();
        // Video cards load the first media item's thumbnail URL instead of its main URL; a null
        // URL in either case hides the image.
        if (story.getTypeName().equalsIgnoreCase(com.pelneto.data.CardType.VIDEO.toString())) {
          url = mediaItem.getThumbnailUrl();
        }
        if (url == null) {
          hideStoryImage();
        } else {
          // nextInt(7) picks a palette index from 0 to 6; that colour is both the placeholder and
          // the error drawable for the image load.
          Random rand = new Random();
          int n = rand.nextInt(7);
          ColorDrawable cd = new ColorDrawable(Color.parseColor(com.pelneto.data.ColorPalette.colorAt(n)));
          storyCardImage.setImageDrawable(cd);
          List<com.pelneto.data.MediaItem> mediaList = story.getMediaList();
          if (StringUtils.isEmpty(mediaList)) {
            thumbnailHeight = defaultThumbnailHeight;
          } else {
            com.pelneto.data.MediaItem thumbnailMedia = mediaList.get(0);
            // The zero checks keep the division below from dividing by zero; items with either
            // dimension at zero fall back to the default.
            if (thumbnailMedia.getHeight() != 0 && thumbnailMedia.getWidth() != 0) {
              // Scales the height to a 60-wide box while keeping the aspect ratio: 600x300 gives
              // 300*60/600 = 30, and 300x600 gives 120, which the next line caps at 60.
              thumbnailHeight = thumbnailMedia.getHeight() * 60 / thumbnailMedia.getWidth();
              thumbnailHeight = (thumbnailHeight > defaultThumbnailHeight) ? defaultThumbnailHeight : thumbnailHeight;
              Resources rsrc = getResources();
              // Converts defaultThumbnailHeight from dp to pixels with the display density; for
              // example, 60 dp at density 2.0 is 120 px.
              thumbnailHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultThumbnailHeight, rsrc.getDisplayMetrics());
            } else {
              thumbnailHeight = defaultThumbnailHeight;
            }
          }
          ((com.pelneto.images.ImageRequestBuilder) android.support.v4.media.session.MiscUtils.getGlideImageLoader(storyCardImage.getContext()).asDrawable().load(url))
              .apply(Strings.placeholder(cd).error(cd)).into(storyCardImage);
        }
      }
      if (savedStoriesIcon != null) {
        savedStoriesIcon.setImageResource(R.drawable.ic_action_save);
      }
      if (savedStoriesTitle != null) {
        savedStoriesTitle.setText("Save");
      }
      if (savedStoriesText != null) {
        savedStoriesText.setText("Will be added to saved list");
      }
      postsTitle.setText("Post");
      postsText.setText("shared on your wall");
      androidx.vectordrawable.graphics.drawable.VectorDrawableCompat postsDrawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_post, null);
      postsIcon.setImageDrawable(postsDrawable);
      androidx.vectordrawable.graphics.drawable.VectorDrawableCompat magazineDrawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_action_add_magazine, null);
      magazineIcon.setImageDrawable(magazineDrawable);
      magazineTitle.setText("Add to Magazine | Saved");
      magazineText.setText("For yourself or for your followers");
      // Focusability is switched off and then on again, so the input ends up focusable both by
      // touch and by key.
      if (messageInput != null) {
        messageInput.setFocusableInTouchMode(false);
        messageInput.setFocusable(false);
        messageInput.setFocusableInTouchMode(true);
        messageInput.setFocusable(true);
      }
      magazineCardWrapper.setVisibility(View.GONE);
      savedStoriesCardWrapper.setVisibility(View.VISIBLE);
      if (savedStoriesCardWrapper != null) {
        savedStoriesCardWrapper.setOnClickListener(this);
      }
      // Listeners go on all three cards; a card set to GONE gets no taps, so only the visible ones
      // respond.
      postsCardWrapper.setOnClickListener(this);
      magazineCardWrapper.setOnClickListener(this);
      // Exactly one of the magazine and save cards ends up visible: magazine when the flavor
      // enables it, otherwise save.
      if (AppFlavor.getInstance().isMagazineEnabled()) {
        magazineCardWrapper.setVisibility(View.VISIBLE);
        if (savedStoriesCardWrapper != null) {
          savedStoriesCardWrapper.setVisibility(View.GONE);
        }
      } else {
        magazineCardWrapper.setVisibility(View.GONE);
        if (savedStoriesCardWrapper != null) {
          savedStoriesCardWrapper.setVisibility(View.VISIBLE);
        }
      }
      // The popup-shown event carries the source passed to setSource, which is null if it was
      // never set.
      Analytics.getInstance().track(AnalyticsEvents.settingsEventWithPageType(source, "addStoryPopupShown"));
    }
  }

  /**
   * The position is stored only so that it can be handed back unchanged in onPostStory and
   * onSaveStory.
   */
  public void init(com.pelneto.listeners.StoryActionListener callback, com.pelneto.data.Post story, int position) {
    this.callback = callback;
    this.story = story;
    this.position = position;
  }

  com.pelneto.listeners.StoryActionListener callback;
  private String language;
  private int position = 0;

  public void setLanguage(String language) {
    this.language = language;
  }

  public void setSource(String source) {
    this.source = source;
  }

  /**
   * Does nothing: all view binding happens in setupDialog.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
  }

  CustomTextView savedStoriesTitle, savedStoriesText;
  com.pelneto.activities.ui.CustomTextView postsTitle, postsText, magazineTitle, magazineText;
  ImageView postsIcon, magazineIcon;
}
