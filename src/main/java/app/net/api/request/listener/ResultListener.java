package app.net.api.request.listener;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.lanlerio.util.log.LogHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Receives the reply text of a request built with net.ellazo.RequestBuilder. A listener either
 * overrides onSuccess(String) to read the raw text, or names a reply class as T and overrides
 * onSuccess(T) or onResponse(T): the text is then parsed as JSON into T first (dates as given to
 * the constructor, by default "yyyy-MM-dd HH:mm:ss"). A reply that does not parse into T throws
 * JsonParseException, which the request reports to its CompleteListener.
 */
public abstract class ResultListener<T> {

    private final String dateFormat;

    public ResultListener() {
        this("yyyy-MM-dd HH:mm:ss");
    }

    public ResultListener(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    @SuppressWarnings("unchecked")
    public void onSuccess(String resultData) {
        Type type = replyType();
        if (type == null || type == String.class || type == Object.class) {
            onSuccess((T) resultData);
            return;
        }
        T reply = new GsonBuilder().setDateFormat(dateFormat).create().fromJson(resultData, type);
        if (reply == null) {
            throw new JsonParseException("empty reply");
        }
        onSuccess(reply);
    }

    protected void onSuccess(T response) {
        onResponse(response);
    }

    protected void onResponse(T response) {
        LogHelper.info("reply not handled: " + response);
    }

    /**
     * The class given for T by the anonymous or named subclass, or null when it is used raw.
     */
    private Type replyType() {
        Class<?> c = getClass();
        while (c != null && c != ResultListener.class) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
            c = c.getSuperclass();
        }
        return null;
    }
}
