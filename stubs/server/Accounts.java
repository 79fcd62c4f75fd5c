// Backend stand-in, accounts: log in and out, the shop's info, employee passwords, SMS codes
// (recorded in Store.smsCodes instead of being texted), the push channel and the app's update info.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

import static server.Store.*;

class Accounts {

    static void register(Map<String, BackendServer.Route> routes, Store st) {
        routes.put("appApi/login", r -> {
            JsonObject emp = employeeByPhone(st, r.need("phone"), "该手机号未注册");
            if (!r.need("pwd").equalsIgnoreCase(s(emp, "pwd"))) throw new BackendServer.Fail("密码错误");
            String sid = st.login(emp);
            JsonArray stores = new JsonArray();
            stores.add(obj("merchantId", st.shop.get("_id"), "shopName", s(st.shop, "shopName")));
            BackendServer.Answer a = BackendServer.answer(0, "登录成功", obj("mode", 1,
                    "merchantId", emp.get("merchantId"), "employeeId", emp.get("_id"), "store", stores), n(emp, "loginTime"));
            a.sid = sid;
            return a;
        });
        routes.put("appApi/logout", r -> {
            st.logout(r.emp);
            return null;
        });
        routes.put("appApi/getMerchantInfoById", r -> st.shop);
        routes.put("appApi/setChannelId", r -> {
            r.emp.addProperty("channelId", r.need("channelId"));
            return null;
        });
        routes.put("appApi/getApkInfo", r -> st.apk);
        routes.put("employee/checkOldPwd", r -> {
            JsonObject emp = byId(st.employees, r.need("workerId"), "员工");
            if (!r.need("pwd").equalsIgnoreCase(s(emp, "pwd"))) throw new BackendServer.Fail("原密码错误");
            return null;
        });
        routes.put("employee/updatePwd", r -> {
            byId(st.employees, r.need("workerId"), "员工").addProperty("pwd", r.need("pwd").toLowerCase());
            return null;
        });
        routes.put("employee/getEmployeeByPhone", r -> {
            JsonObject emp = employeeByPhone(st, r.need("phone"), "该手机号不是本店员工");
            return obj("workerId", emp.get("_id"), "merchantId", emp.get("merchantId"));
        });
        routes.put("msgApi/sendCheckCode", r -> {
            String phone = r.need("phone");
            if (!phone.matches("1\\d{10}")) throw new BackendServer.Fail("手机号格式不正确");
            st.smsCodes.put(phone, String.format("%06d", new Random().nextInt(1000000)));
            return null;
        });
        routes.put("msgApi/checkCode", r -> {
            if (!r.need("code").equals(st.smsCodes.get(r.need("phone")))) throw new BackendServer.Fail("验证码错误");
            st.smsCodes.remove(r.need("phone"));
            return null;
        });
    }

    private static JsonObject employeeByPhone(Store st, String phone, String missing) {
        for (JsonObject e : st.employees) if (phone.equals(s(e, "phone"))) return e;
        throw new BackendServer.Fail(missing);
    }
}
