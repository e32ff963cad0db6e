package com.lanlerio.aqsh.cache.db.table;

import com.lanlerio.aqsh.cache.db.DataCache;

/**
 * The phone book table under the name the device cleanup uses; see DataCache.
 */
public class TelBookDao extends DataCache {
}
