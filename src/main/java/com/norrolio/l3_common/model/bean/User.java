/*
 * A serializable profile of one forum user, with an ExtraBean of linked social ids and chat and
 * privacy settings. The values are filled by reading server or stored JSON into the fields, or by
 * the setters. A User whose user_id is null or empty counts as nobody logged in, which is how a
 * freshly built User works as the logged-out state.
 */
package com.norrolio.l3_common.model.bean;

import java.io.Serializable;

/**
 * A forum user as the server sends it. A blank User (no user_id) stands for "nobody logged in".
 */
public class User implements Serializable {

    /**
     * AccountLoginUtil.isLogin tests only this field, so a User with a name or token but an empty
     * id still counts as logged out.
     */
    private String user_id;
    private String name;
    private String head;
    private String headpic;
    private String group_ico_src;
    private String sign;
    private String sex; // "1" 男, "2" 女
    private String birth; // yyyy-MM-dd
    private String phone;
    /**
     * When this user is stored as the main account, the token is kept in the preferences. It is
     * also passed to the IM login together with the user id.
     */
    private String token;
    /**
     * This field has no setter, and neither do distance_info and the four counts below, so they
     * get values only when the fields are filled directly from JSON.
     */
    private String u; // 追加到以 "u=" 结尾的本站链接
    private String distance_info;
    /**
     * The int fields stay 0 when the JSON has no value for them, so 0 fans and an unknown count
     * look the same.
     */
    private int circleNumber;
    private int showTopicNumber;
    private int fans_count;
    private int follow_count;
    private ExtraBean extra;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getGroup_ico_src() {
        return group_ico_src;
    }

    public void setGroup_ico_src(String group_ico_src) {
        this.group_ico_src = group_ico_src;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getU() {
        return u;
    }

    public String getDistance_info() {
        return distance_info;
    }

    public int getCircleNumber() {
        return circleNumber;
    }

    public int getShowTopicNumber() {
        return showTopicNumber;
    }

    public int getFans_count() {
        return fans_count;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    /**
     * This type must be Serializable as well. Java serialization of a User that holds an ExtraBean
     * would otherwise throw NotSerializableException.
     */
    public static class ExtraBean implements Serializable {
        private String weixin_openid;
        private String qq_openid;
        private int is_chat; // 1 允许聊天, -1 不允许
        private int privacy; // 1..5

        public String getWeixin_openid() {
            return weixin_openid;
        }

        public void setWeixin_openid(String weixin_openid) {
            this.weixin_openid = weixin_openid;
        }

        public String getQq_openid() {
            return qq_openid;
        }

        public void setQq_openid(String qq_openid) {
            this.qq_openid = qq_openid;
        }

        public int getIs_chat() {
            return is_chat;
        }

        public void setIs_chat(int is_chat) {
            this.is_chat = is_chat;
        }

        public int getPrivacy() {
            return privacy;
        }

        public void setPrivacy(int privacy) {
            this.privacy = privacy;
        }
    }
}
