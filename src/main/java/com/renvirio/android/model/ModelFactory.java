/*
 * Turns JSON text into model objects with Gson, through a lazily created singleton that holds no
 * state between calls. When the text is malformed, both methods fall back to a new instance built
 * with the no-argument constructor, and they return null if that also fails. createWithRecharges
 * also picks a concrete Recharge subclass for each Recharge element from its "type" field.
 */
package com.renvirio.android.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.renvirio.android.util.LogUtils;

import java.lang.reflect.Type;

public class ModelFactory {
    private static ModelFactory sInstance;

    private ModelFactory() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ModelFactory getInstance() {
        if (sInstance == null) {
            synchronized (ModelFactory.class) {
                if (sInstance == null) {
                    sInstance = new ModelFactory();
                }
            }
        }
        return sInstance;
    }

    public <T> T create(String json, Class<T> cls) {
        Gson gson = new Gson();
        T bean = null;
        try {
            bean = gson.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            LogUtils.loge(e);
            try {
                // This needs an accessible no-argument constructor. Otherwise the error is logged
                // and null is returned.
                bean = cls.newInstance();
            } catch (InstantiationException e1) {
                LogUtils.loge(e1);
            } catch (IllegalAccessException e1) {
                LogUtils.loge(e1);
            }
        }

        return bean;
    }

    public <T> T createWithRecharges(String json, Class<T> cls) {
        // The adapter applies wherever a field or collection element of type Recharge appears in
        // the target class.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<Recharge>() {
                }.getType(), new JsonDeserializer<Recharge>() {

                    @Override
                    public Recharge deserialize(JsonElement json, Type classOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        // If "type" is missing, get returns null and this call throws, which the
                        // catch below does not handle.
                        int type = json.getAsJsonObject().get("type").getAsInt();

                        // Deserializing as the concrete subclass does not re-enter this adapter,
                        // because it is registered for Recharge exactly.
                        return context.deserialize(json, Recharge.RechargeType.getType(type).getClassType());
                    }
                }).create();

        T bean = null;
        try {
            bean = gson.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            LogUtils.loge(e);
            try {
                bean = cls.newInstance();
            } catch (InstantiationException e1) {
                LogUtils.loge(e1);
            } catch (IllegalAccessException e1) {
                LogUtils.loge(e1);
            }
        }

        return bean;
    }
}
