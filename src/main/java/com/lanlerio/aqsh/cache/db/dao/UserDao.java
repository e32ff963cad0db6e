package com.lanlerio.aqsh.cache.db.dao;

import com.activeandroid.query.Select;
import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.User;

/**
 * DAO for the users that signed in on this phone (one row per user id).
 */
public class UserDao extends ContactDao<User> {

    public User findByLoginName(String loginName) {
        return single(new Select().from(User.class).where("loginname=?", loginName).orderBy(newestFirst()));
    }

    /**
     * The user whose account (login name) signs in automatically.
     */
    public User findByAccount(String account) {
        return findByLoginName(account);
    }

    /**
     * The user stored last.
     */
    public User findLatest() {
        return single(new Select().from(User.class).orderBy(newestFirst()));
    }
}
