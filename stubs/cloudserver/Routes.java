// Replacement of the app's own cloud servers for running and testing on this machine: the routes the app's client
// code calls, each answered in the shape its client parses, computed from the data folder and the request.
package cloudserver;

import cloudserver.CloudServer.Answer;
import cloudserver.CloudServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

final class Routes {
    private static final String COLUMNS = "materials/columns.json";

    private static final String CONTENTS = "materials/contents.json";

    private static final String MODELS = "models.json";

    private static final String TUTORIALS = "tutorials/tutorials.json";

    private static final String CATEGORIES = "tutorials/categories.json";

    private static final String TERMS_VERSIONS = "terms/versions.json";

    private static final String CONSENT = "records/consent.json";

    private static final String COMMENTS = "records/comments.json";

    private static final String REPLIES = "records/replies.json";

    private static final String LIKES = "records/likes.json";

    private static final String FAVORITES = "records/favorites.json";

    private static final String REPORTS = "records/reports.json";

    private static final String DOTS = "records/download-dots.json";

    private static final String SENT = "records/sent.json";

    /** The answer to a request that needs a signed-in account and carries none. */
    private static final String NOT_SIGNED_IN = "401";

    private static final String DOWNLOAD = "/v1/videoeditor/download/";

    private static final String BUSINESS = "/v1/petalvideoeditor/";

    private Routes() {
    }

    static Answer answer(Request request, DataFolder data) throws IOException {
        String path = request.path;
        Answer expired = Accounts.expired(request, data);
        if (expired != null) {
            return expired;
        }
        if (path.startsWith(Accounts.TOKEN_PATH)) {
            return Accounts.answer(path.substring(Accounts.TOKEN_PATH.length()), request, data);
        }
        if (path.equals("/v1/license/info")) {
            return Answer.envelope(CloudServer.LICENSE_REFUSED, "licence refused", null);
        }
        if (isAiTask(path)) {
            Answer refused = Answer.envelope(CloudServer.AI_UNAVAILABLE, "service not available", null);
            return path.startsWith("/v1/videoeditor/graphics/") ? refused : new Answer(503, refused.body);
        }
        if (path.startsWith("/agreementservice/")) {
            return Terms.answer(request, data);
        }
        if (path.equals("/v1/model/queryModel")) {
            return models(request, data, "data");
        }
        if (path.equals("/v1/audioeditor/download/model/list")) {
            return models(request, data, "retData");
        }
        if (path.startsWith(DOWNLOAD)) {
            return materials(path.substring(DOWNLOAD.length()), request, data);
        }
        if (path.startsWith(BUSINESS + "orderAuth/")) {
            return orderAuth(path.substring((BUSINESS + "orderAuth/").length()), request, data);
        }
        if (path.equals(BUSINESS + "client/creator/material/downloadUrl")) {
            return downloadUrlOf(content(data, request.string("code")), request, data);
        }
        if (path.startsWith(BUSINESS + "up/comments/") || path.startsWith(BUSINESS + "up/reply/")
            || path.startsWith(BUSINESS + "up/visitors/")) {
            return Comments.answer(path.substring(BUSINESS.length()), request, data);
        }
        if (path.startsWith(BUSINESS + "up/favorites/")) {
            return favorites(path.substring((BUSINESS + "up/favorites/").length()), request, data);
        }
        if (path.equals(BUSINESS + "up/resources/report")) {
            return record(REPORTS, request, data);
        }
        if (path.startsWith(BUSINESS + "client/search/fuzzy-search/")) {
            return search(path.substring((BUSINESS + "client/search/fuzzy-search/").length()), request, data);
        }
        if (path.equals(BUSINESS + "client/creator/material/delete")) {
            return creatorDelete(request, data);
        }
        if (path.equals(BUSINESS + "client/material-mall/material/list")) {
            return materialMall(request, data);
        }
        if (path.equals(BUSINESS + "manage/common/function/permissionList")) {
            return permissionList(request, data);
        }
        if (path.startsWith(BUSINESS + "client/tutorials/")) {
            return tutorials(path.substring((BUSINESS + "client/tutorials/").length()), request, data);
        }
        if (path.startsWith(Music.OPERATION) || path.startsWith(Music.PLAY)) {
            return Music.answer(request, data);
        }
        return sent(request, data);
    }

