// Stand-in for the app's backend, which can't be had: the list modules of the home pages and their lists. Local-life
// posts come from the data's "life_posts" (posters from "users", categories from "life_cates", followed members from
// "life_collects"), news from "news" and "news_cates"; the tabbed lists also read "waimai_shops", "mall_products" and
// "mall_shops".
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.UnaryOperator;

final class HomeListEndpoints {
    /** Items per page of these lists. */
    static final int PAGE_SIZE = 4;
    private static final String[] LABELS = {"热卖", "抢购", "砍价", "拼团"};

    private HomeListEndpoints() {
    }

    static void register(StubServer s) {
        // the home pages (HomeEndpoints, or the mall's) with the first items of their list modules
        for (String api : new String[] {"client/index/index", "client/index/micropage"}) {
            Endpoint pages = s.endpoint(api);
            s.on(api, r -> withLists(s, r, pages.handle(r)));
        }
        // HomeListFragment {page, type, product_type}: one page of the tab's list
        s.on("client/index/getLists", r -> Reply.ok(items(lists(s, r))));
        // LifeComponentManager {page, from, comment_type, status, cate_id}: the city's posts
        s.on("life/life/items", r -> Reply.ok(items(page(posts(s, r, r.body), r.body,
                p -> post(s, r, p, r.str("comment_type"))))));
        // {from}: the categories of that kind of post, each with its children
        s.on("life/cate/items", r -> {
            JsonArray cates = new JsonArray();
            for (JsonElement e : s.array("life_cates")) {
                if (r.need("from").equals(MallEndpoints.str(e.getAsJsonObject(), "from"))) {
                    JsonObject cate = e.getAsJsonObject().deepCopy();
                    for (JsonElement child : cate.getAsJsonArray("child")) child.getAsJsonObject().add("parent_id", cate.get("cate_id"));
                    cates.add(cate);
                }
            }
            return Reply.ok(items(cates));
        });
        // NewsCategory {cate_id, page}: cate_id "0" is every category
        s.on("news/news/getNews", r -> Reply.ok(items(page(news(s, r.str("cate_id")), r.body, n -> news(n, false)))));
        // {life_id, status}: "1" likes the post, "0" takes the like back; the post's count follows
        s.on("life/zan/zan", r -> {
            String uid = s.requireUser(r.token).get("uid").getAsString();
            JsonObject post = StubServer.find(s.array("life_posts"), "life_id", r.need("life_id"));
            if (post == null) throw new ApiError("102", "信息不存在");
            boolean like = "1".equals(r.str("status"));
            JsonArray uids = post.getAsJsonArray("zan_uids");
            if (like != uids.contains(new JsonPrimitive(uid))) {
                if (like) uids.add(uid);
                else uids.remove(new JsonPrimitive(uid));
                post.addProperty("zan", String.valueOf((long) MallEndpoints.number(post, "zan", 0) + (like ? 1 : -1)));
            }
            JsonObject answer = new JsonObject();
            answer.add("zan", post.get("zan"));
            answer.addProperty("is_zan", like ? "1" : "0");
            return Reply.ok(answer, like ? "点赞成功" : "已取消点赞");
        });
        // {type: "life_member", can_id: uid, status}: "1" follows the member, "0" stops
        s.on("life/collect/collect", r -> {
            String uid = s.requireUser(r.token).get("uid").getAsString();
            if (StubServer.find(s.array("users"), "uid", r.need("can_id")) == null) throw new ApiError("102", "用户不存在");
            JsonObject collect = new JsonObject();
            collect.addProperty("uid", uid);
            collect.addProperty("type", r.need("type"));
            collect.addProperty("can_id", r.need("can_id"));
            boolean follow = "1".equals(r.str("status"));
            s.array("life_collects").remove(collect);
            if (follow) s.array("life_collects").add(collect);
            return Reply.ok(collect, follow ? "关注成功" : "已取消关注");
        });
    }

    /** The page's "lifelist" and "lifetuijian" modules get their first posts, "news" its categories and news. */
    private static Reply withLists(StubServer s, Request r, Reply page) throws ApiError {
        for (JsonElement e : page.data.getAsJsonObject().getAsJsonArray("config")) {
            JsonObject module = e.getAsJsonObject();
            JsonObject query = new JsonObject();
            query.add("from", module.get("lifefrom"));
            switch (MallEndpoints.str(module, "module")) {
                case "lifelist":
                    module.add("items", page(posts(s, r, query), query, p -> post(s, r, p, MallEndpoints.str(module, "comment"))));
                    break;
                case "lifetuijian":
                    query.addProperty("status", "1");
                    module.add("items", page(posts(s, r, query), query, p -> post(s, r, p, "")));
                    break;
                case "news":
                    module.add("cate_items", s.array("news_cates").deepCopy());
                    module.add("news_items", page(news(s, "0"), query, n -> news(n, false)));
                    break;
                default:
                    break;
            }
        }
        return page;
    }

