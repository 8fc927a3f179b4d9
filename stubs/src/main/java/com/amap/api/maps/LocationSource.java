/* Stand-in for the AMap SDK's LocationSource (not served by any registry): what feeds the map's my-location dot. */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