    private static boolean isAiTask(String path) {
        return path.startsWith("/v1/videoeditor/graphics/") || path.startsWith("/v1/videoeditor/singrecog/")
            || path.startsWith(BUSINESS + "algorithm/") || path.startsWith("/v1/asr/")
            || path.equals("/v1/audioeditor/gateway/ai/emotiontts/service/synthesis");
    }

    /**
     * Any other route: the request is kept in records/sent.json (a multipart upload's body in records/uploads/); the
     * answer's data is routes/PATH.json when the tester put one there, else an empty object. The audio editor's
     * gateway reads it as "retData".
     */
    private static Answer sent(Request request, DataFolder data) throws IOException {
        JsonObject record = new JsonObject();
        record.addProperty("path", request.path);
        record.addProperty("method", request.method);
        record.addProperty("time", CloudServer.now());
        record.add("params", request.params);
        if (request.params.size() == 0 && request.body.length > 0) {
            File upload = data.save("records/uploads/" + CloudServer.newId() + ".bin", request.body);
            record.addProperty("upload", data.relative(upload));
        }
        data.append(SENT, record);
        JsonElement answer = data.json("routes" + request.path + ".json");
        // the HNC gateway's chunk check, unless a route is given: the chunks sent so far, numbered from 1
        if (answer == null && request.path.equals("/hncgateway/v1/checkchunkfiles")) {
            JsonArray chunks = new JsonArray();
            for (JsonElement sent : data.records(SENT)) {
                if ("/hncgateway/v1/uploadchunkfile".equals(string(sent.getAsJsonObject(), "path"))) {
                    chunks.add(chunks.size() + 1);
                }
            }
            answer = new JsonObject();
            answer.getAsJsonObject().addProperty("code", "0");
            answer.getAsJsonObject().add("uploadedChunks", chunks);
        }
        // the HNC gateway answers in its own envelope (code, message) at the top level
        if (request.path.startsWith("/hncgateway/") && answer != null && answer.isJsonObject()) {
            return new Answer(200, answer.getAsJsonObject());
        }
        Answer ok = Answer.ok(answer != null ? answer : new JsonObject());
        if (request.path.startsWith("/v1/audioeditor/")) {
            ok.body.add("retData", ok.body.remove("data"));
        }
        return ok;
    }

    private static Answer record(String name, Request request, DataFolder data) throws IOException {
        JsonObject record = request.params.deepCopy();
        record.addProperty("userId", request.user());
        record.addProperty("time", CloudServer.now());
        data.append(name, record);
        return Answer.ok(new JsonObject());
    }

    // ---- materials and templates (/v1/videoeditor/download/*) ----

