package com.lanlerio.aqsh.core.db.dao;

import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.CorrectEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Local store of the position corrections (CorrectEntry). An entry is one user's correction
 * number num (1 home, 2 school or park, 3..5 custom) for one device; saving an entry replaces the
 * stored one with the same user, device and num. A device has only a handful of entries, so they
 * are read by did and picked out here.
 */
public class PositionQuery extends ContactDao<CorrectEntry> {

    /**
     * The user's entries for the device, by num.
     */
    public List<CorrectEntry> findAll(long userId, String did) {
        List<CorrectEntry> result = new ArrayList<>();
        for (CorrectEntry entry : queryByDid(did)) {
            if (entry.userId == userId) {
                result.add(entry);
            }
        }
        Collections.sort(result, new Comparator<CorrectEntry>() {
            @Override
            public int compare(CorrectEntry a, CorrectEntry b) {
                return Integer.compare(a.num, b.num);
            }
        });
        return result;
    }

    /**
     * The user's entry number num for the device, or null.
     */
    public CorrectEntry find(long userId, String did, int num) {
        for (CorrectEntry entry : findAll(userId, did)) {
            if (entry.num == num) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The user's entry for the device with this name, or null.
     */
    public CorrectEntry findByName(long userId, String did, String name) {
        for (CorrectEntry entry : findAll(userId, did)) {
            if (name != null && name.equals(entry.name)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Stores the entry in place of the one with the same user, device and num.
     */
    @Override
    public void save(CorrectEntry entry) {
        if (entry == null) {
            return;
        }
        CorrectEntry old = find(entry.userId, entry.did, entry.num);
        if (old != null && (entry.getId() == null || !entry.getId().equals(old.getId()))) {
            delete(old);
        }
        super.save(entry);
    }
}
