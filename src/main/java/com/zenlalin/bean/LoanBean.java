/*
 * Loan offer with its id, name and description, plus a nested platform product that gives the
 * product's name, icon, remark and largest and smallest quota as longs.
 */
package com.zenlalin.bean;

public class LoanBean {
    private String id;
    private String name;
    private String description;
    private PlatformProductBean platformProduct;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public PlatformProductBean getPlatformProduct() {
        return platformProduct;
    }

    public static class PlatformProductBean {
        private String name;
        private String iconPath;
        private String remark;
        // 单位：分
        private long quotaMax;
        private long quotaMin;

        public String getName() {
            return name;
        }

        public String getIconPath() {
            return iconPath;
        }

        public String getRemark() {
            return remark;
        }

        /**
         * The value is in fen, hundredths of a yuan: 5000000 means 50000 yuan.
         */
        public long getQuotaMax() {
            return quotaMax;
        }

        public long getQuotaMin() {
            return quotaMin;
        }
    }
}
