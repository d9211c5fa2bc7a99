package com.zenlalin.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonMananger {
    private static final Gson gson = new Gson();

    /**
     * 空串或无法解析时返回 null
     */
    public static <T> T jsonToBean(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    public static String beanToJson(Object bean) {
        return gson.toJson(bean);
    }
}
