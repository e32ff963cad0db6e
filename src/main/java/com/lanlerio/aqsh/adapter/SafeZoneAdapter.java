package com.lanlerio.aqsh.adapter;

import com.lanlerio.aqsh.data.entity.SafeZone;

/**
 * Safe-zone rows: the actions a row offers on its zone.
 */
public final class SafeZoneAdapter {

    public interface OnZoneActionListener {
        /** Switches the zone on or off. */
        void toggleSafeZone(SafeZone zone);

        /** Opens the zone for editing. */
        void editSafeZone(SafeZone zone);

        /** Removes the zone. */
        void deleteSafeZone(SafeZone zone);
    }

    private SafeZoneAdapter() {
    }
}
