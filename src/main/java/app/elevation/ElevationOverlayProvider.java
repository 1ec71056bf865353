package app.elevation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;
import androidx.preference.j_2;

import theme.ThemeAttributes;

/**
 * A class that handles computing how a surface color composites with the overlay corresponding to a
 * given elevation to produce the resulting overlaid color.
 */
public final class ElevationOverlayProvider {
    /** Alpha applied to the overlay accent color. */
    private static final int ACCENT_ALPHA = (int) Math.round(255 * 0.02D);

    private final int overlayColor;
    private final int overlayAccentColor;
    private final int surfaceColor;
    private final float displayDensity;

    /** Whether the theme enables the elevation overlay. */
    private final boolean themeElevationOverlayEnabled;

    public ElevationOverlayProvider(Context context) {
        // 讀取主題是否啟用 elevation overlay
        TypedValue themeEnabledValue = ThemeAttributes.resolve(context, com.google.android.material.R.attr.elevationOverlayEnabled);
        // A missing attribute (null) or a non-boolean type leaves the overlay disabled.
        boolean isThemeElevationOverlayEnabled =
                // 檢查原始資料宣告類型
                // TypedValue.TYPE_INT_BOOLEAN，表示該值是以int形式儲存的布林值
                (themeEnabledValue != null
                        && themeEnabledValue.type == TypedValue.TYPE_INT_BOOLEAN
                        // 然後檢查儲存在data欄位的int值。
                        // 在Android資源系統中，布林屬性通常會被表示為0（false）和非0（true）的整數。
                        // 因此IF一個data非0，則該布林屬性被TRUE
                        && themeEnabledValue.data != 0);
        int overlayColor = j_2.c(context, com.google.android.material.R.attr.elevationOverlayColor, 0);
        int overlayAccentColor = j_2.c(context, com.google.android.material.R.attr.elevationOverlayAccentColor, 0);
        int surfaceColor = j_2.c(context, com.google.android.material.R.attr.colorSurface, 0);
        // Density turns the elevation passed to compositeOverlay into dp when the alpha ratio is
        // computed.
        float displayDensity = context.getResources().getDisplayMetrics().density;
        this.themeElevationOverlayEnabled = isThemeElevationOverlayEnabled;
        this.overlayColor = overlayColor;
        this.overlayAccentColor = overlayAccentColor;
        this.surfaceColor = surfaceColor;
        this.displayDensity = displayDensity;
    }

    /** Returns whether the theme has enabled the elevation overlay. */
    public final boolean isThemeElevationOverlayEnabled() {
        return themeElevationOverlayEnabled;
    }

    /**
     * Returns a surface color with the overlay corresponding to the given elevation composited atop.
     *
     * @param elevation The elevation for which the overlay should be composited atop the surface
     *     color
     */
    public final int compositeOverlay(int backgroundColor, float elevation) {
        // Only a background that matches the theme surface color gets an overlay. Any other color
        // is returned as given.
        if (!themeElevationOverlayEnabled || surfaceColor != ColorUtils.setAlphaComponent(backgroundColor, 255)) {
            return backgroundColor;
        }

        float elevationOverlayAlphaRatio = calculateOverlayAlphaRatio(elevation);
        // The caller's alpha is kept so it can be put back on the result.
        int backgroundAlpha = Color.alpha(backgroundColor);

        int compositeColor = j_2.g(elevationOverlayAlphaRatio, ColorUtils.setAlphaComponent(backgroundColor, 255), overlayColor);

        // The accent layer is added only when some overlay applies. An accent color of 0 adds
        // nothing.
        if (elevationOverlayAlphaRatio > 0.0f && overlayAccentColor != 0) {
            compositeColor = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(overlayAccentColor, ACCENT_ALPHA), compositeColor);
        }

        // The result keeps the alpha of the original background.
        return ColorUtils.setAlphaComponent(compositeColor, backgroundAlpha);
    }

    // Overlay alpha as a fraction: (4.5 * ln(1 + elevation in dp) + 2) percent, capped at 1.
    private float calculateOverlayAlphaRatio(float elevation) {
        // A non-positive density or elevation yields no overlay. This also avoids dividing by
        // zero.
        if (displayDensity <= 0 || elevation <= 0) {
            return 0;
        }
        // Example: elevation 8 at density 2 is 4 dp. 4.5 * ln(5) + 2 gives about 9.24, so the
        // ratio is 0.0924.
        return Math.min(
                (4.5f * (float) Math.log1p(elevation / displayDensity) + 2) / 100,
                1);
    }
}
