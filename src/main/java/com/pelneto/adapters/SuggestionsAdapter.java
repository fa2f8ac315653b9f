/*
 * Backs the search suggestion list: non-null Topic entries render as topic cards, and null entries
 * render as loading rows with an indeterminate progress bar. setSuggestions replaces the list, may
 * pin the second topic and rebuilds the map from topic id to index. addItems drops null entries
 * and appends a page. Each card gets a colored letter tile chosen by position and colors that
 * follow night mode; taps go through TopicViewHolder to the CategoryListener.
 */
package com.pelneto.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import com.celebplus.R;
import com.pelneto.activities.ui.LetterAvatarDrawable;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.ColorPalette;
import com.pelneto.data.Language;
import com.pelneto.data.Topic;
import com.pelneto.data.UserSettings;
import com.pelneto.feed.SearchFragment;
import com.pelneto.listeners.CategoryListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.pelneto.helpers.Strings;

public class SuggestionsAdapter extends Adapter {

   /**
    * Topics, with null entries standing for loading rows.
    */
   List items = new ArrayList();
   /**
    * Maps a topic id to its index; rebuilt by setSuggestions.
    */
   Map indexById = new HashMap();
   Context context;
   CategoryListener listener;

   public SuggestionsAdapter(SearchFragment listener) {
      // The fragment must be attached, since its getContext returns null otherwise.
      context = listener.getContext().getApplicationContext();
      this.listener = listener;
      int light_gray = ContextCompat.getColor(context, R.color.light_gray);
      ColorFilter grayFilter = new PorterDuffColorFilter(light_gray, PorterDuff.Mode.SRC_ATOP);
      int primaryColor = ContextCompat.getColor(context, R.color.primaryColor);
      ColorFilter primaryFilter = new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
      setHasStableIds(true);
   }


   public void addItems(List list) {
      if (items == null) {
         items = new ArrayList();
      }
      if (list != null) {
         // Copies the current entries without nulls, then appends the new page, so a trailing
         // loading row is replaced: [A, B, null] plus [C, D] gives [A, B, C, D]. A null list
         // changes nothing.
         List newList = new ArrayList();
         for (Object obj : items) {
            if (obj != null) {
               newList.add(obj);
            }
         }
         items = newList;
         items.addAll(list);
         notifyDataSetChanged();
      }
   }

   public void setSuggestions(List list) {
      // A null or empty list is ignored, and the current items stay on screen.
      if (list == null || list.isEmpty()) {
         return;
      }
      UserSettings settings = SettingsModel.getInstance().getSettings();
      // With English as the language, a non-empty city and at least two topics, the second topic
      // is pinned. The language must be non-null for this check.
      if (settings.getLanguage().equalsIgnoreCase("en") && !TextUtils.isEmpty(settings.getCity()) && list.size() > 1) {
         ((Topic)list.get(1)).setPinned(true);
      }

      // The caller's list is kept by reference.
      items = list;
      if (items != null) {
         indexById = new HashMap();
         // Null entries are skipped but still count toward indices, so [A, null, B] maps B to 2.
         for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null) {
               indexById.put(((Topic)items.get(i)).getTopicId(), i);
            }
         }
      }
      notifyDataSetChanged();
   }


   @Override public long getItemId(int i) {
      // The id is the position.
      return Integer.valueOf(i).longValue();
   }


   @Override public int getItemViewType(int position) {
      // 0 selects the progress row and 1 the topic card in onCreateViewHolder.
      return (items.get(position) != null ? 1 : 0);
   }

   public Topic getItemAt(int position) {
      // Negative positions, such as RecyclerView.NO_POSITION, return null; positions at or beyond
      // the size throw.
      if (position < 0) return null;
      return (Topic)items.get(position);
   }

   @Override public int getItemCount() {
      return items.size();
   }


   @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view;
      if (viewType == 1) {
         view = Strings.inflate(parent, R.layout.suggestions_list_cards, parent, false);
         return new TopicViewHolder(this, view);
      } else {
         view = Strings.inflate(parent, R.layout.progressbar_item, parent, false);
         return new ProgressViewHolder(view);
      }
   }

   @Override public void onBindViewHolder(ViewHolder holder, int position) {
      // Null for progress rows; only the topic branch reads it.
      Topic item = (Topic)items.get(position);
      boolean nightMode;
      if (holder instanceof TopicViewHolder) {
         TopicViewHolder viewHolder = (TopicViewHolder)holder;
         nightMode = Strings.isNightMode();

         viewHolder.titleText.setText(item.getTopicName());

         // The subtitle is shown only when an event type is present, and it is set to English.
         if (!TextUtils.isEmpty(item.getEventType())) {
            viewHolder.subtitleText.setLanguage(Language.ENGLISH.getLanguageCode());
            viewHolder.subtitleText.setText(item.getEventType());
            viewHolder.subtitleText.setVisibility(View.VISIBLE);
         } else {
            viewHolder.subtitleText.setVisibility(View.GONE);
         }

         // Avatar letter skips a leading '#', so "#news" shows "n"; a bare "#" keeps '#'. An empty
         // name throws StringIndexOutOfBoundsException.
         char ch = item.getTopicName().charAt(0);
         String topicTitle = item.getTopicName();
         if (topicTitle.startsWith("#") && topicTitle.length() > 1) {
            ch = item.getTopicName().charAt(1);
         }
         String letter = String.valueOf(ch);
         LetterAvatarDrawable tileDrawable =
            new LetterAvatarDrawable(letter, Color.parseColor(ColorPalette.colorAt(position)));
         viewHolder.leftImage.setBackground(tileDrawable);

         viewHolder.cardView.setBackground(null);

         if (!nightMode) {
            viewHolder.titleText
               .setTextColor(ContextCompat.getColor(context, R.color.card_text_color_light));
            viewHolder.subtitleText
               .setTextColor(ContextCompat.getColor(context, R.color.card_text_color_light));

            viewHolder.divider
               .setBackgroundColor(ContextCompat.getColor(context, R.color.list_divider_light));
         } else {
            viewHolder.titleText
               .setTextColor(ContextCompat.getColor(context, R.color.card_text_color_dark));
            viewHolder.subtitleText
               .setTextColor(ContextCompat.getColor(context, R.color.card_text_color_dark));
            viewHolder.divider
               .setBackgroundColor(ContextCompat.getColor(context, R.color.list_divider_dark));
         }
      } else {
         ProgressViewHolder viewHolder = (ProgressViewHolder)holder;
         // Progress rows only need the indeterminate spinner.
         viewHolder.progressBar.setIndeterminate(true);
      }
   }
}
