/*
 * Provides a FrameLayout search bar whose layout holds an EditText, up, clear and filter buttons,
 * and a container for a ReorderTabsFragment. openSearch and closeSearch toggle isOpen, animate the
 * layout through AnimationUtil, and add or remove the fragment with the FragmentManager that
 * setFragmentManager must supply first. Edit, submit, focus and click events go to small listener
 * classes holding this view, which call back into the static submitQuery and onQueryTextChanged or
 * the public methods. Colors follow a dark or light theme read once at construction.
 */
package com.pelneto.reordering;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.celebplus.R;
import com.pelneto.helpers.Strings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Search bar with an embedded ReorderTabsFragment. Opening it creates a new fragment each time and
 * closing it removes that fragment and its views.
 */
public class MaterialSearchView extends FrameLayout {

    SearchSubmitListener submitListener;
    /**
     * Replaced by a new instance on every openSearch. After closeSearch it still points at the
     * removed fragment.
     */
    ReorderTabsFragment tabsFragment;
    /**
     * Cast to TabSearchListener before each callback, so any listener set here must also implement
     * that type.
     */
    QueryTextListener searchListener;
    private MenuItem menuItem;

    View searchLayout;
    EditText searchEditText;
    private View itemsView;
    ImageButton upButton;
    ImageButton emptyButton;
    ImageButton filterButton;
    private FrameLayout fragmentContainer;
    private FrameLayout frameContainer;
    private RelativeLayout topBar;
    /**
     * Guards openSearch and closeSearch so each acts only from the opposite state.
     */
    private boolean isOpen = false;
    private int animationDuration;
    private boolean isDarkTheme = false;
    /**
     * Passed to each new ReorderTabsFragment in openSearch. Tabs whose ids are keys here are left
     * out of the offered list.
     */
    private LinkedHashMap excludedTabs = new LinkedHashMap<>();

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    private Context context;

