package garritor.goodbox.goodboxMenu.search;

import garritor.goodbox.goodboxMenu.menu.MenuError;
import garritor.goodbox.goodboxMenu.model.MenuItemsCursor;

/**
 * Holds one stream per search UI property. Each setter passes its value to the matching field with
 * a_. Each getter returns that same field object, so every caller shares one instance per
 * property.
 */
public class SearchViewState {
    /**
     * All five fields are created when the state is built and are never replaced in this class.
     */
    rx.h.a_2<MenuItemsCursor> cursors = rx.h.a_2.d();
    rx.h.a_2<Boolean> loading = rx.h.a_2.d();
    rx.h.a_2<MenuError>error= rx.h.a_2.d();
    rx.h.a_2<Boolean> failed = rx.h.a_2.d();
    rx.h.a_2<Boolean> empty = rx.h.a_2.d();

    public SearchViewState() {
    }

    public rx.a_2<MenuItemsCursor> getCursors() {

        return cursors;
    }

    public void setCursors(MenuItemsCursor menuItemsCursor) {
        cursors.a_(menuItemsCursor);
    }

    public rx.a_2<Boolean> getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading.a_(loading);
    }

    public rx.a_2<MenuError> getError() {
        return error;
    }

    public void setError(MenuError error) {
        this.error.a_(error);
    }

    public rx.a_2<Boolean> getFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed.a_(failed);
    }

    public rx.a_2<Boolean> getEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty.a_(empty);
    }
}