    private static Answer materials(String name, Request request, DataFolder data) throws IOException {
        switch (name) {
            case "getCutColumnList": {
                JsonArray ids = request.array("idList");
                JsonArray columns = new JsonArray();
                for (JsonElement element : data.records(COLUMNS)) {
                    JsonObject column = element.getAsJsonObject().deepCopy();
                    if (ids.size() == 0 || ids.contains(column.get("columnId"))) {
                        column.add("content", contents(data, request, column.get("columnId").getAsString()));
                        columns.add(column);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("cutColumnList", columns);
                return Answer.ok(answer);
            }
            case "getCutContentList": {
                int offset = request.integer("offset", 0);
                int count = request.integer("count", 20);
                JsonArray all = contents(data, request, request.string("columnId"));
                return Answer.ok(page("contentList", all, offset, count));
            }
            case "getTemplateBySegments": {
                int segments = request.integer("segments", 0);
                JsonArray all = new JsonArray();
                for (JsonElement element : contents(data, request, null)) {
                    JsonElement has = element.getAsJsonObject().get("segments");
                    if (segments == 0 || has != null && has.getAsInt() == segments) {
                        all.add(element);
                    }
                }
                return Answer.ok(page("contentList", all, request.integer("offset", 0), request.integer("count", 20)));
            }
            case "getCutContentDetail": {
                JsonArray ids = request.array("idList");
                JsonArray list = new JsonArray();
                for (JsonElement element : data.records(CONTENTS)) {
                    if (ids.contains(element.getAsJsonObject().get("contentId"))) {
                        list.add(published(element.getAsJsonObject(), request, data));
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("contentList", list);
                return Answer.ok(answer);
            }
            case "cutContentUrl":
            case "getCutContentUrl4sign": {
                String id = request.string("id") != null ? request.string("id") : request.string("code");
                return downloadUrlOf(content(data, id), request, data);
            }
            case "cutContentDotInfo":
                return record(DOTS, request, data);
            default:
                return sent(request, data);
        }
    }

    /** The published records of one column (all columns when columnId is null). */
    private static JsonArray contents(DataFolder data, Request request, String columnId) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.records(CONTENTS)) {
            JsonObject content = element.getAsJsonObject();
            if (columnId == null || content.has("columnId") && columnId.equals(content.get("columnId").getAsString())) {
                list.add(published(content, request, data));
            }
        }
        return list;
    }

    private static JsonObject content(DataFolder data, String id) throws IOException {
        if (id == null) {
            return null;
        }
        for (JsonElement element : data.records(CONTENTS)) {
            JsonObject content = element.getAsJsonObject();
            if (id.equals(string(content, "contentId")) || id.equals(string(content, "code"))) {
                return content;
            }
        }
        return null;
    }

    private static boolean isPaid(JsonObject content) {
        return content.has("paid") && content.get("paid").getAsBoolean();
    }

    /**
     * A content's download url, whatever the request claims of a purchase: the server keeps no purchase (its billing
     * answers unpaid), so a paid content is refused.
     */
    private static Answer downloadUrlOf(JsonObject content, Request request, DataFolder data) throws IOException {
        if (content == null) {
            return Answer.envelope("1", "no such content", null);
        }
        if (isPaid(content)) {
            return Answer.envelope(CloudServer.UNPAID, "not bought", null);
        }
        return Answer.ok(downloadUrl(content, request, data));
    }

    /**
     * A content record as the client reads it: the tester's fields, and for a free material with a "file" its download
     * url, checksum and key (a template's client, and a paid content's, gets them only through the download url routes).
     */
    private static JsonObject published(JsonObject record, Request request, DataFolder data) throws IOException {
        JsonObject content = record.deepCopy();
        content.remove("file");
        content.remove("paid");
        if (!isPaid(record) && !"template".equals(string(record, "kind")) && record.has("file")) {
            JsonObject url = downloadUrl(record, request, data);
            content.add("url", url.get("downloadUrl"));
            content.add("checksum", url.get("checksum"));
        } else {
            content.remove("key");
        }
        return content;
    }

    private static JsonObject downloadUrl(JsonObject content, Request request, DataFolder data) throws IOException {
        JsonObject answer = new JsonObject();
        String key = string(content, "key");
        File served = data.served(string(content, "file"), key);
        answer.addProperty("downloadUrl", request.baseUrl + "/files/" + data.relative(served));
        answer.addProperty("checksum", DataFolder.sha256(served));
        answer.addProperty("key", key);
        answer.addProperty("updateTime", string(content, "updateTime"));
        return answer;
    }

    private static JsonObject page(String name, JsonArray all, int offset, int count) {
        JsonArray list = new JsonArray();
        for (int i = Math.max(offset, 0); i < all.size() && list.size() < count; i++) {
            list.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add(name, list);
        answer.addProperty("hasNextPage", offset + list.size() < all.size() ? 1 : 0);
        answer.addProperty("totalNum", all.size());
        return answer;
    }

    // ---- a maker's own contents ----

    /**
     * A maker deletes own contents: the records whose code or contentId is in "ids" and whose userInfo.userId is the
     * signed-in user (the Authorization header's token). With no account signed in, or none of the user's listed, it
     * refuses and deletes nothing.
     */
    private static Answer creatorDelete(Request request, DataFolder data) throws IOException {
        if (request.token.isEmpty()) {
            return Answer.envelope(NOT_SIGNED_IN, "not signed in", null);
        }
        JsonArray ids = request.array("ids");
        JsonArray records = data.records(CONTENTS);
        int removed = 0;
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject record = records.get(i).getAsJsonObject();
            JsonObject maker = record.has("userInfo") ? record.getAsJsonObject("userInfo") : new JsonObject();
            boolean listed = ids.contains(record.get("code")) || ids.contains(record.get("contentId"));
            if (listed && request.token.equals(string(maker, "userId"))) {
                records.remove(i);
                removed++;
            }
        }
        if (removed == 0) {
            return Answer.envelope("1", "no such content of this maker", null);
        }
        data.write(CONTENTS, records);
        JsonObject answer = new JsonObject();
        answer.addProperty("removed", removed);
        return Answer.ok(answer);
    }

    // ---- the material shop's lists ----

    /**
     * One page (pageNum from 1, pageSize) of the shop's materials of the asked resourceType: each content record of
     * that type, with its maker from the record's "userInfo" ({"userId","displayName",...}).
     */
    private static Answer materialMall(Request request, DataFolder data) throws IOException {
        int type = request.integer("resourceType", 0);
        JsonArray all = new JsonArray();
        for (JsonElement element : data.records(CONTENTS)) {
            JsonObject record = element.getAsJsonObject();
            if (!record.has("type") || record.get("type").getAsInt() != type) {
                continue;
            }
            JsonObject content = record.deepCopy();
            content.remove("file");
            content.remove("paid");
            content.remove("key");
            content.remove("userInfo");
            JsonObject info = new JsonObject();
            info.add("cutContent", content);
            info.add("userInfo", record.has("userInfo") ? record.get("userInfo") : new JsonObject());
            all.add(info);
        }
        int size = Math.max(request.integer("pageSize", 8), 1);
        JsonObject paged = page("resourceList", all, (Math.max(request.integer("pageNum", 1), 1) - 1) * size, size);
        JsonObject answer = new JsonObject();
        answer.add("resourceList", paged.get("resourceList"));
        answer.addProperty("total", all.size());
        answer.addProperty("hasMore", paged.get("hasNextPage").getAsInt() == 1);
        return Answer.ok(answer);
    }

    // ---- purchase checks: always unpaid ----

    private static Answer orderAuth(String name, Request request, DataFolder data) throws IOException {
        switch (name) {
            case "my/material": {
                JsonObject answer = new JsonObject();
                answer.add("materialList", new JsonArray());
                answer.addProperty("total", 0);
                return Answer.ok(answer);
            }
            case "product/usage":
            case "visitors/product/usage": {
                JsonObject answer = new JsonObject();
                answer.addProperty("authResult", CloudServer.UNPAID);
                answer.addProperty("code", request.string("materialId"));
                answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
                return Answer.ok(answer);
            }
            default:
                return sent(request, data);
        }
    }

    // ---- models (/v1/model/queryModel, /v1/audioeditor/download/model/list) ----

    private static Answer models(Request request, DataFolder data, String listName) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.records(MODELS)) {
            JsonObject model = element.getAsJsonObject();
            if (matches(model, request, "modelName") && matches(model, request, "modelSource")
                && matches(model, request, "modelAccuracyLevel")) {
                JsonObject answer = model.deepCopy();
                answer.remove("file");
                File file = data.served(string(model, "file"), null);
                answer.addProperty("downloadUrl", request.baseUrl + "/files/" + data.relative(file));
                answer.addProperty("contentSha256", DataFolder.sha256(file));
                answer.addProperty("modelSize", String.valueOf(file.length()));
                list.add(answer);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("retCode", CloudServer.SUCCESS);
        body.addProperty("retMsg", "success");
        body.add(listName, list);
        return new Answer(200, body);
    }

    private static boolean matches(JsonObject record, Request request, String key) {
        String wanted = request.string(key);
        return wanted == null || wanted.isEmpty() || wanted.equals(string(record, key));
    }

    // ---- the service's switches ----

    /**
     * The comment and like switches of templates and tutorials: on (1), as the service runs them, unless the tester
     * put routes/PATH.json there.
     */
    private static Answer permissionList(Request request, DataFolder data) throws IOException {
        JsonElement given = data.json("routes" + request.path + ".json");
        if (given != null) {
            return Answer.ok(given);
        }
        JsonObject switches = new JsonObject();
        switches.addProperty("likeSwitchTemplate", 1);
        switches.addProperty("likeSwitchTutorials", 1);
        switches.addProperty("commentSwitchTemplate", 1);
        switches.addProperty("commentSwitchTutorials", 1);
        return Answer.ok(switches);
    }

    // ---- favourites ----

    private static Answer favorites(String name, Request request, DataFolder data) throws IOException {
        JsonArray favorites = data.records(FAVORITES);
        String user = request.user();
        switch (name) {
            case "add":
            case "delete": {
                // add takes one resource in its own fields (CollectEvent), delete a list of them
                JsonArray resources = request.params.has("resources") ? request.array("resources") : new JsonArray();
                if (!request.params.has("resources") && request.params.has("resourceId")) {
                    resources.add(request.params);
                }
                for (JsonElement element : resources) {
                    JsonObject resource = element.getAsJsonObject();
                    removeFavorite(favorites, user, string(resource, "resourceId"));
                    if ("add".equals(name)) {
                        JsonObject record = resource.deepCopy();
                        record.addProperty("userId", user);
                        record.addProperty("time", CloudServer.now());
                        favorites.add(record);
                    }
                }
                data.write(FAVORITES, favorites);
                return Answer.ok(new JsonObject());
            }
            case "status": {
                JsonArray list = new JsonArray();
                for (JsonElement id : request.array("resourceIds")) {
                    JsonObject status = new JsonObject();
                    status.add("resourceId", id);
                    status.addProperty("status", countFavorites(favorites, user, id.getAsString()) > 0 ? 1 : 0);
                    list.add(status);
                }
                JsonObject answer = new JsonObject();
                answer.add("resourcelist", list);
                return Answer.ok(answer);
            }
            case "count": {
                JsonArray list = new JsonArray();
                for (JsonElement id : request.array("resourceIds")) {
                    JsonObject count = new JsonObject();
                    count.add("resourceId", id);
                    count.addProperty("count", countFavorites(favorites, null, id.getAsString()));
                    list.add(count);
                }
                return Answer.ok(list);
            }
            case "list": {
                // the signed-in user's favourites of the asked resourceType, one page (pageNum from 1, pageSize), in
                // the list format of the app's liked-materials reader: resourceList, total, hasMore
                JsonArray mine = new JsonArray();
                for (JsonElement element : favorites) {
                    JsonObject record = element.getAsJsonObject();
                    if (user.equals(string(record, "userId")) && matches(record, request, "resourceType")) {
                        mine.add(element);
                    }
                }
                int size = Math.max(request.integer("pageSize", 20), 1);
                JsonObject paged = page("resourceList", mine, (Math.max(request.integer("pageNum", 1), 1) - 1) * size,
                    size);
                JsonObject answer = new JsonObject();
                answer.add("resourceList", paged.get("resourceList"));
                answer.addProperty("total", mine.size());
                answer.addProperty("hasMore", paged.get("hasNextPage").getAsInt() == 1);
                return Answer.ok(answer);
            }
            default:
                return sent(request, data);
        }
    }

    private static void removeFavorite(JsonArray favorites, String user, String resourceId) {
        for (int i = favorites.size() - 1; i >= 0; i--) {
            JsonObject record = favorites.get(i).getAsJsonObject();
            if (user.equals(string(record, "userId")) && resourceId != null
                && resourceId.equals(string(record, "resourceId"))) {
                favorites.remove(i);
            }
        }
    }

    private static int countFavorites(JsonArray favorites, String user, String resourceId) {
        int count = 0;
        for (JsonElement element : favorites) {
            JsonObject record = element.getAsJsonObject();
            if (resourceId.equals(string(record, "resourceId"))
                && (user == null || user.equals(string(record, "userId")))) {
                count++;
            }
        }
        return count;
    }

    // ---- tutorials ----

    private static Answer tutorials(String name, Request request, DataFolder data) throws IOException {
        switch (name) {
            case "category/list": {
                JsonArray categories = data.records(CATEGORIES);
                JsonObject answer = new JsonObject();
                answer.add("categories", categories);
                answer.addProperty("hasMore", false);
                answer.addProperty("total", categories.size());
                return Answer.ok(answer);
            }
            case "list": {
                JsonArray all = new JsonArray();
                for (JsonElement element : data.records(TUTORIALS)) {
                    JsonObject tutorial = element.getAsJsonObject();
                    String title = request.string("title");
                    if (matches(tutorial, request, "categoryId") && matches(tutorial, request, "columnId")
                        && (title == null || string(tutorial, "title") != null
                            && string(tutorial, "title").contains(title))) {
                        all.add(tutorial);
                    }
                }
                // pageNum counts pages from 1, as the tutorials pages ask for them
                int pageSize = Math.max(request.integer("pageSize", 20), 1);
                int pageNum = Math.max(request.integer("pageNum", 1), 1);
                JsonObject paged = page("tutorials", all, (pageNum - 1) * pageSize, pageSize);
                JsonObject answer = new JsonObject();
                answer.add("tutorials", paged.get("tutorials"));
                answer.addProperty("total", all.size());
                answer.addProperty("hasMore", paged.get("hasNextPage").getAsInt() == 1);
                return Answer.ok(answer);
            }
            case "detail": {
                String id = request.string("tutorialsId");
                for (JsonElement element : data.records(TUTORIALS)) {
                    JsonObject tutorial = element.getAsJsonObject();
                    if (id != null && id.equals(string(tutorial, "tutorialsId"))) {
                        JsonObject detail = tutorial.deepCopy();
                        if (tutorial.has("videoFile")) {
                            detail.remove("videoFile");
                            File video = data.served(string(tutorial, "videoFile"), null);
                            detail.addProperty("videoUrl", request.baseUrl + "/files/" + data.relative(video));
                        }
                        // the client reads the detail's fields from the answer's data itself
                        return Answer.ok(detail);
                    }
                }
                return Answer.envelope("1", "no such tutorial", null);
            }
            default:
                return sent(request, data);
        }
    }

    // ---- search (query in the name, tags or description; pageNum counts from 1) ----

    private static Answer search(String kind, Request request, DataFolder data) throws IOException {
        String query = request.string("query");
        JsonArray found = new JsonArray();
        boolean tutorials = "tutorial".equals(kind);
        for (JsonElement element : data.records(tutorials ? TUTORIALS : CONTENTS)) {
            JsonObject record = element.getAsJsonObject();
            boolean template = "template".equals(string(record, "kind"));
            if (!tutorials && template != "template".equals(kind)) {
                continue;
            }
            if (query == null || contains(record, tutorials ? "title" : "contentName", query)
                || contains(record, "tags", query) || contains(record, "description", query)) {
                JsonObject result = tutorials ? record.deepCopy() : published(record, request, data);
                // the search's results carry their pictures as "pictureList" (a tutorial's list pages as "pictures")
                if (!result.has("pictureList")) {
                    result.add("pictureList", result.has("pictures") ? result.get("pictures") : new JsonArray());
                }
                found.add(result);
            }
        }
        int pageSize = Math.max(request.integer("pageSize", 20), 1);
        int pageNum = Math.max(request.integer("pageNum", 1), 1);
        JsonObject paged = page("pagedList", found, (pageNum - 1) * pageSize, pageSize);
        JsonObject answer = new JsonObject();
        answer.add("pagedList", paged.get("pagedList"));
        answer.addProperty("total", found.size());
        answer.addProperty("hasNextPage", paged.get("hasNextPage").getAsInt() == 1);
        return Answer.ok(answer);
    }

    private static boolean contains(JsonObject record, String key, String query) {
        String value = string(record, key);
        return value != null && value.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    // ---- the older editor's cloud music (music-operation-service, music-play-service) ----

    /**
     * The music service in its own envelope ({"result":{"resultCode":"000000",...},...}): the styles of
     * music/styles.json, the songs of music/songs.json whose "style" is the asked style's contentID, and a song's file.
     */
    static final class Music {
        static final String OPERATION = "/music-operation-service/v1/service/";

        static final String PLAY = "/music-play-service/v1/service/";

        private static final String STYLES = "music/styles.json";

        private static final String SONGS = "music/songs.json";

        private Music() {
        }

        static Answer answer(Request request, DataFolder data) throws IOException {
            JsonObject body = new JsonObject();
            switch (request.path) {
                case OPERATION + "category/detail/bycontenttype":
                    body.add("contentSimpleInfos", data.records(STYLES));
                    break;
                case OPERATION + "musiclist/detail/bymusiclistid": {
                    String style = request.string("musicListID");
                    JsonObject list = new JsonObject();
                    list.add("musicListDetail", find(data.records(STYLES), style));
                    JsonArray songs = new JsonArray();
                    for (JsonElement element : data.records(SONGS)) {
                        if (style != null && style.equals(string(element.getAsJsonObject(), "style"))) {
                            songs.add(song(element.getAsJsonObject(), data));
                        }
                    }
                    list.add("songSimpleInfos", songs);
                    body.add("musicListInfoEx", list);
                    break;
                }
                case PLAY + "file/download/bycontentcode": {
                    JsonObject song = find(data.records(SONGS), request.string("contentCode"));
                    if (song == null) {
                        return result(body, "1", "no such song");
                    }
                    File file = data.served(string(song, "file"), null);
                    body.addProperty("fileURL", request.baseUrl + "/files/" + data.relative(file));
                    body.add("songInfo", song(song, data));
                    break;
                }
                default:
                    return result(body, "1", "no such service");
            }
            return result(body, "000000", "success");
        }

        private static JsonObject find(JsonArray records, String contentId) {
            for (JsonElement element : records) {
                if (contentId != null && contentId.equals(string(element.getAsJsonObject(), "contentID"))) {
                    return element.getAsJsonObject();
                }
            }
            return null;
        }

        /**
         * A song as the editor stores it: without its file and style, and with the file's size (and the record's
         * "duration") in the quality the editor asks for (3), as the text "contentExInfo", unless the record has one.
         */
        private static JsonObject song(JsonObject record, DataFolder data) throws IOException {
            JsonObject song = record.deepCopy();
            song.remove("file");
            song.remove("style");
            song.remove("duration");
            if (!song.has("contentExInfo")) {
                JsonObject info = new JsonObject();
                info.addProperty("quality", 3);
                info.addProperty("fileSize", data.served(string(record, "file"), null).length());
                info.addProperty("duration", record.has("duration") ? record.get("duration").getAsInt() : 0);
                JsonArray infos = new JsonArray();
                infos.add(info);
                JsonObject exInfo = new JsonObject();
                exInfo.add("fileInfos", infos);
                song.addProperty("contentExInfo", exInfo.toString());
            }
            return song;
        }

        private static Answer result(JsonObject body, String code, String message) {
            JsonObject result = new JsonObject();
            result.addProperty("resultCode", code);
            result.addProperty("resultMessage", message);
            body.add("result", result);
            return new Answer(200, body);
        }
    }

    // ---- consent service (/agreementservice/*) ----

    static final class Terms {
        private Terms() {
        }

        static Answer answer(Request request, DataFolder data) throws IOException {
            JsonObject body = new JsonObject();
            if ("as.user.sign".equals(request.string("nsp_svc"))) {
                for (JsonElement element : request.array("signInfo")) {
                    JsonObject sign = element.getAsJsonObject().deepCopy();
                    sign.addProperty("userId", request.user());
                    sign.addProperty("signTime", CloudServer.now());
                    data.append(CONSENT, sign);
                }
            } else {
                JsonArray versions = new JsonArray();
                JsonArray signs = new JsonArray();
                for (JsonElement element : request.array("agrInfo")) {
                    JsonObject agreement = element.getAsJsonObject();
                    int type = agreement.get("agrType").getAsInt();
                    long version = version(data, type);
                    JsonObject info = new JsonObject();
                    info.addProperty("agrType", type);
                    info.add("country", agreement.get("country"));
                    info.addProperty("branchId", agreement.has("branchId") ? agreement.get("branchId").getAsLong() : 0L);
                    info.addProperty("latestVersion", version);
                    info.addProperty("matchedVersion", version);
                    info.addProperty("newestVersion", version);
                    versions.add(info);
                    JsonObject sign = lastSign(data, request.user(), type);
                    if (sign != null) {
                        sign.addProperty("latestVersion", version);
                        sign.addProperty("matchedVersion", version);
                        sign.addProperty("newestVersion", version);
                        sign.addProperty("needSign", !(sign.has("isAgree") && sign.get("isAgree").getAsBoolean()
                            && sign.has("version") && sign.get("version").getAsLong() >= version));
                        signs.add(sign);
                    }
                }
                body.add("versionInfo", versions);
                if (request.path.endsWith("/user")) {
                    body.add("signInfo", signs);
                }
            }
            body.addProperty("errorCode", CloudServer.SUCCESS);
            body.addProperty("errorMessage", "success");
            return new Answer(200, body);
        }

        /** The version of an agreement type in terms/versions.json ([{"agrType":..,"version":..}]), else 0. */
        private static long version(DataFolder data, int type) throws IOException {
            for (JsonElement element : data.records(TERMS_VERSIONS)) {
                JsonObject record = element.getAsJsonObject();
                if (record.get("agrType").getAsInt() == type) {
                    return record.get("version").getAsLong();
                }
            }
            return 0L;
        }

        private static JsonObject lastSign(DataFolder data, String user, int type) throws IOException {
            JsonObject last = null;
            for (JsonElement element : data.records(CONSENT)) {
                JsonObject sign = element.getAsJsonObject();
                if (user.equals(string(sign, "userId")) && sign.has("agrType") && sign.get("agrType").getAsInt() == type) {
                    last = sign.deepCopy();
                }
            }
            return last;
        }
    }

    // ---- comments, replies, likes, reports ----

    static final class Comments {
        private Comments() {
        }

        static Answer answer(String name, Request request, DataFolder data) throws IOException {
            String user = request.user();
            switch (name) {
                case "up/comments/add": {
                    JsonObject comment = new JsonObject();
                    comment.addProperty("commentId", CloudServer.newId());
                    comment.addProperty("resourceId", request.string("resourceId"));
                    comment.add("resourceType", request.params.get("resourceType"));
                    comment.addProperty("comment", request.string("comment"));
                    comment.addProperty("userId", user);
                    comment.add("anonymous", request.params.get("anonymous"));
                    comment.addProperty("time", System.currentTimeMillis());
                    data.append(COMMENTS, comment);
                    return Answer.ok(comment);
                }
                case "up/reply/add": {
                    JsonObject reply = request.params.deepCopy();
                    reply.addProperty("replyId", CloudServer.newId());
                    reply.addProperty("userId", user);
                    reply.addProperty("time", System.currentTimeMillis());
                    data.append(REPLIES, reply);
                    return Answer.ok(reply);
                }
                case "up/comments/delete":
                    return Answer.ok(remove(data, COMMENTS, "commentId", request.string("commentId"), user));
                case "up/reply/delete":
                    return Answer.ok(remove(data, REPLIES, "replyId", request.string("replyId"), user));
                case "up/comments/like": {
                    remove(data, LIKES, "objectId", request.string("objectId"), user);
                    return record(LIKES, request, data);
                }
                case "up/comments/unlike":
                    return Answer.ok(remove(data, LIKES, "objectId", request.string("objectId"), user));
                case "up/comments/report":
                    return record(REPORTS, request, data);
                case "up/comments/list":
                case "up/visitors/comments/list":
                    return Answer.ok(list(data, COMMENTS, "comments", "resourceId", request.string("resourceId"),
                        request, user));
                case "up/reply/list":
                case "up/visitors/reply/list":
                    return Answer.ok(list(data, REPLIES, "replies", "commentId", request.string("commentId"),
                        request, user));
                default:
                    return sent(request, data);
            }
        }

        /** One page (cursor = index of its first record, limit) of the records whose key has the value. */
        private static JsonObject list(DataFolder data, String name, String listName, String key, String value,
            Request request, String user) throws IOException {
            JsonArray all = new JsonArray();
            JsonArray likes = data.records(LIKES);
            JsonArray replies = data.records(REPLIES);
            for (JsonElement element : data.records(name)) {
                JsonObject record = element.getAsJsonObject().deepCopy();
                if (value == null || !value.equals(string(record, key))) {
                    continue;
                }
                String id = string(record, "replyId") != null ? string(record, "replyId") : string(record, "commentId");
                int likesCount = 0;
                boolean liked = false;
                for (JsonElement like : likes) {
                    if (id.equals(string(like.getAsJsonObject(), "objectId"))) {
                        likesCount++;
                        liked |= user.equals(string(like.getAsJsonObject(), "userId"));
                    }
                }
                record.addProperty("likesCount", likesCount);
                record.addProperty("likeStatus", liked ? 1 : 0);
                record.addProperty("createStatus", user.equals(string(record, "userId")) ? 1 : 0);
                if (string(record, "replyId") == null) {
                    int replyCount = 0;
                    for (JsonElement reply : replies) {
                        replyCount += id.equals(string(reply.getAsJsonObject(), "commentId")) ? 1 : 0;
                    }
                    record.addProperty("replyCount", replyCount);
                }
                all.add(record);
            }
            int cursor = request.integer("cursor", 0);
            int limit = request.integer("limit", 20);
            JsonObject paged = page(listName, all, cursor, limit <= 0 ? 20 : limit);
            JsonObject answer = new JsonObject();
            answer.add(listName, paged.get(listName));
            answer.addProperty("total", all.size());
            boolean hasMore = paged.get("hasNextPage").getAsInt() == 1;
            answer.addProperty("hasMore", hasMore);
            answer.addProperty("cursor", String.valueOf(cursor + paged.get(listName).getAsJsonArray().size()));
            return answer;
        }

        private static JsonObject remove(DataFolder data, String name, String key, String value, String user)
            throws IOException {
            JsonArray records = data.records(name);
            int removed = 0;
            for (int i = records.size() - 1; i >= 0; i--) {
                JsonObject record = records.get(i).getAsJsonObject();
                if (value != null && value.equals(string(record, key)) && user.equals(string(record, "userId"))) {
                    records.remove(i);
                    removed++;
                }
            }
            data.write(name, records);
            JsonObject answer = new JsonObject();
            answer.addProperty("removed", removed);
            return answer;
        }
    }
}
