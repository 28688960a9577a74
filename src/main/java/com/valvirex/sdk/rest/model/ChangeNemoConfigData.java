package com.valvirex.sdk.rest.model;

import java.io.Serializable;

/**
 * A change of a Nemo's configuration, pushed as name/value pairs.
 */
public class ChangeNemoConfigData {

    public static class KVConfig implements Serializable {
        private String name;
        private String value;
        private String flowControl;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getFlowControl() {
            return flowControl;
        }
    }
}
