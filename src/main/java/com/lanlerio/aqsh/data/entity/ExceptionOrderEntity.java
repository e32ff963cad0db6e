package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A membership purchase whose report to the server failed and is sent again later.
 * orderEntityType 0 a purchase for the app account, 1 for a watch.
 */
@Table(name = "t_exception_order")
public class ExceptionOrderEntity extends Model {

    @Column(name = "order_no")
    public String orderNo;

    @Column(name = "order_type")
    public int orderEntityType;

    @Column(name = "product_id")
    public String productId;

    @Column(name = "token")
    public String token;

    @Column(name = "pay_num")
    public String payNum;

    @Column(name = "user_id")
    public long userId;

    @Column(name = "user_login_name")
    public String userLoginName;

    @Column(name = "uniqueid")
    public String uniqueid;

    @Column(name = "did")
    public String did;
}