    private static JsonArray lists(StubServer s, Request r) throws ApiError {
        String type = r.need("type");
        switch (type) {
            case "waimai":
                return page(WaimaiEndpoints.cityShops(s, HomeEndpoints.city(s, r).get("city_id").getAsString(),
                        HomeEndpoints.position(r)), r.body, o -> o);
            case "product":
                JsonObject query = new JsonObject();
                query.addProperty("type", r.str("product_type"));
                return page(MallEndpoints.found(s, query, p -> true), r.body, MallEndpoints::card);
            case "store":
                return page(stores(s, r), r.body, o -> o);
            case "news":
                return page(news(s, "0"), r.body, n -> news(n, true));
            case "life": case "second": case "house": case "job": case "community":
                JsonObject posts = new JsonObject();
                posts.addProperty("from", type);
                return page(posts(s, r, posts), r.body, p -> post(s, r, p, ""));
            default:
                throw ApiError.badParam("未知列表: " + type);
        }
    }

    /**
     * The caller's city's posts of the query's kind ("from") and category ("cate_id", any when ""): status "1" the
     * most viewed first, else the pinned ones, then the newest.
     */
    private static List<JsonObject> posts(StubServer s, Request r, JsonObject query) throws ApiError {
        String city = HomeEndpoints.city(s, r).get("city_id").getAsString();
        String cate = MallEndpoints.str(query, "cate_id");
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : s.array("life_posts")) {
            JsonObject p = e.getAsJsonObject();
            if (city.equals(MallEndpoints.str(p, "city_id")) && MallEndpoints.str(query, "from").equals(MallEndpoints.str(p, "from"))
                    && (cate.isEmpty() || cate.equals(MallEndpoints.str(p, "cate_id")))) {
                posts.add(p);
            }
        }
        posts.sort("1".equals(MallEndpoints.str(query, "status"))
                ? Comparator.comparingDouble(p -> -MallEndpoints.number(p, "views", 0))
                : Comparator.comparing((JsonObject p) -> !"1".equals(MallEndpoints.str(p, "is_top")))
                        .thenComparingDouble(p -> -MallEndpoints.number(p, "dateline", 0)));
        return posts;
    }

    /**
     * A post as the lists show it to the caller: its poster's name and face, its category, its age, whether the caller
     * liked it and follows the poster, its comment count and, for comment type "last_two", its last two comments.
     */
    private static JsonObject post(StubServer s, Request r, JsonObject p, String commentType) {
        JsonObject out = p.deepCopy();
        JsonObject viewer = s.user(r.token);
        JsonObject poster = StubServer.find(s.array("users"), "uid", MallEndpoints.str(p, "uid"));
        out.add("nickname", poster.get("nickname"));
        out.add("face", poster.get("face"));
        for (JsonElement cate : s.array("life_cates")) {
            JsonObject child = StubServer.find(cate.getAsJsonObject().getAsJsonArray("child"), "cate_id", MallEndpoints.str(p, "cate_id"));
            if (child != null) out.add("cate_title", child.get("title"));
        }
        out.addProperty("format_dateline", MallEndpoints.ago(System.currentTimeMillis() / 1000 - p.get("dateline").getAsLong()));
        String uid = viewer == null ? "" : viewer.get("uid").getAsString();
        out.addProperty("is_zan", p.getAsJsonArray("zan_uids").contains(new JsonPrimitive(uid)) ? "1" : "0");
        boolean follows = false;
        for (JsonElement c : s.array("life_collects")) {
            follows |= uid.equals(MallEndpoints.str(c.getAsJsonObject(), "uid")) && p.get("uid").equals(c.getAsJsonObject().get("can_id"));
        }
        out.addProperty("is_follow", follows ? "1" : "0");
        out.remove("zan_uids");
        JsonArray all = p.has("comment_items") ? p.getAsJsonArray("comment_items") : new JsonArray();
        out.addProperty("comments", String.valueOf(all.size()));
        JsonArray shown = new JsonArray();
        for (int i = "last_two".equals(commentType) ? Math.max(0, all.size() - 2) : all.size(); i < all.size(); i++) {
            JsonObject comment = all.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("nickname", StubServer.find(s.array("users"), "uid", MallEndpoints.str(comment, "uid")).get("nickname"));
            item.add("content", comment.get("content"));
            shown.add(item);
        }
        out.add("comment_items", shown);
        return out;
    }

    /** The news of the category ("0" or "": all), newest first. */
    private static List<JsonObject> news(StubServer s, String cate) {
        List<JsonObject> news = new ArrayList<>();
        for (JsonElement e : s.array("news")) {
            if (cate.isEmpty() || "0".equals(cate) || cate.equals(MallEndpoints.str(e.getAsJsonObject(), "cate_id"))) {
                news.add(e.getAsJsonObject());
            }
        }
        news.sort(Comparator.comparingDouble(n -> -MallEndpoints.number(n, "dateline", 0)));
        return news;
    }

    /** A news item with its link as the news list reads it (adv_link), or as the tabbed list does (advlink, age). */
    private static JsonObject news(JsonObject n, boolean tab) {
        JsonObject out = n.deepCopy();
        out.add(tab ? "advlink" : "adv_link", n.get("link"));
        if (tab) out.addProperty("dateline_label", MallEndpoints.ago(System.currentTimeMillis() / 1000 - n.get("dateline").getAsLong()));
        return out;
    }

    /**
     * The mall's shops as the store list reads them, nearest first: average price, category, address, distance, its
     * comment count with the latest comment and its writer's face, its first tag and its first two products.
     */
    private static List<JsonObject> stores(StubServer s, Request r) {
        double[] at = HomeEndpoints.position(r);
        List<JsonObject> stores = new ArrayList<>();
        for (JsonElement e : s.array("mall_shops")) {
            JsonObject shop = e.getAsJsonObject();
            String id = MallEndpoints.str(shop, "shop_id");
            JsonObject store = new JsonObject();
            store.add("store_name", shop.get("title"));
            store.add("store_logo", shop.get("logo"));
            store.add("avg_score", shop.get("avg_score"));
            store.add("business_name", shop.get("addr"));
            JsonObject cate = StubServer.find(s.array("mall_cates"), "cate_id", MallEndpoints.str(shop, "cate_id"));
            store.add("cate_name", cate == null ? null : cate.get("title"));
            double metres = HomeEndpoints.distance(at, shop);
            store.addProperty("juli", metres);
            store.addProperty("juli_label", at[0] == 0 && at[1] == 0 ? "" : metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000));
            JsonArray products = new JsonArray();
            double sum = 0;
            int count = 0;
            for (JsonElement pe : s.array("mall_products")) {
                JsonObject p = pe.getAsJsonObject();
                if (id.equals(MallEndpoints.str(p, "shop_id"))) {
                    sum += MallEndpoints.number(p, "price", 0);
                    count++;
                    if (products.size() < 2) {
                        JsonObject product = new JsonObject();
                        product.add("product_name", p.get("title"));
                        product.addProperty("text", LABELS[(int) MallEndpoints.number(p, "huodong_type", 0)]);
                        product.addProperty("text_color", "FF4D5B");
                        products.add(product);
                    }
                }
            }
            store.add("products", products);
            store.addProperty("avg_amount", String.format("%.2f", count == 0 ? 0 : sum / count));
            JsonObject latest = null;
            count = 0;
            for (JsonElement c : s.array("mall_comments")) {
                if (id.equals(MallEndpoints.str(c.getAsJsonObject(), "shop_id"))) {
                    count++;
                    if (latest == null || MallEndpoints.number(c.getAsJsonObject(), "dateline", 0) > MallEndpoints.number(latest, "dateline", 0)) {
                        latest = c.getAsJsonObject();
                    }
                }
            }
            store.addProperty("comments", String.valueOf(count));
            if (latest != null) {
                store.add("comment", latest.get("content"));
                store.add("user_face", StubServer.find(s.array("users"), "uid", MallEndpoints.str(latest, "uid")).get("face"));
            }
            JsonArray tags = shop.has("tags") ? shop.getAsJsonArray("tags") : new JsonArray();
            store.add("text", tags.isEmpty() ? null : tags.get(0));
            store.addProperty("text_color", "FF6600");
            store.addProperty("advlink", "/willing/shop?id=" + id);
            stores.add(store);
        }
        stores.sort(Comparator.comparingDouble(o -> o.get("juli").getAsDouble()));
        return stores;
    }

    /** The query's page (from 1) of the items, each as shown. */
    private static JsonArray page(List<JsonObject> all, JsonObject query, UnaryOperator<JsonObject> shown) {
        int page = Math.max(1, (int) MallEndpoints.number(query, "page", 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            items.add(shown.apply(all.get(i)));
        }
        return items;
    }

    private static JsonObject items(JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }
}
