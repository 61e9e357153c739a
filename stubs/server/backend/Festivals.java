package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What users send to festivals: a file and its thumbnail with a title and description, kept per
 * user and festival; removable while the festival is open.
 */
class Festivals {

    static Object upload(Backend backend, Backend.User user, Backend.Request request) {
        Map<String, String> params = request.params;
        JsonObject festival = Catalogue.byId(backend.data.getAsJsonArray("festivals"), params.get("eventId"));
        Object[] file = request.files.get("file");
        if (festival == null || file == null || !festival.get("isActive").getAsBoolean())
            return Backend.envelope(203, "ارسال به این جشنواره ممکن نیست", Backend.data(null));
        Map<String, String> content = new LinkedHashMap<>();
        content.put("_id", "u" + (user.uploads.size() + 1) + "-" + user.id);
        content.put("eventId", params.get("eventId"));
        content.put("userId", user.id);
        content.put("title", params.getOrDefault("title", ""));
        content.put("desc", params.getOrDefault("desc", ""));
        content.put("contentType", params.get("contentType"));
        content.put("contentUrl", save(backend, content.get("_id"), file));
        Object[] thumbnail = request.files.get("thumbnail");
        content.put("thumbnailUrl", thumbnail == null ? "" : save(backend, content.get("_id") + "-thumbnail", thumbnail));
        user.uploads.add(content);
        System.out.println("[back end] user " + user.id + " sent \"" + content.get("title") + "\" (" + ((byte[]) file[1]).length + " bytes) to " + params.get("eventId"));
        return Backend.envelope(200, "اثر شما با موفقیت ثبت شد", Backend.data(content));
    }

    /**
     * Stores a sent file under its content id and the sent file's extension; its address is
     * relative to the back end's data address.
     */
    private static String save(Backend backend, String id, Object[] file) {
        String name = (String) file[0];
        String stored = id + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        try {
            Files.write(new File(backend.uploads(), stored).toPath(), (byte[]) file[1]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "contents/uploads/" + stored;
    }

    /**
     * The festivals the user sent to, each with the user's own contents.
     */
    static JsonArray ofUser(JsonObject data, Backend.User user) {
        JsonArray festivals = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("festivals")) {
            JsonObject festival = element.getAsJsonObject().deepCopy();
            JsonArray contents = new JsonArray();
            for (Map<String, String> content : user.uploads)
                if (content.get("eventId").equals(festival.get("_id").getAsString()))
                    contents.add(new com.google.gson.Gson().toJsonTree(content));
            festival.add("userContents", contents);
            if (contents.size() > 0)
                festivals.add(festival);
        }
        return festivals;
    }

    static Object remove(JsonObject data, Backend.User user, String contentId) {
        for (Map<String, String> content : user.uploads) {
            if (content.get("_id").equals(contentId)) {
                if (!Catalogue.byId(data.getAsJsonArray("festivals"), content.get("eventId")).get("isActive").getAsBoolean())
                    return Backend.envelope(203, "این جشنواره به پایان رسیده است", Backend.data(null));
                user.uploads.remove(content);
                return Backend.envelope(200, "اثر شما حذف شد", Backend.data(null));
            }
        }
        return Backend.envelope(203, "اثری با این شناسه نیست", Backend.data(null));
    }
}
