/*
 * ForumStub: the forum part of the data service stand-in (ServiceStub). Groups come from
 * FeedGroup.xml as any table; posts, comments, replies, attached files and sponsors' ads share the
 * table ForumPosts; each member's likes, bookmarks, follows and reports are rows of ForumLikes,
 * ForumBookmarks, ForumFollows and ForumReports (POST_ID, USER_ID). Answers are computed from
 * these and the request (its USER_ID is the member asking).
 */
package stubs;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.BiFunction;

final class ForumStub {
    private static final String POSTS = "ForumPosts", VIEW = "ForumPostsView";

    static void register(Map<String, BiFunction<ServiceStub, Map<String, String>, String>> hooks) {
        hooks.put("GetFeedPosts", (s, r) -> r.get("_ENDPOINT").startsWith("Insert") ? savePost(s, r) : posts(s, r));
        hooks.put("GetFeedPostComments", (s, r) -> r.get("_ENDPOINT").startsWith("Insert") ? saveComment(s, r) : thread(s, r));
        hooks.put("GetFeedPostLike", (s, r) -> flag(s, r, "ForumLikes", "IS_LIKED"));
        hooks.put("GetFeedPostBookmark", (s, r) -> flag(s, r, "ForumBookmarks", "IS_BOOKMARKED"));
        hooks.put("GetFeedPostFollow", (s, r) -> flag(s, r, "ForumFollows", "IS_FOLLOWED"));
        hooks.put("GetFeedPostReport", (s, r) -> flag(s, r, "ForumReports", "IS_FLAGGED"));
        hooks.put("GetFeedPostDelete", ForumStub::delete);
    }

