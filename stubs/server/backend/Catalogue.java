package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The back end's catalogue requests, for a signed-in user: the dashboard, channels, videos and
 * lists of them, tags, the profile and share text. A list is paged: offset is the page (from 0)
 * and limit its size.
 */
class Catalogue {

    static Object route(Backend backend, Backend.User user, Backend.Request request) {
        Map<String, String> params = request.params;
        JsonObject data = backend.data;
        switch (request.path) {
            case "api/v2/dashboard":
                return Backend.envelope(200, "", Backend.data(dashboard(backend)));
            case "get_channel_list":
                return channels(data, params.get("parent_id"));
            case "get_channel_details_and_videos": {
                Map<String, Object> channel = new LinkedHashMap<>();
                channel.put("channelData", byId(data.getAsJsonArray("channels"), params.get("channelId")));
                channel.put("channelVideos", page(videos(data, params.get("channelId"), null, null), params));
                return Backend.envelope(200, "", Backend.data(channel));
            }
            case "get_single_video_detail": {
                JsonObject video = byId(data.getAsJsonArray("videos"), params.get("videoId"));
                if (video == null)
                    return Backend.envelope(203, "video not found", Backend.data(null));
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("videoData", detailed(data, user, video));
                detail.put("channelData", byId(data.getAsJsonArray("channels"), video.get("channelId").getAsString()));
                return Backend.envelope(200, "", Backend.data(detail));
            }
            case "visit_video": {
                JsonObject video = byId(data.getAsJsonArray("videos"), params.get("videoId"));
                video.addProperty("visited", video.get("visited").getAsInt() + 1);
                return Backend.envelope(200, "", Backend.data(null));
            }
            case "set_favorite":
                if ("1".equals(params.get("setFavorite"))) {
                    user.favorites.add(params.get("videoId"));
                    return Backend.envelope(200, "به ویدئوهای نشان شده افزوده شد", Backend.data(null));
                }
                user.favorites.remove(params.get("videoId"));
                return Backend.envelope(200, "از ویدئوهای نشان شده برداشته شد", Backend.data(null));
            case "rate_video": {
                JsonObject video = byId(data.getAsJsonArray("videos"), params.get("videoId"));
                user.ratings.put(params.get("videoId"), Float.parseFloat(params.get("rate")));
                video.addProperty("rate", average(backend, video));
                return Backend.envelope(200, "امتیاز شما ثبت شد", Backend.data(null));
            }
            case "get_related_videos": {
                JsonObject video = byId(data.getAsJsonArray("videos"), params.get("videoId"));
                List<JsonObject> related = videos(data, video.get("channelId").getAsString(), null, null);
                related.removeIf(other -> other.get("_id").equals(video.get("_id")));
                return Backend.envelope(200, "", Backend.data(page(related, params)));
            }
            case "api/v1/expert/all":
                return Backend.envelope(200, "", Backend.data(data.getAsJsonArray("experts")));
            case "api/v2/get_list_by_id":
                return Backend.envelope(200, "", Backend.data(page(list(data, params.get("listId")), params)));
            case "sorted_video_list":
                return Backend.envelope(200, "", Backend.data(page(videos(data, params.get("channelId"), params.get("tags"), null), params)));
            case "get_user_video_list":
                return Backend.envelope(200, "", Backend.data(page(videos(data, null, null, user.favorites), params)));
            case "api/tags/get/all":
                return Backend.envelope(200, "", Backend.data(data.getAsJsonArray("tags")));
            case "get_user_profile": {
                Map<String, Object> profile = new LinkedHashMap<>();
                profile.put("number", user.phoneNumber);
                profile.put("completeName", user.completeName);
                profile.put("location", user.profile.getOrDefault("location", ""));
                String birth = user.profile.getOrDefault("birthDate", "");
                // A date is kept as the back end's time stamp of that day.
                profile.put("birthDate", birth.length() >= 10 ? birth.substring(0, 10) + "T00:00:00.000Z" : "");
                profile.put("gender", Integer.parseInt(user.profile.getOrDefault("gender", "-1")));
                profile.put("marital", Integer.parseInt(user.profile.getOrDefault("marital", "-1")));
                return Backend.envelope(200, "", Backend.data(profile));
            }
            case "api/verify_purchase": {
                // The store is asked whether the token bought that sku; the user then has its package.
                String sku = params.getOrDefault("subscriptionId", "");
                if (!backend.payments.owns(params.get("token"), sku))
                    return Backend.envelope(203, "خرید شما تایید نشد", Backend.data(null));
                user.packages.add(sku.substring(Payments.SKU_PREFIX.length()));
                return Backend.envelope(200, "اشتراک شما فعال شد", Backend.data(null));
            }
            case "get_package_by_id":
                return Backend.envelope(200, "", Backend.data(byId(data.getAsJsonArray("packages"), params.get("packageId"))));
            case "api/v2/get_vod_event_data":
                return Backend.envelope(200, "", Backend.data(byId(data.getAsJsonArray("festivals"), params.get("vodEventId"))));
            case "api/v2/upload_user_content_event":
                return Festivals.upload(backend, user, request);
            case "api/v2/get_user_uploaded_contents":
                return Backend.envelope(200, "", Backend.data(Festivals.ofUser(data, user)));
            case "api/v2/remove_user_content_event":
                return Festivals.remove(data, user, params.get("vodUserContentId"));
            case "support/get_share_text":
                return Backend.envelope(200, "", Backend.data(data.get("share_text").getAsString()));
            case "get_user_packages": {
                JsonArray packages = new JsonArray();
                for (String id : user.packages) {
                    JsonObject found = byId(data.getAsJsonArray("packages"), id);
                    if (found.get("type").getAsString().equals(params.getOrDefault("packageType", found.get("type").getAsString())))
                        packages.add(found);
                }
                return Backend.envelope(200, "", Backend.data(packages));
            }
        }
        return 404;
    }

