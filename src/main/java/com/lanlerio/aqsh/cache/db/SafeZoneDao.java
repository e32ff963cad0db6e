package com.lanlerio.aqsh.cache.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.SafeZone;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * DAO for the safe zones of the watches, one row per did and zone slot (number). It extends the
 * raw ContactDao because its findByDid lists the zones instead of returning one row.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SafeZoneDao extends ContactDao {

    private String userName;

    public SafeZoneDao() {
        super(SafeZone.class);
    }

    @Override
    public List<SafeZone> findByDid(String did) {
        return new Select().from(SafeZone.class).where("did=?", did).orderBy("number ASC").execute();
    }

    public List<SafeZone> loadByDid(String did) {
        return findByDid(did);
    }

    /**
     * The account name stamped on the zones saveZones stores.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Replaces the stored zones of every watch in the list by the listed ones.
     */
    public void saveZones(List<SafeZone> zones) {
        if (zones == null || zones.isEmpty()) {
            return;
        }
        Set<String> dids = new LinkedHashSet<>();
        for (SafeZone zone : zones) {
            dids.add(zone.did);
        }
        ActiveAndroid.beginTransaction();
        try {
            for (String did : dids) {
                deleteByDid(did);
            }
            for (SafeZone zone : zones) {
                if (userName != null) {
                    zone.userName = userName;
                }
                zone.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Stores the zone as the only one in its slot of its watch.
     */
    public void save(SafeZone zone) {
        replace(zone, "did=? AND number=?", zone.did, zone.number);
    }

    public void update(SafeZone zone) {
        save(zone);
    }

    public void delete(SafeZone zone) {
        if (zone.getId() != null) {
            zone.delete();
        } else {
            new Delete().from(SafeZone.class).where("did=? AND number=?", zone.did, zone.number).execute();
        }
    }
}
