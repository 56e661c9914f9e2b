package com.norrolio.l4_clean.model.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

import java.util.UUID;

/**
 * 工具：服务端给出 picId、name、icon、link；本地库里保存为某个用户（userId）的常用工具
 */
public class ToolBean {

    /**
     * Any unique text: an AUTO_INCREMENT key would put a saved row back in its old place, and a
     * user's rows must come back in the order they were saved.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String key = UUID.randomUUID().toString();
    private String picId;
    private String name;
    private String icon;
    private String link;
    public String userId;
    public transient boolean isMine;

    public String getPicId() {
        return picId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
