/*
 * Stores one location point, with latitude, longitude and its timestamp, as a database row with an
 * auto-increment id.
 */
package com.norrolio.l4_clean.model.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 定位信息
 */

public class LocationIntro {

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int id;

    public double lat;
    public double lng;

    public long timestamp;//这个点所在的时间
}
