/*
 * Persists devices in t_device through ActiveAndroid; did is unique with a replace rule, so the
 * table keeps one row per did. Most columns are integer flags named by short codes: those set to
 * -1 match UNDEFINE until given a value, and those without an initialiser start at 0. The static
 * constants are the values that the device type and these flags are compared against. clone gives
 * a shallow copy that a caller can change without touching the original object.
 */
package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "t_device")
public class Device extends Model implements Serializable,Cloneable {

    //设备类型 儿童手表
    public static final byte TYPE_CHILD_WATCH = 1;
    //宠物项圈
    public static final byte TYPE_PET = 2;
    //车载
    public static final byte TYPE_CAR = 3;
    public static final byte TYPE_PACKAGE = 4;
    //儿童卡
    public static final byte TYPE_CHILD_CARD = 5;

    //未定义
    public static final int UNDEFINE = -1;

    //三代通用设备
     //1.原型机 统购机
    public static final int FUNCTION = 1;
    //2.新功能
    public static final int FUNCTION2 = 2;
    //3.新新增功能
    public static final int FUNCTION3 = 3;
    //4.畅玩
    //5.儿童卡
    public static final byte FUNCTION_5 = 5;

    //新两代儿童手表通用功能
    public static final int UN_FUNCTION = 0;
    /**
     * Equals FUNCTION2, so testing a flag against either constant gives the same answer.
     */
    public static final int FUNCTION_2 = 2;

    //车载
    //1.新车载
    public static final int CM_FUNCTION = 1;
    //2.旧车载
    public static final int CM_UN_FUNCTION = 0;

    //陪玩
    public static final int PP_FUNCTION_2 = 2;//新陪玩

    /**
     * Neither PP constant equals PP's -1 default, so a Device whose PP was never set matches
     * neither one.
     */
    public static final int PP_FUNCTION_1 = 1;//旧陪玩

    //TB 取值
    public static final int TB_FUNCTION_1 = 1;
    /**
     * TB starts at -1, outside 1 to 4, so an unset TB matches none of these four constants.
     */
    public static final int TB_FUNCTION_2 = 2;
    public static final int TB_FUNCTION_3 = 3;
    public static final int TB_FUNCTION_4 = 4;

    /**
     * VD has no initialiser and starts at 0, so a fresh Device does not equal VD_FUNCTION.
     */
    public static final int VD_FUNCTION = 1;


    /**
     * Plain column without a uniqueness rule, so several rows may share one userId.
     */
    @Column(name = "user_id")
    public long userId;

    @Column(name = "nickname")
    public String nickname;