    /**
     * A video as its own screen shows it: its tags as objects, the user's favourite mark, its
     * channel.
     */
    private static JsonObject detailed(JsonObject data, Backend.User user, JsonObject video) {
        JsonObject detail = listed(data, video);
        JsonArray tags = new JsonArray();
        for (JsonElement tag : video.getAsJsonArray("tags"))
            tags.add(byId(data.getAsJsonArray("tags"), tag.getAsString()));
        detail.add("tags", tags);
        if (video.has("packageId") && user.packages.contains(video.get("packageId").getAsString()))
            detail.addProperty("locked", 0);
        detail.addProperty("userFavorite", user.favorites.contains(video.get("_id").getAsString()) ? 1 : 0);
        JsonObject channel = byId(data.getAsJsonArray("channels"), video.get("channelId").getAsString());
        detail.addProperty("channelDesc", channel.get("desc").getAsString());
        detail.addProperty("channelIcon", channel.get("icon").getAsString());
        return detail;
    }

    /**
     * The seed's rate counts as the votes of ten earlier viewers; each user's own vote joins them.
     */
    private static float average(Backend backend, JsonObject video) {
        String id = video.get("_id").getAsString();
        float sum = 10 * video.get("seedRate").getAsFloat();
        int votes = 10;
        for (Backend.User user : backend.users.values()) {
            if (user.ratings.containsKey(id)) {
                sum += user.ratings.get(id);
                votes++;
            }
        }
        return Math.round(sum / votes * 10) / 10f;
    }

    /**
     * The sections, each with its view data as a JSON string; a video collection gets the videos
     * of its list.
     */
    private static JsonArray dashboard(Backend backend) {
        JsonArray sections = new JsonArray();
        for (JsonElement element : backend.data.getAsJsonArray("dashboard")) {
            JsonObject section = element.getAsJsonObject().deepCopy();
            JsonObject viewData = section.getAsJsonObject("viewData");
            if (viewData.has("list"))
                viewData.add("data", toArray(list(backend.data, viewData.remove("list").getAsString())));
            section.addProperty("viewData", backend.absolute(viewData).toString());
            sections.add(section);
        }
        return sections;
    }

    /**
     * The top channels, or the children of a parent; none is statusCode 201.
     */
    private static Object channels(JsonObject data, String parentId) {
        JsonArray found = new JsonArray();
        for (JsonElement channel : data.getAsJsonArray("channels"))
            if (channel.getAsJsonObject().get("parent").getAsString().equals(parentId == null ? "" : parentId))
                found.add(channel);
        return Backend.envelope(found.size() == 0 ? 201 : 200, "", Backend.data(found));
    }

    /**
     * The videos of a channel (and its sub-channels), of a tag, or with the given ids; null
     * selects all.
     */
    static List<JsonObject> videos(JsonObject data, String channelId, String tagId, java.util.Collection<String> ids) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            String channel = video.get("channelId").getAsString();
            if (channelId != null && !channel.equals(channelId) && !channelId.equals(parentOf(data, channel)))
                continue;
            if (tagId != null && !video.getAsJsonArray("tags").contains(new com.google.gson.JsonPrimitive(tagId)))
                continue;
            if (ids != null && !ids.contains(video.get("_id").getAsString()))
                continue;
            found.add(listed(data, video));
        }
        return found;
    }

    private static List<JsonObject> list(JsonObject data, String listId) {
        List<JsonObject> found = new ArrayList<>();
        JsonArray ids = data.getAsJsonObject("lists").getAsJsonArray(listId);
        if (ids != null)
            for (JsonElement id : ids)
                found.add(listed(data, byId(data.getAsJsonArray("videos"), id.getAsString())));
        return found;
    }

    /**
     * A video as lists show it: with its channel's name and without its tags.
     */
    private static JsonObject listed(JsonObject data, JsonObject video) {
        JsonObject copy = video.deepCopy();
        copy.remove("tags");
        copy.remove("seedRate");
        copy.addProperty("channelName", byId(data.getAsJsonArray("channels"), video.get("channelId").getAsString()).get("name").getAsString());
        return copy;
    }

    private static String parentOf(JsonObject data, String channelId) {
        JsonObject channel = byId(data.getAsJsonArray("channels"), channelId);
        return channel == null ? "" : channel.get("parent").getAsString();
    }

    static JsonObject byId(JsonArray array, String id) {
        for (JsonElement element : array)
            if (element.getAsJsonObject().get("_id").getAsString().equals(id))
                return element.getAsJsonObject();
        return null;
    }

    static JsonArray page(List<JsonObject> all, Map<String, String> params) {
        int limit = Integer.parseInt(params.getOrDefault("limit", "10"));
        int from = Integer.parseInt(params.getOrDefault("offset", "0")) * limit;
        return toArray(all.subList(Math.min(from, all.size()), Math.min(from + limit, all.size())));
    }

    private static JsonArray toArray(List<JsonObject> objects) {
        JsonArray array = new JsonArray();
        for (JsonObject object : objects)
            array.add(object);
        return array;
    }
}
