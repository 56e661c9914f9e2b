package com.norrolio.l4_clean.model.bean;

import java.util.List;

/**
 * What a new thread of a forum may carry: its thread types, and whether one must be chosen.
 */
public class AddColumnInfoBean {

    private boolean type_require;
    private List<TypesBean> types;

    public boolean isType_require() {
        return type_require;
    }

    public List<TypesBean> getTypes() {
        return types;
    }

    public static class TypesBean {
        /**
         * id : 1
         * name : 闲聊
         */
        private String id;
        private String name;

        public boolean isChecked;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