    /**
     * Saving a Device whose did is already stored replaces that row rather than raising a
     * constraint error.
     */
    @Column(name = "did", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String did;

    @Column(name = "did_id")
    public String didId;

    @Column(name = "role")
    public String role;

    @Column(name = "model")
    public String model;

    @Column(name = "imei")
    public String imei;

    //是否开启事件锁屏，1关闭，2开启
    @Column(name = "SY")
    public int SY = 0;

    //定位模式 1基站，2gps，3途牛定位(wifi)
    @Column(name = "DM")
    public int DM ;

    //是否开启心跳测量：1关闭，2开启
    @Column(name = "HR")
    public int HR = 0;

    //是否支持智能灯
    @Column(name = "DL")
    public int DL = -1;

    //是否支持户外模式
    @Column(name = "HT")
    public int HT = -1;

    //是否支持运动步数的上传
    @Column(name = "DW")
    public int DW = -1;

    //是否支持离线定位
    @Column(name = "OF")
    public int OF = -1;
    //如果有这个功能，才有语音主子二选一的设置
    @Column(name = "CL")
    public int CL = -1;

    //是否支持手表防盗
    @Column(name = "FA")
    public int FA = -1;

    @Column(name = "FD")
    public int FD = -1;

    @Column(name = "CT")
    public int CT = -1;

    @Column(name = "SO")
    public int SO = -1;

    /**
     * LG and LS start as null, while RS starts as an empty string, so readers of these two must
     * handle null.
     */
    @Column(name = "LG")
    public String LG;

    @Column(name = "LS")
    public String LS;

    @Column(name = "ME")
    public int ME = -1;

    //功能机：1，联通拓展功能机：2，智能机：3。（优先判断PP，kv：PP=1）
    @Column(name = "TB")
    public int TB = -1;

    //多宫格款式 -1:售后功能控制，不显示 0：不显示、0：步数、1：体重、2：方向
    @Column(name = "MT")
    public int MT = -1;

    //是否支持微聊： 0：不支持、1：支持
    @Column(name = "WF")
    public int WF = -1;

    //数据类型。0表示按照配置的阈值报警；1表示始终报警；2：不报警
    @Column(name = "MO")
    public int MO = -1;

    //微信：0：不显示、1：支持
    @Column(name = "WX")
    public int WX = -1;

    //纬度坐标偏移值
    @Column(name = "LR")
    public int LR = -1;

    //:经度坐标偏移值
    @Column(name = "_TO")
    public int TO = -1;

    //电话本标记
    @Column(name = "PH")
    public int PH = -1;

    //远程唤醒标记1:支持远程唤醒；2:不支持远程唤醒。
    @Column(name = "RW")
    public int RW = -1;

    //吸附方式 1磁吸附，2：夹子
    @Column(name = "AD")
    public int AD = 0;

    //陪玩功能 1:非陪玩2:陪玩
    @Column(name = "PP")
    public int PP = -1;

    //车载功能
    @Column(name = "CM")
    public int CM;

    /**
     * MP, like CM, DD, DS and the other fields without an initialiser, starts at 0 rather than
     * UNDEFINE.
     */
    @Column(name = "MP")
    public int MP;

    @Column(name = "FL")
    public int FL = -1;

    @Column(name = "SD")
    public int SD = 0;

    @Column(name = "HF")
    public int HF = -1;

    @Column(name = "JX")
    public int JX = -1;

    @Column(name = "WL")
    public int WL = -1;

    @Column(name = "PB")
    public int PB = -1;

    @Column(name = "RS")
    public String RS = "";

    //上传电量时间间隔|当前机型, 单位分钟（RK34:5; RK36:20）
    @Column(name = "DD")
    public int DD;

    //宠物轨迹功能标记
    @Column(name = "RR")
    public int RR = -1;

    //天眼功能标记
    @Column(name = "AC")
    public int AC = -1;

    @Column(name = "DC")
    public int DC = -1;//单向聊天 :0:不支持; 1:支持

    @Column(name = "DS")
    public int DS;//更小的图标:1,0

    @Column(name = "XY")
    public int XY = -1;//默认图太:"1,2,3"

    @Column(name = "YF")
    public int YF = -1;//可选的图标最大值:12345


    @Column(name = "BW")
    public int BW;//基本静音：1表示静音，0表示不静音

    @Column(name = "RP")
    public int RP;//是否支持远程拍照：0/1

    @Column(name = "VD")
    public int VD;//新陪玩

    @Column(name = "VS")
    public int VS;//定时拍照标记：0:不支持; 1:支持

    @Column(name = "BT")
    public int BT;//省电模式时工作时间

    @Column(name = "TM")
    public int TM;//二代功能中： 1代表支持存储情景2 开启 0代表不支持

    @Column(name = "FR")
    public int FR;//具体功能标记：1:支持具体功能；2:不支持具体功能。

    @Column(name = "XD")
    public int XD = -1;//全部支持：1-七个全部支持；2-只支持微聊；3-所有外拨按键都是未激活，长按sos支持。

    @Column(name = "XL")
    public int XL = -1;

    @Column(name = "SM")
    public int SM = -1;

    @Column(name = "BQ")
    public int BQ = -1;

    @Column(name = "QQ")
    public int QQ = -1;

    @Column(name = "AB")
    public int AB = 0;//能源模式
    @Column(name = "CS")
    public int CS = 0;//电话防骚扰：0不关闭，1关闭
    @Column(name = "HH")
    public int HH = 0;//报警：1：开启监听。取值：0/1

    @Column(name = "DA")
    public int DA;//新增单向监听功能标记 0:不支持;1:支持

    @Column(name = "JT")
    public int JT = -1;

    @Column(name = "RD")
    public int RD = -1;

    @Column(name = "CN")
    public int CN;

    @Column(name = "XM")
    public int XM = -1;

    @Column(name = "YJ")
    public int YJ = -1;

    /**
     * A text column that starts as null, kept apart from the int YJ flag above it.
     */
    @Column(name = "YJ_TIME")
    public String YJ_TIME;


    @Column(name = "RY")
    public int RY = -1;//融云功能
    @Column(name = "PV")
    public int PV = -1;//自动对讲
    @Column(name = "ST")
    public int ST = -1;//直播功能
    @Column(name = "BO")
    public int BO = -1;//远程拍照音量

    /**
     * Object.clone makes a shallow field-by-field copy that includes the fields Model holds:
     * Strings are shared and ints are copied. Device implements Cloneable, so this catch is not
     * reached for Device itself. Wrapping the checked exception in an unchecked one means callers
     * need no try block.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("不能被克隆");
        }
    }

    /**
     * Accessors exist only for did, didId, model, nickname and userId; every other column is read
     * and written through its public field.
     */
    public String getDid() {
        return did;
    }

    public String getDidId() {
        return didId;
    }

    public String getModel() {
        return model;
    }

    public String getNickname() {
        return nickname;
    }

    public long getUserId() {
        return userId;
    }


    public void setDid(String did) {
        this.did = did;
    }

    public void setDidId(String didId) {
        this.didId = didId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
