package com.zentaria.andrxiguauser.tools;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a Map<String, Object> through an Intent's Bundle.
 */
public class SerializableMap implements Serializable {

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
