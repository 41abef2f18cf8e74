/*
 * Maps font roles to one of three font files under assets and hands out Typeface objects created
 * from them. Callers pass one of the public path constants to getTypeface. That method looks the
 * path up in one static map shared by the whole process and creates the Typeface only on the first
 * request for that path. Because many constants hold the same path, all of those roles share one
 * cached Typeface. The method is synchronized, so two first requests for a path cannot both create
 * and store a font.
 */
package com.draveto.common;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads the app's fonts from assets once and keeps them. Each key names a font file under
 * assets/fonts: regular text, bold titles and figures, a light face, and the icon font.
 */
public class FontCache {

    private static final String REGULAR_FILE = "fonts/DejaVuSans.ttf";
    private static final String BOLD_FILE = "fonts/DejaVuSans-Bold.ttf";
    private static final String LIGHT_FILE = "fonts/DejaVuSans-ExtraLight.ttf";

    /**
     * Every constant from here on is an asset path, not a font of its own; the name only picks
     * which of the three files a role uses. Changing a file constant above moves every role that
     * refers to it.
     */
    public static final String ICON_FONT = REGULAR_FILE;
    public static final String ICON = ICON_FONT;

    public static final String TEXT_FONT = REGULAR_FILE;
    public static final String LABEL_FONT = REGULAR_FILE;
    public static final String PRIMARY_FONT = REGULAR_FILE;
    public static final String primaryFont = PRIMARY_FONT;
    public static final String SECONDARY_FONT = REGULAR_FILE;
    public static final String secondaryFont = SECONDARY_FONT;
    public static final String BODY_FONT = REGULAR_FILE;
    public static final String DETAIL_FONT = REGULAR_FILE;
    public static final String DEFAULT_FONT = REGULAR_FILE;
    public static final String defaultFont = DEFAULT_FONT;
    public static final String VALUE_FONT = REGULAR_FILE;
    public static final String REGULAR = REGULAR_FILE;
    public static final String regularFont = REGULAR;
    public static final String OPEN_SANS_REGULAR_TYPEFACE = REGULAR_FILE;
    public static final String SUBTITLE_FONT = REGULAR_FILE;
    public static final String TIME_FONT = REGULAR_FILE;
    public static final String SEAT_FONT = REGULAR_FILE;
    public static final String ARROW_FONT = REGULAR_FILE;

    public static final String TITLE_FONT = BOLD_FILE;
    public static final String TITLE = TITLE_FONT;
    public static final String titleFont = TITLE_FONT;
    public static final String ACTION_BAR_TITLE_FONT = BOLD_FILE;
    public static final String ROBOTO_BOLD = BOLD_FILE;
    public static final String HELVETICA_NEUE_BOLD = BOLD_FILE;
    public static final String PRICE_FONT = BOLD_FILE;
    public static final String AMOUNT_FONT = BOLD_FILE;
    public static final String EMPHASIS_FONT = BOLD_FILE;
    public static final String HIGHLIGHT_FONT = BOLD_FILE;
    public static final String ACCENT_FONT = BOLD_FILE;

    public static final String HELVETICA_NEUE_LIGHT = LIGHT_FILE;

    /**
     * Keyed by asset path, not by constant name, so aliases such as TITLE and titleFont hit the
     * same entry; entries are never removed.
     */
    private static final HashMap<String, Typeface> fontCache = new HashMap<>();

    public static synchronized Typeface getTypeface(Context context, String fontName) {
        Typeface typeface = fontCache.get(fontName);
        if (typeface == null) {
            // The new Typeface is stored before it is returned, so every later call for the same
            // path skips reading the asset.
            typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            fontCache.put(fontName, typeface);
        }
        return typeface;
    }
}
