/*
 * Collects string query parameters for a request and renders them as a URL query string. The
 * no-argument constructor seeds the map with ClientInfo's common parameters, while the Map, Parcel
 * and clone paths take only the entries they are given. The map crosses Parcels as a Serializable.
 */
package app.ad.net;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class RequestParams implements Parcelable, Cloneable {
    public HashMap<String, String> params = new HashMap<>();

    public RequestParams() {
        ClientInfo.addCommonParams(this);
    }

    @Override
    public Object clone() {
        HashMap<String, String> copy = new HashMap<>();
        copy.putAll(params);
        // The copy keeps whatever common parameters the original already holds, without reading
        // ClientInfo again.
        return new RequestParams(copy);
    }

    public RequestParams(Parcel parcel) {
        this.params = (HashMap<String, String>) parcel.readSerializable();
    }

    public RequestParams(@Nullable Map<String, String> params) {
        putAll(params);
    }

    public RequestParams put(String name, Object value) {
        // String.valueOf turns a null value into the text "null".
        params.put(name, String.valueOf(value));
        return this;
    }

    public RequestParams putAll(@Nullable Map<String, String> params) {
        if (params == null) {
            return this;
        }

        this.params.putAll(params);
        return this;
    }

    public String toQueryString() {
        // An empty map yields "" rather than a lone "?".
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("?");
        int index = 0;
        // HashMap order is unspecified and values are appended without encoding, so with a=1 and
        // b=2 the result is "?a=1&b=2" or "?b=2&a=1".
        for (String key : params.keySet()) {
            sb.append(key).append("=").append(params.get(key));
            index++;
            if (index < params.size()) {
                sb.append("&");
            }
        }
        return sb.toString();
    }

    public static final Creator<RequestParams> CREATOR = new Creator<RequestParams>() {
        public RequestParams createFromParcel(Parcel source) {
            return new RequestParams(source);
        }

        public RequestParams[] newArray(int size) {
            return new RequestParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.params);
    }

    @Override
    public String toString() {
        return toQueryString();
    }
}
