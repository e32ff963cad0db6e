package com.lanlerio.aqsh.cache.db;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.TelBookX;

import java.util.List;

/**
 * Cache of the watches' phone books with photos (TelBookX), one entry per did and slot snum.
 */
public class DataCache extends ContactDao<TelBookX> {

    public TelBookX queryTelBookX(String did, int snum) {
        return single(new Select().from(TelBookX.class).where("did=?", did).and("snum=?", snum));
    }

    public List<TelBookX> queryTelBooks(String did) {
        return list(new Select().from(TelBookX.class).where("did=?", did).orderBy("snum ASC"));
    }

    /**
     * Stores the entry as the only one of its did and slot.
     */
    @Override
    public void save(TelBookX telBook) {
        replace(telBook, "did=? AND snum=?", telBook.did, telBook.snum);
    }

    public void saveTelBook(TelBookX telBook) {
        save(telBook);
    }

    public void saveTelBooks(List<TelBookX> telBooks) {
        saveAll(telBooks);
    }

    public void deleteTelBook(String did, int snum) {
        new Delete().from(TelBookX.class).where("did=?", did).and("snum=?", snum).execute();
    }

    public void deleteTelBooks(String did) {
        deleteByDid(did);
    }

    public void removeByDid(String did) {
        deleteByDid(did);
    }
}
