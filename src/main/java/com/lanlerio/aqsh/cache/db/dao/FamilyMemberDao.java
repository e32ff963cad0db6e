package com.lanlerio.aqsh.cache.db.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.FamilyMemberEntry;

import java.util.List;

/**
 * DAO for the family members of the watches, cached per signed-in user (owner_user_id) and did.
 * setOwner (or clearMembers) names the user and watch whose list the next saveList (saveMembers)
 * replaces.
 */
public class FamilyMemberDao extends ContactDao<FamilyMemberEntry> {

    private long ownerUserId;
    private String ownerDid;

    public List<FamilyMemberEntry> queryList(long userId, String did) {
        return list(new Select().from(FamilyMemberEntry.class).where("owner_user_id=?", userId).and("did=?", did));
    }

    public List<FamilyMemberEntry> queryMembers(long userId, String did) {
        return queryList(userId, did);
    }

    public int countMembers(long userId, String did) {
        return new Select().from(FamilyMemberEntry.class).where("owner_user_id=?", userId).and("did=?", did).count();
    }

    public void deleteMembers(long userId, String did) {
        new Delete().from(FamilyMemberEntry.class).where("owner_user_id=?", userId).and("did=?", did).execute();
    }

    public void insertAll(List<FamilyMemberEntry> entries) {
        saveAll(entries);
    }

    public void setOwner(long userId, String did) {
        ownerUserId = userId;
        ownerDid = did;
    }

    /**
     * Deletes the stored list of the user and watch, which then own the next saved list.
     */
    public void clearMembers(long userId, String did) {
        setOwner(userId, did);
        deleteMembers(userId, did);
    }

    /**
     * Replaces the owner's stored list by these entries; entries without owner or did get the
     * owner's.
     */
    @Override
    public void saveList(List<FamilyMemberEntry> entries) {
        if (ownerDid != null) {
            deleteMembers(ownerUserId, ownerDid);
        }
        if (entries == null) {
            return;
        }
        for (FamilyMemberEntry entry : entries) {
            if (entry.userId == 0) {
                entry.userId = ownerUserId;
            }
            if (entry.did == null) {
                entry.did = ownerDid;
            }
        }
        saveAll(entries);
    }

    public void saveMembers(List<FamilyMemberEntry> entries) {
        saveList(entries);
    }
}
