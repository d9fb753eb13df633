/*
 * Abstract base for purchasable items. Each item keeps a raw integer type code, and the nested
 * RechargeType maps that code to a kind and to the concrete subclass that should hold it. The
 * fields every kind shares (id, title, price, picture, creation time and attached user) are
 * read-only through getters.
 */
package com.renvirio.android.model;

/**
 * Something a user can buy; its "type" tells which kind, and ModelFactory.createWithRecharges reads each
 * into the class of its kind.
 */
public abstract class Recharge extends NetBean {

    public enum RechargeType {
        SERVICE(1, LocalService.class);

        private final int value;
        private final Class<? extends Recharge> classType;

        RechargeType(int value, Class<? extends Recharge> classType) {
            this.value = value;
            this.classType = classType;
        }

        public int getValue() {
            return value;
        }

        public Class<? extends Recharge> getClassType() {
            return classType;
        }

        /**
         * A type no kind knows reads as a service.
         */
        public static RechargeType getType(int value) {
            // Scans every kind in turn. SERVICE is the only kind, so any code, say 7, finds no
            // match and falls through to the SERVICE fallback below.
            for (RechargeType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return SERVICE;
        }
    }

    private String id;
    private int type;
    private String title;
    private int price;
    private String pic;
    private long created;
    private UserInfo userinfo;

    public String getId() {
        return id;
    }

    /**
     * Maps the stored code on each call, so an unknown code stays as sent while still reading as
     * SERVICE.
     */
    public RechargeType getType() {
        return RechargeType.getType(type);
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public String getPic() {
        return pic;
    }

    public long getCreated() {
        return created;
    }

    public UserInfo getUserInfo() {
        return userinfo;
    }
}
