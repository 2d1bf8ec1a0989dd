/*
 * Parcelable model of one product from a strategy lookup: id, name, price, currency and tag. Gson
 * fills it through StrategyConverter, the Parcel constructor and writeToParcel move it between
 * Android components, and getNullZeroPrice and isFree read the price string for display.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.playment.strategy;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.ui.template.utils.NumUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@KeepOriginal
public class StrategyInfo implements Parcelable {
    public static final Creator<StrategyInfo> CREATOR = new Creator<StrategyInfo>() {
        @Override
        public StrategyInfo createFromParcel(Parcel in) {
            return new StrategyInfo(in);
        }

        @Override
        public StrategyInfo[] newArray(int size) {
            return new StrategyInfo[size];
        }
    };

    /**
     * Exact, case-sensitive price value that isFree treats as no charge.
     */
    public static final String PRICE_FREE = "free";

    private String productId;
    private String productName;
    private String price;
    private String currency;

    private String strategyTag;

    public StrategyInfo() {
    }

    /**
     * Returns "" when the price is empty or not a plain number, otherwise the result of
     * NumUtils.getPriceTag for the currency followed by the price without trailing decimal zeros.
     */
    public String getNullZeroPrice() {

        if (TextUtils.isEmpty(getPrice())) {
            return "";
        }
        String price = getPrice();

        String priceS = GsonUtils.fromJson(GsonUtils.toJson(price), String.class);
        // Dots are removed only from this copy for the digits check, so "12.50" becomes "1250" and
        // passes, while "free" fails and yields "".
        priceS = priceS.replace(".", "");
        Pattern pattern = Pattern.compile("[0-9]+$");
        Matcher matcher = pattern.matcher(priceS);
        if (!matcher.matches()) {
            return "";
        }

        // Drop trailing zeros and a trailing decimal point
        if (price.contains(".")) {
            // Only done when there is a dot, so integer zeros stay: "100" is kept, "12.50" becomes
            // "12.5", and "12.00" becomes "12." and then "12".
            price = price.replaceAll("0+?$", "");
            price = price.replaceAll("[.]$", "");
        }
        return NumUtils.getPriceTag(getCurrency()) + price;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; adding or reordering a field
     * must change both methods together.
     */
    public StrategyInfo(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        price = in.readString();
        currency = in.readString();
        strategyTag = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(price);
        dest.writeString(currency);
        dest.writeString(strategyTag);
    }

    @Override
    public String toString() {
        return "StrategyInfo{productId='" + productId + '\''
                + ", productName='" + productName + '\''
                + ", price='" + price + '\''
                + ", currency='" + currency + '\''
                + ", strategyTag='" + strategyTag + '\''
                + '}';
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getStrategyTag() {
        return strategyTag;
    }

    /**
     * True only for an exact match of PRICE_FREE; a null or differently cased price returns false.
     */
    public boolean isFree() {
        if (StrategyInfo.PRICE_FREE.equals(getPrice())) {
            return true;
        }
        return false;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setStrategyTag(String strategyTag) {
        this.strategyTag = strategyTag;
    }
    
}
