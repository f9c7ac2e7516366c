/*
 * Redirects a type's JSON handling: a type annotated with AdapterFor is read and written by the
 * adapter Gson builds for the class it names.
 */
package garritor.goodbox.goodboxMenu.annotation;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class AnnotatedAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
        final AdapterFor annotation = type.getRawType().getAnnotation(AdapterFor.class);

        // Returning null declines this type, so Gson moves on to the next registered factory.
        if (annotation == null)
            return null;
        else
            return gson.getAdapter(annotation.value());
    }
}
