/*
 * ARouter finds this service by its route path; one Gson instance serves every conversion, and
 * init has nothing to set up.
 */
package com.norrolio.l4_clean.support;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * ARouter的对象序列化(Gson): Postcard.withObject 写入, @Autowired 注入时读回
 */
@Route(path = "/service/json")
public class JsonServiceImpl implements SerializationService {

    private final Gson gson = new Gson();

    @Override
    public void init(Context context) {
    }

    @Override
    public <T> T json2Object(String input, Class<T> clazz) {
        // json2Object and parseObject both use Gson.fromJson; parseObject takes a full Type, so
        // generic types such as lists keep their element type.
        return gson.fromJson(input, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        // Gson writes the object's fields by reflection, so the class read back must have matching
        // fields.
        return gson.toJson(instance);
    }

    @Override
    public <T> T parseObject(String input, Type clazz) {
        return gson.fromJson(input, clazz);
    }
}
