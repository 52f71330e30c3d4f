/*
 * Enum of entity kinds whose string equals each constant's name. fromString maps text back to a
 * constant without regard to case.
 */
package com.app.wooplr.enums;

public enum EntityType {
    LOOK("LOOK"),
    PRODUCT("PRODUCT"),
    COLLECTION("COLLECTION"),
    CONTENT("CONTENT"),
    STORE("STORE"),
    USER("USER");

    private static final EntityType[] entityTypes = values();

    private String entityType;

    EntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getEntityType() {
        return this.entityType;
    }

    /**
     * Scans the cached values() array. "product" gives PRODUCT, while unmatched or null input
     * returns null, because equalsIgnoreCase(null) is false.
     */
    public static EntityType fromString(String entityType) {
        for (EntityType type : entityTypes) {
            if (type.getEntityType().equalsIgnoreCase(entityType)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return getEntityType();
    }
}
