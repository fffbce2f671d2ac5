/*
 * ResLibStub: the resource library's part of the stub data service (hooks of ServiceStub).
 * GetResCategories: the categories with the number of resources each holds itself.
 * GetResLib: the resources with the asking user's favourite/download state and whether a file
 * the user downloaded was updated since (ISNEW).
 * ManageUserResources: each user's favourite/download records, read (GetData) and changed
 * (InsertUpdateRecord). Answers go through ServiceStub.query (filter, sort, page).
 */
package stubs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class ResLibStub {
    private ResLibStub() {
    }

    static String categories(ServiceStub stub, Map<String, String> req) {
        synchronized (stub) {
            List<LinkedHashMap<String, String>> view = stub.table("ResCategoriesCounted");
            view.clear();
            for (Map<String, String> category : stub.table("ResCategories")) {
                LinkedHashMap<String, String> row = new LinkedHashMap<>(category);
                row.put("TOTAL_FILES", String.valueOf(stub.table("ResLib").stream()
                        .filter(r -> category.get("CATEGORY_ID").equals(r.get("CATEGORY_ID"))).count()));
                view.add(row);
            }
            return stub.query("ResCategoriesCounted", req);
        }
    }

    static String resources(ServiceStub stub, Map<String, String> req) {
        String user = req.getOrDefault("USER_ID", "").trim();
        synchronized (stub) {
            List<LinkedHashMap<String, String>> view = stub.table("ResLibForUser");
            view.clear();
            for (Map<String, String> resource : stub.table("ResLib")) {
                LinkedHashMap<String, String> row = new LinkedHashMap<>(resource);
                Map<String, String> record = record(stub, user, resource.get("RESOURCE_ID"));
                boolean downloaded = record != null && "1".equals(record.get("DOWNLOADED"));
                row.put("FAVOURITE", record != null && "1".equals(record.get("FAVOURITE")) ? "1" : "0");
                row.put("DOWNLOADED", downloaded ? "1" : "0");
                row.put("ISNEW", downloaded && resource.getOrDefault("LAST_UPDATED", "").compareTo(record.getOrDefault("DOWNLOADED_ON", "")) > 0 ? "1" : "0");
                view.add(row);
            }
            return stub.query("ResLibForUser", req);
        }
    }

    /**
     * GetData: the user's records. InsertUpdateRecord: PARAM (an object or an array of objects with
     * RESOURCE_ID and FAVOURITE / DOWNLOADED / ISNEW) changes them; a download, or a new version
     * seen (ISNEW 0), is dated now.
     */
    static String userResources(ServiceStub stub, Map<String, String> req) {
        String user = req.getOrDefault("USER_ID", "").trim();
        if (user.isEmpty())
            return result("sign in required", "");
        synchronized (stub) {
            List<LinkedHashMap<String, String>> records = stub.table("ManageUserResources");
            if (!req.get("_ENDPOINT").startsWith("Insert")) {
                List<LinkedHashMap<String, String>> view = stub.table("ManageUserResourcesForUser");
                view.clear();
                for (LinkedHashMap<String, String> record : records)
                    if (user.equals(record.get("USER_ID")))
                        view.add(record);
                return stub.query("ManageUserResourcesForUser", req);
            }
            List<Map<?, ?>> changes = new ArrayList<>();
            String param = req.getOrDefault("PARAM", "");
            try {
                Object parsed = param.isBlank() ? List.of() : ServiceStub.Json.parse(param);
                for (Object change : parsed instanceof List ? (List<?>) parsed : List.of(parsed))
                    changes.add((Map<?, ?>) change);
            } catch (RuntimeException e) {
                return result("invalid request", "");
            }
            for (Map<?, ?> change : changes) {
                String id = ServiceStub.Json.str(change.get("RESOURCE_ID"));
                if (stub.table("ResLib").stream().noneMatch(r -> id.equals(r.get("RESOURCE_ID"))))
                    return result("unknown resource " + id, "");
            }
            String now = now(), id = "";
            for (Map<?, ?> change : changes) {
                String resourceId = ServiceStub.Json.str(change.get("RESOURCE_ID"));
                LinkedHashMap<String, String> record = record(stub, user, resourceId);
                if (record == null) {
                    record = new LinkedHashMap<>();
                    record.put("ID", String.valueOf(records.stream().mapToLong(r -> Long.parseLong(r.get("ID"))).max().orElse(0) + 1));
                    record.put("USER_ID", user);
                    record.put("RESOURCE_ID", resourceId);
                    record.put("FAVOURITE", "0");
                    record.put("DOWNLOADED", "0");
                    records.add(record);
                }
                for (String field : new String[]{"FAVOURITE", "DOWNLOADED"})
                    if (change.containsKey(field))
                        record.put(field, "1".equals(ServiceStub.Json.str(change.get(field))) ? "1" : "0");
                if ("1".equals(ServiceStub.Json.str(change.get("DOWNLOADED"))) || "0".equals(ServiceStub.Json.str(change.get("ISNEW"))))
                    record.put("DOWNLOADED_ON", now);
                record.put("LAST_UPDATED", now);
                id = record.get("ID");
            }
            return result("success", id);
        }
    }

    private static LinkedHashMap<String, String> record(ServiceStub stub, String user, String resourceId) {
        for (LinkedHashMap<String, String> record : stub.table("ManageUserResources"))
            if (user.equals(record.get("USER_ID")) && resourceId.equals(record.get("RESOURCE_ID")))
                return record;
        return null;
    }

    private static String result(String message, String id) {
        return "<RESULT><ERROR_MESSAGE>" + ServiceStub.esc(message) + "</ERROR_MESSAGE><ID>" + id + "</ID></RESULT>";
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }
}
