/*
 * Stores named JSON elements in a map, turning null numbers or strings into the shared null
 * element when they are added. Equality and hashing depend only on that map.
 */
package com.huawei.hms.videoeditor.apk.support;

/**
 * JSON Object
 *
 */
public final class JsonObject extends JsonElement {
    public final ArrayMap2<String, JsonElement> members = new ArrayMap2<>();

    @Override
    public boolean equals(Object o) {
        return (o == this) || (o instanceof JsonObject && ((JsonObject) o).members.equals(members));
    }

    public void putElement(String memberName, JsonElement member) {
        members.put(memberName, member);
    }

    public void addNumber(String property, Number number) {
        // A null number is stored as the null element, so the member still exists afterwards.
        putElement(property, number == null ? JsonNull.INSTANCE : new JsonPrimitive(number));
    }

    @Override
    public int hashCode() {
        return members.hashCode();
    }

    public void addString(String property, String value) {
        putElement(property, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
    }

    public JsonElement getElement(String memberName) {
        return members.get(memberName);
    }

    /**
     * The typed getters cast the stored element, so asking for the wrong kind throws
     * ClassCastException.
     */
    public JsonArray getArray(String memberName) {
        return (JsonArray) members.get(memberName);
    }

    public JsonObject getObject(String memberName) {
        return (JsonObject) members.get(memberName);
    }
}
