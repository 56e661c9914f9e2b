/*
 * Most events here carry no data and are told apart by their class alone; only four carry fields.
 */
package com.norrolio.l3_common.model;

import com.baidu.location.BDLocation;

/**
 * The events posted on Arad.bus. A tag lets a subscriber pick the events meant for it.
 */
public class EventModel {

    /**
     * 登录成功或当前用户的资料有变
     */
    public static class LoginEvent {
    }

    public static class LogoutEvent {
    }

    /**
     * 注册成功（注册后已登录）
     */
    public static class RegisterEvent {
    }

    /**
     * 主账号下新增了子账号
     */
    public static class AddSubAccountEvent {
    }

    public static class ChangePswEvent {
    }

    public static class BindPhoneEvent {
    }

    public static class AddPostEvent {
    }

    public static class ToolsEditEvent {
    }

    public static class ContactProfileUpdateEvent {
    }

    /**
     * 未读消息数有变，数目见 MessageCountPool 的 tag 组
     */
    public static class NewMessageEvent {
        public String tag;

        public NewMessageEvent(String tag) {
            this.tag = tag;
        }
    }

    public static class RefreshEvent {
        /**
         * Names which screen or list should reload.
         */
        public String tag;

        public RefreshEvent(String tag) {
            this.tag = tag;
        }
    }

    public static class PayResult {
        public String tag;
        /**
         * Whether the payment went through; tag names the payment flow it belongs to.
         */
        public boolean success;

        public PayResult(String tag, boolean success) {
            this.tag = tag;
            this.success = success;
        }
    }

    public static class LocationEvent {
        /**
         * The latest fix from the Baidu location client.
         */
        public BDLocation bdLocation;

        public LocationEvent(BDLocation bdLocation) {
            this.bdLocation = bdLocation;
        }
    }
}
