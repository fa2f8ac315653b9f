/*
 * Turns a post's JSON rich-text content into a list of Android views, one view per content node at
 * most. The constructor captures the post's content string, its language (falling back to the
 * English code), a dark-mode flag and the context. buildViews parses the content as a JSON array
 * and, for each node, builds one of three things: a styled CustomTextView, a horizontal quote row
 * framed by two quote-mark glyphs, or a vertical image container with an optional caption.
 * Character ranges listed under keys of a node's "sy" object become spans on the node's text.
 * createQuoteMark, createLabel and createARImageView build the child views used by the quote and
 * image branches.
 */
package com.pelneto.model.ui;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.Language;
import com.pelneto.data.Post;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import com.pelneto.helpers.Strings;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each buildViews call parses the content again and creates new views, all tied to the context
 * given to the constructor.
 */
public class RichTextViewFactory {

    Context context;
    /**
     * Besides being read in the constructor, the post is reachable through this factory, which is
     * passed to LinkSpan and ImageClickListener.
     */
    Post data;

    /**
     * Read once in the constructor, so later changes to the post's content are not seen by
     * buildViews.
     */
    private String content;
    private String language;
    private boolean darkMode;
    public RichTextViewFactory(Post data, boolean darkMode, Context context) {
        this.data = data;
        this.content = data.getFsj();
        this.language = data.getLanguage();
        // An empty or null post language becomes the English code, so every CustomTextView built
        // below always gets a non-empty language.
        if(android.text.TextUtils.isEmpty(this.language)) this.language = Language.ENGLISH.getLanguageCode();
        this.darkMode = darkMode;
        this.context = context;
    }


