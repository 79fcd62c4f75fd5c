/*
 * Converts an OkHttp response body into the requested type with Gson, taking the target type from
 * a constructor argument or from the generic type argument of a subclass. Plain classes and
 * generics other than LzyResponse are parsed directly. LzyResponse results are checked by their
 * result code: 0 returns the object, -101 also posts an OutLoginError on the default EventBus, and
 * any other code throws an IllegalStateException whose message is the JSON of an
 * HttpErrorException.
 */
package com.gallerel.xiyijiang.callback;

import com.google.gson.stream.JsonReader;
import com.gallerel.xiyijiang.bean.HttpErrorException;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.OutLoginError;
import com.gallerel.xiyijiang.bean.SimpleResponse;
import com.gallerel.xiyijiang.utils.Convert;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.utils.OkLogger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class JsonConvert<T> implements Converter<T> {

    private Class<T> clazz;
    /**
     * Resolved once and cached, so later calls skip the reflection in convertResponse.
     */
    private Type type;

    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        if (type == null) {
            if (clazz == null) {
                // With neither argument the type comes from an anonymous subclass such as new
                // JsonConvert<LzyResponse<Foo>>(){}; a plain JsonConvert has Object as superclass
                // and the cast fails.
                Type genType = getClass().getGenericSuperclass();
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            } else {
                return parseClass(response, clazz);
            }
        }
        // Dispatch: e.g. LzyResponse<Foo> is a ParameterizedType, Foo.class a Class, and other
        // Type kinds such as generic arrays go to parseType.
        if (type instanceof ParameterizedType) {
            return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseClass(response, (Class<?>) type);
        } else {
            return parseType(response, type);
        }
    }


    /**解析非泛型*/
    private T parseClass(Response response, Class<?> rawType) throws Exception {
        T t = null;
        if (rawType == null) {
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(body.charStream());
        // body.string() reads the whole body and closes it, so these three branches need no
        // explicit close.
        if (rawType == String.class) {
            t = (T) body.string();
        } else if (rawType == JSONObject.class) {
            t = (T) new JSONObject(body.string());
        } else if (rawType == JSONArray.class) {
            t = (T) new JSONArray(body.string());
        } else {
            t = Convert.fromJson(jsonReader, rawType);
            //手动管理流的关闭
            response.close();
        }
        return t;
    }

    /**解析普通类型*/
    private T parseType(Response response, Type type) throws Exception {
        if (type == null) {
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(body.charStream());
        T t = Convert.fromJson(jsonReader, type);
        //手动管理流的关闭
        response.close();
        return t;
    }


    private T parseParameterizedType(Response response, ParameterizedType type) throws Exception {
        if (type == null) {
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        T  t =null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        Type rawType = type.getRawType();                     //泛型的实际类型
        Type typeArgument = type.getActualTypeArguments()[0]; //泛型的参数

        // Any generic other than LzyResponse, e.g. List<Foo>, skips the result-code checks.
        if (rawType != LzyResponse.class) {

            t = Convert.fromJson(jsonReader, type);
            //手动管理流的关闭
            response.close();
            return  t;
        } else {
            // LzyResponse<Void> is read as SimpleResponse and converted with toLzyResponse; on
            // -101 outLogin receives a fixed 0 for lt.
            if (typeArgument == Void.class) {
                SimpleResponse simpleResponse = Convert.fromJson(jsonReader, SimpleResponse.class);
                //手动管理流的关闭
                response.close();
                int code = simpleResponse.result;
                OkLogger.i("resultvoid---->"+code);

                if (code == 0) {
                    return (T) simpleResponse.toLzyResponse();
                } else if (code == -101) {     // -101 退出帐号
                    outLogin(0);
                    throw new IllegalStateException(Convert.toJson(new HttpErrorException(code, simpleResponse.info)));

                }
                OkLogger.i("-IllegalStateException--->1");
                // Example: result 3 with info "x" throws an IllegalStateException whose message is
                // the JSON of HttpErrorException(3, "x").
                throw new IllegalStateException(Convert.toJson(new HttpErrorException(code, simpleResponse.info)));

            } else {

                LzyResponse lzyResponse = Convert.fromJson(jsonReader, type);
                //手动管理流的关闭
                response.close();
                int code = lzyResponse.result;
                OkLogger.i("result---->"+code);

                if (code == 0) {
                    return t=(T) lzyResponse;
                } else if (code == -101) {       // -101 退出帐号
                    // Unlike the Void branch, the response's own lt is forwarded with the logout
                    // event, and data travels in the error.
                    outLogin(lzyResponse.lt);
                    throw new IllegalStateException(Convert.toJson(new HttpErrorException(code, lzyResponse.info, lzyResponse.data)));

                }
                OkLogger.i("-IllegalStateException--->2");
                throw new IllegalStateException(Convert.toJson(new HttpErrorException(code, lzyResponse.info, lzyResponse.data)));
            }
        }


    }

    /*  退出登录*/
    private void outLogin(long lt) {
        // Posted on the default EventBus, so any registered OutLoginError subscriber handles the
        // logout; the code is fixed at -101 whatever lt is.
        EventBus.getDefault().post(new OutLoginError(-101, lt));
    }
}
