/* Stand-in for the AMap SDK's BitmapDescriptor (not served by any registry): holds the bitmap (or drawable resource id) of a marker icon. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
