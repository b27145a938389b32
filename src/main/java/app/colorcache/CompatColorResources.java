/*
 * Returns ColorStateLists for color resource ids. On API 23 and later it defers to the platform
 * call; below that it checks a per-Context cache, then inflates the resource as themed XML and
 * caches the result, and otherwise falls back to Resources.getColorStateList. Each cached entry
 * remembers the Configuration it was built under and is dropped once the context's current
 * Configuration no longer equals it. All cache reads and writes hold cacheLock.
 */
package app.colorcache;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class CompatColorResources {

    /**
     * One reusable TypedValue per thread, so isColorResource avoids allocating on each call and
     * threads never share an instance.
     */
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

        /**
         * Weak keys let a Context's cached lists be discarded once the Context itself is
         * unreachable; each value maps resource id to cached entry.
         */
        private static final WeakHashMap<Context, SparseArray<CachedColorStateList>>
                colorStateCache = new WeakHashMap<>(0);
            private static final Object cacheLock = new Object();

    private static class CachedColorStateList {
        final ColorStateList colorStateList;
        final Configuration configuration;
        CachedColorStateList(final ColorStateList csl, 
                                    final Configuration config) {
                    colorStateList = csl;
                    configuration = config;
                }
    }

    /**
     * Creates the context's SparseArray on first use, then stores the list with the context's
     * current Configuration. SparseArray.append acts like put when the id is not above existing
     * keys, so a repeated id replaces its entry.
     */
    private static void cacheColorStateList(final Context context, final int resId,
                final ColorStateList value) {
        synchronized (cacheLock) {
                        // Lookup the SparseArray for the given Context
                        // If we don't have one, create one
            SparseArray<CachedColorStateList> contextCache = colorStateCache.get(context);
                        if (contextCache == null) {
                contextCache = new SparseArray<>();
                colorStateCache.put(context, contextCache);
            }

            // Now lets add the cached value
            contextCache.append(resId,
                    new CachedColorStateList(value, context.getResources().getConfiguration()));
        }
    }

    /**
     * Returns a hit only when the stored Configuration equals the context's current one. Example:
     * a list cached in portrait is looked up after rotation changes the Configuration, so the
     * entry is removed, null is returned, and getColorStateList inflates and caches it again.
     */
    private static ColorStateList getCachedColorStateList(final Context context, final int resId) {
        synchronized (cacheLock) {
            final SparseArray<CachedColorStateList> contextCache = colorStateCache.get(context);

            if (contextCache != null && contextCache.size() > 0) {
                final CachedColorStateList cachedColorStateList = contextCache.get(resId);

                if (cachedColorStateList != null) {
                                        // Keeps the entry only if the passed context info is equal to
                                        // the cached resource's
                                        // If not, the entry is removed and returns null
                                        if (cachedColorStateList.configuration.equals(
                                                        context.getResources().getConfiguration())) {
                        return cachedColorStateList.colorStateList;
                    } 
                                        else {
                        contextCache.remove(resId);
                    }
                }
            }
        }
        return null;
    }

    public static ColorStateList getColorStateList(final Context context,
                final int resId) {
        // Context.getColorStateList exists from API 23 and applies the theme itself, so the cache
        // is skipped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        }
        ColorStateList csl = getCachedColorStateList(context, resId);
        if (csl != null) {
            return csl;
        }
        // Null here means a literal color value or a failed inflation; neither case is cached.
        csl = inflateColorStateList(context, resId);
        if (csl != null) {
            cacheColorStateList(context, resId, csl);
            return csl;
        }
        return context.getResources().getColorStateList(resId);
    }

    public static Drawable getDrawable(
            final Context context,
            final int resId) {
        return context.getDrawable(resId);
    }

    /**
     * Lazily creates this thread's TypedValue; later calls on the same thread overwrite it, so a
     * caller must finish reading it before calling again.
     */
    private static TypedValue obtainTypedValue() {
                TypedValue typedValue = typedValueCache.get();
                if (typedValue == null) {
                    typedValue = new TypedValue();
                    typedValueCache.set(typedValue);
                }
        return typedValue;
    }

    private static ColorStateList inflateColorStateList(Context context, int resId) {
        if (isColorResource(context, resId)) {
            // plain color values are not inflated from XML
            return null;
        }
        final Resources r = context.getResources();
        final XmlResourceParser parser = r.getXml(resId);
        try {
            return ColorStateList.createFromXml(r, parser, context.getTheme());
        } catch (Exception e) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        } finally {
            parser.close();
        }
    }
    /**
     * getValue with resolveRefs true follows references to the final value; a type in the
     * color-int range means a literal color rather than an XML file.
     */
    private static boolean isColorResource(Context context, int resId) {
        final Resources r = context.getResources();
        final TypedValue value = obtainTypedValue();
        r.getValue(resId, value, true);
        return (value.type >= TypedValue.TYPE_FIRST_COLOR_INT &&
                value.type <= TypedValue.TYPE_LAST_COLOR_INT);
    }
}
