// Stand-in for the network kit's REST client (com.huawei.hms.network.restclient.RestClient): turns an interface annotated
// with restclient.anno into requests of the given HttpClient (OkHttp); a Submit<String> hands back the body as text.
package com.huawei.hms.network.restclient;

import com.huawei.hms.network.base.common.MediaType;
import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.anno.Body;
import com.huawei.hms.network.restclient.anno.DELETE;
import com.huawei.hms.network.restclient.anno.FieldMap;
import com.huawei.hms.network.restclient.anno.GET;
import com.huawei.hms.network.restclient.anno.HeaderMap;
import com.huawei.hms.network.restclient.anno.POST;
import com.huawei.hms.network.restclient.anno.Url;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.FormBody;

public class RestClient {
    private final HttpClient httpClient;

    private final String baseUrl;

    RestClient(Builder builder) {
        this.httpClient = builder.httpClient == null ? new HttpClient.Builder().build() : builder.httpClient;
        this.baseUrl = builder.baseUrl;
    }

    public <T> T create(Class<T> service) {
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service},
            (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return submit(method, args);
            }));
    }

    private Submit<?> submit(Method method, Object[] args) {
        String httpMethod;
        String path;
        if (method.isAnnotationPresent(GET.class)) {
            httpMethod = "GET";
            path = method.getAnnotation(GET.class).value();
        } else if (method.isAnnotationPresent(DELETE.class)) {
            httpMethod = "DELETE";
            path = method.getAnnotation(DELETE.class).value();
        } else if (method.isAnnotationPresent(POST.class)) {
            httpMethod = "POST";
            path = method.getAnnotation(POST.class).value();
        } else {
            // Only GET, DELETE and POST are mapped here, so a kit annotation such as @PUT ends in
            // this exception.
            throw new IllegalArgumentException("No HTTP method on " + method.getName());
        }
        String url = baseUrl == null ? path : baseUrl + path;
        Request.Builder builder = httpClient.newRequest().method(httpMethod);
        Annotation[][] annotations = method.getParameterAnnotations();
        // Only @Url, @HeaderMap, @Body and @FieldMap parameters take effect here; other kit
        // parameter annotations such as @Query or @Path are skipped.
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Url) {
                    url = (String) args[i];
                } else if (annotation instanceof HeaderMap && args[i] != null) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[i]).entrySet()) {
                        builder.addHeader(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                } else if (annotation instanceof Body) {
                    builder.requestBody(RequestBodyProviders.create(String.valueOf(args[i])));
                } else if (annotation instanceof FieldMap && args[i] != null) {
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[i]).entrySet()) {
                        form.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                    FormBody body = form.build();
                    StringBuilder text = new StringBuilder();
                    for (int j = 0; j < body.size(); j++) {
                        text.append(j == 0 ? "" : "&").append(body.encodedName(j)).append('=').append(body.encodedValue(j));
                    }
                    builder.requestBody(RequestBodyProviders.create(
                        MediaType.parse("application/x-www-form-urlencoded"), text.toString()));
                }
            }
        }
        Request request = builder.url(url).build();
        if (returnsString(method.getGenericReturnType())) {
            return new Submit<String>(httpClient, request, ResponseBody::string);
        }
        return httpClient.newSubmit(request);
    }

    private static boolean returnsString(Type type) {
        return type instanceof ParameterizedType
            && ((ParameterizedType) type).getActualTypeArguments()[0] == String.class;
    }

    public static class Builder {
        private HttpClient httpClient;

        private String baseUrl;

        public Builder httpClient(HttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public RestClient build() {
            return new RestClient(this);
        }
    }
}
