/*
 * Builds a row or column of styled buttons from a list of ButtonEvent entries and forwards their
 * clicks to one listener. Spacing values come from XML attributes read once at construction, and
 * setButtons later reads them when it lays out the children. setButtons clears the layout and
 * chooses the orientation, then for each visible entry it inflates a button, gives it a rounded
 * background with a ripple and sets weighted layout params. The static color helpers mix two ARGB
 * colors with integer math.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixtelin.androidsdk.plugins.realtimeui.R;
import com.ixtelin.androidsdk.plugins.realtimeui.callbacks.ButtonEvent;

import java.util.ArrayList;

public class ButtonsLayout extends LinearLayout {
    /**
     * Read only when a button is clicked, so the listener may be set before or after setButtons.
     */
    ButtonClickListener clickListener;
    private int buttonLayoutResourceId;
    private int stackedSpacing;
    private int separatedSpacing;

    public ButtonsLayout(Context context) {
        this(context, null);
    }

    public ButtonsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor delegates here, so attributes are read once however the view is
     * created.
     */
    public ButtonsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each term carries two factors of 255, so the sum is divided by outA times 255; outA of zero
     * returns 0 to avoid dividing by zero.
     */
    private static int blendChannel(int bg, int ba, int fg, int fa, int outA) {
        if (outA == 0) {
            return 0;
        }

        // When the background is opaque (ba 255), this term is zero and the channel comes out
        // equal to the background channel.
        int p1 = fg * fa * (255 - ba);
        int p2 = bg * 255 * ba;

        return (p1 + p2) / (outA * 255);
    }

    /**
     * Example: transparent bg and opaque red fg give outA 255 and red 255*255*255/(255*255) = 255,
     * so the result is opaque red.
     */
    private static int blendColors(int bg, int fg) {
        int bga = Color.alpha(bg);
        int fga = Color.alpha(fg);

        int outA = screenAlpha(bga, fga);

        int r = blendChannel(Color.red(bg), bga, Color.red(fg), fga, outA);
        int g = blendChannel(Color.green(bg), bga, Color.green(fg), fga, outA);
        int b = blendChannel(Color.blue(bg), bga, Color.blue(fg), fga, outA);

        return Color.argb(outA, r, g, b);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Without attrs, both spacings and the resource id stay 0.
        if (attrs != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.IxtelinButtonsLayout, defStyleAttr, defStyleRes);
            stackedSpacing = typedArray.getDimensionPixelSize(R.styleable.IxtelinButtonsLayout_stackedSpaceHeight, 0);
            separatedSpacing = typedArray.getDimensionPixelSize(R.styleable.IxtelinButtonsLayout_separatedSpaceWidth, 0);
            buttonLayoutResourceId = typedArray.getResourceId(R.styleable.IxtelinButtonsLayout_buttonLayoutResourceId, 0);
            // Values are copied into fields before the TypedArray is recycled, since it must not
            // be read afterwards.
            typedArray.recycle();
        }
    }

    private void styleButton(Button button, ButtonEvent buttonContent, int cornerFlags) {
        int bgColor = buttonContent.getBackgroundColor();
        // Throws IllegalArgumentException if the text color string cannot be parsed.
        int textColor = Color.parseColor(buttonContent.getTextConfig().getColor());
        // Ripple uses the text color at 20% of its alpha
        int rippleColor = textColor & 0xFFFFFF | (Math.round(Color.alpha(textColor) * 0.20f) << 24);
        // An opaque text color gives a ripple alpha of round(255 * 0.2) = 51.
        button.setTextColor(textColor);
        Typeface textTypeface = Typeface.create(buttonContent.getTextConfig().getFontFamily(), Typeface.NORMAL);
        button.setTypeface(textTypeface);
        CharSequence charSequence = RealtimeUiUtils.applyFontStyle(buttonContent.getTextConfig().getText(), buttonContent.getTextConfig().getStyle());
        button.setText(charSequence);
        button.setTextSize(buttonContent.getTextConfig().getSize());
        int borderColor = Color.parseColor("#ffffff");

        // A 5dp corner radius converted to pixels, so corners look the same across screen
        // densities.
        float r = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());
        // The mask below uses the same radii, so the ripple is clipped to the rounded background.
        float[] radii = CornerRadii.forPosition(r, cornerFlags);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(radii);
        gradientDrawable.setColor(bgColor);
        gradientDrawable.setStroke(0, borderColor);
        Drawable drawable = gradientDrawable;
        // rippleColor is zero only when both the RGB bits and the rounded alpha are zero, and then
        // the plain GradientDrawable is used.
        if (rippleColor != 0) {
            final ColorStateList rippleColorStateList = ColorStateList.valueOf(rippleColor);
            RoundRectShape shape = new RoundRectShape(radii, null, null);
            ShapeDrawable mask = new ShapeDrawable(shape);
            drawable = new RippleDrawable(rippleColorStateList, drawable, mask);
        }
        button.setBackground(drawable);
    }

    /**
     * Example: two alphas of 128 give 255 - 127*127/255 = 255 - 63 = 192 under integer division.
     */
    private static int screenAlpha(int bg, int fg) {
        return 255 - (255 - bg) * (255 - fg) / 255;
    }

    public void setButtons(ArrayList<ButtonEvent> buttons, String layoutOrientation, String widthStyle) {
        int numButtons = buttons.size();
        boolean isStacked = false;
        boolean isJoined = false;
        // With a single button both flags stay false, so it is laid out horizontally with the
        // separate-button corner flags.
        if (numButtons > 1) {
            isStacked = "stacked".equals(layoutOrientation);
            isJoined = "joined".equals(layoutOrientation);
        }

        removeAllViews();
        setOrientation(isStacked ? VERTICAL : HORIZONTAL);
        // Weighted children are measured at no less than the size of the largest child, so buttons
        // come out equal in size.
        setMeasureWithLargestChildEnabled(true);
        for (int index = 0; index < numButtons; ++index) {
            ButtonEvent eachButton = buttons.get(index);
            // Hidden entries are skipped, but index still counts them, so the corner flags and
            // margins depend on positions in the full list.
            if (eachButton.getDisplayState() > 0) {
                int cornerFlags;
                if (isJoined) {
                    if (index == 0) {
                        cornerFlags = 9;
                    } else if (index == (numButtons - 1)) {
                        cornerFlags = 20;
                    } else {
                        cornerFlags = 0;
                    }
                    // With fixed width this replaces the joined flags, giving the first button 8
                    // and every later one 16.
                    if (widthStyle.equals("fixed")) {
                        cornerFlags = index == 0 ? 8 : 16;
                    }
                } else {
                    cornerFlags = 29;
                }
                LayoutParams params;
                // Inflated with this as the parent so its XML layout params resolve, but not
                // attached; addView attaches it below.
                Button button = (Button) LayoutInflater.from(getContext()).inflate(R.layout.apx_button, this, false);
                styleButton(button, eachButton, cornerFlags);
                if (isStacked) {
                    // Height 0 plus a weight splits the vertical space. An empty widthStyle leaves
                    // the weight at 0.
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
                    if (!TextUtils.isEmpty(widthStyle)) {
                        if (widthStyle.equals("fixed")) {
                            params.weight = 50;
                            // This overwrites the field, so the stacked spacing stays 0 for later
                            // calls as well.
                            stackedSpacing = 0;
                        } else {
                            params.weight = 1;
                        }
                    }
                    if (index > 0) {
                        params.setMargins(0, stackedSpacing, 0, 0);
                    }
                } else {
                    // Width 0 plus a weight splits the horizontal space between the buttons.
                    params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                    if (!TextUtils.isEmpty(widthStyle)) {
                        if (widthStyle.equals("fixed")) {
                            params.weight = 50;
                            // A raw value of 5 pixels, not dp, replaces the spacing from
                            // attributes in the field.
                            separatedSpacing = 5;
                            if (index == 0) {
                                params.setMargins(0, 0, separatedSpacing, 0);
                            }
                        } else {
                            params.weight = 1;
                        }
                    }
                    // Joined buttons get no leading margin, so they touch. Others are separated by
                    // a left margin and, from API 17, a start margin for right-to-left layouts.
                    if (!isJoined && index > 0) {
                        params.setMargins(separatedSpacing, 0, 0, 0);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                            params.setMarginStart(separatedSpacing);
                    }
                }
                button.setLayoutParams(params);
                button.setVisibility(View.VISIBLE);
                addView(button);
                // The anonymous listener captures this entry, so each click reports its own
                // ButtonEvent.
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onButtonClick(view, eachButton);
                    }
                });
            }
        }
        // Asks for a new measure and layout pass after the children are replaced.
        requestLayout();
    }

    public void setButtonOnClickListener(ButtonClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Receives the clicked view and the ButtonEvent it was built from.
     */
    public interface ButtonClickListener {
        void onButtonClick(View view, ButtonEvent buttonEvent);
    }
}
