/*
 * RxJava mapping step that turns a JSON string into a BaseResponse type and passes it on only when
 * its error field is 0, throwing otherwise. The target type is read from the generic superclass,
 * so the converter must be created as an anonymous subclass, such as new
 * GsonConvertForRx<BaseResponse<Foo>>(){}.
 */
package com.dorronor.waimai.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.dorronor.common.utils.BaseResponse;

import io.reactivex.functions.Function;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GsonConvertForRx<T> implements Function<String, T> {
    public static final String TAG = GsonConvertForRx.class.getSimpleName();
    private final Gson gson = new Gson();

    @Override
    public T apply(String s) throws Exception {
        Log.e("json", s);
        // A plain new GsonConvertForRx<X>() has Object as its superclass, which is not
        // parameterized and falls to the last branch.
        Type type = getClass().getGenericSuperclass();

        if (type instanceof ParameterizedType) {//如果type是泛型参数类型
            Type subType = ((ParameterizedType) type).getActualTypeArguments()[0]; //获取第一个泛型参数类型
            // A raw BaseResponse type argument is not a ParameterizedType, so it is rejected here
            // as well.
            if (subType instanceof ParameterizedType && ((ParameterizedType) subType).getRawType() == BaseResponse.class) {
                //如果第一个泛型参数类型为参数类型，且参数的原始类为BaseResponse.class ,符合要求
                //gson 对参数类型不友好，需要通过subType来辅助解析
                //获取BaseResponse的数据类型实例
                T result = gson.fromJson(s, subType);
                BaseResponse baseResponse = (BaseResponse) result;
                //判断error是否为0,若是则返回解析结果
                if (baseResponse.error == 0) {
                    return result;
                } else {
                    //若API不正常，抛出ServerErrorException，该异常为IllegalStateException的子类
                    throw new ServerErrorException(baseResponse.message);
                }
            } else {//抛出异常说明不符合规范
                throw new IllegalArgumentException("请使用" + BaseResponse.class.getCanonicalName() + "作为响应实体类");
            }
        } else {
            throw new IllegalArgumentException("请传入泛型参数");
        }
    }

    /**
     * Carries the server message for a non-zero error, which keeps it apart from the exception
     * Gson throws on malformed JSON.
     */
    public static class ServerErrorException extends IllegalStateException {
        public ServerErrorException() {
        }

        public ServerErrorException(String msg) {
            super(msg);
        }

    }
}
