/*
 * Extends LinkMovementMethod so that taps on a TextView's URL spans reach listeners before the
 * default link handling runs. linkify sets up the view and the setters attach listeners.
 * onTouchEvent times each touch from down to up: a touch held past the system long-press timeout
 * goes to the long-click listener, a shorter one to the click listener. findSpan maps the touch
 * point to a character offset to find the link under it.
 */
package com.pelneto.util;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Turns the links in a TextView clickable and hands taps (and long presses) on them to listeners;
 * a tap no listener consumes opens the link as usual.
 */
public class TextLinkHandler extends LinkMovementMethod {

    /** Gets the text view and the tapped link's URL; returns true when it handled the tap. */
    public interface OnLinkClickListener {
        boolean onClick(TextView textView, String url);
    }

    public interface OnLinkLongClickListener {
        boolean onLongClick(TextView textView, String url);
    }

    private OnLinkClickListener clickListener;
    private OnLinkLongClickListener longClickListener;
    /**
     * Time of the last ACTION_DOWN, on the event clock in milliseconds; it is compared only with
     * the following ACTION_UP.
     */
    private long downTime;

    /** Adds links of the given Linkify mask to the view's text and installs a handler on it. */
    public static TextLinkHandler linkify(int linkifyMask, TextView textView) {
        TextLinkHandler handler = new TextLinkHandler();
        // The mask combines Linkify flags, such as Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES.
        Linkify.addLinks(textView, linkifyMask);
        textView.setMovementMethod(handler);
        return handler;
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnLinkLongClickListener(OnLinkLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = event.getEventTime();
        } else if (action == MotionEvent.ACTION_UP) {
            URLSpan span = findSpan(widget, buffer, event);
            if (span != null) {
                String url = span.getURL();
                // Example: with a 500ms timeout, a 650ms touch is long; only one of the two
                // listeners is asked per tap.
                boolean longPress = event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout();
                if (longPress && longClickListener != null && longClickListener.onLongClick(widget, url)) {
                    return true;
                }
                // A long press the long listener doesn't take never reaches the click listener; it
                // falls through to super, which opens the link.
                if (!longPress && clickListener != null && clickListener.onClick(widget, url)) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private static URLSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        // There is no layout before the first measure, so no span can be found yet.
        if (widget.getLayout() == null) {
            return null;
        }
        // Touch coordinates are relative to the view, so padding is removed and scroll added: x
        // 120 with padding 20 and scroll 0 gives 100 in layout terms.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = widget.getLayout().getLineForVertical(y);
        int offset = widget.getLayout().getOffsetForHorizontal(line, x);
        // Takes spans that touch the offset; with overlapping links, the first one returned wins.
        URLSpan[] spans = buffer.getSpans(offset, offset, URLSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
