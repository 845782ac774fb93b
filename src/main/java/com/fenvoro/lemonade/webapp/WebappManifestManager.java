/*
 * Carries web app manifest data from native code into Java. Native code builds ImageResource
 * objects, each pairing parallel width and height arrays into ImageSize entries exposed through
 * the ImageSource interface. It then passes an Object array of them to onComplete along with the
 * other manifest fields. The three native methods return or take a long handle as their first
 * argument.
 */
package com.fenvoro.lemonade.webapp;

import android.net.Uri;

import com.fenvoro.lemonade.PuffinPage;

import java.util.Arrays;

import org.chromium.base.annotations.CalledByNative;

import unnamed.ImageSize;
import unnamed.ImageSource;

public class WebappManifestManager {

  /**
   * Sizes are indexed from zero to sizesCount() minus one; getSize throws for an index outside
   * that range.
   */
  public static class ImageResource implements ImageSource {
    public final ImageSize[] sizes;
    public final int[] flags;

    @CalledByNative("ImageResource")
    private ImageResource(
            String src,
            String label,
            int[] widths,
            int[] heights,
            int[] data) {
      Uri.parse(src);

      // widths sets the count, so heights needs at least as many entries or construction throws;
      // extra heights are ignored.
      int count = widths.length;
      sizes = new ImageSize[count];
      for (int i = 0; i < count; i++)
        sizes[i] = new ImageSize(widths[i], heights[i]);

      flags = new int[data.length];
      for (int i = 0; i < data.length; i++) {
        flags[i] = data[i];

        if (data[i] >= 0) {
          int color = data[i];
        }
      }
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

  @CalledByNative
  private void onComplete(
          String name,
          String shortName,
          String startUrl,
          int displayMode,
          int counterColor,
          Object[] iconResources,
          String scope,
          boolean useAdaptiveIcon,
          int orientation,
          boolean isForWebApk,
          int iconResourceId,
          String iconUrl) {
    Uri.parse(startUrl);
    // Copies into a typed array and throws ArrayStoreException if any element is not an
    // ImageResource.
    ImageResource[] iconList = Arrays.copyOf(iconResources, iconResources.length, ImageResource[].class);

    // Only scope is null-checked; startUrl and iconUrl are parsed unconditionally.
    if (scope != null) {
      Uri.parse(scope);
    }

    Uri.parse(iconUrl);
    throw null;
  }

  @CalledByNative
  private void onCompleteEmptyResult() {
    throw null;
  }

  private native long nativeInit();

  private native void nativeRequestManifest(long nativePtr, PuffinPage tab);

  private native void nativeDestroy(long nativePtr);

}
