/*
 * Wraps one Jackson ObjectMapper in a singleton, rethrowing its IOException as
 * IllegalArgumentException for encoding and for decoding to a class or map.
 */
package com.ro.lib.util;

import java.io.IOException;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtils {

    public static final JsonUtils instance = new JsonUtils();

    /**
     * Shared by all calls; Jackson mappers are thread-safe while their configuration is left
     * unchanged.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    private JsonUtils() {
    }

    public String encode(Object value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (IOException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    public <T> T decode(String json, Class<T> type) {
        try {
            return mapper.readValue(json, type);
        } catch (IOException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    public Map<String, Object> decode(String json) {
        try {
            // The anonymous TypeReference keeps the Map<String, Object> generics that erasure
            // would drop from a Class.
            return mapper.readValue(json, new TypeReference<Map<String, Object>>() { });
        } catch (IOException ex) {
            throw new IllegalArgumentException(ex);
        }
    }
}
