/*
 * Models one HTML icon link (kind, href and declared sizes) as an ImageSource and picks the best
 * icon from a set. A customized link wins outright; otherwise the link whose declared size area is
 * nearest the scaled desired area is chosen.
 */
package com.fenvoro.lemonade;

import android.graphics.Rect;

import androidx.annotation.Keep;

import unnamed.ImageSize;
import unnamed.ImageSource;
import unnamed.StringUtils;

@Keep
public class IconLink implements ImageSource {

	/*
	 * <link href="ico/apple-touch-icon.png" rel="apple-touch-icon"/>
	 * <link href="ico/apple-touch-icon-57-precomposed.png" rel="apple-touch-icon-precomposed" sizes="57x57"/>
	 * <link href="customized_shourt_cut_icon.png" rel="shortcut icon" sizes="16x16 24x24 32x32 48x48 64x64"/>
	 */

	public static final int ICON_LINK_TYPE_INVALID = 0;
	public static final int ICON_LINK_TYPE_FAVICON = 1;
	public static final int ICON_LINK_TYPE_TOUCH = 2;
	public static final int ICON_LINK_TYPE_TOUCH_PRECOMPOSED = 3;
	public static final int ICON_LINK_TYPE_CUSTOMIZED = 4;

	private final static String LOGTAG = "com.fenvoro.lemonade.IconLink";
	public static final Rect DESIRED_SHORTCUT_SIZE = new Rect(0, 0, 48, 48);

	public final int type;
	public final String url;
	public final ImageSize[] sizes;

	/**
	 * A type outside 0..4 throws IllegalArgumentException. sizes pairs widths[i] with heights[i]
	 * and takes its count from widths.
	 */
	public IconLink(int type, String url, int[] widths, int[] heights) {
		this.type = type;
		if (type < 0 || type > ICON_LINK_TYPE_CUSTOMIZED) {
			throw new IllegalArgumentException(StringUtils.concat("Invalid type: ", type));
		}

		this.url = url;
		int wCount = widths.length;
	    int hCount = heights.length;
		sizes = new ImageSize[widths.length];
		for (int i = 0; i < widths.length; ++i) {
			sizes[i] = new ImageSize(widths[i], heights[i]);
		}
	}

	public static IconLink findBestMatchedIcon(IconLink[] iconLinks, Rect desired, float multiplier) {
		for (int k = 0; k < iconLinks.length; ++k) {
			IconLink iconLink = iconLinks[k];
			if (iconLink.type == ICON_LINK_TYPE_CUSTOMIZED) {
				return iconLink;
			}
		}

		// The desired area after scaling, truncated to int: a 48x48 rect with multiplier 2 gives
		// 96*96 = 9216.
		int desiredWH = (int)(desired.height() * multiplier * (desired.width() * multiplier));
		// An empty array returns null. If no link declares sizes, the first link is kept.
		IconLink match = iconLinks.length > 0? iconLinks[0] : null;
		// Starting at 0 means the first size is compared against desiredWH itself. With 9216
		// desired, 57x57 (3249, off by 5967) wins first, then 114x114 (12996, off by 3780)
		// replaces it; a tie keeps the earlier size.
		int matchWH = 0;
		for (int i = 0; i < iconLinks.length; i++) {
			IconLink iconLink = iconLinks[i];
			for (int j = 0; j < iconLink.sizesCount(); j++) {
				ImageSize size = iconLink.getSize(j);
				int wh = size.width * size.height;
				int wh1 = Math.abs(wh - desiredWH);
				int wh2 = Math.abs(matchWH - desiredWH);
				if (wh1 < wh2) {
					match = iconLinks[i];
					matchWH = wh;
				}
			}
		}
		return match;
	}

	@Override
	public ImageSize getSize(int index) {
		return sizes[index];
	}

	@Override
	public int sizesCount() {
		return sizes.length;
	}

}
