package com.daltenor.maties.api.service;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * One shared Jackson mapper. Dates travel as "yyyy-MM-dd HH:mm:ss" in the default time zone
 * (Jackson clones the format per call, so sharing it is safe); unknown JSON properties are ignored.
 */
public class Mapper {

    private static final ObjectMapper mapper = new ObjectMapper();

    static {
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * JSON of data; "null" for null, because the result is also logged and Log rejects null.
     */
    public static String string(Object data) {
        if (data == null) {
            return "null";
        }
        try {
            return mapper.writeValueAsString(data);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Any failure is thrown; JacksonRequest turns it into a ParseError.
     */
    public static <T> T objectOrThrow(String json, Class<T> type) throws Exception {
        return mapper.readValue(json, type);
    }
}
