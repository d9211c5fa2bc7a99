/*
 * Loan application reply. The URL sits in attributes, which getAttributes() returns as null when
 * it is missing.
 */
package com.zenlalin.bean;

public class LoanApplyBean {
    private AttributesBean attributes;

    public AttributesBean getAttributes() {
        return attributes;
    }

    public static class AttributesBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
