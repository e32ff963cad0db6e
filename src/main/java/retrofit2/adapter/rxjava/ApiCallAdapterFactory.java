package retrofit2.adapter.rxjava;

import app.api.net.call.ApiCall;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import rx.Observable;

/**
 * Call adapter for service methods declared to return ApiCall&lt;T&gt;. The request is run by the
 * library's Observable adapter (RxJavaCallAdapterFactory) and the resulting Observable is wrapped
 * as an ApiCall. Any other return type is left to the other factories.
 */
public final class ApiCallAdapterFactory extends CallAdapter.Factory {

    private final RxJavaCallAdapterFactory delegate = RxJavaCallAdapterFactory.create();

    private ApiCallAdapterFactory() {
    }

    public static ApiCallAdapterFactory create() {
        return new ApiCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != ApiCall.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("ApiCall return type must be parameterized as ApiCall<Foo>");
        }
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Observable<Object>> observableAdapter = (CallAdapter<Object, Observable<Object>>)
                delegate.get(new ObservableType(bodyType), annotations, retrofit);
        return new CallAdapter<Object, ApiCall<Object>>() {
            @Override
            public Type responseType() {
                return observableAdapter.responseType();
            }

            @Override
            public ApiCall<Object> adapt(Call<Object> call) {
                return ApiCall.from(observableAdapter.adapt(call));
            }
        };
    }

    /**
     * Observable&lt;bodyType&gt;, handed to the library factory.
     */
    private static final class ObservableType implements ParameterizedType {
        private final Type[] args;

        ObservableType(Type bodyType) {
            this.args = new Type[]{bodyType};
        }

        @Override
        public Type[] getActualTypeArguments() {
            return args.clone();
        }

        @Override
        public Type getRawType() {
            return Observable.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ParameterizedType && ((ParameterizedType) o).getRawType() == Observable.class
                    && ((ParameterizedType) o).getOwnerType() == null
                    && Arrays.equals(args, ((ParameterizedType) o).getActualTypeArguments());
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(args) ^ Observable.class.hashCode();
        }

        @Override
        public String toString() {
            return "rx.Observable<" + args[0].getTypeName() + ">";
        }
    }
}
