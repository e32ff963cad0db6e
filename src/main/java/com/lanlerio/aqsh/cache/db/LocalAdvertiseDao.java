/*
 * Access to the cached Advertise2 table. getLocalAdvertises reads every stored row and keeps only
 * those with a non-empty local path. AdvertiseManager copies those paths onto freshly fetched ads
 * so they are not downloaded again.
 */
package com.lanlerio.aqsh.cache.db;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.lanlerio.aqsh.data.entity.Advertise2;
import com.lanlerio.aqsh.cache.db.base.ContactDao;

import java.util.ArrayList;
import java.util.List;

public class LocalAdvertiseDao extends ContactDao<Advertise2>{

    public List<Advertise2> getLocalAdvertises(){
        List<Advertise2> localAdvertis = new Select().from(entityClass).execute();
        List<Advertise2> result = new ArrayList<Advertise2>();
        for (int i = 0; i < localAdvertis.size(); i++) {
            Advertise2 ad = localAdvertis.get(i);
            if(!TextUtils.isEmpty(ad.local)){
                result.add(ad);
            }
        }
        return result;
    }
}
