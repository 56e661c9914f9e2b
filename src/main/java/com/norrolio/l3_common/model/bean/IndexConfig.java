/*
 * Holds the configuration object that getIndexConfig returns inside HttpModel, which Gson fills by
 * matching JSON keys to field names. The top-level class nests four static bean types, used for
 * single objects and for list items, and each one is Serializable so the whole tree can be written
 * out. The accessors are plain get/set pairs with no checks, defaults or copying.
 */
package com.norrolio.l3_common.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing a
 * field makes copies serialized earlier fail to read back.
 */
public class IndexConfig implements Serializable {

    private String seek_url;
    private String help_url;
    private String seek_exp;
    private String res_key;
    private String signin;
    private String usertask;
    private String mall;
    private String invite;
    private String global_user_registered;
    private String global_user_registered_close_msg;
    /**
     * These int fields stay 0 when the key is absent. Gson also accepts numeric strings such as
     * "1" here, but throws JsonSyntaxException on non-numeric text.
     */
    private int global_user_security_regist;
    private int global_user_security_login;
    /**
     * These fields are Strings, so Gson stores a JSON number or boolean as its text. For example,
     * 1 becomes "1" and true becomes "true".
     */
    private String global_is_user_login;
    private String global_is_weixin_login;
    private String global_is_qq_login;
    private String global_is_qqwap_login;
    private String global_is_code_login;
    private String title_is_must;
    private String video_size;
    /**
     * A nested object is null when its key is missing or null in the JSON, so callers must check
     * it before reading its members.
     */
    private DefaultShowBean default_show;
    private DefaultForumBean default_forum;
    private TabContentBean tab_content;
    private String global_pswd_tip;
    private String qi_niu_upload_url;
    private String qi_niu_watermark;
    private String oss_watermark;
    /**
     * A list is null rather than empty when its key is absent. The getters hand back the stored
     * list itself, so a caller's changes alter this config.
     */
    private List<String> domain_cooperation;
    private List<String> domain_white;
    /**
     * Gson reads each list's element type from the generic field signature and builds a
     * PostConfigBean or CountryCodeBean for each item.
     */
    private List<PostConfigBean> post_config;
    private List<CountryCodeBean> country_code;
    private int wallet;
    private int mall_open;

    public String getSeek_url() {
        return seek_url;
    }

    /**
     * Setters only store the value. Gson writes the fields directly by reflection and does not
     * call the setters while parsing.
     */
    public void setSeek_url(String seek_url) {
        this.seek_url = seek_url;
    }

    public String getHelp_url() {
        return help_url;
    }

    public void setHelp_url(String help_url) {
        this.help_url = help_url;
    }

    public String getSeek_exp() {
        return seek_exp;
    }

    public void setSeek_exp(String seek_exp) {
        this.seek_exp = seek_exp;
    }

    public String getRes_key() {
        return res_key;
    }

    public void setRes_key(String res_key) {
        this.res_key = res_key;
    }

    public String getSignin() {
        return signin;
    }

    public void setSignin(String signin) {
        this.signin = signin;
    }

    public String getUsertask() {
        return usertask;
    }

    public void setUsertask(String usertask) {
        this.usertask = usertask;
    }

    public String getMall() {
        return mall;
    }

    public void setMall(String mall) {
        this.mall = mall;
    }

    public String getInvite() {
        return invite;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }

    public String getGlobal_user_registered() {
        return global_user_registered;
    }

    public void setGlobal_user_registered(String global_user_registered) {
        this.global_user_registered = global_user_registered;
    }

    public String getGlobal_user_registered_close_msg() {
        return global_user_registered_close_msg;
    }

    public void setGlobal_user_registered_close_msg(String global_user_registered_close_msg) {
        this.global_user_registered_close_msg = global_user_registered_close_msg;
    }

    /**
     * Both security values are ints while the neighbouring flags are Strings, so code that
     * compares them needs different handling.
     */
    public int getGlobal_user_security_regist() {
        return global_user_security_regist;
    }

    public void setGlobal_user_security_regist(int global_user_security_regist) {
        this.global_user_security_regist = global_user_security_regist;
    }

    public String getGlobal_is_user_login() {
        return global_is_user_login;
    }

    public void setGlobal_is_user_login(String global_is_user_login) {
        this.global_is_user_login = global_is_user_login;
    }

    public int getGlobal_user_security_login() {
        return global_user_security_login;
    }

    public void setGlobal_user_security_login(int global_user_security_login) {
        this.global_user_security_login = global_user_security_login;
    }


    public String getGlobal_is_weixin_login() {
        return global_is_weixin_login;
    }

    public void setGlobal_is_weixin_login(String global_is_weixin_login) {
        this.global_is_weixin_login = global_is_weixin_login;
    }

    public String getGlobal_is_qq_login() {
        return global_is_qq_login;
    }

    public void setGlobal_is_qq_login(String global_is_qq_login) {
        this.global_is_qq_login = global_is_qq_login;
    }

    public String getGlobal_is_code_login() {
        return global_is_code_login;
    }

    public void setGlobal_is_code_login(String global_is_code_login) {
        this.global_is_code_login = global_is_code_login;
    }

    public String getGlobal_is_qqwap_login() {
        return global_is_qqwap_login;
    }

    public void setGlobal_is_qqwap_login(String global_is_qqwap_login) {
        this.global_is_qqwap_login = global_is_qqwap_login;
    }

    public String getTitle_is_must() {
        return title_is_must;
    }

