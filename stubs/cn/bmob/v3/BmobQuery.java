// Stand-in for the Bmob SDK (cn.bmob.v3), not the real library: keeps tables as JSON files in a local folder.
// Table <SimpleClassName> is the file <SimpleClassName>.json (a JSON array of objects) in the folder named
// by the system property bmob.data.dir; an unset property or a missing file is an empty table.
package cn.bmob.v3;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

public class BmobQuery<T> {
    private static final Gson GSON = new Gson();

    private final Map<String, Object> equalTo = new LinkedHashMap<String, Object>();
    private String order;

    public BmobQuery() {
    }

    /** Calls listener.done synchronously: the row whose objectId matches, or error 101 when there is none. */
    public void getObject(String objectId, QueryListener<T> listener) {
        T found = null;
        BmobException error = null;
        try {
            Class<T> type = rowClass(listener, QueryListener.class);
            for (JsonObject row : readTable(type)) {
                JsonElement id = row.get("objectId");
                if (objectId != null && id != null && id.isJsonPrimitive() && objectId.equals(id.getAsString())) {
                    found = GSON.fromJson(row, type);
                    break;
                }
            }
            if (found == null) {
                error = new BmobException(101, "object not found for " + objectId);
            }
        } catch (BmobException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new BmobException(500, "cannot read table: " + e);
        }
        // The Bmob SDK sends its queries to Bmob's cloud service and answers later. In this stub,
        // done has already run by the time getObject or findObjects returns, so code that expects
        // the call to return first runs in a different order.
        listener.done(error == null ? found : null, error);
    }

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    /** Comma separated field names; a leading '-' sorts that field descending. */
    public BmobQuery<T> order(String order) {
        this.order = order;
        return this;
    }

    /** Calls listener.done synchronously with the matching rows, sorted as asked. */
    public void findObjects(FindListener<T> listener) {
        List<T> result = null;
        BmobException error = null;
        try {
            Class<T> type = rowClass(listener, FindListener.class);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject row : readTable(type)) {
                if (matches(row)) {
                    rows.add(row);
                }
            }
            sort(rows);
            result = new ArrayList<T>();
            for (JsonObject row : rows) {
                result.add(GSON.fromJson(row, type));
            }
        } catch (BmobException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new BmobException(500, "cannot read table: " + e);
        }
        listener.done(error == null ? result : null, error);
    }

    /** The row class is the type argument the listener's (anonymous) class gives to base. */
    @SuppressWarnings("unchecked")
    private static <T> Class<T> rowClass(Object listener, Class<?> base) throws BmobException {
        Class<?> c = listener.getClass();
        while (c != null && c != base) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == base) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                if (arg instanceof Class) {
                    return (Class<T>) arg;
                }
                break;
            }
            c = c.getSuperclass();
        }
        throw new BmobException(500, "cannot tell the table from listener " + listener.getClass().getName());
    }

    private static List<JsonObject> readTable(Class<?> type) throws BmobException {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        String dir = System.getProperty("bmob.data.dir");
        if (dir == null) {
            return rows;
        }
        File file = new File(dir, type.getSimpleName() + ".json");
        if (!file.isFile()) {
            return rows;
        }
        JsonElement root;
        try {
            Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            try {
                root = JsonParser.parseReader(reader);
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            throw new BmobException(500, "cannot read " + file.getPath() + ": " + e.getMessage());
        }
        if (root.isJsonNull()) {
            return rows; // empty file
        }
        if (!root.isJsonArray()) {
            throw new BmobException(500, file.getPath() + " is not a JSON array");
        }
        JsonArray array = root.getAsJsonArray();
        for (JsonElement element : array) {
            if (!element.isJsonObject()) {
                throw new BmobException(500, file.getPath() + " holds a row that is not a JSON object");
            }
            rows.add(element.getAsJsonObject());
        }
        return rows;
    }

    private boolean matches(JsonObject row) {
        for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
            JsonElement actual = row.get(condition.getKey());
            Object wanted = condition.getValue();
            if (wanted == null) {
                if (actual != null && !actual.isJsonNull()) {
                    return false;
                }
            } else if (actual == null || actual.isJsonNull()) {
                return false;
            } else if (wanted instanceof Number) {
                if (!isNumber(actual) || compareNumbers(actual.getAsString(), wanted.toString()) != 0) {
                    return false;
                }
            } else if (!GSON.toJsonTree(wanted).equals(actual)) {
                return false;
            }
        }
        return true;
    }

    private void sort(List<JsonObject> rows) {
        if (order == null) {
            return;
        }
        final List<String> keys = new ArrayList<String>();
        final List<Boolean> descending = new ArrayList<Boolean>();
        for (String part : order.split(",")) {
            String key = part.trim();
            boolean desc = key.startsWith("-");
            if (desc) {
                key = key.substring(1).trim();
            }
            if (!key.isEmpty()) {
                keys.add(key);
                descending.add(desc);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                for (int i = 0; i < keys.size(); i++) {
                    int c = compareValues(a.get(keys.get(i)), b.get(keys.get(i)));
                    if (c != 0) {
                        return descending.get(i) ? -c : c;
                    }
                }
                return 0;
            }
        });
    }

    /** Missing/null first, then numbers numerically, strings as strings, booleans false first. */
    private static int compareValues(JsonElement a, JsonElement b) {
        boolean aNull = a == null || a.isJsonNull();
        boolean bNull = b == null || b.isJsonNull();
        if (aNull || bNull) {
            return aNull == bNull ? 0 : (aNull ? -1 : 1);
        }
        if (isNumber(a) && isNumber(b)) {
            return compareNumbers(a.getAsString(), b.getAsString());
        }
        if (a.isJsonPrimitive() && b.isJsonPrimitive()) {
            JsonPrimitive pa = a.getAsJsonPrimitive();
            JsonPrimitive pb = b.getAsJsonPrimitive();
            if (pa.isBoolean() && pb.isBoolean()) {
                return Boolean.valueOf(pa.getAsBoolean()).compareTo(pb.getAsBoolean());
            }
            return pa.getAsString().compareTo(pb.getAsString());
        }
        return a.toString().compareTo(b.toString());
    }

    private static boolean isNumber(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber();
    }

    private static int compareNumbers(String a, String b) {
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        } catch (NumberFormatException e) { // NaN or Infinity
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        }
    }
}