    /**
     * Returns a raw List of View objects in content order. It is empty when the content is empty
     * or fails to parse as a JSON array; the parse exception is printed and swallowed.
     */
    public List buildViews() {
        List views = new ArrayList();
        JSONArray parsedContent = null;
            if (!StringUtils.isEmpty(content)) {
                try {
                    parsedContent = new JSONArray(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        // A null parse result gives length 0, so the loop is skipped and an empty list is
        // returned.
        int length = parsedContent == null ? 0 : parsedContent.length();


        for(int i=0;i<length; i++) {
            JSONObject node = parsedContent.optJSONObject(i);
            // optString yields "" when "tx" is missing, so a node without text still produces a
            // view; it is an empty text view unless a quote or image key takes over.
            String text = node.optString("tx");
            JSONObject styleMap = node.optJSONObject("sy");

            CustomTextView textView = new CustomTextView(context);
            textView.setLanguage(this.language);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // There is 15dp of padding on the left, right and bottom and none on top, so the gap
            // between stacked nodes comes from each node's bottom padding.
            textView.setPadding(ResourceUtils.dpToPx(context, 15), 0,
                    ResourceUtils.dpToPx(context, 15), ResourceUtils.dpToPx(context, 15));
            // Adds 1dp of extra spacing and multiplies line height by 1.2.
            textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()), 1.2f);
            // Without LinkMovementMethod, the URLSpan ranges added below would render but would
            // not respond to taps.
            textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
            // The default text colour follows the global night-mode setting; the darkMode field is
            // used only for quote colours further down.
            if(SettingsModel.getInstance().getSettings().isNightMode())
                textView.setTextColor(ContextCompat.getColor(context, R.color.White));
            else
                textView.setTextColor(ContextCompat.getColor(context, R.color.text_in_full_text_view));

            // A node without "sy" gets plain, unstyled text and skips every span branch.
            if(styleMap == null) {
                textView.setText(text);
            }
            else {
                // Each style key maps to an object whose "id" array lists ranges with character
                // offsets "s" (start) and "e" (end). For example, {"b":{"id":[{"s":0,"e":5}]}}
                // bolds characters 0 to 4. Missing offsets read as 0 through optInt. setSpan
                // requires 0 <= s <= e <= text length.
                SpannableString spannableString = new SpannableString(text);
                Object ranges = styleMap.opt("c");
                JSONArray rangeArr;
                JSONObject rangeNode;
                int s, e;
                if(ranges != null) {
                    rangeArr = ((JSONObject) ranges).optJSONArray("id");
                    int rangeArrLen = rangeArr.length();

                    for(int j=0; j<rangeArrLen; j++) {
                        rangeNode = rangeArr.optJSONObject(j);
                        s = rangeNode.optInt("s");
                        e = rangeNode.optInt("e");
                        // Ranges under "c" are drawn in the primary colour. Since SpannableString
                        // text cannot be edited, the inclusive flag used here and below has no
                        // practical effect.
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.primaryColor)), s, e, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    }
                }
                ranges = styleMap.opt("sp"); // superscript
                if(ranges != null) {
                    rangeArr = ((JSONObject) ranges).optJSONArray("id");
                    int rangeArrLen = rangeArr.length();

                    for(int j=0; j<rangeArrLen; j++) {
                        rangeNode = rangeArr.optJSONObject(j);
                        s = rangeNode.optInt("s");
                        e = rangeNode.optInt("e");
                        spannableString.setSpan(new SuperscriptSpan(), s, e, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // Halving the size keeps raised text small: with the 16sp base, a
                        // superscript renders at 8sp.
                        spannableString.setSpan(new RelativeSizeSpan(0.5f), s, e, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    }
                }

                // Ranges under "ss" are lowered as subscript and halved in size, mirroring the
                // superscript branch.
                ranges = styleMap.opt("ss");
                if(ranges != null) {
                    rangeArr = ((JSONObject) ranges).optJSONArray("id");
                    int rangeArrLen = rangeArr.length();

                    for(int j=0; j<rangeArrLen; j++) {
                        rangeNode = rangeArr.optJSONObject(j);
                        s = rangeNode.optInt("s");
                        e = rangeNode.optInt("e");
                        spannableString.setSpan(new SubscriptSpan(), s, e, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        spannableString.setSpan(new RelativeSizeSpan(0.5f), s, e, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    }
                }
                ranges = styleMap.opt("sku");
                // This is the only branch that checks the value's type; a non-object "sku" value
                // is ignored instead of being cast.
                if(ranges != null && ranges instanceof JSONObject) {
                    rangeArr = ((JSONObject) ranges).optJSONArray("id");
                    int rangeArrLen = rangeArr.length();

                    for(int j=0; j<rangeArrLen; j++) {
                        rangeNode = rangeArr.optJSONObject(j);
                        s = rangeNode.optInt("s");
                        e = rangeNode.optInt("e");
                        spannableString.setSpan(new StrikethroughSpan(), s, e, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


                    }
                }

                // Ranges under "u", "i" and "b" get underline, italic and bold respectively.
                // Overlapping ranges combine their spans.
                ranges = styleMap.opt("u");
                if(ranges != null) {
                    rangeArr = ((JSONObject) ranges).optJSONArray("id");
                    int rangeArrLen = rangeArr.length();

                    for(int j=0; j<rangeArrLen; j++) {
                        rangeNode = rangeArr.optJSONObject(j);
                        s = rangeNode.optInt("s");
                        e = rangeNode.optInt("e");
                        spannableString.setSpan(new UnderlineSpan(), s, e, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


                    }
                }


                ranges = styleMap.opt("i");
                if(ranges != null) {
                    rangeArr = ((JSONObject) ranges).optJSONArray("id");
                    int rangeArrLen = rangeArr.length();

                    for(int j=0; j<rangeArrLen; j++) {
                        rangeNode = rangeArr.optJSONObject(j);
                        s = rangeNode.optInt("s");
                        e = rangeNode.optInt("e");
                        spannableString.setSpan(new StyleSpan(Typeface.ITALIC), s, e, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


                    }
                }

                ranges = styleMap.opt("b");
                if(ranges != null) {
                    rangeArr = ((JSONObject) ranges).optJSONArray("id");
                    int rangeArrLen = rangeArr.length();

                    for(int j=0; j<rangeArrLen; j++) {
                        rangeNode = rangeArr.optJSONObject(j);
                        s = rangeNode.optInt("s");
                        e = rangeNode.optInt("e");
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), s, e, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    }
                }

                ranges = styleMap.opt("l");
                if(ranges != null) {
                    rangeArr = ((JSONObject) ranges).optJSONArray("id");
                    int rangeArrLen = rangeArr.length();

                    for(int j=0; j<rangeArrLen; j++) {
                        rangeNode = rangeArr.optJSONObject(j);
                        s = rangeNode.optInt("s");
                        e = rangeNode.optInt("e");
                        // optString gives "" when "href" is missing, and the URLSpan is still
                        // attached with that empty URL.
                        String url = rangeNode.optString("href");
                        spannableString.setSpan(new URLSpan(url), s, e, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // Each link range carries two spans on the same offsets: a URLSpan holding
                        // the href and a LinkSpan holding this factory.
                        spannableString.setSpan(new LinkSpan(this), s, e, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }

                ranges = styleMap.opt("hdr");
                if(ranges != null) {
                    rangeArr = ((JSONObject) ranges).optJSONArray("id");
                    int rangeArrLen = rangeArr.length();

                    for(int j=0; j<rangeArrLen; j++) {
                        rangeNode = rangeArr.optJSONObject(j);
                        s = rangeNode.optInt("s");
                        e = rangeNode.optInt("e");
                        int hs = rangeNode.optInt("hs");
                        // Any "hs" outside 1 to 5, including a missing value read as 0, keeps the
                        // H1 default; for example, hs=3 gives H3 and hs=7 gives H1.
                        HeadingLevel headingLvl = HeadingLevel.H1;
                        switch (hs) {
                            case 1: headingLvl = HeadingLevel.H1; break;
                            case 2: headingLvl = HeadingLevel.H2; break;
                            case 3: headingLvl = HeadingLevel.H3; break;
                            case 4: headingLvl = HeadingLevel.H4; break;
                            case 5: headingLvl = HeadingLevel.H5; break;
                        }
                        spannableString.setSpan(new HeadingSpan(headingLvl), s, e, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
                // The presence of "bQ" alone turns the node into a quote; its value is never read.
                // This branch runs before the "img" check, so a node with both keys becomes a
                // quote.
                ranges = styleMap.opt("bQ");
                if(ranges != null) {

                    // Spans applied above stay on the quote text, because the spannable is set
                    // here before the view is re-laid-out.
                    textView.setText(spannableString);
                    // The colour resource id is chosen from darkMode and then replaced by the
                    // resolved colour int. That colour overrides the settings-based colour set
                    // earlier and is shared by both quote marks.
                    int textColorInt = darkMode ? R.color.blockquote_text_color_dark : R.color.blockquote_text_color_light;
                    textColorInt = ContextCompat.getColor(context, textColorInt);
                    TextView startMarkView = createQuoteMark("\u201c", Gravity.TOP | Gravity.START, textColorInt);
                    TextView endMarkView = createQuoteMark("\u201d", Gravity.TOP | Gravity.END, textColorInt);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                    // The marks take weight 0.1 each and the text 0.8. Because all widths are
                    // WRAP_CONTENT, the weights share out only the leftover row width.
                    params.weight = 0.8f;
                    params.gravity = Gravity.CENTER;
                    int padding = ResourceUtils.dpToPx(context, 20);
                    textView.setLanguage(this.language);
                    textView.setLayoutParams(params);
                    // 20dp on every side replaces the default 15dp left, right and bottom padding
                    // set earlier.
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView.setTextColor(textColorInt);

                    int quoteMarginHorizontal = ResourceUtils.dpToPx(context, 8);
                    int quoteMarginTop = 0;
                    int quoteMarginBottom = ResourceUtils.dpToPx(context, 10);
                    // FILL_PARENT has the same value as MATCH_PARENT, so the row spans the parent
                    // width minus the 8dp side margins.
                    LinearLayout.LayoutParams quoteParams = new LinearLayout.LayoutParams(
                            FILL_PARENT,
                            WRAP_CONTENT
                    );
                    quoteParams.topMargin = quoteMarginTop;
                    quoteParams.bottomMargin = quoteMarginBottom;
                    quoteParams.leftMargin = quoteMarginHorizontal;
                    quoteParams.rightMargin = quoteMarginHorizontal;
                    LinearLayout quoteLayout = new LinearLayout(context);
                    quoteLayout.setOrientation(LinearLayout.HORIZONTAL);
                    quoteLayout.setLayoutParams(quoteParams);
                    quoteLayout.addView(startMarkView);
                    quoteLayout.addView(textView);
                    quoteLayout.addView(endMarkView);
                    views.add(quoteLayout);
                    // The quote row is added in place of the text view; continue skips the image
                    // check and the final add.
                    continue;
                }

                // An image node discards the spannable built above and contributes only the image
                // container, or nothing at all.
                ranges = styleMap.opt("img");
                if(ranges != null) {
                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                            MATCH_PARENT,
                            WRAP_CONTENT
                    );
                    imageParams.leftMargin = ResourceUtils.dpToPx(context, 8);
                    imageParams.rightMargin = ResourceUtils.dpToPx(context, 8);

                    LinearLayout containerLayout = new LinearLayout(context);
                    containerLayout.setOrientation(LinearLayout.VERTICAL);
                    containerLayout.setLayoutParams(imageParams);
                    rangeArr = ((JSONObject) ranges).optJSONArray("id");
                    int rangeArrLen = rangeArr.length();

                    // only the last image entry is kept
                    String url = null, caption=null;
                    // These defaults are kept when "id" is empty, so url stays null and the node
                    // is skipped below.
                    int width = 0, height = 0;
                    for(int j=0; j<rangeArrLen; j++) {
                        rangeNode = rangeArr.optJSONObject(j);
                        url = rangeNode.optString("url");
                        width = rangeNode.optInt("w");
                        height = rangeNode.optInt("h");
                        caption = rangeNode.optString("c");
                    }
                    // Skipping here adds no view for this node; an empty url also covers a missing
                    // "url" key, which reads as "".
                    if(StringUtils.isEmpty(url)) continue;
                    boolean hasCaption = StringUtils.hasCaption(caption);

                    // The url is known to be non-empty at this point, and createARImageView
                    // returns null only for an empty url.
                    ARImageView imageView =createARImageView (url, width, height, hasCaption);
                    if (imageView != null) {
                        containerLayout.addView(imageView);
                        if(hasCaption) {
                            CustomTextView label = createLabel(caption);
                            if (label != null) {
                                containerLayout.addView(label);
                            }
                        }
                    }

                    // The listener receives the url of the last entry, the same one the image
                    // loads.
                    containerLayout.setOnClickListener(new ImageClickListener(this, url));
                    // The container is added only when it holds at least the image view.
                    if(containerLayout.getChildCount() != 0) {
                        views.add(containerLayout);
                    }
                    continue;
                }
                // The text is set only after every span branch has run, for nodes that are neither
                // quotes nor images.
                textView.setText(spannableString);
            }

            // Both plain nodes and styled non-quote, non-image nodes end here.
            views.add(textView);

        }
        return views;
    }

    /**
     * Builds a 34sp bold glyph with weight 0.1. Gravity TOP|START or TOP|END pins it to the top
     * corner on its side of the quote row.
     */
    private TextView createQuoteMark(String string, int gravity, int color) {
        LinearLayout.LayoutParams quoteMarkParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        quoteMarkParams.weight = 0.1f;
        quoteMarkParams.gravity = gravity;
        TextView quoteMarkView = new TextView(context);
        quoteMarkView.setLayoutParams(quoteMarkParams);
        quoteMarkView.setTextColor(color);
        quoteMarkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
        // Passing the current typeface keeps its family and only adds the bold style.
        quoteMarkView.setTypeface(quoteMarkView.getTypeface(), Typeface.BOLD);
        quoteMarkView.setText(string);
        return quoteMarkView;
    }

    /**
     * Returns null for an empty caption. Otherwise it returns a centred 11sp label with a 4dp top
     * and 10dp bottom margin; the bottom margin separates the image block from the next view.
     */
    private CustomTextView createLabel(String caption) {
        LinearLayout.LayoutParams labelParams = null;
        if(StringUtils.isEmpty(caption)) {
            return null;
        }

        labelParams = new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT );
        labelParams.topMargin = ResourceUtils.dpToPx(context, 4);
        labelParams.bottomMargin = ResourceUtils.dpToPx(context, 10);

        CustomTextView textView = new CustomTextView(context);
        textView.setLayoutParams(labelParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTextColor (ContextCompat.getColor(context, R.color.related_MSC));
        textView.setText(caption);
        return textView;

    }

    /**
     * Returns null only for an empty url. A missing width or height falls back to a 16:9 ratio;
     * otherwise the ratio is width divided by height, so 1200x800 gives 1.5.
     */
    private ARImageView createARImageView(String url, int imageWidth, int imageHeight, boolean hasCaption) {
        if(StringUtils.isEmpty(url)) return null;
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT );
        // The 10dp bottom spacing goes on the image only when there is no caption, because the
        // caption label carries its own 10dp bottom margin.
        if (!hasCaption)
            imageParams.bottomMargin = ResourceUtils.dpToPx(context, 10);

        ARImageView imageView = new ARImageView(context);
        imageView.setLayoutParams(imageParams);

        float aspectRatio = 0;
        if(imageWidth == 0 || imageHeight == 0) {
            imageView.setAspectRatio(AspectRatio.AR_16_TO_9.getValue());
        }
        else {
            aspectRatio = (float) imageWidth / imageHeight;
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            imageView.setAspectRatio(aspectRatio);
            // Compares against the screen width in pixels. On a 1080px-wide screen, an 800px image
            // takes the else path and gets weight 1 and centre gravity.
            if(imageWidth >= screenWidth)
                imageView.setAspectRatio(aspectRatio);
            else {
                imageParams.weight = 1f;
                imageParams.gravity = Gravity.CENTER;
            }
        }

        // The same solid colour serves as both the placeholder and the error drawable, so a failed
        // load leaves a coloured box of the computed aspect ratio.
        ColorDrawable cd = new ColorDrawable(ContextCompat.getColor(context, R.color.card_text_color_dark));
        // The request is built from the Glide loader returned by MiscUtils. In Glide, override
        // with a single size requests that size for both width and height, here the image's
        // declared width.
        android.support.v4.media.session.MiscUtils.getGlideImageLoader(context).asDrawable().load(url)
                .apply(Strings.toOptions(cd).error(cd))
                .override(imageWidth).into(imageView);
        return imageView;
    }
}
