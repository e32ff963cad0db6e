package com.lanlerio.aqsh.support.db.dao;

import java.util.List;

/**
 * The table operations every DAO offers (ContactDao implements them).
 */
public interface BaseDao<T> {

    /**
     * Deletes every row of the table.
     */
    void clear();

    void saveAll(List<T> entities);
}
