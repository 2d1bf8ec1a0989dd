/*
 * Converts Money to and from a JSON object with two fields, numberStripped and currency. One
 * shared instance serves both directions and holds no state.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;

import javax.money.Monetary;

import org.javamoney.moneta.Money;

public final class MoneyJsonAdapter implements ObjectDeserializer, ObjectSerializer {
    public static final MoneyJsonAdapter INSTANCE = new MoneyJsonAdapter();

    @Override // com.huawei.hms.videoeditor.apk.support.ObjectDeserializer
    public final int getFastMatchToken() {
        return 0;
    }

    @Override // com.huawei.hms.videoeditor.apk.support.ObjectDeserializer
    public final <T> T deserialize(DefaultJsonParser defaultJsonParser, Type type, Object obj) {
        JsonArrayCollector jsonObject = defaultJsonParser.parseObject();
        Object obj2 = jsonObject.get("currency");
        // currency may be a nested object carrying currencyCode or a plain code string; any other
        // form leaves the code null.
        String string = obj2 instanceof JsonArrayCollector ? ((JsonArrayCollector) obj2).getString("currencyCode") : obj2 instanceof String ? (String) obj2 : null;
        Object obj3 = jsonObject.get("numberStripped");
        // Only BigDecimal, Integer or BigInteger amounts are accepted; a Long, Double or missing
        // value throws UnsupportedOperationException.
        if (obj3 instanceof BigDecimal ? true : obj3 instanceof Integer ? true : obj3 instanceof BigInteger) {
            return (T) Money.of((Number) obj3, Monetary.getCurrency(string, new String[0]));
        }
        throw new UnsupportedOperationException();
    }

    @Override // com.huawei.hms.videoeditor.apk.support.ObjectSerializer
    public final void write(JsonSerializeContext jsonSerializeContext, Object obj, Object obj2, Type type, int i) throws IOException {
        Money money = (Money) obj;
        if (money == null) {
            jsonSerializeContext.writeNull();
            return;
        }
        JsonWriter jsonWriter = jsonSerializeContext.writer;
        BigDecimal numberStripped = money.getNumberStripped();
        // 123 and 125 are the character codes of the opening and closing braces.
        jsonWriter.write(123);
        jsonWriter.writeFieldName("numberStripped");
        if (numberStripped == null) {
            jsonWriter.writeNull();
        } else {
            int scale = numberStripped.scale();
            // Plain notation is used only when WriteBigDecimalAsPlain is on and the scale lies in
            // [-100, 100). A value 1E+3, with scale -3, then prints as 1000; with the feature off
            // it prints as 1E+3.
            jsonWriter.write((!jsonWriter.isEnabled(SerializerFeature.WriteBigDecimalAsPlain) || scale < -100 || scale >= 100) ? numberStripped.toString() : numberStripped.toPlainString());
        }
        jsonWriter.writeFieldValue(',', "currency", money.getCurrency().getCurrencyCode());
        jsonWriter.write(125);
    }
}
