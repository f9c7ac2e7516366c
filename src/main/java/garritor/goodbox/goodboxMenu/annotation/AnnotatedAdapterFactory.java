package garritor.goodbox.goodboxMenu.annotation;

import com.google.a.w;
import com.google.a.x;

public final class AnnotatedAdapterFactory implements x {
    @Override
    public <T> w<T> a(final com.google.a.f gson, final com.google.a.c.a_2<T> type) {
        final AdapterFor annotation = type.a().getAnnotation(AdapterFor.class);

        // Unannotated types yield null; annotated ones delegate to the class named in the
        // annotation.
        if (annotation == null)
            return null;
        else
            return gson.a(annotation.value());
    }
}
