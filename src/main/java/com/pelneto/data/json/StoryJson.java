/*
 * Converts stories (Post) and tags (Section) between org.json objects, cached document maps and
 * model objects. parseStory and storyToJson share the same short keys, so a story written by
 * storyToJson reads back through parseStory, with a parent story nested under "vzp" both ways;
 * parseStories applies parseStory across an array. storyFromCache rebuilds a Post from a map
 * fetched from Couchbase, and mergeWithCache fetches the cached copy of a story by id and overlays
 * fresher fields on it. parseTags and tagsToJson do a similar round trip for a tag list under the
 * "tgs" key.
 */
package com.pelneto.data.json;

import android.support.v4.media.session.MiscUtils;
import android.text.TextUtils;

import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Post;
import com.pelneto.data.Section;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser class to convert json to responce object and vice versa
 */
public class StoryJson {

    /**
     * Returns the tags read from the "tgs" array, or an empty list when "tgs" is absent or null.
     * Any exception outside the topicIds step, such as an element that is not an object, discards
     * the whole result and returns null.
     */
    public static List parseTags(JSONObject response) {
        try {
            List<Section> tags = new ArrayList<>();
            if (!response.isNull("tgs")) {
                JSONArray topics = response.getJSONArray("tgs");
                for (int index = 0; index < topics.length(); ++index) {
                    JSONObject jsonTag = topics.getJSONObject(index);
                    Section tag = new Section();
                    // Tags without an "id" are skipped; the others are added even when name, image
                    // or topic ids are missing.
                    if (!jsonTag.isNull("id")) {
                        if (!jsonTag.isNull("id")) {
                            tag.setId(jsonTag.getString("id"));
                        }
                        if (!jsonTag.isNull("name")) {
                            tag.setName(jsonTag.getString("name"));
                        }
                        if (!jsonTag.isNull("simgUrl")) {
                            tag.setImageUrl(jsonTag.getString("simgUrl"));
                        }
                        if (!jsonTag.isNull("topicIds")) {
                            try {
                                // The topic ids are read as a string and then parsed as a JSON
                                // array; if that parse fails, only the tag's id list stays unset
                                // and the tag is still added.
                                JSONArray ids = new JSONArray(jsonTag.getString("topicIds"));
                                tag.setItems2(MiscUtils.jsonArrayToStrings(ids));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        tags.add(tag);
                    }
                }
            }
            return new ArrayList<>(tags);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds {"tgs": [...]} from a list whose elements must all be Section. A null element makes
     * tagToJson return null and is left out, while a null list or a non-Section element makes the
     * whole result null.
     */
    public static JSONObject tagsToJson(List tags) {
        try {
            JSONObject response = new JSONObject();
            JSONArray topics = new JSONArray();
            Iterator itr = tags.iterator();
            while (itr.hasNext()) {
                Section tag = (Section) itr.next();
                JSONObject jsonTag = tagToJson(tag);
                if (jsonTag != null) {
                    topics.put(jsonTag);
                }
            }
            // "tgs" is always written, as an empty array when no tag converts.
            response.put("tgs", topics);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up the stored copy under "vzp-" plus the story id, copies fresher values from updated
     * onto that copy and returns the copy. updated itself gets no setter calls, and nothing is
     * written back here. Returns null for a null story, an empty id, or a missing or empty cached
     * document.
     */
    public static Post mergeWithCache(Post updated) {
        if (updated != null && !TextUtils.isEmpty(updated.getId())) {
            // For id "123" the key is "vzp-123".
            String cacheKey = "vzp-" + updated.getId();
            Map existing = CouchbaseManager.getInstance().getDocument(cacheKey);
            Post cached = storyFromCache(existing);
            // The fetched map is cleared once the Post has been built from it; a missing
            // document (null) leaves cached null, and the merge gives null below.
            if (existing != null) {
                existing.clear();
            }
            if (cached == null) {
                return null;
            }
            // Overlay rules: flags only when positive, text only when non-empty, lists only when
            // they have items, objects only when non-null; blank or missing values in updated
            // never erase cached ones.
            if (updated.getFlags() > 0) {
                cached.setFlags(updated.getFlags());
            }
            if (StringUtils.hasItems(updated.getMediaList())) {
                cached.setMediaList(updated.getMediaList());
            }
            if (!TextUtils.isEmpty(updated.getTitle())) {
                cached.setTitle(updated.getTitle());
            }
            if (!TextUtils.isEmpty(updated.getFeed())) {
                cached.setFeed(updated.getFeed());
            }
            if (!TextUtils.isEmpty(updated.getFsj())) {
                cached.setFsj(updated.getFsj());
            }
            if (!TextUtils.isEmpty(updated.getSourceName())) {
                cached.setSourceName(updated.getSourceName());
            }
            if (!TextUtils.isEmpty(updated.getSourceId())) {
                cached.setSourceId(updated.getSourceId());
            }
            if (!TextUtils.isEmpty(updated.getSourceImage())) {
                cached.setSourceImage(updated.getSourceImage());
            }
            if (!TextUtils.isEmpty(updated.getComment())) {
                cached.setComment(updated.getComment());
            }
            if (StringUtils.isNotEmpty(updated.getLink())) {
                cached.setLink(updated.getLink());
            }
            // The value from getMedia is stored with setAttachments, the same pairing used for the
            // "mz" key when writing and reading JSON.
            if (updated.getMedia() != null) {
                cached.setAttachments(updated.getMedia());
            }
            if (updated.getCommentInfo() != null) {
                cached.setCommentInfo(updated.getCommentInfo());
            }
            if (updated.getSocialContext() != null) {
                cached.setSocialContext(updated.getSocialContext());
            }
            if (updated.getSourceMeta() != null) {
                cached.setSourceMeta(updated.getSourceMeta());
            }
            if (updated.getParentPost() != null) {
                cached.setParentPost(updated.getParentPost());
            }
            if (updated.getAuthorMeta() != null) {
                cached.setAuthorMeta(updated.getAuthorMeta());
            }
            // Times and counts are copied unconditionally, so a zero in updated replaces a cached
            // value: a cached like count of 40 and an updated 0 give 0.
            cached.setSourceTime(updated.getSourceTime());
            cached.setLastPostTime(updated.getLastPostTime());
            cached.setShareCount(updated.getShareCount());
            cached.setCommentCount(updated.getCommentCount());
            cached.setLikeCount(updated.getLikeCount());
            cached.setNpReadCount(updated.getNpReadCount());
            cached.setNpShareCount(updated.getNpShareCount());
            if (StringUtils.isNotEmpty(updated.getCta())) {
                cached.setCta(updated.getCta());
            }
            if (StringUtils.isNotEmpty(updated.getAdLabel())) {
                cached.setAdLabel(updated.getAdLabel());
            }
            return cached;
        } else {
            return null;
        }
    }

    /**
     * Writes keys that match what parseTags reads back. The topic ids are written through
     * toJsonArrayStrings, while the reader expects a string holding an array.
     */
    private static JSONObject tagToJson(Section tag) {
        try {
            JSONObject response = new JSONObject();
            response.put("id", tag.getId());
            response.put("name", tag.getName());
            response.put("topicIds", MiscUtils.toJsonArrayStrings(tag.getItems2()));
            response.put("simgUrl", tag.getImageUrl());
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a new list, empty for a null array. An element that is not a JSON object throws and
     * is skipped. parseStory's own null result, for a story without "i" or one that failed to
     * parse, is still added, so the list can hold nulls.
     */
    public static List parseStories(JSONArray stories) {
        List<Post> response = new ArrayList<>();
        if (stories != null && stories.length() >= 0) {
            for (int i = 0; i < stories.length(); i++) {
                try {
                    response.add(parseStory(stories.getJSONObject(i)));
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
        return response;
    }

    /**
     * Builds a Post only when "i" is present and not JSON null. Any exception while reading, such
     * as a key holding the wrong type, is printed and the whole story becomes null rather than
     * partly filled. Every other key is optional and leaves its field at the default when absent
     * or null.
     */
    public static Post parseStory(JSONObject content) {
        try {
            if (!content.isNull("i")) {
                String id = content.getString("i");
                Post post = new Post();
                post.setId(id);
                if (!content.isNull("t")) {
                    post.setTitle(content.getString("t"));
                }
                if (!content.isNull("category")) {
                    post.setCategory(content.getString("category"));
                }
                if (!content.isNull("s")) {
                    post.setSlug(content.getString("s"));
                }
                if (!content.isNull("f")) {
                    post.setFeed(content.getString("f"));
                }
                if (!content.isNull("fSJ")) {
                    post.setFsj(content.getString("fSJ"));
                }
                if (!content.isNull("l")) {
                    post.setLink(content.getString("l"));
                }
                if (!content.isNull("ts")) {
                    post.setTimestamp(content.getLong("ts"));
                }
                if (!content.isNull("lPT")) {
                    post.setLastPostTime(content.getLong("lPT"));
                }
                if (!content.isNull("taL")) {
                    post.setTagList(MiscUtils.parsePostMetas(content.getJSONArray("taL")));
                }
                if (!content.isNull("acI")) {
                    post.setAdInfo(MiscUtils.parseCardItem(content.getJSONObject("acI")));
                }
                if (!content.isNull("mmL")) {
                    post.setMediaList(MiscUtils.parseMediaItems(content.getJSONArray("mmL")));
                }
                if (!content.isNull("m")) {
                    post.setFlags(content.getInt("m"));
                }
                if (!content.isNull("a")) {
                    post.setAuthorMeta(MiscUtils.parsePostMeta(content.getJSONObject("a")));
                }
                if (!content.isNull("so")) {
                    post.setSourceMeta(MiscUtils.parsePostMeta(content.getJSONObject("so")));
                }
                if (!content.isNull("mz")) {
                    post.setAttachments(MiscUtils.parseMagazineFromJson(content.getJSONObject("mz")));
                }
                if (!content.isNull("scxt")) {
                    post.setSocialContext(MiscUtils.parseContextInfo(content.getJSONObject("scxt")));
                }
                if (!content.isNull("cmt")) {
                    post.setCommentInfo(MiscUtils.parseArticleSource(content.getJSONObject("cmt")));
                }
                // "elL" goes through the same media item parser as "mmL" and is stored as the
                // related posts.
                if (!content.isNull("elL")) {
                    post.setRelatedPosts(MiscUtils.parseMediaItems(content.getJSONArray("elL")));
                }
                if (!content.isNull("vd")) {
                    post.setVideoUrl(content.getString("vd"));
                }
                if (!content.isNull("cC")) {
                    post.setCommentCount(content.getLong("cC"));
                }
                if (!content.isNull("lC")) {
                    post.setLikeCount(content.getLong("lC"));
                }
                if (!content.isNull("nprdc")) {
                    post.setNpReadCount(content.getLong("nprdc"));
                }
                if (!content.isNull("npshc")) {
                    post.setNpShareCount(content.getLong("npshc"));
                }
                if (!content.isNull("sN")) {
                    post.setSourceName(content.getString("sN"));
                }
                if (!content.isNull("sNid")) {
                    post.setSourceId(content.getString("sNid"));
                }
                if (!content.isNull("sBI")) {
                    post.setSourceImage(content.getString("sBI"));
                }
                if (!content.isNull("sT")) {
                    post.setSourceTime(content.getLong("sT"));
                }
                if (!content.isNull("sC")) {
                    post.setShareCount(content.getLong("sC"));
                }
                if (!content.isNull("sCmt")) {
                    post.setComment(content.getString("sCmt"));
                }
                if (!content.isNull("cta")) {
                    post.setCta(content.getString("cta"));
                }
                if (!content.isNull("adl")) {
                    post.setAdLabel(content.getString("adl"));
                }
                // The parent is parsed recursively; if it fails, its own catch returns null, and
                // this story is still returned with no parent.
                if (!content.isNull("vzp")) {
                    post.setParentPost(parseStory(content.getJSONObject("vzp")));
                }
                return post;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the keys that parseStory reads, and returns null for an empty id or when any step
     * throws, a null post included. Optional text is written only when non-empty; the rest is
     * always put. Since org.json's put removes the key for a null value, null fields end up
     * absent, which parseStory's isNull checks treat as missing.
     */
    public static JSONObject storyToJson(Post post) {
        try {
            if (!TextUtils.isEmpty(post.getId())) {
                JSONObject response = new JSONObject();
                response.put("i", post.getId());
                response.put("t", post.getTitle());
                if (!TextUtils.isEmpty(post.getCategory())) {
                    response.put("category", post.getCategory());
                }
                if (!TextUtils.isEmpty(post.getSlug())) {
                    response.put("s", post.getSlug());
                }
                if (!TextUtils.isEmpty(post.getFeed())) {
                    response.put("f", post.getFeed());
                }
                if (!TextUtils.isEmpty(post.getFsj())) {
                    response.put("fSJ", post.getFsj());
                }
                response.put("l", post.getLink());
                response.put("ts", post.getTimestamp());
                response.put("lPT", post.getLastPostTime());
                if (!TextUtils.isEmpty(post.getVideoUrl())) {
                    response.put("vd", post.getVideoUrl());
                }
                if (StringUtils.hasItems(post.getTagList())) {
                    JSONArray tags = MiscUtils.postMetasToJson(post.getTagList());
                    // A null result from postMetasToJson leaves "taL" out.
                    if (tags != null) {
                        response.put("taL", tags);
                    }
                }
                if (StringUtils.hasItems(post.getMediaList())) {
                    response.put("mmL", MiscUtils.toJsonArray(post.getMediaList()));
                }
                if (StringUtils.hasItems(post.getExtraLinks())) {
                    response.put("elL", MiscUtils.toJsonArray(post.getExtraLinks()));
                }
                response.put("m", post.getFlags());
                if (post.getAdInfo() != null) {
                    response.put("acI", MiscUtils.cardItemToJson(post.getAdInfo()));
                }
                if (post.getAuthorMeta() != null) {
                    response.put("a", MiscUtils.postMetaToJson(post.getAuthorMeta()));
                }
                if (post.getSourceMeta() != null) {
                    response.put("so", MiscUtils.postMetaToJson(post.getSourceMeta()));
                }
                if (post.getMedia() != null) {
                    response.put("mz", MiscUtils.magazineToJson(post.getMedia()));
                }
                if (post.getSocialContext() != null) {
                    response.put("scxt", MiscUtils.contextInfoToJson(post.getSocialContext()));
                }
                if (post.getCommentInfo() != null) {
                    response.put("cmt", MiscUtils.articleSourceToJson(post.getCommentInfo()));
                }
                // The parent is written recursively; a parent with an empty id yields null, and
                // the put then leaves "vzp" out.
                if (post.getParentPost() != null) {
                    response.put("vzp", storyToJson(post.getParentPost()));
                }
                response.put("cC", post.getCommentCount());
                response.put("lC", post.getLikeCount());
                response.put("nprdc", post.getNpReadCount());
                response.put("npshc", post.getNpShareCount());
                response.put("sN", post.getSourceName());
                response.put("sNid", post.getSourceId());
                response.put("sBI", post.getSourceImage());
                response.put("sT", post.getSourceTime());
                response.put("sC", post.getShareCount());
                response.put("sCmt", post.getComment());
                response.put("cta", post.getCta());
                response.put("adl", post.getAdLabel());
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds a Post from a stored document map with the same keys as storyToJson, and returns
     * null for a null or empty map. Unlike parseStory it does not require "i". Nested objects are
     * cast inside their own try, so a value of another type only leaves that field unset, while
     * the text and number reads have no try and throw out of the method on bad input.
     */
    public static Post storyFromCache(Map content) {
        if (content != null && !content.isEmpty()) {
            Post post = new Post();
            // "i" is read without a null check, so a key present with a null value throws here.
            if (content.containsKey("i")) {
                post.setId(content.get("i").toString());
            }
            if (content.containsKey("t") && content.get("t") != null) {
                post.setTitle(content.get("t").toString());
            }
            if (content.containsKey("category") && content.get("category") != null) {
                post.setCategory(content.get("category").toString());
            }
            if (content.containsKey("s") && content.get("s") != null) {
                post.setSlug(content.get("s").toString());
            }
            if (content.containsKey("f") && content.get("f") != null) {
                post.setFeed(content.get("f").toString());
            }
            if (content.containsKey("fSJ") && content.get("fSJ") != null) {
                post.setFsj(content.get("fSJ").toString());
            }
            if (content.containsKey("l") && content.get("l") != null) {
                post.setLink(content.get("l").toString());
            }
            if (content.containsKey("ts") && content.get("ts") != null) {
                // "ts" is cast straight to Long, so any other number type throws
                // ClassCastException out of the method; the other times and counts go through
                // toString and Long.parseLong instead.
                post.setTimestamp((Long) content.get("ts"));
            }
            if (content.containsKey("lPT") && content.get("lPT") != null) {
                // Long.parseLong accepts only whole-number text: a stored 1500 works, but a value
                // that prints as 1500.0 throws NumberFormatException out of the method, and the
                // same holds for each count and time below.
                post.setLastPostTime(Long.parseLong(content.get("lPT").toString()));
            }
            if (content.containsKey("vd") && content.get("vd") != null) {
                post.setVideoUrl(content.get("vd").toString());
            }
            if (content.containsKey("taL")) {
                try {
                    JSONArray tags = (JSONArray) content.get("taL");
                    post.setTagList(MiscUtils.parsePostMetas(tags));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (content.containsKey("mmL")) {
                try {
                    JSONArray media = (JSONArray) content.get("mmL");
                    post.setMediaList(MiscUtils.parseMediaItems(media));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (content.containsKey("m")) {
                try {
                    // The flags must be an Integer; any other type is printed, and the flags keep
                    // their default.
                    post.setFlags(((Integer) content.get("m")).intValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (content.containsKey("a")) {
                try {
                    post.setAuthorMeta(MiscUtils.parsePostMeta((JSONObject) content.get("a")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (content.containsKey("acI")) {
                try {
                    post.setAdInfo(MiscUtils.parseCardItem((JSONObject) content.get("acI")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (content.containsKey("so")) {
                try {
                    post.setSourceMeta(MiscUtils.parsePostMeta((JSONObject) content.get("so")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (content.containsKey("mz")) {
                try {
                    post.setAttachments(MiscUtils.parseMagazineFromJson((JSONObject) content.get("mz")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (content.containsKey("scxt")) {
                try {
                    post.setSocialContext(MiscUtils.parseContextInfo((JSONObject) content.get("scxt")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (content.containsKey("cmt")) {
                try {
                    post.setCommentInfo(MiscUtils.parseArticleSource((JSONObject) content.get("cmt")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (content.containsKey("vzp")) {
                try {
                    // The parent goes through the JSON parser, so it is read only when the stored
                    // value is a JSONObject; otherwise the cast fails, the error is printed and
                    // there is no parent.
                    post.setParentPost(parseStory((JSONObject) content.get("vzp")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (content.containsKey("cC") && content.get("cC") != null) {
                post.setCommentCount(Long.parseLong(content.get("cC").toString()));
            }
            if (content.containsKey("lC") && content.get("lC") != null) {
                post.setLikeCount(Long.parseLong(content.get("lC").toString()));
            }
            if (content.containsKey("nprdc") && content.get("nprdc") != null) {
                post.setNpReadCount(Long.parseLong(content.get("nprdc").toString()));
            }
            if (content.containsKey("npshc") && content.get("npshc") != null) {
                post.setNpShareCount(Long.parseLong(content.get("npshc").toString()));
            }
            if (content.containsKey("sN") && content.get("sN") != null) {
                post.setSourceName(content.get("sN").toString());
            }
            if (content.containsKey("sNid") && content.get("sNid") != null) {
                post.setSourceId(content.get("sNid").toString());
            }
            if (content.containsKey("sBI") && content.get("sBI") != null) {
                post.setSourceImage(content.get("sBI").toString());
            }
            if (content.containsKey("sT") && content.get("sT") != null) {
                post.setSourceTime(Long.parseLong(content.get("sT").toString()));
            }
            if (content.containsKey("sC") && content.get("sC") != null) {
                post.setShareCount(Long.parseLong(content.get("sC").toString()));
            }
            if (content.containsKey("sCmt") && content.get("sCmt") != null) {
                post.setComment(content.get("sCmt").toString());
            }
            if (content.containsKey("cta") && content.get("cta") != null) {
                post.setCta(content.get("cta").toString());
            }
            if (content.containsKey("adl") && content.get("adl") != null) {
                post.setAdLabel(content.get("adl").toString());
            }
            return post;
        } else {
            return null;
        }
    }

    /**
     * Collects each post's id in list order; null or empty input gives an empty list. Every
     * element must be a non-null Post, otherwise the cast or the getId call throws out of this
     * method.
     */
    public static List extractStoryIds(List list) {
        List ids = new ArrayList();
        if (list != null && list.size() > 0) {
            Iterator itr = list.iterator();

            while (itr.hasNext()) {
                Post post = (Post) itr.next();
                ids.add(post.getId());
            }
        }
        return ids;
    }
}
