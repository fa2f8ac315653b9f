/*
 * Reads the framework's private list of window root views by reflection, and walks down a view
 * tree by id or by child-index path. Any reflection failure is logged and gives an empty list, so
 * callers see no windows instead of an exception.
 */
package com.ixtelin.androidsdk.core.ce;

import android.view.View;
import android.view.ViewGroup;

import com.ixtelin.androidsdk.core.SDKController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the app's window root views (the framework's WindowManagerGlobal list, oldest
 * first), and lookup of a view inside one of them by numeric id or by a path of child indices
 * ("0>2>1>").
 */
public class ARR {

    /**
     * One window's root view.
     */
    public static class Model {
        public final View view;

        Model(View view) {
            this.view = view;
        }
    }

    public List<Model> getList() {
        List<Model> models = new ArrayList<>();
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Method getInstance = global.getMethod("getInstance");
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            // getInstance is static, hence invoke with null; the list is read at call time and
            // copied into models, not kept.
            for (Object view : (List<?>) views.get(getInstance.invoke(null))) {
                models.add(new Model((View) view));
            }
        } catch (Exception e) {
            SDKController.getInstance().logException("arr_list", e);
        }
        return models;
    }

    /**
     * With path, each number is the index of the child to descend to from container; otherwise
     * nid is a view id. A nid that is not numeric throws NumberFormatException.
     */
    public View find(View container, String nid, boolean path) {
        if (!path) {
            return container.findViewById(Integer.parseInt(nid));
        }
        View view = container;
        // Empty pieces, such as the one after a trailing '>', are skipped; e.g. "0>2>" takes child
        // 0 of the container, then that view's child 2.
        for (String index : nid.split(">")) {
            if (index.isEmpty()) {
                continue;
            }
            int position = Integer.parseInt(index);
            // A path that goes below a leaf, or past the last child, gives null.
            if (!(view instanceof ViewGroup) || position >= ((ViewGroup) view).getChildCount()) {
                return null;
            }
            view = ((ViewGroup) view).getChildAt(position);
        }
        // An empty path returns the container itself.
        return view;
    }
}