    /**
     * Starts from light-theme colors and overrides all of them when isDarkTheme is set. One filter
     * tints the up, clear and filter icons. Needs the views found in the constructor.
     */
    private void applyTheme() {
        int itemsTextColor = ContextCompat.getColor(context, R.color.recycle_bg_dark);
        int itemsViewBgColor = ContextCompat.getColor(context, R.color.recycle_bg_white);
        int searchTextHintColor = ContextCompat.getColor(context, R.color.edittext_hint_color_light);

        int iconColor = ContextCompat.getColor(upButton.getContext(), R.color.bottom_btn_color_light);
        topBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.White));

        if (isDarkTheme) {
            iconColor = ContextCompat.getColor(context, R.color.bottom_btn_color_dark);
            topBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Black));
            itemsTextColor = ContextCompat.getColor(context, R.color.recycle_bg_white);
            itemsViewBgColor = ContextCompat.getColor(context, R.color.recycle_bg_dark);
            searchTextHintColor = ContextCompat.getColor(context, R.color.edittext_hint_color_dark);
        }

        setHintTextColor(searchTextHintColor);
        setTextColorValue(itemsTextColor);
        itemsView.setBackgroundColor(itemsViewBgColor);

        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        upButton.setColorFilter(colorFilter);
        emptyButton.setColorFilter(colorFilter);
        filterButton.setColorFilter(colorFilter);
        updateCursorColor();
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views must be found before listeners are attached and before applyTheme, which touches
     * topBar, itemsView and the buttons.
     */
    public MaterialSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        // Read only here, so a later theme change does not reach an existing view.
        isDarkTheme = Strings.isDarkTheme();

        LayoutInflater.from(this.context).inflate(R.layout.search_view, this, true);
        searchLayout = this.findViewById(R.id.search_layout);
        topBar = (RelativeLayout) searchLayout.findViewById(R.id.search_top_bar);
        itemsView = searchLayout.findViewById(R.id.searchItemsView);
        searchEditText = (EditText) searchLayout.findViewById(R.id.searchTextView);
        upButton = (ImageButton) searchLayout.findViewById(R.id.action_up_btn);
        emptyButton = (ImageButton) searchLayout.findViewById(R.id.action_empty_btn);
        filterButton = (ImageButton) searchLayout.findViewById(R.id.action_search_filter);
        fragmentContainer = (FrameLayout) searchLayout.findViewById(R.id.fragmentContainer);
        frameContainer = (FrameLayout) searchLayout.findViewById(R.id.frameContainer);

        searchEditText.setOnClickListener(onClickListener);
        upButton.setOnClickListener(onClickListener);
        emptyButton.setOnClickListener(onClickListener);
        filterButton.setOnClickListener(onClickListener);

        setHint("Search or select from below");

        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));

        searchEditText.addTextChangedListener(new SearchTextWatcher(this));

        searchEditText.setOnFocusChangeListener(new SearchFocusChangeListener(this));

        applyTheme();

        setAnimationDuration(800);
        applyTheme();
    }

    /**
     * Must be called before openSearch or closeSearch, which commit transactions on this manager.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    private FragmentManager fragmentManager;

    /**
     * Returns an empty list until an opened fragment has built its adapter in onViewCreated.
     */
    public List getTabs() {
        List tabs = new ArrayList();
        if (tabsFragment == null || tabsFragment.getAdapter() == null) {
            return tabs;
        }

        return tabsFragment.getAdapter().getSelectedTabList();
    }

    /**
     * Requires an open search whose fragment view has been created; otherwise tabsFragment or its
     * adapter is null.
     */
    public void setTabs(List tabs) {
        tabsFragment.getAdapter().setItems(tabs);
    }

    public void setTextColorValue(int color) {
        searchEditText.setTextColor(color);
    }

    public void setExcludedTabs(LinkedHashMap excludedTabs) {
        this.excludedTabs = excludedTabs;
    }

    public LinkedHashMap getExcludedTabs() {
        return excludedTabs;
    }

    /**
     * Acts only on text with a non-zero trimmed length, so "   " is ignored. The listener gets the
     * untrimmed text, then the search closes and the field is cleared.
     */
    static void submitQuery(MaterialSearchView view) {
        CharSequence query = view.searchEditText.getText();
        if (query != null && TextUtils.getTrimmedLength(query) > 0) {
            if (view.searchListener != null) {
                ((TabSearchListener) view.searchListener).onQuerySubmit(query.toString());
            }
            view.closeSearch();
            view.searchEditText.setText(null);
        }
    }

    /**
     * The clear button shows only while the field holds text. The listener hears only real
     * changes: "ab" arriving when previousText is already "ab" fires nothing. previousText is
     * updated on every call.
     */
    static void onQueryTextChanged(MaterialSearchView view, CharSequence text) {
        if (!TextUtils.isEmpty(view.searchEditText.getText())) {
            view.emptyButton.setVisibility(VISIBLE);
        } else {
            view.emptyButton.setVisibility(GONE);
        }
        if (view.searchListener != null && !TextUtils.equals(text, view.previousText)) {
            ((TabSearchListener) view.searchListener).onQueryChange(text.toString());
        }
        view.previousText = text.toString();
    }

    /**
     * Hide keyboard
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Set hint
     */
    public void setHint(CharSequence hint) {
        searchEditText.setHint(hint);
    }

    /**
     * Show keyboard
     */
    public void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
        // Clicks on the item are handled by SearchMenuItemClickListener, which holds this view.
        this.menuItem.setOnMenuItemClickListener(new SearchMenuItemClickListener(this));
    }

    public void setAnimationDuration(int duration) {
        this.animationDuration = duration;
    }

    /**
     * Does nothing when closed. It clears the text and focus, starts the close animation, then
     * removes the fragment and its views and hides frameContainer.
     */
    public void closeSearch() {
        if (!isOpen()) {
            return;
        }
        searchEditText.setText(null);
        clearFocus();
        AnimationUtil.animate(searchLayout, new CloseSearchAnimationListener(this), false, false);
        isOpen = false;
        fragmentManager.beginTransaction().remove(tabsFragment).commit();
        fragmentContainer.removeAllViews();
        frameContainer.setVisibility(GONE);
    }

    /**
     * Does nothing when already open. A fresh fragment gets the current excluded tabs before it is
     * added, so its onViewCreated sees them when sizing the adapter.
     */
    public void openSearch() {
        if (isOpen()) {
            return;
        }
        searchEditText.setText(null);
        searchEditText.requestFocus();
        AnimationUtil.animate(searchLayout, new OpenSearchAnimationListener(this), false, true);
        isOpen = true;
        frameContainer.setVisibility(VISIBLE);
        fragmentContainer.removeAllViews();
        tabsFragment = new ReorderTabsFragment();
        tabsFragment.setExcludedTabs(getExcludedTabs());
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragmentContainer, tabsFragment);
        transaction.commit();
    }

    /**
     * Holds the last text passed to onQueryTextChanged, used to skip repeated change callbacks.
     */
    CharSequence previousText;
    CharSequence currentText;
    /**
     * True only while clearFocus runs, so any requestFocus arriving meanwhile returns false
     * instead of refocusing the field.
     */
    private boolean suppressFocus;
    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor attaches it to the field and buttons.
     */
    final View.OnClickListener onClickListener = new SearchClickListener(this);

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Sets TextView's private mCursorDrawableRes field by reflection: a black cursor drawable for
     * the light theme, white for dark. If the field cannot be found or set, the error is only
     * logged and the default cursor stays.
     */
    public void updateCursorColor() {
        try {
            int color = R.drawable.color_cursor_black;
            if (isDarkTheme) {
                color = R.drawable.color_cursor_white;
            }

            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(searchEditText, color);
        } catch (Exception e) {
            Log.e("MaterialSearchView", e.toString());
        }
    }

    public void refreshTabs() {
        if (tabsFragment != null) {
            tabsFragment.reloadTabs();
        }
    }

    @Override
    public void clearFocus() {
        suppressFocus = true;
        hideKeyboard(this);
        super.clearFocus();
        searchEditText.clearFocus();
        suppressFocus = false;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (suppressFocus) {
            return false;
        }
        if (!isFocusable()) {
            return false;
        }

        // Focus given to this container is handed on to the edit text.
        return searchEditText.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void setBackground(Drawable background) {
        // Background calls style only the top bar, not the whole view.
        topBar.setBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        topBar.setBackgroundColor(color);
    }

    public void setHintTextColor(int color) {
        searchEditText.setHintTextColor(color);
    }

    public String getQuery() {
        return searchEditText.getText().toString();
    }

    public void setSearchListener(QueryTextListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setSubmitListener(SearchSubmitListener listener) {
        this.submitListener = listener;
    }
}
