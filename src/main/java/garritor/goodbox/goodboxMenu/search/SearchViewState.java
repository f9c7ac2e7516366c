/*
 * Holds the search screen's state as five BehaviorSubjects, one each for the cursor, loading,
 * error, failed and empty. The presenter pushes values through the setters, and the view
 * subscribes through the getters, which expose each subject only as an Observable. A subscriber
 * receives the latest value at once and then every later one. Before the first set, a subject
 * emits nothing.
 */
package garritor.goodbox.goodboxMenu.search;

import garritor.goodbox.goodboxMenu.menu.MenuError;
import garritor.goodbox.goodboxMenu.model.MenuItemsCursor;

public class SearchViewState {
    rx.subjects.BehaviorSubject<MenuItemsCursor> cursors = rx.subjects.BehaviorSubject.create();
    rx.subjects.BehaviorSubject<Boolean> loading = rx.subjects.BehaviorSubject.create();
    /**
     * Keeps only the latest MenuError. setFailed(false) does not clear it, so a new subscriber
     * still receives the last error.
     */
    rx.subjects.BehaviorSubject<MenuError>error= rx.subjects.BehaviorSubject.create();
    rx.subjects.BehaviorSubject<Boolean> failed = rx.subjects.BehaviorSubject.create();
    rx.subjects.BehaviorSubject<Boolean> empty = rx.subjects.BehaviorSubject.create();

    public SearchViewState() {
    }

    public rx.Observable<MenuItemsCursor> getCursors() {

        return cursors;
    }

    public void setCursors(MenuItemsCursor menuItemsCursor) {
        cursors.onNext(menuItemsCursor);
    }

    public rx.Observable<Boolean> getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading.onNext(loading);
    }

    public rx.Observable<MenuError> getError() {
        return error;
    }

    public void setError(MenuError error) {
        this.error.onNext(error);
    }

    public rx.Observable<Boolean> getFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed.onNext(failed);
    }

    public rx.Observable<Boolean> getEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty.onNext(empty);
    }
}
