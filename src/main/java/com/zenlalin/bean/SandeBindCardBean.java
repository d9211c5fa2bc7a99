/*
 * Read-only card binding result whose card details sit one level down, in a nested attributes
 * object; getAttributes returns null when that object was never filled.
 */
package com.zenlalin.bean;

public class SandeBindCardBean {
    private AttributesBean attributes;

    public AttributesBean getAttributes() {
        return attributes;
    }

    /**
     * Holds issuer, card number and type as strings; the getter getCard_number keeps the field's
     * snake_case name.
     */
    public static class AttributesBean {
        private String issuer;
        private String card_number;
        private String type;

        public String getIssuer() {
            return issuer;
        }

        public String getCard_number() {
            return card_number;
        }

        public String getType() {
            return type;
        }
    }
}