    private static String result(String error, String id) {
        return "<RESULT><ERROR_MESSAGE>" + ServiceStub.esc(error) + "</ERROR_MESSAGE>" + (id == null ? "" : "<ID>" + id + "</ID>") + "</RESULT>";
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> param(Map<String, String> req) {
        try {
            Object p = ServiceStub.Json.parse(req.getOrDefault("PARAM", ""));
            return p instanceof Map ? (Map<String, Object>) p : new HashMap<>();
        } catch (RuntimeException e) {
            return new HashMap<>();
        }
    }

    private static String str(Map<String, Object> p, String key) {
        return ServiceStub.Json.str(p.get(key)).trim();
    }

    private static LinkedHashMap<String, String> find(ServiceStub s, String postId) {
        for (LinkedHashMap<String, String> r : s.table(POSTS))
            if (r.getOrDefault("POST_ID", "").equals(postId))
                return r;
        return null;
    }

    private static Map<String, String> group(ServiceStub s, String pageId) {
        for (Map<String, String> g : s.table("FeedGroup"))
            if (g.getOrDefault("PAGE_ID", "").equals(pageId) && "1".equals(g.get("ALLOWED")))
                return g;
        return null;
    }

    private static boolean has(ServiceStub s, String table, String postId, String user) {
        for (Map<String, String> r : s.table(table))
            if (postId.equals(r.get("POST_ID")) && user.equals(r.get("USER_ID")))
                return true;
        return false;
    }

    private static int count(ServiceStub s, String field, String value, String type) {
        int n = 0;
        for (Map<String, String> r : s.table(POSTS))
            if (value.equals(r.get(field)) && (type == null || type.equals(r.get("POST_TYPE"))))
                n++;
        return n;
    }

    /** A row as the member asking sees it: counts, their flags, the group's title and privacy. */
    private static LinkedHashMap<String, String> seen(ServiceStub s, Map<String, String> row, String user) {
        LinkedHashMap<String, String> r = new LinkedHashMap<>(row);
        String id = r.getOrDefault("POST_ID", "");
        int likes = 0;
        for (Map<String, String> l : s.table("ForumLikes"))
            if (id.equals(l.get("POST_ID")))
                likes++;
        r.put("TOTAL_LIKES", String.valueOf(likes));
        r.put("TOTAL_COMMENTS", String.valueOf(count(s, "PARENT_POST_ID", id, "COMMENT")));
        r.put("IS_LIKED", has(s, "ForumLikes", id, user) ? "1" : "0");
        r.put("IS_BOOKMARKED", has(s, "ForumBookmarks", id, user) ? "1" : "0");
        r.put("IS_FOLLOWED", has(s, "ForumFollows", id, user) ? "1" : "0");
        r.put("IS_FLAGGED", has(s, "ForumReports", id, user) ? "1" : "0");
        Map<String, String> g = group(s, r.getOrDefault("FEED_PAGE_ID", ""));
        if (g != null) {
            r.putIfAbsent("POST_TITLE", g.get("TITLE"));
            r.put("IS_PUBLIC", g.getOrDefault("IS_PUBLIC", "1"));
            r.put("TOTAL_MEMBERS", g.getOrDefault("TOTAL_MEMBERS", "0"));
        }
        return r;
    }

    /**
     * Posts of the allowed groups (or of PARAM's FEED_PAGE_ID), newest first, FILTER and paging
     * applied; an unfiltered page also gets one sponsor's ad not among PARAM's AD_IDS.
     */
    static String posts(ServiceStub s, Map<String, String> req) {
        synchronized (s) {
            Map<String, Object> p = param(req);
            String page = str(p, "FEED_PAGE_ID"), user = req.getOrDefault("USER_ID", "");
            List<LinkedHashMap<String, String>> view = s.table(VIEW);
            view.clear();
            for (LinkedHashMap<String, String> r : s.table(POSTS))
                if ("POST".equals(r.get("POST_TYPE")) && group(s, r.getOrDefault("FEED_PAGE_ID", "")) != null
                        && (page.isEmpty() || page.equals(r.get("FEED_PAGE_ID"))))
                    view.add(seen(s, r, user));
            Map<String, String> q = new HashMap<>(req);
            q.remove("PARAM");
            q.put("SORT", "CREATED_ON DESC");
            String xml = s.query(VIEW, q);
            view.clear();
            if (!req.getOrDefault("FILTER", "").isBlank() || !xml.contains("<ITEM>"))
                return xml;
            List<String> shown = Arrays.asList(str(p, "AD_IDS").split(","));
            for (Map<String, String> ad : s.rows(POSTS))
                if ("AD".equals(ad.get("POST_TYPE")) && !shown.contains(ad.get("POST_ID"))) {
                    int at = -1;
                    for (int i = 0; i < 5 && xml.indexOf("</ITEM>", at + 1) >= 0; i++)
                        at = xml.indexOf("</ITEM>", at + 1);
                    String before = xml.substring(xml.lastIndexOf("<ITEM>", at), at);
                    StringBuilder item = new StringBuilder("</ITEM><ITEM>");
                    ad.forEach((k, v) -> item.append('<').append(k).append('>').append(ServiceStub.esc(v)).append("</").append(k).append('>'));
                    for (String f : new String[]{"ROW_NUM", "TOTAL_COUNT"})
                        item.append(before, before.indexOf("<" + f + ">"), before.indexOf("</" + f + ">") + f.length() + 3);
                    return xml.substring(0, at) + item + xml.substring(at);
                }
            return xml;
        }
    }

    /** A post (or comment) with every comment and reply of its thread and their files. */
    static String thread(ServiceStub s, Map<String, String> req) {
        synchronized (s) {
            String id = str(param(req), "POST_ID"), user = req.getOrDefault("USER_ID", "");
            LinkedHashMap<String, String> post = find(s, id);
            if (post == null)
                return result("This post has been deleted.", null);
            List<Map<String, String>> rows = new ArrayList<>(List.of(seen(s, post, user)));
            List<Map<String, String>> comments = new ArrayList<>();
            for (LinkedHashMap<String, String> r : s.table(POSTS))
                if ("COMMENT".equals(r.get("POST_TYPE")) && id.equals(r.get("MAIN_POST_ID")))
                    comments.add(seen(s, r, user));
            comments.sort(Comparator.comparing(r -> r.getOrDefault("CREATED_ON", "")));
            rows.addAll(comments);
            Set<String> owners = new HashSet<>();
            rows.forEach(r -> owners.add(r.get("POST_ID")));
            for (LinkedHashMap<String, String> r : s.table(POSTS))
                if ("ATTACHMENT".equals(r.get("POST_TYPE")) && owners.contains(r.get("PARENT_POST_ID")))
                    rows.add(r);
            StringBuilder xml = new StringBuilder("<DATA>");
            for (Map<String, String> r : rows) {
                xml.append("<ITEM>");
                r.forEach((k, v) -> xml.append('<').append(k).append('>').append(ServiceStub.esc(v.replace("{BASE}", s.baseUrl())))
                        .append("</").append(k).append('>'));
                xml.append("</ITEM>");
            }
            return xml.append("</DATA>").toString();
        }
    }

    private static String nextId(ServiceStub s) {
        long max = 0;
        for (Map<String, String> r : s.table(POSTS))
            try {
                max = Math.max(max, Long.parseLong(r.getOrDefault("POST_ID", "0")));
            } catch (NumberFormatException ignored) {
            }
        return String.valueOf(max + 1);
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    /** Replaces the files of row id by PARAM's ATTACHMENTS (file name, address, type). */
    private static void attach(ServiceStub s, String id, Map<String, Object> p) {
        if (!(p.get("ATTACHMENTS") instanceof List))
            return;
        s.table(POSTS).removeIf(r -> "ATTACHMENT".equals(r.get("POST_TYPE")) && id.equals(r.get("PARENT_POST_ID")));
        for (Object o : (List<?>) p.get("ATTACHMENTS")) {
            Map<?, ?> a = (Map<?, ?>) o;
            LinkedHashMap<String, String> row = new LinkedHashMap<>();
            row.put("POST_ID", nextId(s));
            row.put("POST_TYPE", "ATTACHMENT");
            row.put("PARENT_POST_ID", id);
            row.put("MESSAGE", ServiceStub.Json.str(a.get("MESSAGE")));
            row.put("ATTACHMENT", ServiceStub.Json.str(a.get("ATTACHMENT")).replace(s.baseUrl(), "{BASE}"));
            row.put("ATTACHMENT_TYPE", ServiceStub.Json.str(a.get("ATTACHMENT_TYPE")));
            s.table(POSTS).add(row);
        }
    }

    private static LinkedHashMap<String, String> newRow(ServiceStub s, Map<String, String> req, Map<String, Object> p, String type) {
        LinkedHashMap<String, String> row = new LinkedHashMap<>();
        row.put("POST_ID", nextId(s));
        row.put("POST_TYPE", type);
        row.put("USER_ID", req.getOrDefault("USER_ID", ""));
        row.put("USER_NAME", str(p, "USER_NAME"));
        row.put("COMPANY", str(p, "COMPANY"));
        row.put("CREATED_ON", now());
        row.put("SOURCE", "FORUM");
        return row;
    }

    /** A new post in an allowed group, or its author's edit of one (PARAM's POST_ID). */
    static String savePost(ServiceStub s, Map<String, String> req) {
        synchronized (s) {
            Map<String, Object> p = param(req);
            String id = str(p, "POST_ID"), user = req.getOrDefault("USER_ID", "");
            if (str(p, "MESSAGE").isEmpty() || user.isEmpty())
                return result("A post needs a title and a signed-in member.", null);
            LinkedHashMap<String, String> row = find(s, id);
            if (!id.isEmpty()) {
                if (row == null || !user.equals(row.get("USER_ID")))
                    return result("Only its author may edit a post.", null);
            } else {
                if (group(s, str(p, "FEED_PAGE_ID")) == null)
                    return result("No such group.", null);
                row = newRow(s, req, p, "POST");
                row.put("FEED_PAGE_ID", str(p, "FEED_PAGE_ID"));
                s.table(POSTS).add(row);
            }
            row.put("MESSAGE", str(p, "MESSAGE"));
            row.put("CAPTION", str(p, "CAPTION"));
            attach(s, row.get("POST_ID"), p);
            return result("success", row.get("POST_ID"));
        }
    }

    /**
     * A comment under PARAM's PARENT_POST_ID, or, without it, on the post of FEED_PAGE_ID titled
     * MESSAGE; with POST_ID, its author's edit of a comment.
     */
    static String saveComment(ServiceStub s, Map<String, String> req) {
        synchronized (s) {
            Map<String, Object> p = param(req);
            String id = str(p, "POST_ID"), user = req.getOrDefault("USER_ID", "");
            if (str(p, "CAPTION").isEmpty() || user.isEmpty())
                return result("A comment needs a text and a signed-in member.", null);
            LinkedHashMap<String, String> row = find(s, id);
            if (!id.isEmpty()) {
                if (row == null || !user.equals(row.get("USER_ID")))
                    return result("Only its author may edit a comment.", null);
            } else {
                LinkedHashMap<String, String> parent = find(s, str(p, "PARENT_POST_ID"));
                if (parent == null)
                    for (LinkedHashMap<String, String> r : s.table(POSTS))
                        if ("POST".equals(r.get("POST_TYPE")) && str(p, "FEED_PAGE_ID").equals(r.get("FEED_PAGE_ID"))
                                && str(p, "MESSAGE").equals(r.get("MESSAGE")))
                            parent = r;
                if (parent == null)
                    return result("This post has been deleted.", null);
                row = newRow(s, req, p, "COMMENT");
                row.put("PARENT_POST_ID", parent.get("POST_ID"));
                row.put("MAIN_POST_ID", "COMMENT".equals(parent.get("POST_TYPE")) ? parent.get("MAIN_POST_ID") : parent.get("POST_ID"));
                row.put("FEED_PAGE_ID", parent.getOrDefault("FEED_PAGE_ID", ""));
                row.put("MESSAGE", parent.getOrDefault("MESSAGE", ""));
                s.table(POSTS).add(row);
            }
            row.put("CAPTION", str(p, "CAPTION"));
            attach(s, row.get("POST_ID"), p);
            return result("success", row.get("POST_ID"));
        }
    }

    /** Sets ("1") or clears ("0") the asking member's like, bookmark, follow or report of a row. */
    static String flag(ServiceStub s, Map<String, String> req, String table, String field) {
        synchronized (s) {
            Map<String, Object> p = param(req);
            String id = str(p, "POST_ID"), user = req.getOrDefault("USER_ID", ""), on = str(p, field);
            if (find(s, id) == null || user.isEmpty() || !(on.equals("1") || on.equals("0")))
                return result("invalid request", null);
            s.table(table).removeIf(r -> id.equals(r.get("POST_ID")) && user.equals(r.get("USER_ID")));
            if (on.equals("1")) {
                LinkedHashMap<String, String> row = new LinkedHashMap<>();
                row.put("POST_ID", id);
                row.put("USER_ID", user);
                s.table(table).add(row);
            }
            return result("success", id);
        }
    }

    /** Its author removes a post or comment, with the comments, replies and files under it. */
    static String delete(ServiceStub s, Map<String, String> req) {
        synchronized (s) {
            String id = str(param(req), "POST_ID");
            LinkedHashMap<String, String> row = find(s, id);
            if (row == null || !req.getOrDefault("USER_ID", "").equals(row.get("USER_ID")))
                return result("Only its author may delete a post.", null);
            Set<String> gone = new HashSet<>(Set.of(id));
            for (boolean more = true; more; ) {
                more = false;
                for (Map<String, String> r : s.table(POSTS))
                    if (gone.contains(r.get("PARENT_POST_ID")) && gone.add(r.get("POST_ID")))
                        more = true;
            }
            s.table(POSTS).removeIf(r -> gone.contains(r.get("POST_ID")));
            return result("success", id);
        }
    }
}
