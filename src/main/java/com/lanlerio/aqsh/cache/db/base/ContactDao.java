package com.lanlerio.aqsh.cache.db.base;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.lanlerio.aqsh.support.db.dao.BaseDao;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Base DAO over one ActiveAndroid table, the table of entityClass. Most tables hold rows per watch,
 * found through the did column (didColumn()). A subclass names its entity as the type argument,
 * or passes the class to the constructor when it extends the raw type. Values always go into the
 * queries as parameters.
 */
public class ContactDao<T> implements BaseDao<T> {

    protected final Class<T> entityClass;

    @SuppressWarnings("unchecked")
    protected ContactDao() {
        Type type = getClass().getGenericSuperclass();
        Class<?> c = getClass();
        // Walks up to the class that gives ContactDao its type argument.
        while (!(type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == ContactDao.class)) {
            c = c.getSuperclass();
            if (c == null || c == Object.class) {
                throw new IllegalStateException(getClass().getName() + " names no entity class");
            }
            type = c.getGenericSuperclass();
        }
        entityClass = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    protected ContactDao(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    @SuppressWarnings("unchecked")
    protected Class<? extends Model> table() {
        return (Class<? extends Model>) entityClass;
    }

    @SuppressWarnings("unchecked")
    protected List<T> list(From query) {
        return (List<T>) (List<?>) query.<Model>execute();
    }

    @SuppressWarnings("unchecked")
    protected T single(From query) {
        return (T) query.<Model>executeSingle();
    }

    /**
     * The column holding the watch's did.
     */
    protected String didColumn() {
        return "did";
    }

    /**
     * Narrows a query to the rows of the watch.
     */
    protected From whereDid(From query, String did) {
        return query.where(didColumn() + "=?", did);
    }

    protected String idColumn() {
        return "\"" + Cache.getTableInfo(table()).getIdName() + "\"";
    }

    /**
     * Saves the entry as the only row matching the key condition: other rows matching it are
     * deleted first, and the entry's own row (when stored) is updated.
     */
    protected void replace(T entity, String keyClause, Object... keyArgs) {
        Long id = ((Model) entity).getId();
        From delete = new Delete().from(table()).where(keyClause, keyArgs);
        if (id != null) {
            delete.and(idColumn() + "<>?", id);
        }
        delete.execute();
        ((Model) entity).save();
    }

    /**
     * The order used for "newest first" (findBeyondLimit); the row id by default.
     */
    protected String newestFirst() {
        return idColumn() + " DESC";
    }

    public List<T> findAll() {
        return list(new Select().from(table()));
    }

    public List<T> queryAll() {
        return findAll();
    }

    public void deleteAll() {
        new Delete().from(table()).execute();
    }

    public void clear() {
        deleteAll();
    }

    /**
     * The first row of the watch, or null.
     */
    public T findByDid(String did) {
        return single(whereDid(new Select().from(table()), did));
    }

    /**
     * Every row of the watch.
     */
    public List<T> queryByDid(String did) {
        return list(whereDid(new Select().from(table()), did));
    }

    public void deleteByDid(String did) {
        whereDid(new Delete().from(table()), did).execute();
    }

    public void deleteById(long id) {
        new Delete().from(table()).where(idColumn() + "=?", id).execute();
    }

    /**
     * The rows of the watch beyond its newest limit rows, e.g. the ones to clean up.
     */
    public List<T> findBeyondLimit(String did, int limit) {
        return list(whereDid(new Select().from(table()), did)
                .orderBy(newestFirst()).limit(-1).offset(limit));
    }

    public void save(T entity) {
        if (entity != null) {
            ((Model) entity).save();
        }
    }

    /**
     * Saves every entry in one transaction.
     */
    public void saveAll(List<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        ActiveAndroid.beginTransaction();
        try {
            for (T entity : entities) {
                save(entity);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public void saveList(List<T> entities) {
        saveAll(entities);
    }

    /**
     * Writes the entry back to its row (a new row when it was never stored).
     */
    public void update(T entity) {
        save(entity);
    }

    public void delete(T entity) {
        if (entity != null) {
            ((Model) entity).delete();
        }
    }

    public void saveContact(T entity) {
        save(entity);
    }

    public void removeContact(T entity) {
        delete(entity);
    }
}