    public void setTitle_is_must(String title_is_must) {
        this.title_is_must = title_is_must;
    }

    public String getVideo_size() {
        return video_size;
    }

    public void setVideo_size(String video_size) {
        this.video_size = video_size;
    }

    public DefaultShowBean getDefault_show() {
        return default_show;
    }

    public void setDefault_show(DefaultShowBean default_show) {
        this.default_show = default_show;
    }

    public DefaultForumBean getDefault_forum() {
        return default_forum;
    }

    public void setDefault_forum(DefaultForumBean default_forum) {
        this.default_forum = default_forum;
    }

    public TabContentBean getTab_content() {
        return tab_content;
    }

    public void setTab_content(TabContentBean tab_content) {
        this.tab_content = tab_content;
    }

    public String getGlobal_pswd_tip() {
        return global_pswd_tip;
    }

    public void setGlobal_pswd_tip(String global_pswd_tip) {
        this.global_pswd_tip = global_pswd_tip;
    }

    public String getQi_niu_upload_url() {
        return qi_niu_upload_url;
    }

    public void setQi_niu_upload_url(String qi_niu_upload_url) {
        this.qi_niu_upload_url = qi_niu_upload_url;
    }

    public String getQi_niu_watermark() {
        return qi_niu_watermark;
    }

    public void setQi_niu_watermark(String qi_niu_watermark) {
        this.qi_niu_watermark = qi_niu_watermark;
    }

    public String getOss_watermark() {
        return oss_watermark;
    }

    public void setOss_watermark(String oss_watermark) {
        this.oss_watermark = oss_watermark;
    }

    public List<String> getDomain_cooperation() {
        return domain_cooperation;
    }

    public void setDomain_cooperation(List<String> domain_cooperation) {
        this.domain_cooperation = domain_cooperation;
    }

    public List<String> getDomain_white() {
        return domain_white;
    }

    public void setDomain_white(List<String> domain_white) {
        this.domain_white = domain_white;
    }

    public List<PostConfigBean> getPost_config() {
        return post_config;
    }

    public void setPost_config(List<PostConfigBean> post_config) {
        this.post_config = post_config;
    }

    public List<CountryCodeBean> getCountry_code() {
        return country_code;
    }

    public void setCountry_code(List<CountryCodeBean> country_code) {
        this.country_code = country_code;
    }

    /**
     * wallet and mall_open read 0 when the key is absent, which callers cannot tell apart from an
     * explicit 0.
     */
    public int getWallet() {
        return wallet;
    }

    public void setWallet(int wallet) {
        this.wallet = wallet;
    }

    public int getMall_open() {
        return mall_open;
    }

    public void setMall_open(int mall_open) {
        this.mall_open = mall_open;
    }

    /**
     * These are static nested classes, so an instance holds no reference to an IndexConfig and can
     * be created and serialized on its own.
     */
    public static class DefaultShowBean implements Serializable {

        /**
         * circleId is spelled in camelCase here, unlike circle_id in TabContentBean and
         * PostConfigBean, so the JSON key must match each spelling.
         */
        private String circleId;
        private String name;

        public String getCircleId() {
            return circleId;
        }

        public void setCircleId(String circleId) {
            this.circleId = circleId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class DefaultForumBean implements Serializable {

        /**
         * These fields are typed as Object, so Gson fills each one with a String, Double, Boolean,
         * LinkedTreeMap or ArrayList, depending on the JSON token. A number arrives as a Double,
         * so 12 reads back as 12.0 through toString.
         */
        private Object circleId;
        private Object name;
        private Object fid;

        /**
         * Callers must check the runtime type of the returned value before casting it.
         */
        public Object getCircleId() {
            return circleId;
        }

        /**
         * A value of any type is accepted here. Java serialization later fails with
         * NotSerializableException if that value is not Serializable.
         */
        public void setCircleId(Object circleId) {
            this.circleId = circleId;
        }

        public Object getName() {
            return name;
        }

        public void setName(Object name) {
            this.name = name;
        }

        public Object getFid() {
            return fid;
        }

        public void setFid(Object fid) {
            this.fid = fid;
        }
    }

    /**
     * tab_content is read as a single object, unlike PostConfigBean, which arrives as items of a
     * list.
     */
    public static class TabContentBean implements Serializable {

        private String circle_id;
        private String circle_name;
        private String wap_url;

        public String getCircle_id() {
            return circle_id;
        }

        public void setCircle_id(String circle_id) {
            this.circle_id = circle_id;
        }

        public String getCircle_name() {
            return circle_name;
        }

        public void setCircle_name(String circle_name) {
            this.circle_name = circle_name;
        }

        public String getWap_url() {
            return wap_url;
        }

        public void setWap_url(String wap_url) {
            this.wap_url = wap_url;
        }
    }

    public static class PostConfigBean implements Serializable {

        /**
         * All of these fields are Strings, so a numeric fid or circle_id in the JSON is stored as
         * its text.
         */
        private String circle_id;
        private String name;
        private String des;
        private String pic;
        private String icon_url;
        private String fid;
        private String link;

        public String getCircle_id() {
            return circle_id;
        }

        public void setCircle_id(String circle_id) {
            this.circle_id = circle_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * Items of the country_code list. Both values are kept as text, so a numeric code such as 86
     * is stored as "86".
     */
    public static class CountryCodeBean implements Serializable {

        private String country;
        private String code;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCode() {
            return code;
        }

        /**
         * The setter stores the code unchanged and applies no trimming or format check.
         */
        public void setCode(String code) {
            this.code = code;
        }
    }
}
