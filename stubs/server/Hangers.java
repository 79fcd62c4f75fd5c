// Backend stand-in, the shop's set-up: hanger modes (贴牌 1, 挂点 2, 白牌 3, NFC 4), regions (分区),
// the flaw library and the wash effects.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import static server.Store.*;

class Hangers {

    static void register(Map<String, BackendServer.Route> routes, Store st) {
        routes.put("hanger/getMerchantHanger", r -> st.hangerConfig);
        routes.put("hanger/getAllHangerCode", r -> obj("hangerMode", array(st.hangers)));
        routes.put("hanger/updateMerchantHanger", r -> {
            JsonArray modes = JsonParser.parseString(r.need("hangerMode")).getAsJsonArray();
            if (modes.size() == 0) throw new BackendServer.Fail("最少保留一个挂牌方式");
            st.hangerConfig.add("hangerMode", modes);
            return null;
        });
        routes.put("region/getMerchantRegionList", r -> obj("list", array(st.regions)));
        routes.put("region/updateMerchantRegion", r -> {
            String name = r.need("name");
            for (JsonObject g : st.regions) {
                if (name.equals(s(g, "name")) && !id(g).equals(r.s("id"))) throw new BackendServer.Fail("分区" + name + "已存在");
            }
            JsonObject g;
            if (r.has("id")) {
                g = byId(st.regions, r.s("id"), "分区");
            } else {
                g = obj("_id", oid(st.newId()), "position", st.regions.size());
                st.regions.add(g);
            }
            g.addProperty("name", name);
            g.addProperty("note", r.s("note"));
            g.addProperty("pointCount", r.i("pointCount", 0));
            g.addProperty("forHangPoint", r.b("forHangPoint"));
            return null;
        });
        routes.put("region/delMerchantRegion", r -> {
            st.regions.remove(byId(st.regions, r.need("id"), "分区"));
            return null;
        });
        routes.put("flaw/getMerchantFlawList", r -> obj("list", names(st.flaws, "name")));
        routes.put("flaw/updateMerchantFlaw", r -> {
            String name = r.need("newName");
            for (JsonObject f : st.flaws) if (name.equals(s(f, "name"))) throw new BackendServer.Fail("瑕疵" + name + "已存在");
            st.flaws.add(obj("name", name));
            return obj("list", names(st.flaws, "name"));
        });
        routes.put("washEffectApi/getMerchantWashEffect", r -> obj("list", names(st.washEffects, "title")));
    }

    /** The library's entries, none checked (the app checks a garment's own). */
    private static JsonArray names(java.util.List<JsonObject> l, String key) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(obj(key, s(o, key), "check", false));
        return a;
    }
}
