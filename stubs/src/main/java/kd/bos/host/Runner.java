/* Stand-in of the host platform (kd.bos): a plain replacement that lets the plug-ins run. */
package kd.bos.host;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * Does the host's part for one operation: takes the user, parameters and data of an input file,
 * runs the operation through OperationServiceHelper.executeOperate, and prints the result, what
 * the host services recorded and every entity's rows. Usage: Runner input.json
 */
public class Runner {

    public static void main(String[] args) throws IOException {
        JsonObject input = JsonParser.parseString(Files.readString(Path.of(args[0]), StandardCharsets.UTF_8)).getAsJsonObject();
        setUp(input.toString());
        JsonObject operate = input.getAsJsonObject("operate");
        String entity = operate.get("entity").getAsString();
        DynamicObject[] rows = rows(entity, operate.has("rows") ? operate.get("rows").toString() : "[]");
        OperateOption option = OperateOption.create();
        if (operate.has("option")) {
            operate.getAsJsonObject("option").entrySet().forEach(e -> option.setVariableValue(e.getKey(), e.getValue().getAsString()));
        }
        try {
            OperationResult result = OperationServiceHelper.executeOperate(operate.get("key").getAsString(), entity, rows, option);
            System.out.println("success: " + result.isSuccess());
            for (ValidationErrorInfo info : result.getAllErrorInfo()) {
                System.out.println("message: " + info.getMessage());
            }
            if (result.getAllErrorInfo().isEmpty() && !result.getMessage().isEmpty()) {
                System.out.println("message: " + result.getMessage());
            }
            System.out.println("success pks: " + result.getSuccessPkIds());
        } catch (RuntimeException e) {
            System.out.println("exception: " + e.getMessage());
        }
        System.out.println("host services:");
        Store.records().forEach(line -> System.out.println("  " + line));
        System.out.println("data:");
        for (String name : EntityMetadataCache.getEntityNames()) {
            for (DynamicObject obj : Store.query(name, null)) {
                System.out.println("  " + name + " " + describe(obj));
            }
        }
    }

    /**
     * Starts a run afresh from JSON: "user" (the current user id), "parameters" (bill parameters
     * as "entity.key"), "data" (the rows stored per entity).
     */
    public static void setUp(String json) {
        JsonObject input = JsonParser.parseString(json).getAsJsonObject();
        Store.reset();
        RequestContext.get().setUserId(input.has("user") ? input.get("user").getAsString() : "0");
        if (input.has("parameters")) {
            for (Map.Entry<String, JsonElement> e : input.getAsJsonObject("parameters").entrySet()) {
                JsonElement v = e.getValue();
                Store.parameters().put(e.getKey(), v.getAsJsonPrimitive().isBoolean() ? (Object) v.getAsBoolean() : v.getAsString());
            }
        }
        if (input.has("data")) {
            for (Map.Entry<String, JsonElement> e : input.getAsJsonObject("data").entrySet()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(e.getKey()));
                    fill(obj, row.getAsJsonObject());
                    Store.write(obj);
                }
            }
        }
    }

    /**
     * The objects of an operation: a row whose id is stored is that object, loaded, with the
     * row's other fields set on it; any other row is a new object.
     */
    public static DynamicObject[] rows(String entityName, String json) {
        List<DynamicObject> result = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject row = element.getAsJsonObject();
            DynamicObject obj = row.has("id") ? Store.find(entityName, row.get("id").getAsLong()) : null;
            if (obj == null) {
                obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
            }
            row.remove("id");
            fill(obj, row);
            result.add(obj);
        }
        return result.toArray(new DynamicObject[0]);
    }

    private static void fill(DynamicObject obj, JsonObject row) {
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            DynamicProperty p = obj.getDataEntityType().getProperty(e.getKey());
            if (p == null) {
                throw new IllegalArgumentException(obj.getDataEntityType().getName() + " has no field " + e.getKey());
            }
            JsonElement v = e.getValue();
            if (v.isJsonNull()) {
                obj.set(p.getName(), null);
            } else if (p instanceof DynamicCollectionProperty) {
                DynamicObjectCollection rows = obj.getDynamicObjectCollection(p.getName());
                rows.clear();
                DynamicObjectType rowType = ((DynamicCollectionProperty) p).getDynamicCollectionItemPropertyType();
                for (JsonElement item : v.getAsJsonArray()) {
                    DynamicObject r = new DynamicObject(rowType);
                    if ("refs".equals(p.getKind())) {
                        r.set("pkid", item.getAsLong());
                        r.set("fbasedataid", item.getAsLong());
                    } else {
                        fill(r, item.getAsJsonObject());
                    }
                    rows.add(r);
                }
            } else {
                obj.set(p.getName(), value(p, v));
            }
        }
    }

    private static Object value(DynamicProperty p, JsonElement v) {
        switch (p.getKind()) {
            case "long":
            case "ref":
                return v.getAsLong();
            case "int":
                return v.getAsInt();
            case "decimal":
                return v.getAsBigDecimal();
            case "boolean":
                return v.getAsBoolean();
            case "date":
                try {
                    return new SimpleDateFormat("yyyy-MM-dd").parse(v.getAsString());
                } catch (ParseException e) {
                    throw new IllegalArgumentException("not a yyyy-MM-dd date: " + v, e);
                }
            default:
                return v.getAsString();
        }
    }

    private static String describe(Object value) {
        if (value instanceof DynamicObject) {
            DynamicObject obj = (DynamicObject) value;
            StringBuilder text = new StringBuilder("{");
            for (DynamicProperty p : obj.getDataEntityType().getProperties()) {
                Object v = obj.get(p.getName());
                String shown = v instanceof DynamicObject ? String.valueOf(((DynamicObject) v).getPkValue())
                        : "refs".equals(p.getKind()) ? describe(((List<?>) v).stream()
                                .map(row -> ((DynamicObject) row).get("fbasedataid_id")).collect(Collectors.toList()))
                        : describe(v);
                if (v != null && !shown.isEmpty() && !"[]".equals(shown)) {
                    text.append(text.length() > 1 ? ", " : "").append(p.getName()).append('=').append(shown);
                }
            }
            return text.append('}').toString();
        } else if (value instanceof List) {
            List<String> items = new ArrayList<>();
            ((List<?>) value).forEach(item -> items.add(describe(item)));
            return items.toString();
        }
        return value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value) : String.valueOf(value);
    }
}
