package com.lanlerio.aqsh.ui.fun.deviceinfo.relation;

import android.content.Context;
import android.text.TextUtils;

import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A guardian's relation to the watch wearer. The built-in relations are stored by their localized
 * name; type 13 ("other") carries a name the user typed.
 */
public class RelationType {
    public static final int CUSTOM = 13;

    private static final List<RelationType> BUILT_IN = new ArrayList<>();

    static {
        BUILT_IN.add(new RelationType(1, R.drawable.relation_icon_father, R.string.father));
        BUILT_IN.add(new RelationType(2, R.drawable.relation_icon_mother, R.string.relation_mother));
        BUILT_IN.add(new RelationType(3, R.drawable.relation_icon_grandfather, R.string.relation_grandfather));
        BUILT_IN.add(new RelationType(4, R.drawable.relation_icon_grandmother, R.string.relation_grandmother));
        BUILT_IN.add(new RelationType(7, R.drawable.relation_icon_maternal_grandfather, R.string.relation_maternal_grandfather));
        BUILT_IN.add(new RelationType(8, R.drawable.relation_icon_maternal_grandmother, R.string.relation_maternal_grandmother));
        BUILT_IN.add(new RelationType(9, R.drawable.relation_icon_uncle, R.string.relation_uncle));
        BUILT_IN.add(new RelationType(11, R.drawable.relation_icon_aunt, R.string.relation_aunt));
        BUILT_IN.add(new RelationType(14, R.drawable.relation_icon_brother, R.string.relation_brother));
        BUILT_IN.add(new RelationType(15, R.drawable.relation_icon_sister, R.string.relation_sister));
    }

    public final int type;
    /** The same number as type, under the name the edit screen uses. */
    public final int id;
    public final int iconRes;
    public final int labelRes;
    /** The same string as labelRes, under the name the edit screen uses. */
    public final int nameRes;
    /** The typed name of a type-13 relation. */
    public String customName;

    public RelationType(int type, int iconRes, int labelRes) {
        this.type = type;
        this.id = type;
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.nameRes = labelRes;
    }

    /** The built-in relations, in the order they are offered. */
    public static List<RelationType> builtIns() {
        return Collections.unmodifiableList(BUILT_IN);
    }

    /** A built-in relation by its number; any other number (-1 when none was picked) is "other". */
    public static RelationType fromType(int type) {
        for (RelationType t : BUILT_IN) {
            if (t.type == type) {
                return t;
            }
        }
        return new RelationType(CUSTOM, R.drawable.phone_book_icon_role_other, R.string.other);
    }

    public static RelationType fromId(int id) {
        return fromType(id);
    }

    /**
     * The relation a stored name stands for: a built-in one when the name is its localized label,
     * else "other" carrying the name.
     */
    public static RelationType fromRole(Context context, String role) {
        if (!TextUtils.isEmpty(role)) {
            for (RelationType t : BUILT_IN) {
                if (role.equals(context.getString(t.labelRes))) {
                    return t;
                }
            }
        }
        RelationType other = fromType(CUSTOM);
        other.customName = role;
        return other;
    }

    /** The relation a contact's name stands for, as fromRole reads it. */
    public static RelationType fromContact(Context context, String name) {
        return fromRole(context, name);
    }
}
