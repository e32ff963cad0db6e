/*
 * Describes one personal-info list row: a type code from the constants below and the string
 * resource for its label, both filled in by create.
 */
package com.lanlerio.aqsh.personInfo.info;

import com.lanlerio.sekyo.R;

public class PersonalInfoItem {

    /**
     * 顶部
     */
    public static final int TYPE_ITEM_HEAD = 1;

    /**
     * 用户名
     */
    public static final int TYPE_ITEM_ACCOUNT = 2;

    /**
     * 昵称
     */
    public static final int TYPE_ITEM_NICK = 3;

    /**
     * 性别
     */
    public static final int TYPE_ITEM_SEX = 4;

    /**
     * 手机号
     */
    public static final int TYPE_ITEM_PHONE = 5;

    /**
     * 邮箱
     */
    public static final int TYPE_ITEM_EMAIL = 6;

    /**
     * 分割线
     */
    public static final int TYPE_DIVER = 7;

    /**
     * String resource shown as the row label; 0 when the type has none.
     */
    public int labelResId;
    public int type;

    /**
     * Sets the type and maps each content type to its label string. For TYPE_DIVER or any unknown
     * code, labelResId stays 0; the adapter's spacer branch never reads it.
     */
    public static PersonalInfoItem create(int type) {
        PersonalInfoItem item = new PersonalInfoItem();

        item.type = type;
        switch (type) {
            case TYPE_ITEM_HEAD: {
                item.labelResId = R.string.personal_info_act_txt_head_portrait;
                break;
            }
            case TYPE_ITEM_ACCOUNT: {
                item.labelResId = R.string.account;
                break;
            }
            case TYPE_ITEM_NICK: {
                item.labelResId = R.string.name;
                break;
            }
            case TYPE_ITEM_SEX: {
                item.labelResId = R.string.gender;
                break;
            }
            case TYPE_ITEM_PHONE: {
                item.labelResId = R.string.phone;
                break;
            }
            case TYPE_ITEM_EMAIL: {
                item.labelResId = R.string.email;
                break;
            }
        }

        return item;
    }
}
